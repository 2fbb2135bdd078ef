// Stand-in for Google Play services' LocationServices: API is a marker for
// GoogleApiClient.Builder.addApi, and FusedLocationApi hands on to the platform LocationManager
// (newest last known fix over the GPS, network and passive providers).
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new PlatformFusedLocation();

    private LocationServices() {
    }

    private static final class PlatformFusedLocation implements FusedLocationProviderApi {
        private static final String[] PROVIDERS = {
                LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER,
                LocationManager.PASSIVE_PROVIDER
        };

        /**
         * Unlike Play services, which needs a connected client and throws SecurityException
         * without location permission, this stub ignores connection state and skips providers it
         * may not read, giving null if none answers.
         */
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            Context context = client.getContext();
            if (context == null) {
                return null;
            }
            LocationManager manager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return null;
            }
            Location newest = null;
            for (String provider : PROVIDERS) {
                Location location;
                try {
                    location = manager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    continue;
                } catch (IllegalArgumentException e) {
                    continue;
                }
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
            return newest;
        }
    }
}
