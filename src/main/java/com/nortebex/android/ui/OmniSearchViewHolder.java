package com.nortebex.android.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Every row registers itself as its view's click handler when constructed.
 */
public class OmniSearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    final OmniSearchAdapter adapter;

    public OmniSearchViewHolder(OmniSearchAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener is optional. The item is read from the adapter's list when the row is
        // tapped, not when it is bound; a row whose item has just gone has no position.
        if (adapter.listener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
            adapter.listener.onItemClick(adapter.items.get(getAdapterPosition()), getAdapterPosition());
    }
}
