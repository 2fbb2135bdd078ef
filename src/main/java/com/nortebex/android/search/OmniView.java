/*
 * Display callbacks that OmniSearcher drives; hideProgress comes before showResults, showNoResults
 * or showFailure.
 */
package com.nortebex.android.search;

import com.nortebex.android.api.models.OmniResponse;

public interface OmniView {
    public void showNoResults();
    public void showFailure();
    public void showProgress();
    public void hideProgress();
    public void showResults(OmniResponse response);
}
