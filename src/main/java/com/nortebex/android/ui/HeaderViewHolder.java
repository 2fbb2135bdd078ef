/*
 * Holds the title view of a section header row, which OmniSearchAdapter fills with the row's
 * String item.
 */
package com.nortebex.android.ui;

import android.view.View;
import android.widget.TextView;

import com.nortebex.android.R;

public class HeaderViewHolder extends OmniSearchViewHolder{

    public TextView titleView;

    public HeaderViewHolder(OmniSearchAdapter adapter, View view) {
        super(adapter, view);

        titleView = (TextView)view.findViewById(R.id.header_omni_search_list_text);
    }

    /**
     * The empty body replaces the base click handling, so tapping a header never reaches the item
     * listener.
     */
    @Override
    public void onClick(View view){}
}
