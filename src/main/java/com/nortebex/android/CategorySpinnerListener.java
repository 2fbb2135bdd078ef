/*
 * Handles the main screen's category spinner. A selection is acted on only after a touch on the
 * spinner, so calls to setSelection from code are ignored. Picking the last entry opens the
 * shortlist screen and puts the old selection back. Any other entry is copied into the activity's
 * shared filterCategory, which then updates the filter bar and adapter. The filter is then pushed
 * to every tab binding, and each loaded fragment with results is refreshed. The listener reads and
 * writes the activity's fields directly, with no copy of its own.
 */
package com.nortebex.android;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.nortebex.android.Util.Logger;
import com.nortebex.android.eventdetail.EventListFragment;
import com.nortebex.android.eventdetail.FutureTripFragment;
import com.nortebex.android.models.TabBinding;

class CategorySpinnerListener implements View.OnTouchListener, AdapterView.OnItemSelectedListener {
   final MainActivity activity;

   CategorySpinnerListener(MainActivity activity) {
      this.activity = activity;
      this.userInteracted = false;
   }

   /**
    * Set by onTouch and cleared before each handled selection, so only a selection that follows a
    * touch runs the handler. It starts false, so the selection the spinner reports when first laid
    * out is ignored.
    */
   boolean userInteracted;

   @Override
   public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      if (! userInteracted) {
         return;
      }

      Logger.log("in spinner#onItemSelected");

      // The last spinner entry is the shortlist link, not a category; with 6 entries, position 5
      // opens the shortlist.
      if (position == activity.categories.size() - 1) {
         userInteracted = false;
         ShortlistActivity.start(activity);
         // Puts the spinner back on the stored filter position so the shortlist entry never stays
         // selected. userInteracted is already false, so the callback this triggers returns early.
         activity.categorySpinner.setSelection(activity.filterCategory.getPosition());
      } else {
         userInteracted = false;
         // The L1 id is a numeric string; a non-numeric id throws NumberFormatException here.
         activity.filterCategory.setCategory(Integer.parseInt(activity.categories.get(position).getL1Id()));
         activity.filterCategory.setColourHex(activity.categories.get(position).getColourHex());
         activity.filterCategory.setDescription(activity.categories.get(position).getL1Desc());
         activity.filterCategory.setPosition(position);

         activity.updateFilterBar(activity.filterCategory);
         activity.categoryAdapter.setSelectedPosition(position);
         activity.categoryAdapter.notifyDataSetChanged();

         //cycle through tab bindings and update
         for (int i = 0, count = activity.tabBindings.size(); i < count; i++) {
            final TabBinding tabBinding = activity.tabBindings.get(i);
            tabBinding.setFilter(activity.filterCategory.getCategory());

            //refresh page adapter
            activity.pagerAdapter.setTab(i, tabBinding);

            // For a tab with no response yet, only the binding's filter is updated.
            if (tabBinding.getResponse() != null) {
               EventListFragment eventListFragment;
               //update lists by type
               switch (tabBinding.getSearchType()) {
                  // Types 0 and 1 refresh with the nearby distance, 2 without, and 3 goes to the
                  // future-trip page. A fragment that doesn't exist yet is skipped.
                  case 0:
                  case 1:
                     eventListFragment = (EventListFragment) activity.pagerAdapter.getFragmentByType(tabBinding.getSearchType());
                     if (eventListFragment != null) {
                        eventListFragment.setEventsWithDistance(tabBinding.getResponse().getResults(), activity.filterCategory.getCategory(), activity.searchType == 1);
                     }
                     break;
                  case 2:
                     eventListFragment = (EventListFragment) activity.pagerAdapter.getFragmentByType(tabBinding.getSearchType());
                     if (eventListFragment != null) {
                        eventListFragment.setEvents(tabBinding.getResponse().getResults(), activity.filterCategory.getCategory());
                     }
                     break;
                  case 3:
                     FutureTripFragment futurePagerFragment = (FutureTripFragment) activity.pagerAdapter.getFragmentByType(tabBinding.getSearchType());
                     if (futurePagerFragment != null)
                        futurePagerFragment.setEvents(tabBinding.getResponse().getResults(), activity.filterCategory.getCategory(), activity.searchType == 1);
                     break;
               }
            }
         }
      }
   }

   @Override
   public void onNothingSelected(AdapterView<?> parent) {
      //ignore
   }

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      userInteracted = true;
      return false;
   }
}
