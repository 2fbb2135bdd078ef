/*
 * Row holder for city header rows. It keeps the TextView that CityEventAdapter's bind sets to the
 * event's city.
 */
package com.nortebex.android.ui;

import android.view.View;
import android.widget.TextView;

import com.nortebex.android.R;

public class CityHeaderViewHolder extends EventViewHolder {

    public TextView headerView;

    public CityHeaderViewHolder(CityEventAdapter adapter, View view) {
        super(adapter, view);

        headerView = (TextView)view.findViewById(R.id.shortlist_location_header);
    }
}
