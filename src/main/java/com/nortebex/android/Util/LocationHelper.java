/*
 * Holds one process-wide GoogleApiClient that other code sets, and reads the fused provider's last
 * known location through it. getLocation returns null until a client is set, and the provider
 * itself may also return null.
 */
package com.nortebex.android.Util;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

public class LocationHelper {
    private static LocationHelper instance;

    private GoogleApiClient apiClient;

    /**
     * Creates the instance on the first call.
     */
    public static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    private LocationHelper() {
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public Location getLocation() {
        Location location = null;
        if (apiClient != null) {
            location = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        }
        return location;
    }
}
