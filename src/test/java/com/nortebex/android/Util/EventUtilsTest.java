/*
 * Checks EventUtils time formatting, date part parsing and the active-event test. The event helper
 * builds events whose start and end dates are offset in days from today.
 */
package com.nortebex.android.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.nortebex.android.AppTestCase;
import com.nortebex.android.models.Event;

import java.time.LocalDate;

import org.junit.Test;

public class EventUtilsTest extends AppTestCase {

    private static Event event(int startOffset, int endOffset) {
        LocalDate today = LocalDate.now();
        // LocalDate prints as yyyy-MM-dd, so Gson fills only the event's start and end date fields
        // in that form.
        return new Gson().fromJson("{\"date_start\":\"" + today.plusDays(startOffset) + "\",\"date_end\":\""
                + today.plusDays(endOffset) + "\"}", Event.class);
    }

    /** Rule: 12-hour times, date parts (0-based month) and whether an event is on now. */
    @Test
    public void formatsTimesParsesDatesAndTellsActiveEvents() {
        assertEquals("7.00am", EventUtils.formatTime12h("07:00:00"));
        assertEquals("12.00pm", EventUtils.formatTime12h("12:00:00"));
        assertEquals("7.30pm", EventUtils.formatTime12h("19:30:00"));
        assertEquals("11.30pm", EventUtils.formatTime12h("23:30:00"));
        // A time that cannot be parsed gives an empty string rather than an exception.
        assertEquals("", EventUtils.formatTime12h("half past seven"));

        assertEquals(2024, EventUtils.parseYear("2024-07-15"));
        // The month is 0-based, so July ("07") gives 6, while the year and day come back as
        // written.
        assertEquals(6, EventUtils.parseMonth("2024-07-15"));
        assertEquals(15, EventUtils.parseDay("2024-07-15"));

        // An event that ended five days ago is inactive, one that starts and ends today is active,
        // and one that starts tomorrow is not yet active.
        assertFalse(EventUtils.isEventActive(event(-10, -5)));
        assertTrue(EventUtils.isEventActive(event(0, 0)));
        assertFalse(EventUtils.isEventActive(event(1, 1)));
    }
}
