/*
 * Shows one mixed list of destinations, events, recent searches and String section headers.
 * getItemViewType picks a code from each item's runtime class. inflateViewHolder maps the three
 * result codes to one row layout and headers to another, and bindItem casts holder and item by
 * that same code. The list and listener are package-visible so OmniSearchViewHolder can read them
 * when a row is tapped.
 */
package com.nortebex.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortebex.android.R;
import com.nortebex.android.models.Destination;
import com.nortebex.android.models.Event;
import com.nortebex.android.models.EventCategory;
import com.nortebex.android.models.RecentSearch;

import java.util.List;

import static com.nortebex.android.Util.EventUtils.getCategoryNameRes;
import static com.nortebex.android.Util.EventUtils.isNotEmpty;

public class OmniSearchAdapter extends RecyclerView.Adapter{

    private static final int ITEM_VIEW_DESTINATION = 0;
    private static final int ITEM_VIEW_EVENT = 1;
    private static final int ITEM_VIEW_RECENT = 2;
    private static final int ITEM_VIEW_HEADER = 3;

    /**
     * May be null; the view holder checks for this before calling it.
     */
    OnItemClickListener listener;
    /**
     * Held as passed, not copied. The runtime class of each element decides how its row is built
     * and bound.
     */
    List<Object> items;
    /**
     * Resolved once in the constructor and used for destination icons and for the event icon
     * fallback.
     */
    private int themeColor;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter creates is an OmniSearchViewHolder subclass, so this cast
        // holds.
        bindItem((OmniSearchViewHolder)holder, position);
    }

    public OmniSearchAdapter(Context context, List<Object> items, OnItemClickListener listener){
        themeColor = context.getResources().getColor(R.color.theme_blue);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        if(items.get(position) instanceof Destination)
            return ITEM_VIEW_DESTINATION;
        else if(items.get(position) instanceof  Event)
            return ITEM_VIEW_EVENT;
        else if(items.get(position) instanceof RecentSearch)
            return ITEM_VIEW_RECENT;
        else if(items.get(position) instanceof String)
            return ITEM_VIEW_HEADER;

        // Any other class gets the base default of 0, which is the destination code, so the list
        // must hold only these four classes.
        return super.getItemViewType(position);
    }

    public OmniSearchViewHolder inflateViewHolder(ViewGroup parent, int viewType){

        // Stays null only for a view type outside the four codes above.
        OmniSearchViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

        switch (viewType){
            case ITEM_VIEW_DESTINATION:
            case ITEM_VIEW_EVENT:
            case ITEM_VIEW_RECENT:
                view = inflater.inflate(R.layout.row_omni_search, parent, false);
                holder = new ItemViewHolder(this, view);
                break;
            case ITEM_VIEW_HEADER:
                view = inflater.inflate(R.layout.header_omni_search_list, parent, false);
                holder = new HeaderViewHolder(this, view);
                break;
        }

        return holder;
    }

    public void bindItem(OmniSearchViewHolder holder, int position){

        Destination destination;
        Event event;
        ItemViewHolder itemHolder;

        // The holder's own view type matches what getItemViewType returned for this position, so
        // the casts below line up with the item.
        switch (holder.getItemViewType()){
            case ITEM_VIEW_DESTINATION:
            case ITEM_VIEW_RECENT:
                // A recent search shows its wrapped destination, so both kinds look the same and
                // use the location icon.
                destination = getDestinationAt(position, holder.getItemViewType());
                itemHolder = (ItemViewHolder) holder;
                itemHolder.nameView.setText(destination.getDisplayName());
                itemHolder.locationView.setText(formatDestinationLocation(destination));
                itemHolder.iconView.setText(R.string.triplificon_location);
                itemHolder.iconView.setTextColor(themeColor);
                break;
            case ITEM_VIEW_EVENT:
                event = (Event)items.get(position);
                itemHolder = (ItemViewHolder) holder;
                itemHolder.nameView.setText(event.getTitle());
                // A missing category or colour hex ends the block early. The icon then shows the
                // "all" category in the theme colour.
                try{
                    EventCategory category = event.getPrimaryCategory();
                    itemHolder.iconView.setTextColor(Color.parseColor(category.getColourHex()));
                    itemHolder.iconView.setText(getCategoryNameRes(category));
                }catch (NullPointerException ignored){
                    itemHolder.iconView.setTextColor(themeColor);
                    itemHolder.iconView.setText(R.string.triplificon_category_all);
                }
                itemHolder.locationView.setText(formatEventLocation(event));
                break;
            case ITEM_VIEW_HEADER:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                headerHolder.titleView.setText((String)items.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null for any view type other than destination or recent; bindItem calls it only with
     * those two.
     */
    private Destination getDestinationAt(int position, int viewType){

        Destination destination = null;

        switch (viewType){
            case ITEM_VIEW_DESTINATION:
                destination = (Destination)items.get(position);
                break;
            case ITEM_VIEW_RECENT:
                destination = ((RecentSearch)items.get(position)).getDestination();
                break;
        }

        return destination;
    }

    /**
     * The state and country "X" and "Y" give "X, Y". A state alone ends in ", ", and with neither
     * value the result is empty.
     */
    private String formatDestinationLocation(Destination destination){

        StringBuilder sb = new StringBuilder();

        if(isNotEmpty(destination.getState()))
            sb.append(destination.getState()).append(", ");

        if(isNotEmpty(destination.getCountryName()))
            sb.append(destination.getCountryName());

        return sb.toString();
    }

    /**
     * Uses the same joining rule as formatDestinationLocation, with city in place of state.
     */
    private String formatEventLocation(Event event){

        StringBuilder sb = new StringBuilder();

        if(isNotEmpty(event.getCity()))
            sb.append(event.getCity()).append(", ");

        if(isNotEmpty(event.getCountryName()))
            sb.append(event.getCountryName());

        return sb.toString();
    }
}
