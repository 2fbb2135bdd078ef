/*
 * Static helpers for showing events. They map category L1 ids to label, pin, colour and
 * placeholder image resources, read dates and times by character position, and test whether an
 * event covers now. They also open links and check a location's country. Category ids are strings
 * that get parsed, so a non-numeric id throws NumberFormatException.
 */
package com.nortebex.android.Util;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.support.annotation.ColorRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.nortebex.android.R;
import com.nortebex.android.models.Event;
import com.nortebex.android.models.EventCategory;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class EventUtils {
    /**
     * Ids 1 and 2 map to the free and favourite labels, and 11 to 14 to the four content
     * categories; any other id gets the all-categories label.
     */
    public static int getCategoryNameRes(EventCategory category) {
        switch (Integer.parseInt(category.getL1Id())) {
            case 1:
                return R.string.triplificon_category_free;
            case 2:
                return R.string.triplificon_favourite;
            case 11:
                return R.string.triplificon_category_culture;
            case 12:
                return R.string.triplificon_category_entertainment;
            case 13:
                return R.string.triplificon_category_market;
            case 14:
                return R.string.triplificon_category_sport;
            default:
                return R.string.triplificon_category_all;
        }
    }

    /**
     * Only ids 11 to 14 have a pin. Other ids give 0, which is not a valid resource id, so callers
     * need to treat 0 as no pin.
     */
    public static int getCategoryPinRes(EventCategory category) {
        switch (Integer.parseInt(category.getL1Id())) {
            case 11:
                return R.drawable.ic_pin_culture;
            case 12:
                return R.drawable.ic_pin_entertainment;
            case 13:
                return R.drawable.ic_pin_market;
            case 14:
                return R.drawable.ic_pin_sport;
            default:
                return 0;
        }
    }

    /**
     * Returns the normal and then the pressed colour resource for the event's primary category, or
     * {0, 0} for ids outside 11 to 14.
     */
    public static
    @ColorRes
    int[] getThemeColours(Event event) {
        switch (Integer.parseInt(event.getPrimaryCategory().getL1Id())) {
            case 11:
                return new int[]{R.color.theme_cultural, R.color.theme_cultural_pressed};

            case 12:
                return new int[]{R.color.theme_entertainment, R.color.theme_entertainment_pressed};

            case 13:
                return new int[]{R.color.theme_markets, R.color.theme_markets_pressed};

            case 14:
                return new int[]{R.color.theme_sports, R.color.theme_sports_pressed};

            default:
                return new int[]{0, 0};
        }
    }

    //region urls
    public static void openUrl(Context context, final String url) {
        // With no network connection a short toast is shown instead of starting the ACTION_VIEW
        // intent.
        if (NetworkUtil.isConnected(context)) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.toast_no_connection, Toast.LENGTH_SHORT).show();
        }
    }
    //endregion

    //region datetime

    private static int parseDatePart(String dateTime, int option) {
        // Options other than the five handled below return 0.
        int value = 0;
        switch (option) {
            case Calendar.YEAR:
                // In yyyy-MM-dd the year is characters 0 to 3, the month 5 to 6 and the day 8 to
                // 9.
                value = Integer.parseInt(dateTime.substring(0, 4));
                break;
            case Calendar.MONTH:
                // Calendar months start at 0, so a string month of 12 becomes 11.
                value = Integer.parseInt(dateTime.substring(5, 7)) - 1;//java calendar is 0 based lol
                break;
            case Calendar.DATE:
                value = Integer.parseInt(dateTime.substring(8, 10));
                break;
            case Calendar.HOUR:
                // Reads an HH:mm string at characters 0 to 1 and 3 to 4. For 18:30 this gives 18
                // and 30, so the hour stays in 24-hour form.
                value = Integer.parseInt(dateTime.substring(0, 2));
                break;
            case Calendar.MINUTE:
                value = Integer.parseInt(dateTime.substring(3, 5));
                break;
        }
        return value;
    }

    public static int parseYear(String date) {
        return parseDatePart(date, Calendar.YEAR);
    }

    public static int parseMonth(String date) {
        return parseDatePart(date, Calendar.MONTH);
    }

    public static int parseDay(String date) {
        return parseDatePart(date, Calendar.DATE);
    }

    public static int parseHour(String date) {
        return parseDatePart(date, Calendar.HOUR);
    }

    public static int parseMinutes(String date) {
        return parseDatePart(date, Calendar.MINUTE);
    }

    public static long toMillis(String date) {
        final Calendar calendar = Calendar.getInstance();
        // The time is the day's last second, so an event ending today has not ended yet.
        calendar.set(EventUtils.parseYear(date), EventUtils.parseMonth(date), EventUtils.parseDay(date), 23, 59, 59);
        return calendar.getTimeInMillis();
    }

    /**
     * Turns HH:mm:ss into a short 12-hour form: 18:30:00 formats as 6.30PM and becomes 6.30pm.
     * Both formatters use the default locale, so the replace only changes English markers. Input
     * that fails to parse returns an empty string.
     */
    public static String formatTime12h(String time) {
        String formattedTime = "";
        try {
            SimpleDateFormat sdf24h = new SimpleDateFormat("HH:mm:ss");

            Date d = sdf24h.parse(time);

            SimpleDateFormat sdf12h = new SimpleDateFormat("h.mma");

            formattedTime = sdf12h.format(d);

            formattedTime = formattedTime.replace("AM", "am").replace("PM", "pm");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    /**
     * Active from midnight of the start day until 23:59:59 of the end day, in the default zone. An
     * event that starts and ends on the same day counts as active through that day up to its final
     * second.
     */
    public static boolean isEventActive(Event event) {
        final long eventStartTimestamp, eventEndTimestamp, currentTimestamp;

        final String startDate = event.getDateStart();
        final String endDate = event.getDateEnd();

        //start time by beginning of the day
        Calendar calendar = Calendar.getInstance();
        calendar.set(parseYear(startDate), parseMonth(startDate), parseDay(startDate), 0, 0, 0);
        eventStartTimestamp = calendar.getTimeInMillis();

        //end time by end of day
        calendar = Calendar.getInstance();
        calendar.set(parseYear(endDate), parseMonth(endDate), parseDay(endDate), 23, 59, 59);
        eventEndTimestamp = calendar.getTimeInMillis();

        //current time in millis time
        currentTimestamp = System.currentTimeMillis();

        return currentTimestamp >= eventStartTimestamp && currentTimestamp < eventEndTimestamp;
    }

    /**
     * Asks the geocoder for one match only. A null location, an IOException, no result, or a
     * country code other than AU all give false.
     */
    public static boolean isInAustralia(Context context, Location location) {
        if (location == null) {
            Logger.log("Location is null");
            return false;
        }
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses.size() > 0) {
                Logger.log("Country code is " + addresses.get(0).getCountryCode());
            }
            return addresses.size() > 0 && "AU".equals(addresses.get(0).getCountryCode());
        } catch (IOException ignored) {
        }
        Logger.log("IO Exception!");
        return false;
    }

    public static boolean isNotEmpty(String value) {
        // True for any non-null string of one or more characters, including one made only of
        // spaces.
        return value != null && !TextUtils.isEmpty(value);
    }

    public static DateTime parseDateTime(String string) {
        // Uses a strict yyyy-MM-dd pattern and gives midnight in the default zone; text in any
        // other form makes Joda throw IllegalArgumentException.
        return DateTime.parse(string, DateTimeFormat.forPattern("yyyy-MM-dd"));
    }
    //endregion

    //region generic images
    public static int randomInRange(int min, int max) {
        Random rand = new Random();
        // Both bounds are inclusive: min 0 and max 3 call nextInt(4), which gives 0 to 3, and then
        // add 0. A new Random is made on each call.
        return rand.nextInt((max - min) + 1) + min;
    }

    public static int getRandomCategoryImage(Context context, int id) {
        final int drawableRes;
        final TypedArray drawables;
        switch (id) {
            case 11:
                drawables = context.getResources().obtainTypedArray(R.array.generic_cultural);
                break;
            case 12:
                drawables = context.getResources().obtainTypedArray(R.array.generic_enterainment);
                break;
            case 13:
                drawables = context.getResources().obtainTypedArray(R.array.generic_market);
                break;
            case 14:
                drawables = context.getResources().obtainTypedArray(R.array.generic_sports);
                break;
            default:
                drawables = context.getResources().obtainTypedArray(0);
                break;
        }
        // The random index covers the whole array, e.g. randomInRange(0, 4) for five items. A slot
        // that holds no resource falls back to generic_family.
        drawableRes = drawables.getResourceId(EventUtils.randomInRange(0, drawables.length() - 1), R.drawable.generic_family);
        // The id is read before recycle, since a TypedArray must not be used after it is recycled.
        drawables.recycle();
        return drawableRes;
    }
    //endregion
}
