/*
 * The app's start outside a device: Robolectric is the host. This runner does the host's part and
 * no more: it starts the stand-in servers of stubs/ on 127.0.0.1 (StubServers sets the endpoint
 * settings), plays the device (location permission granted, a last known location in Sydney and
 * the geocoder's answer for it), launches MainActivity, lets the tabs load, prints each tab's title
 * with its event rows and saves a screenshot to target/screenshots/main.png.
 * Run it with: mvn -q test -Dtest=AppRunner
 */
package com.nortebex.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortebex.android.Util.LocationHelper;
import com.nortebex.android.data.NortebexDatabase;
import com.nortebex.android.stubs.StubServers;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRunner {

    /** Sydney's centre, as in the stand-in server's data. */
    static final double LATITUDE = -33.8688, LONGITUDE = 151.2093;

    /** The device: permission, last known location and the geocoder's country for it. */
    static void playDevice(double latitude, double longitude, String countryCode) {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.getDefault());
        address.setCountryCode(countryCode);
        DeviceGeocoder.setAddresses(Collections.singletonList(address));
    }

    /** Runs the main looper until the condition holds (answers come from other threads). */
    static void idleUntil(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    static boolean nearbyLoaded(MainActivity activity) {
        for (int type = 0; type < 3; type++) {
            if (activity.tabBindings.size() < 4 || !activity.tabBindings.get(type).containsResponse()) {
                return false;
            }
        }
        return true;
    }

    /** Clears what the app keeps in statics, as a new process would. Call it after each test. */
    static void resetProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{EventBus.class, NortebexDatabase.class, LocationHelper.class, Picasso.class}) {
            for (String name : new String[]{"defaultInstance", "instance", "singleton"}) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    field.set(null, null);
                } catch (NoSuchFieldException ignored) {
                }
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        resetProcess();
    }

    @Test
    public void run() throws Exception {
        playDevice(LATITUDE, LONGITUDE, "AU");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> nearbyLoaded(activity));

        for (int i = 0; i < activity.tabLayout.getTabCount(); i++) {
            activity.tabLayout.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + activity.tabBindings.get(i).getTitle());
            View page = activity.pagerAdapter.getFragmentByType(activity.tabBindings.get(i).getSearchType()).getView();
            RecyclerView list = page.findViewById(R.id.recyclerview_event_list);
            for (int row = 0; list != null && row < list.getChildCount(); row++) {
                View v = list.getChildAt(row);
                System.out.println("   " + text(v, R.id.event_info_title) + " | " + text(v, R.id.event_info_date)
                        + " | " + text(v, R.id.event_info_venue));
            }
        }
        activity.tabLayout.getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        save(activity.getWindow().getDecorView(), "main");
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Draws the view into target/screenshots/NAME.png. */
    static void save(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getPath());
    }
}
