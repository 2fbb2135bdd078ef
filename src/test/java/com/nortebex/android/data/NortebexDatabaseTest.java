/*
 * Checks the app's SQLite helper through its shared instance: how saved events are ordered, the
 * five-row cap on recent events and recent searches, and the upgrade of a version 4 database file.
 * Events are parsed from JSON with Gson, and their end dates are set relative to today, so the
 * expectations hold whenever the test runs. The second test writes an old-schema file by hand
 * before the helper first opens it, so the helper's upgrade path is what runs.
 */
package com.nortebex.android.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.nortebex.android.AppTestCase;
import com.nortebex.android.models.DateRange;
import com.nortebex.android.models.Destination;
import com.nortebex.android.models.Event;
import com.nortebex.android.models.RecentSearch;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NortebexDatabaseTest extends AppTestCase {

    /**
     * Every event starts 20 days ago and ends endOffset days from today, so an offset of -2 gives
     * an event that ended two days ago.
     */
    private static Event event(String id, String city, int endOffset) {
        String end = LocalDate.now().plusDays(endOffset).toString();
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"city\":\"" + city + "\",\"date_start\":\""
                + LocalDate.now().minusDays(20) + "\",\"date_end\":\"" + end + "\"}", Event.class);
    }

    /** Rule: saved events sort by city then end date; recent events and searches keep the newest five. */
    @Test
    public void savedEventsSortAndRecentListsKeepTheNewestFive() throws Exception {
        NortebexDatabase db = NortebexDatabase.getInstance(RuntimeEnvironment.getApplication());
        db.saveEvent(event("1", "Sydney", 5));
        db.saveEvent(event("2", "Melbourne", 9));
        db.saveEvent(event("3", "Sydney", -2));
        db.saveEvent(event("4", "Melbourne", 1));
        List<String> ids = new ArrayList<>();
        db.getSavedEvents().forEach(e -> ids.add(e.getId()));
        // Melbourne comes first, with 4 (ends in 1 day) before 2 (ends in 9 days), then Sydney,
        // with 3 (ended 2 days ago) before 1 (ends in 5 days); an event that has already ended is
        // still listed and sorted.
        assertEquals(List.of("4", "2", "3", "1"), ids);

        for (int i = 1; i <= 6; i++) {
            db.saveRecentEvent(event("e" + i, "Sydney", 0));
            Destination destination = new Gson().fromJson("{\"id\":\"d" + i + "\"}", Destination.class);
            db.saveRecentSearch(destination, new DateRange());
            // Spaces the saves apart in time, so the newest-first order does not depend on saves
            // that land at the same instant.
            Thread.sleep(2);
        }
        ids.clear();
        db.getRecentEvents().forEach(e -> ids.add(e.getId()));
        // Six events were saved and five are kept, so the oldest, e1, is dropped and the rest come
        // back newest first.
        assertEquals(List.of("e6", "e5", "e4", "e3", "e2"), ids);
        ids.clear();
        for (RecentSearch search : db.getRecentSearches()) {
            ids.add(search.getDestination().getId());
        }
        assertEquals(List.of("d6", "d5", "d4", "d3", "d2"), ids);
    }

    /** Job 19: a version 4 database opens upgraded, matchType "1" for named destinations, "2" for unnamed. */
    @Test
    public void versionFourDatabaseGainsMatchTypes() {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("NORTEBEX");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Builds the old RecentDestinations table by hand, without a matchType column, so that the
        // column has to come from the upgrade.
        old.execSQL("CREATE TABLE RecentDestinations(id TEXT PRIMARY KEY, name TEXT, latitude TEXT, longitude TEXT,"
                + " state TEXT, country TEXT, countryName TEXT, continentName TEXT, time INTEGER)");
        // Row 1001 has a name and row 36 has an empty one, so the upgrade has to tell the two
        // apart by the name alone.
        old.execSQL("INSERT INTO RecentDestinations(id, name, time) VALUES ('1001', 'Sydney', 1), ('36', '', 2)");
        // Marks the file as schema 4, so opening it through the helper runs the upgrade; the last
        // assertion expects version 6 afterwards.
        old.setVersion(4);
        old.close();

        NortebexDatabase db = NortebexDatabase.getInstance(context);
        Map<String, String> matchTypes = new HashMap<>();
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT id, matchType FROM RecentDestinations", null)) {
            while (c.moveToNext()) {
                matchTypes.put(c.getString(0), c.getString(1));
            }
        }
        assertEquals(Map.of("1001", "1", "36", "2"), matchTypes);
        assertEquals(6, db.getReadableDatabase().getVersion());
    }
}
