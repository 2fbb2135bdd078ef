/*
 * Tests the map screen reached from the main toolbar and from event details. Tests read what
 * MainActivity and EventDetailActivity launched from Robolectric's record of started intents, then
 * build EventMapActivity from that intent to inspect its markers, its centre and its directions
 * button. The installMapsApp helper registers an activity that handles http view intents in the
 * shadow package manager, so directionsButton can show whether the map offers directions when such
 * an app exists.
 */
package com.nortebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.nortebex.android.data.NortebexDatabase;
import com.nortebex.android.models.DateRange;
import com.nortebex.android.models.Event;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class TabMapTest extends AppTestCase {

    /**
     * The key is written out here because the tests read the zoom straight from the launched
     * intent.
     */
    static final String EXTRA_ZOOM = "com.nortebex.android.EXTRA_ZOOM";

    /** Job 12: the map button opens the selected tab's events as markers (zoom 10, 3 for Upcoming); a marker opens its event. */
    @Test
    public void mapButtonShowsTheTabsEventsAndAMarkerOpensItsEvent() {
        MainActivity activity = startNearby();
        View mapButton = activity.findViewById(R.id.toolbar_map_view);
        assertEquals(View.VISIBLE, mapButton.getVisibility());
        mapButton.performClick();
        // getNextStartedActivity removes the intent it returns, so the Today intent is kept for
        // building the map later, while the Upcoming intent is only checked for its zoom.
        Intent today = shadowOf(activity).getNextStartedActivity();
        assertEquals(10f, today.getFloatExtra(EXTRA_ZOOM, 0), 0);
        activity.tabLayout.getTabAt(2).select();
        idle();
        mapButton.performClick();
        assertEquals(3f, shadowOf(activity).getNextStartedActivity().getFloatExtra(EXTRA_ZOOM, 0), 0);

        ActivityController<EventMapActivity> controller = Robolectric.buildActivity(EventMapActivity.class, today).setup();
        EventMapActivity map = controller.get();
        // The map fragment's root view holds the markers as TextViews in its first child, and the
        // first line of each marker's text is the event's title.
        ViewGroup markers = (ViewGroup) ((ViewGroup) map.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container).getView()).getChildAt(0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < markers.getChildCount(); i++) {
            rows.add(((TextView) markers.getChildAt(i)).getText().toString().split("\n")[0]);
        }
        List<String> titles = new ArrayList<>();
        for (Event event : activity.tabBindings.get(0).getResponse().getResults()) {
            titles.add(event.getTitle());
        }
        assertFalse(titles.isEmpty());
        // Markers appear in the same order as the first tab's results, so the second marker (index
        // 1) must open the second event's details.
        assertEquals(titles, rows);
        markers.getChildAt(1).performClick();
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(titles.get(1), detail.<Event>getParcelableExtra("com.nortebex.android.EXTRA_EVENT").getTitle());

        activity.tabLayout.getTabAt(3).select();
        idle();
        // Selecting the fourth tab (index 3) hides the map button, and going back to the first tab
        // shows it again.
        assertEquals(View.GONE, mapButton.getVisibility());
        activity.tabLayout.getTabAt(0).select();
        idle();
        assertEquals(View.VISIBLE, mapButton.getVisibility());

        controller.recreate();
        // After recreation the activity holds a single fragment, so the restored map fragment is
        // not added a second time.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    /** Rule of job 12: without a location (permission denied) the map of a country's events centres on the first of them. */
    @Test
    public void withoutLocationTheMapCentresOnTheTabsFirstEvent() {
        inSydney();
        MainActivity activity = startDenied();
        // A recent search for New Zealand is saved first, so SearchTest.click can find it in the
        // search list and apply a 3-day range.
        NortebexDatabase.getInstance(activity).saveRecentSearch(SearchTest.NEW_ZEALAND, new DateRange(System.currentTimeMillis(), 3));
        SearchTest.click(SearchTest.openSearch(activity), "New Zealand");
        SearchTest.applyDates(activity, 3);
        activity.findViewById(R.id.toolbar_map_view).performClick();
        Event first = activity.tabBindings.get(0).getResponse().getResults().get(0);
        // The centre arrives as a LatLng extra, and the event stores its coordinates as strings,
        // so these are parsed before being compared exactly.
        LatLng centre = shadowOf(activity).getNextStartedActivity().getParcelableExtra("com.nortebex.android.EXTRA_LOCATION");
        assertEquals(Double.parseDouble(first.getLatitude()), centre.latitude, 0);
        assertEquals(Double.parseDouble(first.getLongitude()), centre.longitude, 0);
    }

    /** Job 12: a map of one event gets the directions button only when an app can take the directions intent. */
    @Test
    public void oneEventMapOffersDirectionsOnlyWhenAnAppCanRoute() throws Exception {
        inSydney();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class)
                .putExtra("com.nortebex.android.EXTRA_EVENT_ID", "5001");
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, open).setup().get();
        // The detail activity loads event 5001 by ID, so its map is clicked only once the title is
        // shown.
        idleUntil(() -> detail.findViewById(R.id.event_detail_title).isShown());
        detail.findViewById(R.id.event_detail_map).performClick();
        Intent mapIntent = shadowOf(detail).getNextStartedActivity();
        // The same intent is used twice: with no app able to route, the map has no directions
        // button; once one is installed, a newly built map has one.
        assertNull(directionsButton(mapIntent));

        installMapsApp();
        assertNotNull(directionsButton(mapIntent));
    }

    /** Job 12: on a tab with one event the directions lead to that event, not to the device's location. */
    @Test
    public void directionsOfATabWithOneEventLeadToThatEvent() {
        // The device is placed at these coordinates with country AU, and the first tab then holds
        // exactly one event.
        AppRunner.playDevice(-27.4698, 153.0251, "AU");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> AppRunner.nearbyLoaded(activity));
        List<Event> today = activity.tabBindings.get(0).getResponse().getResults();
        assertEquals(1, today.size());
        Event event = today.get(0);
        activity.findViewById(R.id.toolbar_map_view).performClick();
        installMapsApp();
        FloatingActionButton directions = directionsButton(shadowOf(activity).getNextStartedActivity());
        directions.performClick();
        // The directions intent is recorded on the application's shadow, not the map activity's.
        // Its destination is the event's latitude and longitude joined by a comma, not the
        // device's position.
        assertEquals("http://maps.google.com/maps?daddr=" + event.getLatitude() + "," + event.getLongitude(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    static void installMapsApp() {
        // A component is registered with a VIEW filter for the DEFAULT category and the http
        // scheme, so package manager queries for http view intents, such as the directions URL,
        // resolve to it.
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, filter);
    }

    /** The directions button of the map that the intent opens, or null. */
    static FloatingActionButton directionsButton(Intent mapIntent) {
        // A new map activity is built on every call, so the result reflects the package manager's
        // state at that moment. Only direct children of the fragment container are searched, and
        // the first FloatingActionButton is returned.
        EventMapActivity map = Robolectric.buildActivity(EventMapActivity.class, mapIntent).setup().get();
        ViewGroup container = map.findViewById(R.id.fragment_container);
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof FloatingActionButton) {
                return (FloatingActionButton) container.getChildAt(i);
            }
        }
        return null;
    }
}
