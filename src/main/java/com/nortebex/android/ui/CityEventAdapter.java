package com.nortebex.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortebex.android.R;
import com.nortebex.android.models.Event;

import java.util.List;

import static com.nortebex.android.Util.EventUtils.toMillis;

public class CityEventAdapter extends EventListAdapter {

    /**
     * This value must differ from every type the parent returns, or plain rows would get header
     * holders.
     */
    private static final int EVENT_WITH_LOCATION_HEADER = 1;

    public CityEventAdapter(Context context, List<Event> events, OnItemClickListener listener) {
        super(context, events, listener);
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    // The first row and every row whose city differs from the previous one gets a city header.
    @Override
    public int getItemViewType(int position) {
        // Position 0 short-circuits, so index -1 is never read. Cities Paris, Paris, Rome give
        // header, parent type, header. City must be non-null, since equals is called on it.
        return position != 0
                && events.get(position).getCity().equals(events.get(position-1).getCity()) ?
                super.getItemViewType(position) :
                EVENT_WITH_LOCATION_HEADER;
    }

    @Override
    public EventViewHolder inflateViewHolder(ViewGroup parent, int viewType){

        EventViewHolder holder;

        if(viewType == EVENT_WITH_LOCATION_HEADER){
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.row_shortlist_location, parent, false);
            holder = new CityHeaderViewHolder(this, view);
        } else {
            holder = super.inflateViewHolder(parent, viewType);
        }

        return holder;
    }

    @Override
    public void bindEvent(EventViewHolder eventHolder, int position){
        super.bindEvent(eventHolder, position);

        // The due time is the last second of the end date (toMillis), so an event ending today is
        // still running. An end date before now grays the category bar; otherwise the bar is white.
        if (events.get(position).getDateEnd() != null) {

            String date = events.get(position).getDateEnd();
            int backgroundRes = System.currentTimeMillis() > toMillis(date) ?
                    R.drawable.gray_translucent_button : R.drawable.white_translucent_button;

            eventHolder.categoryBar.setBackgroundResource(backgroundRes);
        }

        // Header text is set only on header rows. createViewHolder makes those rows
        // CityHeaderViewHolder, so the cast holds.
        if(eventHolder.getItemViewType() == EVENT_WITH_LOCATION_HEADER)
            ((CityHeaderViewHolder)eventHolder).headerView.setText(events.get(position).getCity());
    }
}
