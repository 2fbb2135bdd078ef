/*
 * Checks the saved-events screen against the database and the rest of the app. The first test
 * saves four events, opens the screen, and compares the visible rows three times: collapsed,
 * expanded after a header click, and after the expired events are deleted. The second test starts
 * with an empty screen, saves an event from the detail screen, and then clears everything through
 * a confirmation dialog, checking the main screen's saved count each time. Both tests read rows
 * through the rows helper, which turns each row into a short string.
 */
package com.nortebex.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ViewFlipper;

import com.nortebex.android.data.NortebexDatabase;
import com.nortebex.android.eventdetail.ClearShortlistDialog;
import com.nortebex.android.models.Event;
import com.nortebex.android.ui.CityHeaderViewHolder;
import com.nortebex.android.ui.EventViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ShortlistTest extends AppTestCase {

    /** Each row as "City|Title" ("|Title" without a city header) plus "*" when its bar is grey. */
    private static List<String> rows(RecyclerView list) {
        // Only children currently attached to the RecyclerView are read, so the list holds the
        // rows that were laid out, in screen order.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child is cast to EventViewHolder, and a CityHeaderViewHolder is one of them,
            // so a row that starts a new city still yields its title along with its header text.
            EventViewHolder holder = (EventViewHolder) list.getChildViewHolder(list.getChildAt(i));
            String city = holder instanceof CityHeaderViewHolder
                    ? ((CityHeaderViewHolder) holder).headerView.getText().toString() : "";
            // Greyness is found through the Robolectric shadow of the bar's background drawable,
            // by comparing the resource it was inflated from with the translucent grey button
            // drawable.
            boolean grey = shadowOf(holder.categoryBar.getBackground()).getCreatedFromResId()
                    == R.drawable.gray_translucent_button;
            rows.add(city + "|" + holder.title.getText() + (grey ? "*" : ""));
        }
        return rows;
    }

    /** Job 14: saved events by city, collapsed to the active ones (one ending today too); expanded shows the expired greyed; delete expired. */
    @Test
    public void listsSavedEventsByCityAndDeletesTheExpired() {
        // The location is set before anything is saved or built, so the city grouping and which
        // events count as active are judged from Sydney.
        inSydney();
        NortebexDatabase db = NortebexDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Four events are fetched and saved before the activity exists, so the list is built from
        // the database when the screen starts.
        for (String id : new String[]{"5001", "5002", "5006", "5009"}) {
            db.saveEvent(EventDetailTest.fetchEvent(id));
        }
        ShortlistActivity activity = Robolectric.buildActivity(ShortlistActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_shortlist);
        // Northside Makers Market has no city because it follows Harbourside Lantern Walk under
        // the same Sydney header, so only the first row of a city carries one.
        List<String> active = List.of("Melbourne|Southbank Arts Festival", "Sydney|Harbourside Lantern Walk", "|Northside Makers Market");
        assertEquals(active, rows(list));

        // Clicking the shortlist header expands the list, and idle lets the reload finish before
        // the rows are read again.
        activity.findViewById(R.id.header_shortlist).performClick();
        idle();
        // The expired Winter Print Fair now comes first under Sydney, so it takes the header and
        // Harbourside Lantern Walk loses its header.
        assertEquals(List.of("Melbourne|Southbank Arts Festival", "Sydney|Winter Print Fair*",
                "|Harbourside Lantern Walk", "|Northside Makers Market"), rows(list));

        // After the expired events are deleted, the rows match the collapsed list again, the
        // database holds 3 of the 4 saved events, and the header that toggled expansion is hidden.
        activity.findViewById(R.id.header_delete_shortlist).performClick();
        idle();
        assertEquals(active, rows(list));
        assertEquals(3, db.getSavedEventCount());
        assertEquals(View.GONE, activity.findViewById(R.id.header_shortlist).getVisibility());
    }

    /** Job 14: a save in the event detail adds a row; clear all empties the list and the main Saved count follows. */
    @Test
    public void followsASaveAndClearsAllWithTheMainScreensCount() {
        MainActivity main = startNearby();
        // The shortlist activity is built before anything is saved, so the row that appears later
        // shows that it follows database changes while open.
        ShortlistActivity shortlist = Robolectric.buildActivity(ShortlistActivity.class).setup().get();
        ViewFlipper flipper = shortlist.findViewById(R.id.flipper_shortlist);
        // With nothing saved, the flipper shows the empty view rather than the list.
        assertEquals(R.id.empty_shortlist, flipper.getCurrentView().getId());

        // Event 5002 is taken from the results already loaded into the first tab.
        Event event = main.tabBindings.get(0).getResponse().getResults().stream()
                .filter(e -> e.getId().equals("5002")).findFirst().get();
        EventDetailActivity.startWithEvent(main, event);
        // Robolectric only records the intent that startWithEvent launched, so the detail activity
        // is built by hand from that recorded intent.
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.event_detail_save).performClick();
        idle();
        RecyclerView list = shortlist.findViewById(R.id.recyclerview_shortlist);
        assertEquals(List.of("Sydney|Northside Makers Market"), rows(list));
        // The main screen's last category carries the saved count as a string, and it changes to
        // "1" without the main activity being restarted.
        assertEquals("1", main.categories.get(main.categories.size() - 1).getEventCount());

        Toolbar toolbar = shortlist.findViewById(R.id.toolbar);
        // The clear action is a custom action view on the toolbar menu item, so its view is
        // clicked rather than the menu item.
        toolbar.getMenu().findItem(R.id.menu_clear_events).getActionView().performClick();
        idle();
        ClearShortlistDialog dialog = (ClearShortlistDialog) shortlist.getSupportFragmentManager()
                .findFragmentByTag(ClearShortlistDialog.TAG);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After the clear, the flipper is back on the empty view, the database holds no saved
        // events, and the main count reads "0".
        assertEquals(R.id.empty_shortlist, flipper.getCurrentView().getId());
        assertEquals(0, NortebexDatabase.getInstance(main).getSavedEventCount());
        assertEquals("0", main.categories.get(main.categories.size() - 1).getEventCount());
    }
}
