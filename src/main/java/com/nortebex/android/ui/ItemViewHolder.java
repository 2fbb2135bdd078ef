/*
 * Holds the icon, name and location text views of a search result row, used for destination, event
 * and recent-search items alike. The icon is a TextView, so the adapter sets it with a string
 * resource and a text colour.
 */
package com.nortebex.android.ui;

import android.view.View;
import android.widget.TextView;

import com.nortebex.android.R;

public class ItemViewHolder extends OmniSearchViewHolder{

    public TextView iconView;
    public TextView nameView;
    public TextView locationView;

    public ItemViewHolder(OmniSearchAdapter adapter, View view) {
        super(adapter, view);

        iconView = (TextView)view.findViewById(R.id.omni_search_icon);
        nameView = (TextView)view.findViewById(R.id.omni_search_name);
        locationView = (TextView)view.findViewById(R.id.omni_search_location);
    }
}
