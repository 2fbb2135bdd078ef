/*
 * Checks the event detail screen when it is opened from a Today row, from a shortlist row and by
 * event id. The test registers itself on the default EventBus so that onEvent collects each
 * ShortlistEvent the save button posts, and fetchEvent loads an event through the app's async API
 * to seed the database. Robolectric shadows report which activities and services were started, and
 * the test then builds those activities and runs the service itself.
 */
package com.nortebex.android;

import static com.nortebex.android.AppRunner.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortebex.android.api.NortebexApiProvider;
import com.nortebex.android.api.models.ApiResponse;
import com.nortebex.android.data.NortebexDatabase;
import com.nortebex.android.events.ShortlistEvent;
import com.nortebex.android.models.Event;
import com.nortebex.android.uber.api.UberApiService;

import de.greenrobot.event.EventBus;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventDetailTest extends AppTestCase {

    /**
     * Filled by onEvent as posts arrive; the test reads it after both clicks, so a save followed
     * by an unsave gives two entries in order.
     */
    private final List<ShortlistEvent> posted = new ArrayList<>();

    /**
     * This method is public and named onEvent so that the bus finds it after register(this).
     */
    public void onEvent(ShortlistEvent event) {
        posted.add(event);
    }

    /** The stand-in server's event of that id, through the app's API. */
    static Event fetchEvent(String id) {
        // A one-element array lets the anonymous callback store the result that the method then
        // returns.
        Event[] event = new Event[1];
        NortebexApiProvider.getAsyncApi().getEvent("", id, new Callback<ApiResponse<Event>>() {
            @Override
            public void success(ApiResponse<Event> response, Response raw) {
                event[0] = response.getResponse();
            }

            @Override
            public void failure(RetrofitError error) {
                // Rethrowing reports a failed request instead of leaving event[0] null for the
                // wait below.
                throw error;
            }
        });
        // idleUntil keeps the looper running until the callback has stored the event.
        idleUntil(() -> event[0] != null);
        return event[0];
    }

    /** Job 13: a Today row opens the event with its fields, save/unsave, map, website and ride estimates. */
    @Test
    public void todayRowOpensTheEventWithItsActionsAndRideEstimates() {
        MainActivity main = startNearby();
        RecyclerView list = main.pagerAdapter.getFragmentByType(0).getView().findViewById(R.id.recyclerview_event_list);
        // Every child is scanned and the one whose title matches is clicked, so the started intent
        // is for the Makers Market row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.event_info_title).equals("Northside Makers Market")) {
                list.getChildAt(i).performClick();
            }
        }
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("Northside Makers Market", text(screen, R.id.event_detail_title));
        DateTimeFormatter day = DateTimeFormatter.ofPattern("d MMM", Locale.getDefault());
        // The expected dates are the event's range, from three days before to four days after
        // today, in d MMM form.
        assertEquals(LocalDate.now().minusDays(3).format(day) + " - " + LocalDate.now().plusDays(4).format(day),
                text(screen, R.id.event_detail_dates));
        assertEquals("9.00am - 3.00pm", text(screen, R.id.event_detail_times));
        assertEquals("Northside Community Hall", text(screen, R.id.event_detail_venue));
        assertEquals("Hillview, Australia", text(screen, R.id.event_detail_location));
        assertEquals("Stalls of handmade goods, plants and food.", text(screen, R.id.event_detail_description));

        // The test registers only at this point, so the list holds just the save and unsave posts.
        EventBus.getDefault().register(this);
        View save = screen.findViewById(R.id.event_detail_save);
        save.performClick();
        assertTrue(NortebexDatabase.getInstance(detail).isEventSaved("5002"));
        assertEquals("Saved", text(save, R.id.text));
        save.performClick();
        assertFalse(NortebexDatabase.getInstance(detail).isEventSaved("5002"));
        assertEquals("Save", text(save, R.id.text));
        // The two clicks toggle save and then unsave, so the first post is shortlisted and the
        // second is not and carries event 5002.
        assertEquals(2, posted.size());
        assertTrue(posted.get(0).isShortlisted() && !posted.get(1).isShortlisted());
        assertEquals("5002", posted.get(1).getEvent().getId());

        screen.findViewById(R.id.event_detail_map).performClick();
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(EventMapActivity.class.getName(), map.getComponent().getClassName());
        // The map screen receives a list of events under this extra key, and the first one is the
        // event being shown.
        List<Event> mapped = map.getParcelableArrayListExtra("com.nortebex.android.EXTRA_EVENTS");
        assertEquals("5002", mapped.get(0).getId());
        screen.findViewById(R.id.event_detail_website).performClick();
        Intent website = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://events.example.org/makers-market", website.getDataString());

        // The detail screen asked for ride estimates by starting a service, and the test runs that
        // service itself with startCommand.
        Intent rides = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UberApiService.class.getName(), rides.getComponent().getClassName());
        Robolectric.buildIntentService(UberApiService.class, rides).create().startCommand(0, 1);
        LinearLayout estimates = screen.findViewById(R.id.event_detail_uber_estimates);
        // Rows appear once the service result reaches the screen; three are expected, and the
        // first must show a name, a price range and a pickup time in minutes.
        idleUntil(() -> estimates.getChildCount() > 0);
        assertEquals(3, estimates.getChildCount());
        assertTrue(((TextView) estimates.getChildAt(0)).getText().toString().matches("Standard  \\$\\d+-\\d+  4 min"));
    }

    /** Job 13: opened by an Event without showUber (a shortlist row) or by an id (loaded), no estimates are requested. */
    @Test
    public void withoutShowUberNoEstimatesAreRequested() {
        inSydney();
        // Saving the fetched event puts it in the shortlist, so the shortlist's first row opens
        // it.
        NortebexDatabase.getInstance(RuntimeEnvironment.getApplication()).saveEvent(fetchEvent("5003"));
        ShortlistActivity shortlist = Robolectric.buildActivity(ShortlistActivity.class).setup().get();
        RecyclerView list = shortlist.findViewById(R.id.recyclerview_shortlist);
        list.getChildAt(0).performClick();
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                shadowOf(shortlist).getNextStartedActivity()).setup().get();
        assertEquals("Comedy Night at the Mill", text(detail.getWindow().getDecorView(), R.id.event_detail_title));
        assertEquals(View.GONE, detail.findViewById(R.id.event_detail_uber).getVisibility());

        // Opening by id makes the detail screen load the event itself, so the wait ends when the
        // loaded title appears.
        EventDetailActivity.startWithEventId(shortlist, "5010");
        EventDetailActivity byId = Robolectric.buildActivity(EventDetailActivity.class,
                shadowOf(shortlist).getNextStartedActivity()).setup().get();
        View screen = byId.getWindow().getDecorView();
        idleUntil(() -> text(screen, R.id.event_detail_title).equals("Park Football Cup"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.event_detail_content).getVisibility());
        assertEquals(View.GONE, byId.findViewById(R.id.event_detail_uber).getVisibility());
        // getNextStartedService is called only here, so a null result means no service was started
        // anywhere in this test.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
