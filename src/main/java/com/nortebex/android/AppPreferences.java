/*
 * Reads and writes a promo flag in the app's default shared preferences. The flag is true until it
 * is set, and writes use apply, which saves in the background.
 */
package com.nortebex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
   public static SharedPreferences getPreferences(Context context) {
      return PreferenceManager.getDefaultSharedPreferences(context);
   }

   public static boolean isUberPromoEnabled(Context context) {
      return getPreferences(context).getBoolean("show_uber_promo", true);
   }

   public static void setUberPromoEnabled(Context context, boolean enabled) {
      getPreferences(context).edit().putBoolean("show_uber_promo", enabled).apply();
   }
}
