/*
 * Opens a screen that hosts an event detail fragment, starting from either a full Event or just an
 * event id. The static start helpers put that choice into intent extras and set CLEAR_TOP.
 * onCreate then reuses any fragment already in the container, or builds one from those extras,
 * preferring the full event over the id.
 */
package com.nortebex.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.nortebex.android.Util.Logger;
import com.nortebex.android.eventdetail.EventDetailFragment;
import com.nortebex.android.models.Event;

public class EventDetailActivity extends ToolbarActivity {

    public static void startWithEvent(Context context, Event event) {
        Logger.log("Opening event " + event.getId());
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra("com.nortebex.android.EXTRA_EVENT", event);
        // With CLEAR_TOP, if this activity already exists in the task, the activities above it are
        // closed instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startWithEventAndUber(Context context, Event event, boolean showUber) {
        Logger.log("Opening event " + event.getId());
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra("com.nortebex.android.EXTRA_EVENT", event);
        // The flag is read in onCreate only when a full event is present, so it has no effect on
        // the id-only path.
        intent.putExtra("com.nortebex.android.EXTRA_SHOW_UBER", showUber);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startWithEventId(Context context, String id) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra("com.nortebex.android.EXTRA_EVENT_ID", id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_fragment_toolbar);
        setupToolbar();

        EventDetailFragment eventDetailFragment =
                (EventDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // A fragment restored into the container after recreation is kept, so the extras are read
        // only on a fresh start.
        if (eventDetailFragment == null) {
            boolean showUber = getIntent().getBooleanExtra("com.nortebex.android.EXTRA_SHOW_UBER", false);
            Event event = getIntent().getParcelableExtra("com.nortebex.android.EXTRA_EVENT");
            String id = getIntent().getStringExtra("com.nortebex.android.EXTRA_EVENT_ID");
            // When both an event and an id are supplied, the full event wins and the id is
            // ignored.
            if (event != null) {
                eventDetailFragment = EventDetailFragment.newInstance(event, showUber);
            } else if (id != null) {
                eventDetailFragment = EventDetailFragment.newInstanceFromId(id);
            }
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, eventDetailFragment)
                .commit();
    }
}
