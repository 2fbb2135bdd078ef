/*
 * Feeds a tab pager from a SparseArray of tab bindings keyed by position. getItem builds an event
 * list fragment for search types 0–2, or a future-trip fragment for any other type.
 * instantiateItem records each fragment by position so getFragmentByType can look it up later by
 * search type.
 */
package com.nortebex.android.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.nortebex.android.eventdetail.EventListFragment;
import com.nortebex.android.eventdetail.FutureTripFragment;
import com.nortebex.android.models.TabBinding;

public class SearchTabsAdapter extends FragmentStatePagerAdapter {

    private SparseArray<TabBinding> tabs;
    /**
     * Filled only in instantiateItem, so a tab has an entry here only after the pager has created
     * its fragment.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public SearchTabsAdapter(FragmentManager fragmentManager, SparseArray<TabBinding> tabs){
        super(fragmentManager);
        this.tabs=tabs;
    }

    @Override
    public Fragment getItem(int position) {

        int type = tabs.get(position).getSearchType();

        switch(type){
            case 0:
            case 1:
            case 2:
                // A binding that already holds a response passes it on, so that fragment starts
                // with results.
                return tabs.get(position).containsResponse() ?
                        EventListFragment.newInstanceWithResponse(type, tabs.get(position).getResponse(), tabs.get(position).getFilter()) :
                        EventListFragment.newInstance(type, tabs.get(position).getFilter());
            default:
                return FutureTripFragment.newInstance(tabs.get(position).getFilter());
        }
    }

    @Override
    public int getCount() {
        // Keys in tabs are expected to run 0 to size-1; a missing key makes get return null and
        // the calls on it throw.
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position){
        return tabs.get(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Fragment fragment = (Fragment)super.instantiateItem(container, position);
        fragments.put(position, fragment);

        return fragment;
    }

    /**
     * Returns the fragment of the first tab with this search type. It returns null if no tab
     * matches or that tab's fragment has not been created yet.
     */
    public Fragment getFragmentByType(int type){

        int count = tabs.size();

        for (int i = 0; i < count; i++) {
            if(tabs.get(i).getSearchType() == type){
                return fragments.get(i);
            }
        }

        return null;
    }

    /**
     * Replaces the binding in the same array the caller passed in. Fragments that already exist
     * are not rebuilt by this call.
     */
    public void setTab(int index, TabBinding tab){

        this.tabs.put(index, tab);
    }
}
