/*
 * Exercises the Select dates tab: the date range picker dialog, the dates search that Apply
 * starts, and the radar count and overlay list that follow. picker, select and applyDates find the
 * dialog by its tag and drive it as taps would. Other tests reuse them to reach a dates search, so
 * they assume the dialog is already open, which selecting tab 3 does here.
 */
package com.nortebex.android;

import static com.nortebex.android.NearbyTabsTest.list;
import static com.nortebex.android.AppRunner.text;
import static com.nortebex.android.NearbyTabsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortebex.android.eventdetail.DateRangePickerDialog;
import com.nortebex.android.eventdetail.RadarEventListFragment;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;

public class ChosenDatesTest extends AppTestCase {

    /** Job 5: the picker opens from the Select dates tab, Apply follows the selection and lists the range's events near Sydney, still there after a visit to Today. */
    @Test
    public void appliedDatesListTheirEventsInTheDatesTab() {
        MainActivity activity = startNearby();
        // Selecting tab 3 opens the picker, and idle lets its fragment transaction run before
        // picker looks it up.
        activity.tabLayout.getTabAt(3).select();
        idle();
        Button apply = picker(activity).getView().findViewById(R.id.dialog_date_picker_btn);
        // With no day selected Apply is disabled; one day gives the singular label and a second
        // day the plural.
        assertFalse(apply.isEnabled());
        select(activity, 1);
        assertTrue(apply.isEnabled());
        assertEquals("Use date", apply.getText().toString());
        select(activity, 3);
        assertTrue(apply.isEnabled());
        assertEquals("Use dates", apply.getText().toString());

        apply.performClick();
        // containsResponse on binding 3 becomes true once the dates search has answered, and by
        // then the dialog is expected to be gone.
        idleUntil(() -> activity.tabBindings.get(3).containsResponse());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(DateRangePickerDialog.TAG));
        List<String> rows = List.of("Northside Makers Market", "Comedy Night at the Mill", "Bay Sailing Regatta");
        assertEquals(rows, titles(list(activity, 3, R.id.future_trip_list, 3)));
        // Switching to Today and back checks that the dates tab rebuilds its rows from its kept
        // binding instead of losing them.
        activity.tabLayout.getTabAt(0).select();
        idle();
        activity.tabLayout.getTabAt(3).select();
        assertEquals(rows, titles(list(activity, 3, R.id.future_trip_list, 3)));
        // The tab text is the first and last selected day in d MMM form, joined by two spaces, a
        // dash and two spaces; here those days are 1 and 3 days after today.
        assertEquals(new DateTime().plusDays(1).toString("d MMM") + "  -  " + new DateTime().plusDays(3).toString("d MMM"),
                text(activity.findViewById(R.id.tabs_main), R.id.select_dates_text));
    }

    /** Job 6: after a dates search the radar count shows; tapping it lays the radar list over the screen; a touch closes it. */
    @Test
    public void radarCountOpensTheRadarListAndATouchClosesIt() {
        MainActivity activity = startNearby();
        activity.tabLayout.getTabAt(3).select();
        idle();
        applyDates(activity, 1, 3);
        TextView radar = activity.findViewById(R.id.select_dates_radar);
        // The radar count appears only after the dates search has answered, so the test waits for
        // it to become visible before reading it.
        idleUntil(() -> radar.getVisibility() == View.VISIBLE);
        assertEquals("2", radar.getText().toString());

        radar.performClick();
        idle();
        RadarEventListFragment fragment = (RadarEventListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(RadarEventListFragment.TAG);
        assertNotNull(fragment);
        // The test waits until the overlay's list holds its two rows, and sorts the titles because
        // it does not rely on their order.
        idleUntil(() -> ((RecyclerView) fragment.getView().findViewById(R.id.recyclerview_event_list)).getChildCount() == 2);
        List<String> rows = titles(fragment.getView().findViewById(R.id.recyclerview_event_list));
        assertEquals(List.of("Coastal Surf Classic", "Foreshore Farmers Market"), rows.stream().sorted().toList());

        View overlay = fragment.getView();
        // A down and an up at (2,2), 50 ms apart, form a tap on the overlay's root view, which is
        // expected to remove the fragment.
        long now = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(RadarEventListFragment.TAG));
    }

    static DateRangePickerDialog picker(MainActivity activity) {
        return (DateRangePickerDialog) activity.getSupportFragmentManager().findFragmentByTag(DateRangePickerDialog.TAG);
    }

    /** Selects the day so many days from today in the open picker, as a tap on its calendar does. */
    static void select(MainActivity activity, int days) {
        DateRangePickerDialog picker = picker(activity);
        Date date = new DateTime().plusDays(days).toDate();
        // The assert fails if the calendar refuses the day; onDateSelected is then called directly
        // so that the dialog updates its Apply button as it does after a tap.
        assertTrue(((CalendarPickerView) picker.getView().findViewById(R.id.dialog_calendar_view)).selectDate(date));
        picker.onDateSelected(date);
    }

    /** Picks the range in the open picker, applies it and waits for the dates tab's results. */
    static void applyDates(MainActivity activity, int fromDays, int toDays) {
        select(activity, fromDays);
        select(activity, toDays);
        picker(activity).getView().findViewById(R.id.dialog_date_picker_btn).performClick();
        // Waits on binding 3, which is the dates tab when all four tabs exist;
        // SearchTest.applyDates uses the last binding instead, so it also works on the one-tab
        // screen.
        idleUntil(() -> activity.tabBindings.get(3).containsResponse());
    }
}
