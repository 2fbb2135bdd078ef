/*
 * Callbacks EventSearcher reports to; onResultsAt and onError carry the number given to the
 * matching onLoading.
 */
package com.nortebex.android.search;

import com.nortebex.android.api.models.EventListResponse;

public interface SearchListener {
    public void onResultsAt(int type, EventListResponse results);
    public void onResults(EventListResponse results);

    public void onError(int type);
    public void onLoading(int type);
}
