/*
 * Holds the views of one event listing row and listens for taps on the whole row. A tap opens the
 * event detail screen for that row's event.
 */
package com.nortebex.android.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortebex.android.EventDetailActivity;
import com.nortebex.android.R;

public class RadarEventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView titleView;
    public TextView dateView;
    public TextView venueView;
    public View categoryBar;
    public ImageView imageView;


    final RadarEventListAdapter adapter;

    public RadarEventViewHolder(RadarEventListAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;

        titleView = (TextView) view.findViewById(R.id.event_info_title);
        dateView = (TextView) view.findViewById(R.id.event_info_date);
        venueView = (TextView) view.findViewById(R.id.event_info_venue);
        categoryBar = view.findViewById(R.id.event_category_bar);
        imageView = (ImageView) view.findViewById(R.id.event_image);

        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Looks the event up by the row's current adapter position and starts the detail screen
        // with the adapter's context.
        EventDetailActivity.startWithEvent(adapter.context, adapter.events.get(getAdapterPosition()));
    }
}
