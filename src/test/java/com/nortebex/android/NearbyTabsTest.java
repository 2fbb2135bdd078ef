/*
 * Covers how the main screen sets up its tabs. In Sydney it shows four tabs; when location can't
 * be used it falls back to a lone Select dates tab; with no network it shows the no-connection
 * page; and an event without a category gets the generic image. list and titles are shared with
 * the other tests: list runs the looper until a tab's fragment shows a given number of rows, and
 * titles reads each row's title. Device state is set through AppRunner and Robolectric shadows
 * before each activity starts, because the screen reads it during setup.
 */
package com.nortebex.android;

import static com.nortebex.android.AppRunner.text;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.nortebex.android.models.Event;
import com.nortebex.android.ui.EventListAdapter;
import com.nortebex.android.ui.RadarEventListAdapter;
import com.nortebex.android.ui.EventViewHolder;
import com.nortebex.android.ui.RadarEventViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NearbyTabsTest extends AppTestCase {

    /** Job 2: in Sydney the four tabs show, Today lists Sydney's events with their rows, a tap opens the event. */
    @Test
    public void todayListsTheEventsNearSydney() {
        MainActivity activity = startNearby();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
            tabs.add(activity.tabLayout.getTabAt(i).getText().toString());
        }
        assertEquals(List.of("Today", "Weekend", "Upcoming", "Select dates"), tabs);

        // Today is search type 0, and its list must settle at two rows.
        RecyclerView list = list(activity, 0, R.id.recyclerview_event_list, 2);
        assertEquals(List.of("Harbourside Lantern Walk", "Northside Makers Market"), titles(list));
        View top = list.getChildAt(0);
        assertEquals("Today", text(top, R.id.event_info_date));
        assertEquals("Harbourside Park - Eastbay - 1 km", text(top, R.id.event_info_venue));
        // The first row uses view type 2 with a full-width image and the second uses type 0, so
        // the view type decides the row's layout.
        assertEquals(2, list.getChildViewHolder(top).getItemViewType());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, top.findViewById(R.id.event_image).getLayoutParams().width);
        View row = list.getChildAt(1);
        // A multi-day event shows its range, here from three days before to four days after today.
        assertEquals(new DateTime().minusDays(3).toString("d MMM") + " - " + new DateTime().plusDays(4).toString("d MMM"),
                text(row, R.id.event_info_date));
        assertEquals("Northside Community Hall - Hillview - 4 km", text(row, R.id.event_info_venue));
        assertEquals(0, list.getChildViewHolder(row).getItemViewType());

        top.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row's Event travels in the intent as a parcelable extra.
        assertEquals("5001", ((Event) next.getParcelableExtra("com.nortebex.android.EXTRA_EVENT")).getId());
    }

    /** Job 3: permission denied, no last location or a location outside Australia leave the Select dates tab alone. */
    @Test
    public void withoutUsableLocationOnlyTheDatesTabShows() {
        inSydney();
        // Three cases must each leave only the dates tab: a denied permission, no last GPS fix,
        // and a device placed with country NZ.
        MainActivity denied = startDenied();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        assertOnlyDatesTab(denied);

        // inSydney is called again after the first case so that the second start begins from a
        // Sydney device before its GPS fix is cleared.
        inSydney();
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A null last location for the GPS provider leaves the screen with no fix to search from.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        assertOnlyDatesTab(start());

        AppRunner.playDevice(-36.8485, 174.7633, "NZ");
        assertOnlyDatesTab(start());
    }

    /** Job 4: with no network the no-connection page shows and its button opens the shortlist. */
    @Test
    public void withoutNetworkTheNoConnectionPageOpensTheShortlist() {
        inSydney();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline, so the flipper stays
        // on the no-connection page.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity activity = start();
        ViewFlipper flipper = activity.findViewById(R.id.viewflipper_main);
        assertEquals(activity.findViewById(R.id.no_connection_main), flipper.getCurrentView());

        activity.findViewById(R.id.btn_no_connection_shortlist).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShortlistActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Rule of jobs 2 and 6: the row of an event without a category gets the generic image, in a tab and in the radar list. */
    @Test
    public void rowOfAnEventWithoutCategoryShowsTheGenericImage() {
        Context context = RuntimeEnvironment.getApplication();
        String today = new DateTime().toString("yyyy-MM-dd");
        // The event spans only today and has an empty image list and no category, which is the
        // case where a row falls back to the generic drawable; Gson accepts the unquoted keys and
        // single quotes.
        List<Event> events = List.of(new Gson().fromJson("{id:'1', title:'Open Day', date_start:'" + today
                + "', date_end:'" + today + "', images:[]}", Event.class));
        FrameLayout parent = new FrameLayout(context);
        // Both adapters are built directly from the list, without an activity, and bound at
        // position 0.
        EventListAdapter tab = new EventListAdapter(context, events, null);
        EventViewHolder row = tab.onCreateViewHolder(parent, 0);
        tab.onBindViewHolder(row, 0);
        // getCreatedFromResId reports which resource the drawable was made from.
        assertEquals(R.drawable.generic_family, shadowOf(row.image.getDrawable()).getCreatedFromResId());
        RadarEventListAdapter radar = new RadarEventListAdapter(context, events);
        RadarEventViewHolder radarRow = radar.inflateEventHolder(parent, 0);
        radar.onBindViewHolder(radarRow, 0);
        assertEquals(R.drawable.generic_family, shadowOf(radarRow.imageView.getDrawable()).getCreatedFromResId());
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void assertOnlyDatesTab(MainActivity activity) {
        idle();
        assertEquals(1, activity.tabLayout.getTabCount());
        assertEquals("Select dates", activity.tabLayout.getTabAt(0).getText().toString());
        // The lone tab keeps search type 3, so code that goes by type still finds the dates tab at
        // index 0.
        assertEquals(3, activity.tabBindings.get(0).getSearchType());
        ViewFlipper flipper = activity.findViewById(R.id.viewflipper_main);
        // The flipper shows the event list page, not the no-connection page.
        assertEquals(activity.findViewById(R.id.event_list_main), flipper.getCurrentView());
    }

    /** The list of the tab of this search type, once it shows the given number of rows. */
    static RecyclerView list(MainActivity activity, int searchType, int listId, int rows) {
        // getView is null until the pager has created the fragment, so the check handles that
        // before looking up the list.
        idleUntil(() -> {
            View page = activity.pagerAdapter.getFragmentByType(searchType).getView();
            return page != null && ((RecyclerView) page.findViewById(listId)).getChildCount() == rows;
        });
        RecyclerView list = activity.pagerAdapter.getFragmentByType(searchType).getView().findViewById(listId);
        // The count is asserted again so that the returned list is known to hold exactly that many
        // rows.
        assertEquals(rows, list.getChildCount());
        return list;
    }

    static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only the attached children are read, so rows that are not laid out are not included.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.event_info_title));
        }
        return titles;
    }
}
