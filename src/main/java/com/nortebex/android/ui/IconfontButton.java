/*
 * Compound view that shows an icon-font glyph with a text label, both given as string resource ids
 * through the iconfont_icon and iconfont_text attributes or the setters. Every change rewrites
 * both views and then requests layout and a redraw.
 */
package com.nortebex.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortebex.android.R;

public class IconfontButton extends RelativeLayout {

    private TextViewPlus iconView;

    private TextView textView;

    private int iconRes;

    private int textRes;

    public IconfontButton(Context context) {
        this(context, null);
    }

    public IconfontButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconfontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //region Initialisation
    private void init(Context context, AttributeSet attrs) {
        // The layout needs a TextViewPlus with id iconfont_button_icon and a TextView with id
        // iconfont_button_text, or the cast fails.
        inflate(context, R.layout.iconfont_button, this);
        this.iconView = (TextViewPlus) findViewById(R.id.iconfont_button_icon);
        this.textView = (TextView) findViewById(R.id.iconfont_button_text);

        final TypedArray attributes = getContext()
                .obtainStyledAttributes(attrs, R.styleable.IconfontButton);

        // Absent attributes fall back to R.string.blank.
        this.iconRes = attributes.getResourceId(R.styleable.IconfontButton_iconfont_icon, R.string.blank);
        this.textRes = attributes.getResourceId(R.styleable.IconfontButton_iconfont_text, R.string.blank);

        updateViews();
        // Recycled after the ids have been copied into fields; updateViews reads only the fields.
        attributes.recycle();
    }
    //endregion Initialisation

    //region Drawing
    private void updateViews() {
        iconView.setText(iconRes);
        textView.setText(textRes);
        requestLayout();
        invalidate();
    }
    //endregion Drawing

    //region Setters
    public void setIcon(int resId) {
        // resId must be a string resource id; the new glyph is shown right away.
        this.iconRes = resId;
        updateViews();
    }

    public void setText(int resId) {
        this.textRes = resId;
        updateViews();
    }
    //endregion Setters
}
