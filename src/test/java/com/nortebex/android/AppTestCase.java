package com.nortebex.android;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Base of the app's tests: the app in its host as AppRunner starts it, the stand-in servers on
 * 127.0.0.1, and a fresh process (the app's statics cleared) after each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

    @After
    public void resetProcess() throws Exception {
        AppRunner.resetProcess();
    }

    /** A device in Sydney, Australia. */
    protected static void inSydney() {
        AppRunner.playDevice(AppRunner.LATITUDE, AppRunner.LONGITUDE, "AU");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleUntil(BooleanSupplier condition) {
        AppRunner.idleUntil(condition);
    }

    /** The main screen whose location permission request is answered with a denial. */
    protected static MainActivity startDenied() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        return activity;
    }

    /** The main screen in Sydney with its three nearby tabs loaded. */
    protected static MainActivity startNearby() {
        inSydney();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> AppRunner.nearbyLoaded(activity));
        return activity;
    }
}
