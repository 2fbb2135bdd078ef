/*
 * Callback the hosting Activity implements so ClearShortlistDialog can report a confirmed clear.
 */
package com.nortebex.android.eventdetail;

public interface ClearEventsListener {

    void onClearEvents();
}
