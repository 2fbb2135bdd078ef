/*
 * Sets up process-wide libraries before any activity starts: Joda-Time's Android time zone data,
 * Crashlytics through Fabric, and the default EventBus that activities register with.
 */
package com.nortebex.android;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;
import io.fabric.sdk.android.Fabric;
import net.danlew.android.joda.JodaTimeAndroid;

public class NortebexApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        JodaTimeAndroid.init(this);
        Fabric.with(this, new Crashlytics());
        // MainActivity's onEventSelected is a search callback, not a bus method.
        EventBus.builder().skipMethodVerificationFor(MainActivity.class).installDefaultEventBus();
    }
}
