/*
 * Runs a destination search with a listener that records each callback as a string, and then
 * checks both the order of the calls and the radar values of the results delivered. The search
 * answers asynchronously, so the test waits for a second callback before it asserts anything.
 */
package com.nortebex.android.search;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.nortebex.android.AppTestCase;
import com.nortebex.android.api.models.EventListResponse;
import com.nortebex.android.models.Destination;
import com.nortebex.android.models.Event;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;
import org.junit.Test;

public class EventSearcherTest extends AppTestCase {

    /** Rule of jobs 2, 5 and 9: a search's results reach onResultsAt sorted by radar, largest first. */
    @Test
    public void resultsArriveSortedByRadar() {
        inSydney();
        List<String> calls = new ArrayList<>();
        List<String> radars = new ArrayList<>();
        // Each callback appends a label, so the final list shows which callbacks ran and in what
        // order; onResults and onError would add entries that fail the first assertion.
        SearchListener listener = new SearchListener() {
            public void onResultsAt(int type, EventListResponse results) {
                calls.add("results " + type);
                for (Event event : results.getResults()) {
                    radars.add(event.getRadar());
                }
            }

            public void onResults(EventListResponse results) {
                calls.add("radar");
            }

            public void onError(int type) {
                calls.add("error " + type);
            }

            public void onLoading(int type) {
                calls.add("loading " + type);
            }
        };
        // The server answers Melbourne's events by date: radar 9, 6, 4, 5.
        Destination melbourne = new Gson().fromJson("{id: '1004', place_name: 'Melbourne', match_type: '1'}", Destination.class);
        // The date range runs from today to 30 days ahead, passed as ISO date strings.
        new EventSearcher(listener).searchByDestination(melbourne, new LocalDate().toString(), new LocalDate().plusDays(30).toString());
        // Waits for more than one call, that is, the loading call followed by the result or an
        // error.
        idleUntil(() -> calls.size() > 1);
        // Type 3 marks this destination search: loading comes first, then its results, with no
        // error.
        assertEquals(List.of("loading 3", "results 3"), calls);
        // The server's order 9, 6, 4, 5 comes back as 9, 6, 5, 4.
        assertEquals(List.of("9", "6", "5", "4"), radars);
    }
}
