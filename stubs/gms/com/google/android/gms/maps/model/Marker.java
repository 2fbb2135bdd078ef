// Stand-in for Google Maps' Marker: a pin added to a GoogleMap, shown as a row with its title and
// snippet. Identity equality (the app uses markers as HashMap keys); a list row has no info window
// to open, so showInfoWindow changes nothing.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String title;
    private final String snippet;

    /** Made by GoogleMap.addMarker; not called by the app. */
    public Marker(MarkerOptions options) {
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public void showInfoWindow() {
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
