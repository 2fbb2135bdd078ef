package com.nortebex.android.models;

import static org.junit.Assert.assertEquals;

import com.nortebex.android.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;

public class DateRangeTest extends AppTestCase {

    @After
    public void releaseClock() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    /** Rule of jobs 5 and 9: the next weekend is this Friday-Sunday on a weekday, today-Sunday on Saturday, next week's on Sunday. */
    @Test
    public void nextWeekendDependsOnTheWeekday() {
        assertEquals(List.of("2025-03-07", "2025-03-08", "2025-03-09"), weekendOn(3));
        assertEquals(List.of("2025-03-07", "2025-03-08", "2025-03-09"), weekendOn(7));
        assertEquals(List.of("2025-03-08", "2025-03-09"), weekendOn(8));
        assertEquals(List.of("2025-03-14", "2025-03-15", "2025-03-16"), weekendOn(9));
    }

    /** Rule of jobs 5, 9 and 15: a range rebuilt from a start and a length, and its strings for one day and several. */
    @Test
    public void rangeFromStartAndLengthAndItsStrings() {
        long afternoon = new DateTime(2025, 3, 30, 15, 45).getMillis();
        DateRange several = new DateRange(afternoon, 3);
        assertEquals(new DateTime(2025, 3, 30, 0, 0), several.getStartDate());
        assertEquals(new DateTime(2025, 4, 1, 0, 0), several.getEndDate());
        assertEquals(3, several.getSize());
        assertEquals("30 Mar  -  1 Apr", several.getDateRangeString());
        assertEquals("Mar 30 - Apr 1", several.getShortDateRangeString());
        assertEquals("2025-03-30", several.getStartDateForApi());
        assertEquals("2025-04-01", several.getEndDateForApi());

        DateRange one = new DateRange(afternoon, 1);
        assertEquals("30 Mar", one.getDateRangeString());
        assertEquals("Mar 30", one.getShortDateRangeString());
        assertEquals("2025-03-30", one.getEndDateForApi());
        assertEquals(0, new DateRange(afternoon, 0).getSize());
    }

    /** The next weekend's days when today is this day of March 2025 (the 3rd is a Monday). */
    private static List<String> weekendOn(int day) {
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2025, 3, day, 10, 30).getMillis());
        List<String> days = new ArrayList<>();
        for (DateTime date : DateRange.nextWeekend().getRange()) {
            days.add(date.toString("yyyy-MM-dd"));
        }
        return days;
    }
}
