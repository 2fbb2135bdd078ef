/*
 * Caches the four child views of a category filter row, so CategoryFilterAdapter can rebind a
 * recycled row without searching the view tree again.
 */
package com.nortebex.android.ui;

import android.view.View;
import android.widget.TextView;

class FilterRowHolder {

    public View bar;

    public TextView icon;

    public TextView text;

    public TextView count;

}
