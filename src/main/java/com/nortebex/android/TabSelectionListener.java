/*
 * Extends the tab-to-pager listener so that each tab change also brings the main activity's
 * controls in line with that tab's binding. The category list is rebuilt from the tab's response,
 * and radar visibility depends on whether the tab has results. The tab tagged 3 asks for a date
 * when it is selected with no data and no request in progress. It asks again when it is reselected
 * once it has data.
 */
package com.nortebex.android;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

class TabSelectionListener extends TabLayout.ViewPagerOnTabSelectedListener {
   final MainActivity activity;

   public TabSelectionListener(MainActivity activity, ViewPager viewPager) {
      super(viewPager);
      this.activity = activity;
   }

   @Override
   public void onTabSelected(TabLayout.Tab tab) {
      super.onTabSelected(tab);

      // The map button shows when the selected tab has results.
      activity.setMapButtonVisible(activity.tabBindings.get(tab.getPosition()).containsResponse() && activity.tabBindings.get(tab.getPosition()).getResponse().getResults().size() > 0);
      if (tab.getTag() == Integer.valueOf(3)) {

         if (!activity.tabBindings.get(tab.getPosition()).containsResponse() && !activity.tabBindings.get(tab.getPosition()).isInProgress()
               )
         {
            activity.showDatePicker();
         }
      }

      activity.categories.clear();
      activity.categories.addAll(activity.buildCategories(activity.tabBindings.get(tab.getPosition()).getResponse()));

      activity.categoryAdapter.notifyDataSetChanged();

      activity.setRadarVisible(activity.tabBindings.get(tab.getPosition()).containsResponse() && activity.tabBindings.get(tab.getPosition()).getResponse().getResults().size() > 0);
   }

   @Override
   public void onTabUnselected(TabLayout.Tab tab) {
      super.onTabUnselected(tab);
      if (tab.getTag() == Integer.valueOf(3)) {
         // Leaving the tab tagged 3 hides the map button; the newly selected tab's handler then
         // works out its visibility again.
         activity.setMapButtonVisible(false);
      }
   }

   @Override
   public void onTabReselected(TabLayout.Tab tab) {
      super.onTabReselected(tab);
      if (tab.getTag() == Integer.valueOf(3) && activity.tabBindings.get(tab.getPosition()).containsResponse()) {
         activity.showDatePicker();
      }
   }
}
