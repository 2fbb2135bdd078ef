/*
 * Compound view that shows an icon-font glyph with a text label, both given as string resource ids
 * from XML or the setters. It reads the IconfontButton styleable, so it takes the same
 * iconfont_icon and iconfont_text attributes. Unlike IconfontButton, it also recolours both parts
 * when its enabled state changes.
 */
package com.nortebex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortebex.android.R;

public class EventDetailActionButton extends RelativeLayout {

    private TextViewPlus iconView;

    private TextView textView;

    private int iconRes;

    private int textRes;

    public EventDetailActionButton(Context context) {
        // The constructors chain down to the three-argument one, so init runs exactly once
        // whichever constructor is used.
        this(context, null);
    }

    public EventDetailActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventDetailActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //region Initialisation
    private void init(Context context, AttributeSet attrs) {
        // inflate attaches the layout under this view so the lookups below can find the children.
        // The layout needs a TextViewPlus with id icon and a TextView with id text, or the cast
        // fails.
        inflate(context, R.layout.event_detail_action_button, this);
        this.iconView = (TextViewPlus) findViewById(R.id.icon);
        this.textView = (TextView) findViewById(R.id.text);

        // attrs is null when the view is built from code; the lookups then return the fallback
        // ids.
        final TypedArray attributes = getContext()
                .obtainStyledAttributes(attrs, R.styleable.IconfontButton);

        // Missing attributes fall back to R.string.blank.
        this.iconRes = attributes.getResourceId(R.styleable.IconfontButton_iconfont_icon, R.string.blank);
        this.textRes = attributes.getResourceId(R.styleable.IconfontButton_iconfont_text, R.string.blank);

        updateViews();
        // Recycled only after both ids have been copied into fields, since a recycled TypedArray
        // must not be read again.
        attributes.recycle();
    }
    //endregion Initialisation

    //region Drawing
    private void updateViews() {
        // setText(int) treats the value as a string resource id, so a value that is not one throws
        // Resources.NotFoundException.
        iconView.setText(iconRes);
        textView.setText(textRes);
        // requestLayout is needed because a new label can change the view's size; invalidate
        // redraws the view.
        requestLayout();
        invalidate();
    }
    //endregion Drawing

    //region Setters
    public void setIcon(int resId) {
        this.iconRes = resId;
        updateViews();
    }

    public void setText(int resId) {
        this.textRes = resId;
        updateViews();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Colours are applied only here, so until setEnabled is first called the children keep the
        // text colours set in the layout.
        super.setEnabled(enabled);
        int colourId;
        if (enabled) {
            colourId = R.color.theme_blue;
        } else {
            colourId = R.color.theme_gray_light;
        }
        iconView.setTextColor(getResources().getColor(colourId));
        textView.setTextColor(getResources().getColor(colourId));
    }
    //endregion Setters
}
