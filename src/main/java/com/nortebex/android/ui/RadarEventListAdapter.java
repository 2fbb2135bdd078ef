/*
 * Binds a list of events to rows that show the title, date, venue, a category colour bar and an
 * image. Each row is built by inflateEventHolder and filled by bindEvent. The held context and
 * list are read directly by RadarEventViewHolder to open the detail screen on a tap.
 */
package com.nortebex.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.nortebex.android.R;
import com.nortebex.android.models.Event;
import com.nortebex.android.models.EventCategory;

import java.util.List;

import static com.nortebex.android.Util.EventUtils.getRandomCategoryImage;

public class RadarEventListAdapter extends RecyclerView.Adapter {

    /**
     * Held as passed. RadarEventViewHolder reads from it by adapter position on click.
     */
    List<Event> events;
    Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateEventHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEvent((RadarEventViewHolder) holder, position);
    }

    public RadarEventListAdapter(Context context, List<Event> events) {
        this.context = context;
        this.events = events;
    }

    public RadarEventViewHolder inflateEventHolder(ViewGroup parent, int viewType){

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_event_listing, parent, false);

        return new RadarEventViewHolder(this, view);
    }

    public void bindEvent(RadarEventViewHolder holder, int position){

        Event event = events.get(position);

        holder.titleView.setText(event.getTitle());
        holder.dateView.setText(event.getDisplayDate());
        holder.venueView.setText(event.getVenue());

        // A missing category or colour hex gives the bar its default background.
        try {
            EventCategory category = event.getPrimaryCategory();
            // A null category or colour hex throws here and drops to the theme resource below.
            holder.categoryBar.setBackgroundColor(Color.parseColor(category.getColourHex()));
        } catch (NullPointerException e) {
            holder.categoryBar.setBackgroundResource(R.color.theme_blue);
        }

        try {

            // A null image list, first image or primary category, or an empty image list, sends
            // control to the catch. The placeholder argument is evaluated before the load is set
            // up, so a null category fails here too.
            Picasso.with(context).load(event.getImages().get(0).getMmUrl())
                    .placeholder(getRandomCategoryImage(context, Integer.parseInt(event.getPrimaryCategory().getL1Id())))
                    .into(holder.imageView);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            // This path also parses the primary category's L1 id as an int; a non-numeric id throws
            // out of the bind. Without a category the generic family image is used.
            EventCategory category = event.getPrimaryCategory();
            holder.imageView.setImageResource(category == null ? R.drawable.generic_family
                    : getRandomCategoryImage(context, Integer.parseInt(category.getL1Id())));
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }



}
