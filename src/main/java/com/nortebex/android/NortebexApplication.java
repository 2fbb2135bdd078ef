package com.nortebex.android;

import android.app.Application;

import com.a.a.g;

public class NortebexApplication extends Application {
    /**
     * Runs once per process, before any activity is created.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        c.a.a.a.a_2.a(this);
        b.a.a.a.e.a(this, new g());
    }
}
