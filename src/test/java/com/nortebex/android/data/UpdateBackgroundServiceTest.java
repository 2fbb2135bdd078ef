/*
 * Runs the background update service's handler directly with the update action, while the test is
 * registered on the default EventBus to collect the BackgroundUpdateEvent it posts. A stale image
 * URL is put in the database first, so the sync also has to remove it. The posted event's private
 * label and later getNextBackground calls then show which images rotate.
 */
package com.nortebex.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nortebex.android.AppTestCase;
import com.nortebex.android.stubs.StubServers;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UpdateBackgroundServiceTest extends AppTestCase {

    private final List<BackgroundUpdateEvent> posted = new ArrayList<>();

    /**
     * EventBus finds this subscriber method by its name and parameter type once the test is
     * registered, and it runs on the posting thread.
     */
    public void onEvent(BackgroundUpdateEvent event) {
        posted.add(event);
    }

    /** Job 16: the action syncs the server's images (a gone one removed), posts the next one; then they rotate. */
    @Test
    public void syncsBackgroundsPostsTheNextAndRotates() throws Exception {
        inSydney();
        NortebexDatabase db = NortebexDatabase.getInstance(RuntimeEnvironment.getApplication());
        // This image is not among the server's images, so the expected set leaves it out, and it
        // must never be shown after the sync.
        db.insertBackground("http://127.0.0.1/images/bg-gone.png");
        EventBus.getDefault().register(this);

        // onHandleIntent runs synchronously on the test thread, so the event has already been
        // posted when the call returns.
        Robolectric.buildIntentService(UpdateBackgroundService.class).create().get()
                .onHandleIntent(new Intent("com.nortebex.android.ACTION_UPDATE_BACKGROUNDS"));
        assertEquals(1, posted.size());
        assertTrue(posted.get(0).isSuccess());
        // label is private, so it is read by reflection; it holds the first background that was
        // shown.
        Field label = BackgroundUpdateEvent.class.getDeclaredField("label");
        label.setAccessible(true);

        List<String> shown = new ArrayList<>();
        shown.add((String) label.get(posted.get(0)));
        // The posted label plus three calls make four draws, and the set of four images only
        // matches if every image appears exactly once.
        for (int i = 0; i < 3; i++) {
            shown.add(db.getNextBackground());
        }
        String images = StubServers.eventsBaseUrl() + "/images/";
        Set<String> expected = Set.of(images + "bg-coast.png", images + "bg-city.png", images + "bg-hills.png",
                images + "bg-river.png");
        assertEquals(expected, new HashSet<>(shown));
        // A fifth draw wraps around to one of the four server images, never the removed one.
        assertTrue(expected.contains(db.getNextBackground()));
    }
}
