/*
 * Tests the search dialog and the OmniSearcher behind it. For short input it shows recent items,
 * and after the typing pause it shows destinations and events; it also shows text for empty and
 * failed results, cancels stale queries, and runs the action of a chosen row on the main screen.
 * The helpers type into the dialog's field, move the main looper past the pause with idleFor, and
 * read the rows back from the RecyclerView. withClosedApi aims the app's async API at a closed
 * local port so failures can be produced, and awaitAsyncReplies sends one more request and waits
 * for its reply.
 */
package com.nortebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortebex.android.api.NortebexApiProvider;
import com.nortebex.android.api.models.ApiResponse;
import com.nortebex.android.api.models.OmniResponse;
import com.nortebex.android.data.NortebexDatabase;
import com.nortebex.android.eventdetail.OmniSearchDialog;
import com.nortebex.android.models.DateRange;
import com.nortebex.android.models.Destination;
import com.nortebex.android.models.Event;
import com.nortebex.android.models.TabBinding;
import com.nortebex.android.search.OmniSearcher;
import com.nortebex.android.search.OmniView;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchTest extends AppTestCase {

    /**
     * A country destination with an empty place name and state, saved as a recent search by
     * several tests.
     */
    static final Destination NEW_ZEALAND = new Gson().fromJson("{id:'554', place_name:'', display_name:'New Zealand',"
            + " latitude:'-39.067450', longitude:'174.769750', state:'', country_name:'New Zealand', match_type:'2'}",
            Destination.class);

    /** Job 8: under three letters the recent searches and events show; after the pause, destinations and events. */
    @Test
    public void searchShowsRecentItemsThenDestinationsAndEvents() {
        MainActivity activity = startNearby();
        Event seen = activity.tabBindings.get(0).getResponse().getResults().get(0);
        // The recent search and event are saved before the dialog opens, because the dialog lists
        // them while the input is under three letters.
        NortebexDatabase.getInstance(activity).saveRecentSearch(NEW_ZEALAND, new DateRange(System.currentTimeMillis(), 3));
        NortebexDatabase.getInstance(activity).saveRecentEvent(seen);
        OmniSearchDialog dialog = openSearch(activity);
        // Headers and names share one list, and rows reads a header as a bare TextView.
        assertEquals(List.of("Recent searches", "New Zealand", "Recent events", seen.getTitle()), rows(dialog));
        search(dialog, "melb");
        assertEquals(List.of("Destinations", "Melbourne, VIC"), rows(dialog));
        search(dialog, "lantern");
        assertEquals(List.of("Events", "Harbourside Lantern Walk"), rows(dialog));
    }

    /** Job 8: a search without results shows the empty text, a failed one the server-error text. */
    @Test
    public void emptyAndFailedSearchesShowTheirText() throws Exception {
        MainActivity activity = startNearby();
        OmniSearchDialog dialog = openSearch(activity);
        // A query that matches nothing must leave the empty-search text in the hint.
        search(dialog, "zzzz");
        assertEquals(activity.getString(R.string.empty_search), hint(dialog));
        // A successful search runs first, so the failure has to replace rows that are already
        // shown; the last assert expects them to be gone.
        search(dialog, "melb");
        withClosedApi(() -> search(dialog, "lantern"));
        assertEquals(activity.getString(R.string.toast_server_error), hint(dialog));
        assertTrue(rows(dialog).isEmpty());
    }

    /** Rule of job 8: going back under three letters cancels the queued search, restores the recent items and drops late replies. */
    @Test
    public void shortInputCancelsTheSearchAndDropsLateReplies() {
        MainActivity activity = startNearby();
        NortebexDatabase.getInstance(activity).saveRecentEvent(activity.tabBindings.get(0).getResponse().getResults().get(0));
        OmniSearchDialog dialog = openSearch(activity);
        List<String> recent = rows(dialog);
        type(dialog, "melb");
        // After only 400 ms the queued search has not been sent, so going back to "me" must cancel
        // it, and the recent rows must still be there after a further 800 ms and any replies.
        idleFor(400);
        type(dialog, "me");
        idleFor(800);
        awaitAsyncReplies();
        assertEquals(recent, rows(dialog));
        // This time each query passes the pause and is sent before "me"; its late reply must be
        // dropped whether or not it has results, leaving the recent rows and the default hint.
        for (String late : new String[]{"melb", "zzzz"}) {
            type(dialog, late);
            idleFor(800);
            type(dialog, "me");
            awaitAsyncReplies();
            assertEquals(late, recent, rows(dialog));
            assertEquals(late, activity.getString(R.string.dialog_message_search), hint(dialog));
        }
    }

    /** Rule of job 8: of searches in flight only the last reply reaches the view; an earlier failure is ignored. */
    @Test
    public void onlyTheLastPendingReplyReachesTheView() throws Exception {
        inSydney();
        List<String> calls = new ArrayList<>();
        List<OmniResponse> shown = new ArrayList<>();
        // The searcher is driven without the dialog, through a view that logs each call in order.
        OmniSearcher searcher = new OmniSearcher(new OmniView() {
            public void showNoResults() { calls.add("noResults"); }
            public void showFailure() { calls.add("failure"); }
            public void showProgress() { calls.add("progress"); }
            public void hideProgress() { calls.add("hide"); }
            public void showResults(OmniResponse response) { calls.add("results"); shown.add(response); }
        });
        // Two searches in a row: both show progress, but only the second reply is shown, with a
        // single hide before it.
        searcher.search("melb");
        searcher.search("lantern");
        idleUntil(() -> calls.contains("results"));
        assertEquals(List.of("progress", "progress", "hide", "results"), calls);
        // The reply shown is the lantern search's, with no destinations and the Harbourside event
        // first.
        assertTrue(shown.get(0).getDestinations().isEmpty());
        assertEquals("Harbourside Lantern Walk", shown.get(0).getEvents().get(0).getTitle());

        calls.clear();
        // With the API closed, "melb" is sent, and the loop waits up to ten seconds for its
        // failure to be queued on the main looper without running it; the later failure must then
        // be ignored, so the calls again end in one results.
        withClosedApi(() -> {
            searcher.search("melb");
            long end = System.currentTimeMillis() + 10000;
            // isIdle becomes false once the failed call has posted its callback, and the loop
            // sleeps instead of idling so that the callback stays unrun.
            while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
        });
        searcher.search("lantern");
        idleUntil(() -> calls.contains("results"));
        assertEquals(List.of("progress", "progress", "hide", "results"), calls);
    }

    /** Job 9: a destination (a city found, or a recent country search) switches mode, lists its events by dates and is kept. */
    @Test
    public void destinationSearchesByCityOrCountryAndIsKept() {
        MainActivity activity = startNearby();
        NortebexDatabase database = NortebexDatabase.getInstance(activity);
        database.saveRecentSearch(NEW_ZEALAND, new DateRange(System.currentTimeMillis(), 3));
        OmniSearchDialog dialog = openSearch(activity);
        // Choosing a city sets the search bar text and opens the date picker, which applyDates
        // then drives.
        search(dialog, "melb");
        click(dialog, "Melbourne, VIC");
        assertEquals("Melbourne, VIC", searchBarText(activity));
        // Today plus six days, so the sorted rows must match the Melbourne events in that range.
        applyDates(activity, 6);
        assertEquals(List.of("Laneway Street Art Tour", "Park Football Cup", "Southbank Arts Festival"), dateTabRows(activity));
        // The chosen destination becomes the newest recent search.
        assertEquals("Melbourne, VIC", database.getRecentSearches().get(0).getDestination().getDisplayName());

        // Clicking the saved country in the recent list acts like a found city, and applyDates
        // with 0 keeps the picker's current range.
        click(openSearch(activity), "New Zealand");
        assertEquals("New Zealand", searchBarText(activity));
        applyDates(activity, 0);
        assertEquals(List.of("Hillside Film Evening", "Waterfront Poetry Festival"), dateTabRows(activity));
        assertEquals("New Zealand", database.getRecentSearches().get(0).getDestination().getDisplayName());
    }

    /** Job 10: an event chosen in the search opens its detail by id, loaded from the server, and is kept as recent. */
    @Test
    public void chosenEventOpensItsDetailAndIsKept() {
        MainActivity activity = startNearby();
        OmniSearchDialog dialog = openSearch(activity);
        search(dialog, "lantern");
        click(dialog, "Harbourside Lantern Walk");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The event is passed by id, not as a parcel, so the detail screen must load it, and the
        // title shows only after that.
        assertEquals("5001", intent.getStringExtra("com.nortebex.android.EXTRA_EVENT_ID"));
        assertEquals("5001", NortebexDatabase.getInstance(activity).getRecentEvents().get(0).getId());

        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.event_detail_title);
        idleUntil(() -> title.isShown());
        assertEquals("Harbourside Lantern Walk", title.getText().toString());
    }

    /** Jobs 9 and 10: backing out of the dialog chooses its first result, a destination or else an event. */
    @Test
    public void cancellingTheDialogChoosesItsFirstResult() {
        MainActivity activity = startNearby();
        OmniSearchDialog dialog = openSearch(activity);
        // Cancelling chooses the first result: for "geel" that is a destination, so the picker
        // opens; for "lantern" there are only events, so the detail screen starts by id.
        search(dialog, "geel");
        dialog.getDialog().cancel();
        idle();
        assertEquals("Geelong, VIC", searchBarText(activity));
        assertNotNull(ChosenDatesTest.picker(activity));

        ChosenDatesTest.picker(activity).dismiss();
        dialog = openSearch(activity);
        search(dialog, "lantern");
        dialog.getDialog().cancel();
        idle();
        assertEquals("5001", shadowOf(activity).getNextStartedActivity().getStringExtra("com.nortebex.android.EXTRA_EVENT_ID"));
    }

    /** Job 11: the nearby row shows only in Australia; it returns to the nearby tabs and clears destination and dates. */
    @Test
    public void nearbyRowReturnsToTheNearbyTabs() {
        MainActivity activity = startNearby();
        OmniSearchDialog dialog = openSearch(activity);
        search(dialog, "melb");
        click(dialog, "Melbourne, VIC");
        applyDates(activity, 2);
        // The three nearby bindings are kept so the wait can tell when each has been replaced by a
        // new one.
        TabBinding[] before = {activity.tabBindings.get(0), activity.tabBindings.get(1), activity.tabBindings.get(2)};

        View nearby = openSearch(activity).getView().findViewById(R.id.omni_search_nearby);
        assertEquals(View.VISIBLE, nearby.getVisibility());
        nearby.performClick();
        // The comparison is by identity, so new binding objects show that the nearby searches were
        // started again.
        idleUntil(() -> activity.tabBindings.get(0) != before[0] && activity.tabBindings.get(1) != before[1]
                && activity.tabBindings.get(2) != before[2]);
        assertEquals(activity.getString(R.string.destination_picker_nearby), searchBarText(activity));
        assertEquals(0, activity.tabLayout.getSelectedTabPosition());
        TextView dateText = activity.tabLayout.getTabAt(3).getCustomView().findViewById(R.id.select_dates_text);
        assertEquals(activity.getString(R.string.tab_select_dates), dateText.getText().toString());
        // The dates tab is reset, with its default text and no response.
        assertFalse(activity.tabBindings.get(3).containsResponse());

        // Moving the device out of Australia hides the nearby row.
        AppRunner.playDevice(-36.8485, 174.7633, "NZ");
        assertEquals(View.GONE, openSearch(activity).getView().findViewById(R.id.omni_search_nearby).getVisibility());
    }

    /** Rule of job 11: on the dates-only screen (permission denied) the nearby row keeps the one tab, which a destination's dates then fill. */
    @Test
    public void nearbyRowOnTheDatesOnlyScreenKeepsItsOneTab() {
        // startNearby runs first, then a second main screen starts with the permission denied, and
        // the test drives only that second screen.
        startNearby();
        MainActivity activity = startDenied();
        openSearch(activity).getView().findViewById(R.id.omni_search_nearby).performClick();
        idle();
        assertEquals(activity.getString(R.string.destination_picker_nearby), searchBarText(activity));

        OmniSearchDialog dialog = openSearch(activity);
        search(dialog, "melb");
        click(dialog, "Melbourne, VIC");
        applyDates(activity, 3);
        // The destination's dates fill the one existing binding instead of adding tabs.
        assertEquals(1, activity.tabBindings.size());
        assertEquals(1, activity.tabLayout.getTabCount());
        assertEquals(List.of("Laneway Street Art Tour", "Park Football Cup", "Southbank Arts Festival"), dateTabRows(activity));
    }

    static OmniSearchDialog openSearch(MainActivity activity) {
        // Clicking the search bar opens the dialog, and after idle it can be found by its tag.
        activity.findViewById(R.id.search_bar).performClick();
        idle();
        OmniSearchDialog dialog = (OmniSearchDialog) activity.getSupportFragmentManager().findFragmentByTag(OmniSearchDialog.TAG);
        assertNotNull(dialog);
        return dialog;
    }

    static void type(OmniSearchDialog dialog, String text) {
        ((TextView) dialog.getView().findViewById(R.id.omni_search_title)).setText(text);
    }

    /** Types the text, lets the pause pass and waits for the answer (the loading header goes). */
    static void search(OmniSearchDialog dialog, String text) {
        type(dialog, text);
        // 800 ms passes the pause, and the wait then ends when the loading header is hidden.
        idleFor(800);
        idleUntil(() -> dialog.getView().findViewById(R.id.omni_search_list_header).getVisibility() == View.GONE);
    }

    static void idleFor(long millis) {
        // idleFor moves the looper's clock forward and runs the delayed posts that fall due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static String hint(OmniSearchDialog dialog) {
        return ((TextView) dialog.getView().findViewById(R.id.omni_search_hint)).getText().toString();
    }

    /** The dialog's list as shown: header titles and item names. */
    static List<String> rows(OmniSearchDialog dialog) {
        idle();
        RecyclerView list = dialog.getView().findViewById(R.id.omni_search_recyclerview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Header rows are plain TextViews, while item rows hold the name in omni_search_name.
            TextView name = row instanceof TextView ? (TextView) row : row.findViewById(R.id.omni_search_name);
            rows.add(name.getText().toString());
        }
        return rows;
    }

    static void click(OmniSearchDialog dialog, String name) {
        RecyclerView list = dialog.getView().findViewById(R.id.omni_search_recyclerview);
        // The index in rows matches the child index because both come from the same attached
        // children.
        list.getChildAt(rows(dialog).indexOf(name)).performClick();
        idle();
    }

    static String searchBarText(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.search_bar_text)).getText().toString();
    }

    /** In the open date picker, selects today and the given days after (none: keeps its range), applies, waits for the dates tab (the last). */
    static void applyDates(MainActivity activity, int days) {
        idle();
        assertNotNull(ChosenDatesTest.picker(activity));
        // With 0 days no day is touched, so Apply uses the picker's current range.
        if (days > 0) {
            ChosenDatesTest.select(activity, 0);
            ChosenDatesTest.select(activity, days);
        }
        ChosenDatesTest.picker(activity).getView().findViewById(R.id.dialog_date_picker_btn).performClick();
        idleUntil(() -> {
            // The last binding is the dates tab whether the screen has four tabs or one, and
            // isInProgress keeps the wait going while a response from an earlier search is still
            // held.
            TabBinding dates = activity.tabBindings.valueAt(activity.tabBindings.size() - 1);
            return dates.containsResponse() && !dates.isInProgress();
        });
    }

    /** Titles of the dates tab's rows, sorted. */
    static List<String> dateTabRows(MainActivity activity) {
        idle();
        RecyclerView list = activity.pagerAdapter.getFragmentByType(3).getView().findViewById(R.id.future_trip_list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(AppRunner.text(list.getChildAt(i), R.id.event_info_title));
        }
        // sort(null) uses natural String order, so the result does not depend on the order of the
        // rows on screen.
        titles.sort(null);
        return titles;
    }

    /** Waits until every request sent so far through the async API has answered on the main looper. */
    static void awaitAsyncReplies() {
        boolean[] done = {false};
        // The active session id is passed, and either a success or a failure ends the wait.
        NortebexApiProvider.getAsyncApi().getEvent(ApiResponse.getActiveSID(), "5001", new Callback<ApiResponse<Event>>() {
            public void success(ApiResponse<Event> reply, Response response) { done[0] = true; }
            public void failure(RetrofitError error) { done[0] = true; }
        });
        idleUntil(() -> done[0]);
    }

    /** Runs the action with the async API pointed at a closed port, then restores the endpoint and the adapter. */
    static void withClosedApi(ThrowingRunnable action) throws Exception {
        // The private static adapter is read by reflection so it can be put back; the field is
        // cleared while the endpoint property points at the closed port.
        Field field = NortebexApiProvider.class.getDeclaredField("asyncApi");
        field.setAccessible(true);
        Object adapter = field.get(null);
        String endpoint = System.getProperty("nortebex.api.endpoint");
        int port;
        // Binding to port 0 gets a free loopback port, and closing the socket straight away leaves
        // nothing listening there.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty("nortebex.api.endpoint", "http://127.0.0.1:" + port + "/api");
        field.set(null, null);
        try {
            action.run();
        } finally {
            System.setProperty("nortebex.api.endpoint", endpoint);
            field.set(null, adapter);
        }
    }

    /**
     * Lets the action throw checked exceptions, such as the InterruptedException from
     * Thread.sleep.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }
}
