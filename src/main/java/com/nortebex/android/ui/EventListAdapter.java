/*
 * RecyclerView adapter for the event list. It binds each event into an EventViewHolder with a
 * title, subtitle, date, category colour and an image loaded by Picasso. Top events get their own
 * row layout through view type 2. The list and listener are shared with EventViewHolder, which
 * reads them directly to report clicks.
 */
package com.nortebex.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.nortebex.android.R;
import com.nortebex.android.Util.DateTimeUtils;
import com.nortebex.android.Util.EventUtils;
import com.nortebex.android.models.Event;
import com.nortebex.android.models.EventCategory;

import java.util.List;

public class EventListAdapter extends RecyclerView.Adapter<EventViewHolder> {

    /**
     * Protected and read by EventViewHolder. The adapter stores the caller's list reference
     * itself, so changes to that list need a notify call before the RecyclerView sees them.
     */
    protected List<Event> events;

    private Context context;

    /**
     * Package-private so that EventViewHolder.onClick can call it.
     */
    OnItemClickListener listener;

    private boolean distanceShown;

    public EventListAdapter(Context context, List<Event> events, OnItemClickListener listener) {
        this.context = context;
        this.events = events;
        this.listener = listener;
        distanceShown = false;
    }

    public void setDistanceShown(boolean distanceShown) {
        // Does not rebind; rows already on screen keep their old subtitle until they are bound
        // again.
        this.distanceShown = distanceShown;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public EventViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // The value from getItemViewType picks the layout: 2 gives the top-event row, and 0 or any
        // other value gives the plain row.
        switch (viewType) {
            // top event
            case 2:
                return new EventViewHolder(this,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.row_top_event_listing, parent, false));
            default:
                return new EventViewHolder(this,
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.row_event_listing, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only 2 and 0 are ever returned, which matches the switch in inflateViewHolder.
        if (events.get(position).isTopEvent()) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(EventViewHolder holder, int position) {
        bindEvent(holder, position);
    }

    public void bindEvent(EventViewHolder holder, int position) {
        final Event event = events.get(position);

        holder.title.setText(event.getTitle());
        holder.venue.setText(buildSubtitle(event));
        holder.date.setText(getDateText(event));

        // A null primary category throws NullPointerException here, and the catch then paints the
        // bar with the theme_blue colour resource.
        try {
            final EventCategory category = event.getPrimaryCategory();
            holder.categoryBar.setBackgroundColor(Color.parseColor(category.getColourHex()));
        } catch (NullPointerException ignored) {
            // no category colour available; the bar takes its default background
            holder.categoryBar.setBackgroundResource(R.color.theme_blue);
        }

        try {
            // Uses the first image's getMmUrl, with a random image for the category's L1 id as the
            // placeholder. A null image list, an empty list or a null category throws before
            // Picasso starts loading.
            Picasso.with(context)
                    .load(event.getImages().get(0).getMmUrl())
                    .placeholder(EventUtils.getRandomCategoryImage(context, Integer.parseInt(event.getPrimaryCategory().getL1Id())))
                    .into(holder.image);
        } catch (NullPointerException | IndexOutOfBoundsException ignored) {
            // getL1Id must return a numeric string for Integer.parseInt. Without a category the
            // generic family image is used.
            final EventCategory category = event.getPrimaryCategory();
            // The fallback shows the generic family image when there is no category, and otherwise
            // a random image for that category. Example: an event with a category but an empty
            // image list ends up here and shows that category's image without any network load.
            final int backupRes = category == null ? R.drawable.generic_family
                    : EventUtils.getRandomCategoryImage(context, Integer.parseInt(category.getL1Id()));
            holder.image.setImageResource(backupRes);
        }
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Builds "venue - place - distance", with every part optional; the suburb wins over the city
     * when both are non-empty. Without a venue the text starts with " - ". Example: venue Hall, an
     * empty suburb, city Town and a distance of 0.3 with distance shown give "Hall - Town - 1"
     * followed by the distance_km string.
     */
    private String buildSubtitle(Event event) {
        final StringBuilder subtitleBuilder = new StringBuilder();

        if (event.getVenue() != null) {
            subtitleBuilder.append(event.getVenue());
        }

        if (EventUtils.isNotEmpty(event.getSuburb())) {
            subtitleBuilder.append(" - ").append(event.getSuburb());
        } else if (EventUtils.isNotEmpty(event.getCity())) {
            subtitleBuilder.append(" - ").append(event.getCity());
        }

        if (distanceShown) {
            // Math.round rounds to the nearest whole number, so 2.5 gives 3 and 2.4 gives 2.
            // parseDouble throws on a null or non-numeric distance.
            long distanceInMiles = Math.round(Double.parseDouble(event.getDistanceFromPosition()));

            // A rounded value of 0 is shown as 1, so no event reads as zero distance away.
            if (distanceInMiles == 0) {
                distanceInMiles++;
            }

            subtitleBuilder.append(" - ").append(distanceInMiles).append(context.getString(R.string.distance_km));
        }

        return subtitleBuilder.toString();
    }

    private String getDateText(Event event) {
        // The "today" text replaces the date only for one-day events that start today; multi-day
        // events always use getDisplayDate.
        if (event.isOneDayEvent() && DateTimeUtils.isToday(EventUtils.parseDateTime(event.getDateStart()))) {
            return context.getString(R.string.event_today);
        } else {
            return event.getDisplayDate();
        }
    }
}
