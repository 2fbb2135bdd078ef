/*
 * Starts the main activity with the device placed in Sydney. It checks that Joda-Time loads its
 * time zones through ResourceZoneInfoProvider, that the Sydney zone resolves by its ID, and that
 * the main flipper shows the event list.
 */
package com.nortebex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ViewFlipper;

import net.danlew.android.joda.ResourceZoneInfoProvider;

import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestCase {

    /** Job 1: the app starts (Joda's zones from the app's resources) and the main screen shows. */
    @Test
    public void appStartsAndShowsTheMainScreen() {
        inSydney();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The provider check comes after setup, so building the activity is what installs the
        // provider that reads zones from the app's resources.
        assertTrue(DateTimeZone.getProvider() instanceof ResourceZoneInfoProvider);
        assertEquals("Australia/Sydney", DateTimeZone.forID("Australia/Sydney").getID());
        ViewFlipper flipper = activity.findViewById(R.id.viewflipper_main);
        assertEquals(activity.findViewById(R.id.event_list_main), flipper.getCurrentView());
    }
}
