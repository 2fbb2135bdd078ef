package com.nortebex.android.events;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Always reports success. The client is stored and returned exactly as given.
 */
public class LocationEvent extends Result {

    private GoogleApiClient apiClient;

    public LocationEvent(GoogleApiClient apiClient) {
        super(true);
        this.apiClient = apiClient;
    }

    public GoogleApiClient getApiClient(){
        return apiClient;
    }
}
