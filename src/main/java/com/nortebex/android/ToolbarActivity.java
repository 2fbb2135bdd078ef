/*
 * Base class for screens with a toolbar whose id is toolbar. Subclasses call setupToolbar after
 * setContentView to make that toolbar the action bar with an up arrow. Selecting the up arrow's
 * home item then finishes the activity instead of navigating to a parent. setToolbarTitle does
 * nothing when no action bar is set.
 */
package com.nortebex.android;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public abstract class ToolbarActivity extends AppCompatActivity
{

    public void setupToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Called once the screen's content is known. Screens that offer directions add their button
     * here.
     */
    protected void addDirectionsButton()
    {
    }

    protected void setToolbarTitle(String title)
    {
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
