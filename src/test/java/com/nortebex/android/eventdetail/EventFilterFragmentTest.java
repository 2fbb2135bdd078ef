/*
 * Tests the fragment's category filter on its own, on three events parsed from JSON, without
 * attaching the fragment to an activity. Each call's result is reduced to its event ids for
 * comparison.
 */
package com.nortebex.android.eventdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortebex.android.AppTestCase;
import com.nortebex.android.models.Event;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventFilterFragmentTest extends AppTestCase {

    /** Rule of job 7: category 0 keeps all events, 1 keeps the free ones, any other id matches the primary category only. */
    @Test
    public void filtersByAllFreeOrPrimaryCategory() {
        // Gson reads the unquoted keys leniently. Event 2 has category 13 first and 11 second, and
        // it has no is_free field.
        List<Event> events = new Gson().fromJson("[{id: '1', is_free: true, categories: [{l1_id: '11'}]},"
                + " {id: '2', categories: [{l1_id: '13'}, {l1_id: '11'}]}, {id: '3', is_free: true, categories: [{l1_id: '13'}]}]",
                new TypeToken<List<Event>>() { }.getType());
        EventFilterFragment fragment = new EventFilterFragment() { };
        // Category 0 returns the very same list object, not a copy.
        assertSame(events, fragment.filterEventsByCategory(0, events));
        assertEquals(List.of("1", "3"), ids(fragment.filterEventsByCategory(1, events)));
        // Event 2 also lists category 11, but not first, so only event 1 matches.
        assertEquals(List.of("1"), ids(fragment.filterEventsByCategory(11, events)));
        assertEquals(List.of("2", "3"), ids(fragment.filterEventsByCategory(13, events)));
        assertEquals(List.of(), ids(fragment.filterEventsByCategory(14, events)));
        // Filtering leaves the input list with all three events.
        assertEquals(3, events.size());
    }

    private static List<String> ids(List<Event> events) {
        List<String> ids = new ArrayList<>();
        for (Event event : events) {
            ids.add(event.getId());
        }
        return ids;
    }
}
