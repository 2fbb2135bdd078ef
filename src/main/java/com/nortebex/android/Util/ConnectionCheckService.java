package com.nortebex.android.Util;

import android.app.IntentService;
import android.content.Intent;

import com.nortebex.android.events.ConnectivityEvent;

import de.greenrobot.event.EventBus;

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
            EventBus.getDefault().post(new ConnectivityEvent(false));
        } else {
            //connected but might not have internet
            if (NetworkUtil.isReachable()) {
                //has internet
                EventBus.getDefault().post(new ConnectivityEvent(true));
            } else {
                //connected but no internet
                EventBus.getDefault().post(new ConnectivityEvent(false));
            }
        }
    }
}
