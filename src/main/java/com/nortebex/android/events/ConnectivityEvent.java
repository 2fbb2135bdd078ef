/*
 * Result whose success flag reports whether internet access is available.
 */
package com.nortebex.android.events;

public class ConnectivityEvent extends Result {

    public ConnectivityEvent(boolean internetAvailable) {
        super(internetAvailable);
    }
}
