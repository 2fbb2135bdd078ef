/*
 * Lets the host react when a RadarEventListFragment is tapped.
 */
package com.nortebex.android.eventdetail;

public interface RadarListener {
    void onRadarListClick(RadarEventListFragment fragment);
}
