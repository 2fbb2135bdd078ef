/*
 * Drives the main screen's category spinner the way a user does and checks two things: a choice
 * made with a touch shows the filter bar and narrows every nearby tab, and a selection made
 * without a touch does not. The expected rows of each tab are computed from that tab binding's own
 * response, so the check follows whatever the server returned instead of relying on a fixed list.
 * Other tests reuse titlesIn and choose.
 */
package com.nortebex.android;

import static com.nortebex.android.NearbyTabsTest.list;
import static com.nortebex.android.AppRunner.text;
import static com.nortebex.android.NearbyTabsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.nortebex.android.models.Event;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CategoryFilterTest extends AppTestCase {

    /** Job 7: the spinner lists All, the categories, Free and Saved with counts; a touched choice filters every tab; Saved opens the shortlist. */
    @Test
    public void chosenCategoryFiltersEveryTabAndSavedOpensTheShortlist() {
        MainActivity activity = startNearby();
        Spinner spinner = activity.categorySpinner;
        List<String> rows = new ArrayList<>();
        // Each dropdown row is built by the adapter with no recycled view, so its text shows the
        // adapter's current counts.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            View row = spinner.getAdapter().getDropDownView(i, null, spinner);
            rows.add(text(row, R.id.filter_category_text) + " " + text(row, R.id.filter_category_count));
        }
        assertEquals(List.of("All events 2", "Culture 1", "Markets 1", "Free events 2", "Shortlist 0"), rows);

        TextView filterBar = activity.findViewById(R.id.filter_bar_main_activity);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 2, 2);
        assertEquals("a selection without a touch is the code's own", View.GONE, filterBar.getVisibility());
        // Position 2 is the third row, which is Markets in the list asserted above.
        choose(spinner, 2);
        assertEquals(View.VISIBLE, filterBar.getVisibility());
        assertEquals("Showing: Markets", filterBar.getText().toString());
        assertEquals(Color.parseColor("#27AE60"), ((ColorDrawable) filterBar.getBackground()).getColor());

        // Tabs 0 to 2 are the nearby tabs that startNearby waits for; this test never searches the
        // dates tab.
        for (int type = 0; type < 3; type++) {
            activity.tabLayout.getTabAt(type).select();
            // The results whose primary category id is 13 must equal the rows shown after the
            // Markets choice, and list waits until exactly that many rows are shown.
            List<String> markets = titlesIn(activity, type, "13");
            RecyclerView list = list(activity, type, R.id.recyclerview_event_list, markets.size());
            assertEquals(markets, titles(list));
        }

        // The last row is the Shortlist entry, and choosing it starts ShortlistActivity instead of
        // filtering.
        choose(spinner, spinner.getAdapter().getCount() - 1);
        assertEquals(ShortlistActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Titles of the tab's results whose primary category has this id. */
    static List<String> titlesIn(MainActivity activity, int tab, String categoryId) {
        List<String> titles = new ArrayList<>();
        for (Event event : activity.tabBindings.get(tab).getResponse().getResults()) {
            // Only the primary category counts, so an event with a matching secondary category is
            // left out.
            if (event.getPrimaryCategory().getL1Id().equals(categoryId)) {
                titles.add(event.getTitle());
            }
        }
        return titles;
    }

    /** A user's choice: the touch that opens the spinner, then its selection. */
    static void choose(Spinner spinner, int position) {
        // The ACTION_DOWN touch comes first so that the screen counts the following selection as
        // the user's; the shadow hands back the touch listener that the screen registered.
        shadowOf(spinner).getOnTouchListener().onTouch(spinner, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
    }
}
