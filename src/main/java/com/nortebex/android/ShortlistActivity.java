/*
 * Hosts ShortlistFragment in a screen with an up-enabled toolbar. onCreate reuses the fragment the
 * manager already holds in fragment_container, as after a configuration change, or else creates
 * one, then places it in the container. onClearEvents, the ClearEventsListener callback, passes
 * the request to that fragment's clearAll when the fragment is present.
 */
package com.nortebex.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.nortebex.android.eventdetail.ClearEventsListener;
import com.nortebex.android.eventdetail.ShortlistFragment;

public class ShortlistActivity extends ToolbarActivity
        implements ClearEventsListener
{

    /**
     * Static entry point used by MainActivity's no-connection shortlist button.
     */
    public static void start(Context context)
    {
        context.startActivity(new Intent(context, ShortlistActivity.class));
    }

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_fragment_toolbar);
        setupToolbar();

        FragmentManager manager = getSupportFragmentManager();
        ShortlistFragment fragment = (ShortlistFragment)
                manager.findFragmentById(R.id.fragment_container);

        if (fragment == null)
        {
            fragment = ShortlistFragment.newInstance();
        }

        manager.beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    @Override public void onClearEvents()
    {
        ShortlistFragment fragment = (ShortlistFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment != null)
        {
            fragment.clearAll();
        }
    }

}
