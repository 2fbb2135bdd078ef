/*
 * Callback for a tapped row, given the list item and its adapter position.
 */
package com.nortebex.android.ui;

public interface OnItemClickListener {

    public void onItemClick(Object item, int position);
}
