// Stand-in for Google Maps' GoogleMap: a plain model of the map, its markers and listeners, that
// SupportMapFragment shows as a list of marker rows. A list has no camera or location layer, so
// moveCamera and setMyLocationEnabled change nothing, and a row tap is an info-window click.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Told by the map when a marker is added (the fragment's view). */
    interface MarkerAddedListener {
        void onMarkerAdded(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private OnInfoWindowClickListener infoWindowClickListener;
    private MarkerAddedListener markerAddedListener;

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        if (markerAddedListener != null) {
            markerAddedListener.onMarkerAdded(marker);
        }
        return marker;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    List<Marker> getMarkers() {
        return markers;
    }

    void setMarkerAddedListener(MarkerAddedListener listener) {
        markerAddedListener = listener;
    }

    /** A tap on a marker's info window: tells the OnInfoWindowClickListener, if any. */
    void performInfoWindowClick(Marker marker) {
        if (infoWindowClickListener != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
