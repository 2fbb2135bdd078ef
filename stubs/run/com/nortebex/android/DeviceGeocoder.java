/*
 * The device's geocoder, played by the host: every Geocoder answers with the addresses the run or
 * the test set for the device (Robolectric's own shadow keeps them per Geocoder instance, and the
 * app makes a new one on each call). Installed for all runs through robolectric.properties.
 */
package com.nortebex.android;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Geocoder.class)
public class DeviceGeocoder {

    private static List<Address> addresses = new ArrayList<>();

    public static void setAddresses(List<Address> answer) {
        addresses = answer;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return addresses.subList(0, Math.min(maxResults, addresses.size()));
    }

    @Resetter
    public static void reset() {
        addresses = new ArrayList<>();
    }
}
