/*
 * Runs ConnectionCheckService three times and collects the ConnectivityEvent each run posts on the
 * default EventBus. This test class registers itself as the subscriber, and onEvent appends each
 * result to posted. The expected order is true against the configured API endpoint, false against
 * a local port with nothing listening, and false once the active network is removed.
 */
package com.nortebex.android.Util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.nortebex.android.AppTestCase;
import com.nortebex.android.events.ConnectivityEvent;

import de.greenrobot.event.EventBus;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ConnectionCheckServiceTest extends AppTestCase {

    private final List<Boolean> posted = new ArrayList<>();

    /**
     * greenrobot EventBus 2 finds this handler by its onEvent name and ConnectivityEvent
     * parameter.
     */
    public void onEvent(ConnectivityEvent event) {
        posted.add(event.isSuccess());
    }

    private void check() {
        Context app = RuntimeEnvironment.getApplication();
        // onHandleIntent is called directly on the created service, so each check runs to
        // completion in turn and keeps the order of results fixed.
        Robolectric.buildIntentService(ConnectionCheckService.class).create().get()
                .onHandleIntent(new Intent(app, ConnectionCheckService.class));
    }

    /** Job 17: true when the API server answers, false when it does not, false with no network. */
    @Test
    public void postsWhetherTheApiServerCanBeReached() throws Exception {
        inSydney();
        EventBus.getDefault().register(this);
        check();

        String endpoint = System.getProperty("nortebex.api.endpoint");
        int closedPort;
        // Port 0 asks the system for a free port, and the socket closes when the try block ends,
        // so nothing is listening on that port during the second check.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        try {
            System.setProperty("nortebex.api.endpoint", "http://127.0.0.1:" + closedPort + "/api");
            check();
        } finally {
            // The original endpoint is restored in finally, even if the check throws, so later
            // code sees the configured value.
            System.setProperty("nortebex.api.endpoint", endpoint);
        }

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network info to null makes the device appear offline for the third
        // check.
        shadowOf(manager).setActiveNetworkInfo(null);
        check();
        assertEquals(List.of(true, false, false), posted);
    }
}
