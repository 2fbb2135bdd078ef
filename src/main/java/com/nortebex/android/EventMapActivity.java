package com.nortebex.android;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.nortebex.android.eventdetail.MapFragment;
import com.nortebex.android.models.Event;

import java.util.ArrayList;
import java.util.List;

public class EventMapActivity extends ToolbarActivity {

    private List<Event> events;
    private LatLng location;

    /**
     * The events list must be an ArrayList, because it is cast to one for the Parcelable list
     * extra. No zoom extra is set, so onCreate takes the default-zoom path.
     */
    public static void startWithEvents(Context context,
                                       LatLng location,
                                       List<Event> events,
                                       String title) {
        Intent intent = new Intent(context, EventMapActivity.class);
        intent.putExtra("com.nortebex.android.EXTRA_EVENTS", (ArrayList<Event>) events);
        intent.putExtra("com.nortebex.android.EXTRA_LOCATION", location);
        intent.putExtra("com.nortebex.android.EXTRA_TITLE", title);
        context.startActivity(intent);
    }

    /**
     * The zoom must be above zero to take effect. A zoom of 0 or less gives the same map as
     * startWithEvents.
     */
    public static void startWithEventsAndZoom(Context context,
                                              LatLng location,
                                              List<Event> events,
                                              float zoom,
                                              String title) {
        Intent intent = new Intent(context, EventMapActivity.class);
        intent.putExtra("com.nortebex.android.EXTRA_EVENTS", (ArrayList<Event>) events);
        intent.putExtra("com.nortebex.android.EXTRA_LOCATION", location);
        intent.putExtra("com.nortebex.android.EXTRA_ZOOM", zoom);
        intent.putExtra("com.nortebex.android.EXTRA_TITLE", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_fragment_toolbar);
        setupToolbar();

        events = getIntent().getParcelableArrayListExtra("com.nortebex.android.EXTRA_EVENTS");
        location = getIntent().getParcelableExtra("com.nortebex.android.EXTRA_LOCATION");
        // The default of -1 marks the extra as absent, which the zoom > 0 check below relies on.
        float zoom = getIntent().getFloatExtra("com.nortebex.android.EXTRA_ZOOM", -1);

        String title = getIntent().getStringExtra("com.nortebex.android.EXTRA_TITLE");
        // Without a title extra the toolbar keeps the title it already has.
        if (title != null) {
            setToolbarTitle(title);
        }

        MapFragment mapFragment;
        if (zoom > 0) {
            mapFragment = MapFragment.newInstanceWithZoom(events, location, zoom);
        } else {
            mapFragment = MapFragment.newInstance(events, location);
        }

        // A recreated activity keeps the map fragment that the fragment manager restores.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, mapFragment)
                    .commit();
        }
        addDirectionsButton();
    }

    @Override
    protected void addDirectionsButton() {
        super.addDirectionsButton();
        
        // The button is offered only when exactly one event is shown, so an empty list gets none.
        // Directions point at the one event's own coordinates.
        if (events.size() == 1) {
            // Create a URI from a geo location
            Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + events.get(0).getLatitude() + "," + events.get(0).getLongitude());

            // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW.
            final Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);

            // Make the Intent explicit by setting the Google Maps package
            mapIntent.setPackage("com.google.android.apps.maps");

            // Only add the button if an app can handle the intent
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                // Create the Floating Action Button
                FloatingActionButton fab = (FloatingActionButton) LayoutInflater.from(this)
                        .inflate(R.layout.fab_directions, null);

                // Set its on click listener
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The intent was captured when the button was built, so the destination
                        // cannot change afterwards.
                        startActivity(mapIntent);
                    }
                });

                // Create the correct layout params based on the parent view
                FrameLayout layout = (FrameLayout) findViewById(R.id.fragment_container);
                // The cast assumes fragment_container in this layout is a FrameLayout.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Set its gravity to the BOTTOM/END and add the appropriate margins
                params.gravity = Gravity.BOTTOM | Gravity.END;
                // Converts 16dp to pixels for the current screen. At density 2.0 this gives 32 px,
                // and the int cast drops any fraction.
                params.rightMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
                params.bottomMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

                // Add it to the frame layout
                layout.addView(fab, params);
            }
        }
    }
}
