/*
 * A Google map fragment that plots a list of events as pins around a given centre and zoom, all
 * read from its arguments. onActivityCreated requests the map asynchronously. onMapReady then
 * places the camera, adds one marker per event and records each marker's event, so a tap on a
 * marker's info window opens that event's detail screen. The my-location layer is turned on in
 * onResume and off in onPause, but only once the map has been delivered. With exactly one event,
 * its info window opens straight away and marker taps are swallowed.
 */
package com.nortebex.android.eventdetail;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nortebex.android.EventDetailActivity;
import com.nortebex.android.Util.EventUtils;
import com.nortebex.android.models.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapFragment extends SupportMapFragment implements OnMapReadyCallback {

	public static final String TAG = MapFragment.class.getName();

	private GoogleMap map;
	private List<Event> events;
	/**
	 * Filled in onMapReady and read by the info-window listener to turn a tapped marker back into
	 * its event.
	 */
	Map<Marker, Event> markers;
	private LatLng location;
	private float zoom;

	public static MapFragment newInstance(List<Event> events, LatLng location) {
		// The default zoom is 10 for two or more events and 13 for zero or one; for example, 3
		// events give 10.
		return newInstanceWithZoom(events, location, events.size() > 1 ? 10 : 13);
	}

	public static MapFragment newInstanceWithZoom(List<Event> events, LatLng location, float zoom) {
		MapFragment fragment = new MapFragment();
		Bundle args = new Bundle();
		// The cast needs an ArrayList at run time; any other List type fails here with a
		// ClassCastException.
		args.putParcelableArrayList("events", (ArrayList<Event>) events);
		args.putParcelable("location", location);
		args.putFloat("zoom", zoom);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		markers = new HashMap<>();
		Bundle args = getArguments();
		events = args.getParcelableArrayList("events");
		location = args.getParcelable("location");
		zoom = args.getFloat("zoom");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The map arrives later in onMapReady, and until then map is null.
		getMapAsync(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Guarded because onResume can run before onMapReady has stored the map.
		if (map != null) {
			map.setMyLocationEnabled(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (map != null) {
			map.setMyLocationEnabled(false);
		}
	}

	@Override
	public void onMapReady(GoogleMap map) {
		this.map = map;
		// The camera is placed before any markers are added, using the centre and zoom from the
		// arguments.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoom));
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				Event event = markers.get(marker);
				// A marker that is not in the map gives null and the tap is ignored.
				if (event != null) {
                    EventDetailActivity.startWithEvent(getActivity(), event);
				}
			}
		});
		// With exactly one event, a callback that always returns true is registered, and showInfoWindow() is
		// called on the only marker below.
		if (events.size() == 1) {
			// Returning true marks the tap as consumed, so the map skips its default of moving the
			// camera and toggling the info window; the window opened below stays up.
			map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					return true;
				}
			});
		}
		for (Event event : events) {
			// Coordinates are stored as strings; a missing or non-numeric value makes parseDouble
			// throw and stops the marker loop.
			LatLng latLng = new LatLng(Double.parseDouble(event.getLatitude()),
					Double.parseDouble(event.getLongitude()));
			Marker marker = map.addMarker(new MarkerOptions().title(event.getTitle()).snippet(
					event.getVenue()).position(latLng).icon(BitmapDescriptorFactory.fromResource(
					EventUtils.getCategoryPinRes(event.getPrimaryCategory()))));
			if (events.size() == 1) {
				// The info window opens only when this marker is the sole one.
				marker.showInfoWindow();
			}
			markers.put(marker, event);
		}
	}

}
