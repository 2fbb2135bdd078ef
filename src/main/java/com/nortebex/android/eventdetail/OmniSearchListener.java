/*
 * Callbacks the host activity must implement to receive the location, destination or event picked
 * in OmniSearchDialog.
 */
package com.nortebex.android.eventdetail;

import android.location.Location;

import com.nortebex.android.models.Destination;
import com.nortebex.android.models.Event;

public interface OmniSearchListener {
    void onLocationSelected(Location location);

    void onDestinationSelected(Destination destination);

    void onEventSelected(Event event);
}
