/*
 * Joda-Time helpers that compare calendar days and convert java.util dates. The day checks use
 * local dates or start of day, so the time of day is ignored.
 */
package com.nortebex.android.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public final class DateTimeUtils {
   public static boolean isLaterDay(DateTime first, DateTime second) {
      // True only when second falls on a later day than first; the same day gives false.
      return second.toLocalDate().isAfter(first.toLocalDate());
   }

   public static List<DateTime> toDateTimes(List<Date> dates) {
      final List<DateTime> dateTimes = new ArrayList<>(dates.size());

      for (int i = 0, c = dates.size(); i < c; i++) {
         dateTimes.add(new DateTime(dates.get(i).getTime()));
      }

      return dateTimes;
   }

   public static boolean isToday(DateTime dateTime) {
      return dateTime
            .withTimeAtStartOfDay()
            .isEqual(new DateTime().withTimeAtStartOfDay());
   }
}
