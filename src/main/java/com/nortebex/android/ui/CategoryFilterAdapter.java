/*
 * Spinner-style adapter for choosing a category filter. The closed view is one fixed icon-font
 * label, and the drop-down lists every category with its colour bar, icon, description and count.
 * The adapter holds the selected index and uses it only to shade that row in the drop-down.
 */
package com.nortebex.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortebex.android.R;
import com.nortebex.android.Util.EventUtils;
import com.nortebex.android.models.EventCategory;

import java.util.List;

public class CategoryFilterAdapter extends BaseAdapter {

    private Context context;

    private List<EventCategory> categories;

    private int selectedPosition;

    public CategoryFilterAdapter(Context context, List<EventCategory> categories, int selectedPosition) {
        this.context = context;
        this.categories = categories;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a category if the list changes.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        FilterRowHolder holder;

        // A recycled row keeps its FilterRowHolder in the view tag, so findViewById runs only when
        // a row is first inflated.
        if (convertView == null) {
            final LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflater.inflate(R.layout.row_filter, parent, false);

            holder = new FilterRowHolder();

            holder.bar = convertView.findViewById(R.id.filter_category_bar);
            holder.icon = (TextView) convertView.findViewById(R.id.filter_category_icon);
            holder.text = (TextView) convertView.findViewById(R.id.filter_category_text);
            holder.count = (TextView) convertView.findViewById(R.id.filter_category_count);

            convertView.setTag(holder);
        }

        final EventCategory category = categories.get(position);
        // The holder is read from the tag on both paths, so the inflate branch only has to store
        // it.
        holder = (FilterRowHolder) convertView.getTag();

        // Color.parseColor throws IllegalArgumentException if getColourHex is not a colour string
        // it accepts. The same value tints both the bar and the icon.
        holder.bar.setBackgroundColor(Color.parseColor(category.getColourHex()));
        holder.icon.setText(EventUtils.getCategoryNameRes(category));
        holder.icon.setTextColor(Color.parseColor(category.getColourHex()));
        holder.text.setText(category.getL1Desc());
        holder.count.setText(category.getEventCount());

        // Each row sets its background both ways, because a recycled view may still carry the
        // highlight from another position.
        if (position == selectedPosition) {
            convertView.setBackgroundResource(R.color.theme_white_dark);
        } else {
            convertView.setBackgroundResource(R.drawable.white_button);
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view is built once and then returned unchanged. position is ignored, so the closed
        // spinner looks the same whatever is selected.
        if (convertView == null) {
            final TextViewPlus view = new TextViewPlus(context);
            // Loads the font asset through the shared cache in TextViewPlus.
            view.setDefaultTypeface("triplificon.ttf");

            final SpannableString selectedSpan = new SpannableString(context.getString(R.string.triplificon_filter));
            // The first character gets the normal toolbar style and the second the translucent
            // one. Both ranges need the string to be at least two characters long, or setSpan
            // throws.
            selectedSpan.setSpan(new TextAppearanceSpan(context, R.style.toolbar_menu_text), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            selectedSpan.setSpan(new TextAppearanceSpan(context, R.style.toolbar_menu_text_translucent), 1, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            view.setText(selectedSpan, TextView.BufferType.SPANNABLE);

            convertView = view;
        }

        return convertView;
    }

    /**
     * Only updates the field; rows show the new highlight when getDropDownView is next called for
     * them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
