/*
 * log passes each message to write under the fixed tag PS.
 */
package com.nortebex.android.Util;

public class Logger {

   public static void log(String message) {
      write("PS", message);
   }

   public static void write(String tag, String message) {
   }
}
