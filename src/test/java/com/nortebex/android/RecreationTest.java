/*
 * Checks that the main screen keeps its state in two cases: when it is recreated, and when it is
 * rebuilt from a parcelled bundle in a fresh process. Both tests load the nearby tabs and set a
 * filter and a dates search through the helpers of the other tests. They record what the screen
 * showed and then compare the rebuilt screen against those records. results reads each binding's
 * response titles, regardless of the filter and the row layout.
 */
package com.nortebex.android;

import static com.nortebex.android.NearbyTabsTest.list;
import static com.nortebex.android.AppRunner.text;
import static com.nortebex.android.NearbyTabsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.nortebex.android.models.Destination;
import com.nortebex.android.models.Event;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RecreationTest extends AppTestCase {

    /** Job 15: a recreated main screen keeps tabs, results, filter, dates, destination and radar without a new request. */
    @Test
    public void recreatedMainScreenKeepsItsState() {
        inSydney();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = controller.get();
        idleUntil(() -> AppRunner.nearbyLoaded(before));
        // A Melbourne destination is applied first so that the later dates search and all the
        // nearby bindings carry that city, which the wait below checks.
        before.onDestinationSelected(new Gson().fromJson("{id: '1004', place_name: 'Melbourne', display_name: 'Melbourne, VIC',"
                + " latitude: '-37.8136', longitude: '144.9631', match_type: '1'}", Destination.class));
        idle();
        ChosenDatesTest.applyDates(before, 1, 5);
        View radar = before.findViewById(R.id.select_dates_radar);
        // The wait needs the radar to be visible and all three nearby bindings to have answered
        // for Melbourne, so no request is still pending when the state is captured.
        idleUntil(() -> radar.getVisibility() == View.VISIBLE && IntStream.range(0, 3).allMatch(i -> before.tabBindings.get(i)
                .containsResponse() && "Melbourne".equals(before.tabBindings.get(i).getResponse().getQuery().getCity())));
        // Position 1 is Culture, so after recreation the filter bar and filterCategory are
        // expected to show it, with category id 11.
        CategoryFilterTest.choose(before.categorySpinner, 1);
        List<List<String>> results = results(before);
        String dates = text(before.findViewById(R.id.tabs_main), R.id.select_dates_text);

        // recreate destroys the activity and builds it again through the same controller, and
        // assertNotSame confirms that a new instance was made.
        controller.recreate();
        MainActivity after = controller.get();
        assertNotSame(before, after);
        assertEquals(4, after.tabLayout.getTabCount());
        assertEquals(results, results(after));
        assertEquals("Showing: Culture", text(after.getWindow().getDecorView(), R.id.filter_bar_main_activity));
        assertEquals(11, after.filterCategory.getCategory());
        assertEquals(dates, text(after.findViewById(R.id.tabs_main), R.id.select_dates_text));
        assertEquals("Melbourne, VIC", text(after.getWindow().getDecorView(), R.id.search_bar_text));
        assertEquals(View.VISIBLE, after.findViewById(R.id.select_dates_radar).getVisibility());
        assertEquals("1", text(after.findViewById(R.id.tabs_main), R.id.select_dates_radar));

        idle();
        // After the idle, the Upcoming page's flipper must show its list rather than another page.
        ViewFlipper upcoming = after.pagerAdapter.getFragmentByType(2).getView().findViewById(R.id.flipper_event_list);
        assertEquals(R.id.recyclerview_event_list, upcoming.getCurrentView().getId());
        assertEquals(List.of("Southbank Arts Festival"), titles(list(after, 3, R.id.future_trip_list, 1)));
    }

    /** Job 15 in a new process: a main screen rebuilt from its parcelled state shows each tab's rows under the chosen filter. */
    @Test
    public void mainScreenRebuiltInANewProcessShowsEachTabsFilteredRows() throws Exception {
        inSydney();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = controller.get();
        idleUntil(() -> AppRunner.nearbyLoaded(before));
        CategoryFilterTest.choose(before.categorySpinner, 2);
        before.tabLayout.getTabAt(3).select();
        idle();
        ChosenDatesTest.applyDates(before, 1, 3);
        before.tabLayout.getTabAt(0).select();
        idle();
        List<List<String>> markets = new ArrayList<>();
        // Titles in category 13 are taken from all four bindings, the dates tab included, before
        // the state is saved.
        for (int i = 0; i < 4; i++) {
            markets.add(CategoryFilterTest.titlesIn(before, i, "13"));
        }
        Bundle saved = new Bundle();
        // The screen goes through pause and stop before saveInstanceState, so the bundle holds
        // what the screen saves when it is left.
        controller.pause().stop().saveInstanceState(saved).destroy();
        // Writing the bundle to a Parcel and reading it back forces every value through
        // parcelling, and the class loader lets the app's own Parcelables be read back.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(saved);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(MainActivity.class.getClassLoader());
        parcel.recycle();
        // resetProcess clears the app's statics, so only the bundle carries state into the new
        // screen.
        AppRunner.resetProcess();

        MainActivity after = Robolectric.buildActivity(MainActivity.class).setup(restored).get();
        for (int i = 0; i < 4; i++) {
            after.tabLayout.getTabAt(i).select();
            // Tab 3 shows its rows in a different list from the other tabs.
            int listId = i == 3 ? R.id.future_trip_list : R.id.recyclerview_event_list;
            assertEquals(markets.get(i), titles(list(after, i, listId, markets.get(i).size())));
        }
    }

    private static List<List<String>> results(MainActivity activity) {
        List<List<String>> tabs = new ArrayList<>();
        for (int i = 0; i < activity.tabBindings.size(); i++) {
            List<String> titles = new ArrayList<>();
            for (Event event : activity.tabBindings.get(i).getResponse().getResults()) {
                titles.add(event.getTitle());
            }
            tabs.add(titles);
        }
        return tabs;
    }
}
