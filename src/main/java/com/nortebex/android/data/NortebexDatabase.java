/*
 * Keeps the app's local SQLite store of cached background image names, recent destinations, saved
 * events, recently viewed events and recent searches. One shared instance opens a writable
 * database when it is built, and every method goes through that handle. Events and destinations
 * are stored as Gson JSON text and parsed back on read, and saves use replace so each id keeps a
 * single row. The background methods form a rotation: syncBackgrounds aligns the table with the
 * API's list, and getNextBackground hands out unshown images, marking each one shown until all are
 * used and then starting over.
 */
package com.nortebex.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.nortebex.android.Util.EventUtils;
import com.nortebex.android.Util.Logger;
import com.nortebex.android.models.DateRange;
import com.nortebex.android.models.Destination;
import com.nortebex.android.models.Event;
import com.nortebex.android.models.RecentSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NortebexDatabase extends SQLiteOpenHelper {

	/**
	 * Created on the first getInstance call and reused on every later call.
	 */
	private static NortebexDatabase instance;

	/**
	 * Writable handle opened in the constructor and shared by every query and write below.
	 */
	private SQLiteDatabase database;

	public static NortebexDatabase getInstance(Context context) {
		if(instance == null) {
			instance = new NortebexDatabase(context);
		}

		return instance;
	}

	private NortebexDatabase(Context context) {
		// Schema version 6: opening a database stored under an older version runs onUpgrade, and a
		// new database runs onCreate.
		super(context, "NORTEBEX", null, 6);
		// Opening here runs onCreate or onUpgrade straight away, so the tables exist before any
		// other method touches them.
		database = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// CREATE TABLE IF NOT EXISTS adds tables that older versions lacked and leaves existing
		// tables, and their columns, unchanged.
		createTables(db);

		// Versions before 5 lack the matchType column
		if(oldVersion < 5) {
			db.execSQL("ALTER TABLE RecentDestinations ADD COLUMN matchType TEXT");
			// Backfills matchType on the rows that existed before the column was added.
			fillMatchTypes(db);
		}
	}

	/**
	 * Sets matchType on every RecentDestinations row: "1" when the name is non-empty and "2" when
	 * it is empty. Ids and values are gathered first, and the cursor is closed before any update
	 * runs, so no row is written while the query is still being read.
	 */
	private void fillMatchTypes(SQLiteDatabase db) {
		// Fill match types
		List<String[]> rowId_matchType = new ArrayList<String[]>();
		Cursor c = db.rawQuery("SELECT id, name FROM RecentDestinations", null);
		if (c.moveToFirst()) {
			while(!c.isAfterLast()) {
				// Example: a row named "Oslo" gets "1", and a row with an empty name gets "2".
				rowId_matchType.add(new String[]{c.getString(c.getColumnIndex("id")), c.getString(c.getColumnIndex("name")).length() > 0 ? "1" : "2"});
				c.moveToNext();
			}
		}
		c.close();

		for(String[] row : rowId_matchType) {
			ContentValues values = new ContentValues();
			values.put("matchType", row[1]);
			db.update("RecentDestinations", values, "id = ?", new String[]{row[0]});
		}
	}

	/**
	 * Each statement uses IF NOT EXISTS, so running this on an existing database leaves its tables
	 * as they are.
	 */
	private void createTables(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS Backgrounds(image TEXT PRIMARY KEY, shown INTEGER);");
		db.execSQL("CREATE TABLE IF NOT EXISTS RecentDestinations(id TEXT PRIMARY KEY, name TEXT, latitude TEXT, longitude TEXT, state TEXT, country TEXT, countryName TEXT, continentName TEXT, matchType TEXT, time INTEGER);");
		db.execSQL("CREATE TABLE IF NOT EXISTS SavedEvents(id TEXT PRIMARY KEY, event TEXT, updatedAt INTEGER);");
		db.execSQL("CREATE TABLE IF NOT EXISTS RecentSearches(id TEXT PRIMARY KEY, destination TEXT, startDate INTEGER, numDays INTEGER, searchTime INTEGER);");
		db.execSQL("CREATE TABLE IF NOT EXISTS RecentEvents(id TEXT PRIMARY KEY, event TEXT, searchTime INTEGER);");
	}

	public void insertBackground(String image) {
		ContentValues values = new ContentValues();
		values.put("image", image);
		// The Boolean is stored as 0 or 1. Because replace overwrites an existing row, inserting
		// an image that is already stored resets it to not shown.
		values.put("shown", false);
		database.replace("Backgrounds", null, values);
	}

	public boolean hasBackgrounds() {
		// COUNT(*) without GROUP BY returns exactly one row, so the result depends only on the
		// count.
		Cursor cursor = database.rawQuery("SELECT COUNT(*) AS cnt FROM Backgrounds", null);

		if(cursor.moveToFirst()) {
			boolean hasAny = cursor.getInt(cursor.getColumnIndex("cnt")) > 0;
			cursor.close();
			return hasAny;
		}

		cursor.close();

		return false;
	}

	/**
	 * Clears the shown flag on every row, which starts a new rotation.
	 */
	public void resetBackgroundsShown() {
		ContentValues values = new ContentValues();
		values.put("shown", false);
		database.update("Backgrounds", values, null, null);
	}

	public String getNextBackground() {
		// Matches rows whose shown flag was stored as 0. There is no ORDER BY, so SQLite decides
		// which unshown image comes first.
		Cursor cursor = database.rawQuery("SELECT image FROM Backgrounds WHERE shown = ? LIMIT 1", new String[]{"0"});

		if(cursor.moveToFirst()) {
			String image = cursor.getString(cursor.getColumnIndex("image"));
			cursor.close();

			ContentValues values = new ContentValues();
			values.put("shown", true);
			// Marking the image shown makes the next call pick a different one until the round
			// ends. Example: with three images, three calls return each image once, and the fourth
			// call finds none unshown, resets all of them and returns one again.
			database.update("Backgrounds", values, "image = ?", new String[]{image});

			return image;
		} else {
			cursor.close();

			// We don't have any background to show, mark all as not shown, and return one of them
			resetBackgroundsShown();

			// After the reset the query finds a row whenever the table holds any images; the
			// service checks hasBackgrounds before it calls this.
			return getNextBackground();
		}
	}

	/**
	 * Reads every stored image name into a set for syncBackgrounds to compare against.
	 */
	private Set<String> getCachedBackgroundImages() {
		Set<String> cachedImages = new HashSet<String>();
		Cursor cursor = database.rawQuery("SELECT image FROM Backgrounds", null);
		if(cursor.moveToFirst()) {
			while(!cursor.isAfterLast()) {
				cachedImages.add(cursor.getString(cursor.getColumnIndex("image")));
				cursor.moveToNext();
			}
		}

		cursor.close();
		return cachedImages;
	}

	/**
	 * Called when we refresh background images from our API, syncs what we previously had stored in our database
	 * with what the API has sent to us.
	 *
	 * @param refreshedImages image names received from the API
	 */
	public void syncBackgrounds(List<String> refreshedImages) {
		// Example: stored {a, b} and refreshed [b, c] keeps b with its shown flag unchanged,
		// inserts c as unshown, and deletes a.
		Set<String> cachedImages = getCachedBackgroundImages();

		for(String image: refreshedImages) {
			if(cachedImages.contains(image)) {
				Logger.log("Background " + image + " already exists in database!");
				// The refreshed image is already in our database, remove it from the no longer needed list
				cachedImages.remove(image);
			} else {
				Logger.log("Inserting new background " + image);
				// A name that appears twice in refreshedImages is not in the set, so it is
				// inserted twice; replace still leaves one row for it.
				insertBackground(image);
			}
		}

		// All images that are left in our cached list have been deleted from the API
		for(String image: cachedImages) {
			Logger.log("Removing old background from database - " + image);
			deleteBackground(image);
		}
	}

	private void deleteBackground(String image) {
		String[] params = {image};
		database.delete("Backgrounds", "image = ?", params);
	}

    public void saveRecentEvent(Event event) {
        ContentValues values = new ContentValues();
        values.put("id", event.getId());
        // The whole event is stored as JSON, and getRecentEvents parses it back into an Event with
        // Gson.
        values.put("event", new Gson().toJson(event));
        values.put("searchTime", System.currentTimeMillis());
        // Replace is keyed on the event id, so viewing the same event again refreshes its
        // searchTime instead of adding a row, which moves it to the top.
        database.replace("RecentEvents", null, values);
    }

    public List<Event> getRecentEvents() {
        // Only the five newest rows by searchTime are returned; older rows stay in the table.
        Cursor cursor = database.rawQuery("SELECT event FROM RecentEvents ORDER BY searchTime DESC LIMIT 5", null);
        List<Event> events;
        if(cursor.moveToFirst()) {
            Gson g = new Gson();
            events = new ArrayList<Event>(cursor.getCount());
            while(!cursor.isAfterLast()) {
                events.add(g.fromJson(cursor.getString(cursor.getColumnIndex("event")), Event.class));
                cursor.moveToNext();
            }

            cursor.close();
        } else {
            cursor.close();
            // With no rows the result is an empty list, not null.
            events = new ArrayList<Event>(0);
        }

        return events;
    }

	public void saveRecentSearch(Destination destination, DateRange dateRange) {
		ContentValues values = new ContentValues();
		// Keyed on the destination id, so a new search for the same destination overwrites its
		// earlier dates.
		values.put("id", destination.getId());
		values.put("destination", new Gson().toJson(destination));
		values.put("startDate", dateRange.getStartDate().getMillis());
		// Only the start instant and the day count are stored; the range is rebuilt from them on
		// read.
		values.put("numDays", dateRange.getSize());
		values.put("searchTime", System.currentTimeMillis());
		database.replace("RecentSearches", null, values);
	}

	public List<RecentSearch> getRecentSearches() {
		Cursor cursor = database.rawQuery("SELECT destination, startDate, numDays FROM RecentSearches ORDER BY searchTime DESC LIMIT 5", null);
		List<RecentSearch> searches;

		if(cursor.moveToFirst()) {
			Gson g = new Gson();
			searches = new ArrayList<RecentSearch>(cursor.getCount());
			while(!cursor.isAfterLast()) {
				Destination destination = g.fromJson(cursor.getString(cursor.getColumnIndex("destination")), Destination.class);
				// The range is rebuilt as consecutive days from the start's midnight. A stored
				// three-day range that began Friday afternoon comes back as Friday, Saturday and
				// Sunday at start of day, so neither the time of day nor any gaps between days are
				// kept.
				DateRange dateRange = new DateRange(cursor.getLong(cursor.getColumnIndex("startDate")), cursor.getInt(cursor.getColumnIndex("numDays")));
				searches.add(new RecentSearch(destination, dateRange));
				cursor.moveToNext();
			}

			cursor.close();
		} else {
			cursor.close();
			searches = new ArrayList<RecentSearch>(0);
		}

		return searches;
	}

	public void saveEvent(Event event) {
		Gson g = new Gson();
		ContentValues values = new ContentValues();
		values.put("id", event.getId());
		values.put("event", g.toJson(event));
		// updatedAt records the save time; getSavedEvents does not sort by it.
		values.put("updatedAt", System.currentTimeMillis());
		database.replace("SavedEvents", null, values);
	}

	public void deleteSavedEvent(String eventId) {
		database.delete("SavedEvents", "id = ?", new String[]{eventId});
	}

	public void clearSavedEvents() {
		database.delete("SavedEvents", null, null);
	}

	public boolean isEventSaved(String eventId) {
		// id is the primary key, so at most one row can match.
		Cursor cursor = database.rawQuery("SELECT id FROM SavedEvents WHERE id = ?", new String[]{eventId});

		if(cursor.moveToFirst()) {
			int count = cursor.getCount();
			cursor.close();

			return count > 0;
		}

		cursor.close();

		return false;
	}

	public List<Event> getSavedEvents() {
		List<Event> events = new ArrayList<Event>();

		Gson g = new Gson();
		Cursor cursor = database.rawQuery("SELECT event FROM SavedEvents", null);
		if(cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				events.add(g.fromJson(cursor.getString(cursor.getColumnIndex("event")), Event.class));
				cursor.moveToNext();
			}
		}

		cursor.close();

		// Sort by city, then by end date
		Collections.sort(events, new Comparator<Event>() {
			@Override
			public int compare(Event lhsEvent, Event rhsEvent) {
				// String compareTo orders by UTF-16 code, which is case-sensitive, so "berlin"
				// sorts after "Zurich".
				int cityCompare = lhsEvent.getCity().compareTo(rhsEvent.getCity());

				if(cityCompare == 0) {
					// End dates are compared as a millisecond difference and reduced to -1, 0 or
					// 1, because compare must return an int. Example: end dates one day apart give
					// 86400000, which maps to 1.
					long endDateCompare = EventUtils.toMillis(lhsEvent.getDateEnd()) - EventUtils.toMillis(rhsEvent.getDateEnd());

					if(endDateCompare > 0) {
						cityCompare = 1;
					} else if(endDateCompare < 0) {
						cityCompare = -1;
					} else {
						cityCompare = 0;
					}
				}

				return cityCompare;
			}
		});


		return events;
	}

	public int getSavedEventCount() {
		int result = 0;

		// Counts rows by reading the ids and taking the cursor's row count; an empty table gives
		// 0.
		Cursor cursor = database.rawQuery("SELECT id FROM SavedEvents", null);
		if(cursor.moveToFirst()) {
			result = cursor.getCount();
		}

		cursor.close();
		return result;
	}
}
