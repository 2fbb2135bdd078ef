/*
 * Checks that the saved-state models come back intact after being written to an Android Parcel and
 * read back. One event-list response, parsed from JSON with Gson, is carried inside a TabBinding,
 * and nearly every field of it is compared after the round trip. FilterCategory and a Destination
 * parsed from JSON go through the same helper.
 */
package com.nortebex.android.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.nortebex.android.AppTestCase;
import com.nortebex.android.api.models.EventListResponse;

import org.junit.Test;

public class SavedStateParcelTest extends AppTestCase {

    /**
     * One event with two images and two categories, where the second category has only an id; Gson
     * accepts the unquoted keys and single quotes leniently.
     */
    private static final String RESPONSE = "{query: {search_type: 'COORDS', city: 'Sydney', date_start: '2025-03-07',"
            + " date_end: '2025-03-09', distance: '50'}, num_records: 1, results: [{id: '5001', title: 'Lantern Walk',"
            + " venue: 'Park', suburb: 'Eastbay', city: 'Sydney', date_start: '2025-03-07', date_end: '2025-03-08',"
            + " is_free: true, top_event: true, radar: '9', distance: '1.0', images: [{mm_url: 'http://x/a.png'},"
            + " {mm_url: 'http://x/b.png'}], categories: [{l1_id: '11', l1_desc: 'Culture', colour_hex: '#8E44AD',"
            + " event_count: '3'}, {l1_id: '12'}]}], categories: [{l1_id: '11', l1_desc: 'Culture', event_count: '1'}]}";

    /** Rule of job 15: the saved state's TabBinding (with its events), FilterCategory and Destination survive parcels. */
    @Test
    public void savedStateSurvivesParcelRoundTrips() {
        // The arguments map to the search type 3, the title, the response and the filter 11, which
        // the getters below read back.
        TabBinding binding = new TabBinding(3, "7 Mar  -  9 Mar", new Gson().fromJson(RESPONSE, EventListResponse.class), 11);
        // The in-progress flag is set before writing, so the test shows that it is carried through
        // the parcel.
        binding.setInProgress(true);
        TabBinding tab = roundTrip(binding);
        assertEquals(3, tab.getSearchType());
        assertEquals("7 Mar  -  9 Mar", tab.getTitle());
        assertEquals(11, tab.getFilter());
        assertTrue(tab.isInProgress());
        EventListResponse response = tab.getResponse();
        assertEquals(1, response.getNumRecords());
        assertEquals("Sydney", response.getQuery().getCity());
        assertEquals("2025-03-09", response.getQuery().getDateEnd());
        assertEquals("50", response.getQuery().getDistance());
        assertEquals("Culture", response.getCategories().get(0).getL1Desc());
        Event event = response.getResults().get(0);
        // Joins nine event fields into one string, so that a single comparison checks them all.
        assertEquals("5001 Lantern Walk Park Eastbay Sydney 9 1.0 2025-03-07 2025-03-08", String.join(" ", event.getId(),
                event.getTitle(), event.getVenue(), event.getSuburb(), event.getCity(), event.getRadar(),
                event.getDistanceFromPosition(), event.getDateStart(), event.getDateEnd()));
        assertTrue(event.isFree() && event.isTopEvent());
        assertEquals(2, event.getImages().size());
        assertEquals("http://x/b.png", event.getImages().get(1).getMmUrl());
        // The primary category is the first in the event's list, id 11, with all four of its
        // fields set.
        assertEquals("11 Culture #8E44AD 3", String.join(" ", event.getPrimaryCategory().getL1Id(),
                event.getPrimaryCategory().getL1Desc(), event.getPrimaryCategory().getColourHex(),
                event.getPrimaryCategory().getEventCount()));
        // A binding built with a null response comes back reporting that it has none.
        assertFalse(roundTrip(new TabBinding(0, "Today", null, 0)).containsResponse());

        // The arguments map, in order, to category, colour, description and position, as the next
        // assertion reads them.
        FilterCategory filter = roundTrip(new FilterCategory(13, "#27AE60", "Markets", 2));
        assertEquals("13 #27AE60 Markets 2", filter.getCategory() + " " + filter.getColourHex() + " "
                + filter.getDescription() + " " + filter.getPosition());

        Destination destination = roundTrip(new Gson().fromJson("{id: '1004', place_name: 'Melbourne', display_name:"
                + " 'Melbourne, VIC', latitude: '-37.8', longitude: '144.9', state: 'VIC', country_name: 'Australia',"
                + " match_type: '1'}", Destination.class));
        assertEquals("1004 Melbourne Melbourne, VIC -37.8 144.9 VIC Australia", String.join(" ", destination.getId(),
                destination.getPlaceName(), destination.getDisplayName(), destination.getLatitude(),
                destination.getLongitude(), destination.getState(), destination.getCountryName()));
        // match_type '1' in the JSON is what makes isCityMatch true.
        assertTrue(destination.isCityMatch());
    }

    /**
     * Writes the value with its class name, rewinds to the start so the read sees the same bytes,
     * and reads it back using the class loader of the value's own class to find its creator; the
     * parcel is recycled even when the read throws.
     */
    private static <T extends Parcelable> T roundTrip(T value) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(value, 0);
            parcel.setDataPosition(0);
            return parcel.readParcelable(value.getClass().getClassLoader());
        } finally {
            parcel.recycle();
        }
    }
}
