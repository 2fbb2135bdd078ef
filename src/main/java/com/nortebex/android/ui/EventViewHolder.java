/*
 * Holds the child views of one event row and turns a tap on the row into a call to the adapter's
 * listener. It reads the adapter's events list and listener directly, which is why those fields in
 * EventListAdapter are not private.
 */
package com.nortebex.android.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortebex.android.R;

public class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    final EventListAdapter adapter;

    public TextView title;

    public TextView date;

    public TextView venue;

    public View categoryBar;

    public ImageView image;

    public RelativeLayout container;

    public EventViewHolder(EventListAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        this.title = (TextView) v.findViewById(R.id.event_info_title);
        this.date = (TextView) v.findViewById(R.id.event_info_date);
        this.venue = (TextView) v.findViewById(R.id.event_info_venue);
        this.categoryBar = v.findViewById(R.id.event_category_bar);
        this.image = (ImageView) v.findViewById(R.id.event_image);
        // A view missing from the inflated layout leaves its field null. bindEvent uses every one
        // of these fields except container.
        this.container = (RelativeLayout) v.findViewById(R.id.event_list_container);

        v.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Passes the event at the row's current adapter position together with that position,
        // rather than the position it had when it was bound.
        adapter.listener.onItemClick(adapter.events.get(getAdapterPosition()), getAdapterPosition());
    }
}
