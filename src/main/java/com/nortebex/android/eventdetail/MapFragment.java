package com.nortebex.android.eventdetail;

import android.os.Bundle;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nortebex.android.EventDetailActivity;
import com.nortebex.android.Util.EventUtils;
import com.nortebex.android.models.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map of event pins. Choosing a pin looks up its event and opens EventDetailActivity; pins with no
 * entry in markers are ignored.
 */
public class MapFragment extends SupportMapFragment implements com.google.android.gms.maps.h {

	public static final String TAG = MapFragment.class.getName();

	private com.google.android.gms.maps.c_2 map;
	private List<Event> events;
	Map<com.google.android.gms.maps.model.d_2, Event> markers;
	private LatLng location;
	private float zoom;

	public static MapFragment newInstance(List<Event> events, LatLng location) {
		// Zoom is 10 when there is more than one event and 13 for zero or one.
		return newInstanceWithZoom(events, location, events.size() > 1 ? 10 : 13);
	}

	public static MapFragment newInstanceWithZoom(List<Event> events, LatLng location, float zoom) {
		MapFragment fragment = new MapFragment();
		Bundle args = new Bundle();
		// The cast requires callers to pass an ArrayList; any other List implementation throws
		// ClassCastException here.
		args.putParcelableArrayList("events", (ArrayList<Event>) events);
		args.putParcelable("location", location);
		args.putFloat("zoom", zoom);
		fragment.g(args);
		return fragment;
	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		markers = new HashMap<>();
		Bundle args = i();
		events = args.getParcelableArrayList("events");
		location = args.getParcelable("location");
		zoom = args.getFloat("zoom");
	}

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		a(this);
	}

	@Override
	public void s() {
		super.s();
		if (map != null) {
			map.a(true);
		}
	}

	@Override
	public void t() {
		super.t();
		if (map != null) {
			map.a(false);
		}
	}

	@Override
	public void a(com.google.android.gms.maps.c_2 map) {
		this.map = map;
		map.a(com.google.android.gms.maps.b_2.a(location, zoom));
		map.a(new com.google.android.gms.maps.d_2() {
			@Override
			public void a(com.google.android.gms.maps.model.d_2 marker) {
				Event event = markers.get(marker);
				if (event != null) {
                    EventDetailActivity.startWithEvent(j(), event);
				}
			}
		});
		// With exactly one event, a callback that always returns true is registered, and a() is
		// called on the only marker below.
		if (events.size() == 1) {
			map.a(new com.google.android.gms.maps.f() {
				@Override
				public boolean a(com.google.android.gms.maps.model.d_2 marker) {
					return true;
				}
			});
		}
		for (Event event : events) {
			// Coordinates are strings. A non-numeric value throws NumberFormatException and stops
			// the remaining markers from being added.
			LatLng latLng = new LatLng(Double.parseDouble(event.getLatitude()),
					Double.parseDouble(event.getLongitude()));
			com.google.android.gms.maps.model.d_2 marker = map.a(new MarkerOptions().a(event.getTitle()).b(
					event.getVenue()).a(latLng).a(com.google.android.gms.maps.model.b_2.a(
					EventUtils.getCategoryPinRes(event.getPrimaryCategory()))));
			if (events.size() == 1) {
				marker.a();
			}
			// Marker objects are HashMap keys, so later lookups depend on the map returning the
			// same marker instance.
			markers.put(marker, event);
		}
	}

}
