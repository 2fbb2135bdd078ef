package com.nortebex.android.Util;

import android.app.IntentService;
import android.content.Intent;

import com.nortebex.android.events.ConnectivityEvent;

import a.a.a.c_2;

public class ConnectionCheckService extends IntentService {
    public ConnectionCheckService() {
        super("ConnectionCheckService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Reports false both with no network and with a network that fails the reachability check.
        // Reports true only when reachable.
        if (!NetworkUtil.isConnected(this)) {
            //not even connected to wifi or 3G /mobile data
            c_2.a().d(new ConnectivityEvent(false));
        } else {
            //connected but might not have internet
            if (NetworkUtil.isReachable()) {
                //has internet
                c_2.a().d(new ConnectivityEvent(true));
            } else {
                //connected but no internet
                c_2.a().d(new ConnectivityEvent(false));
            }
        }
    }
}
