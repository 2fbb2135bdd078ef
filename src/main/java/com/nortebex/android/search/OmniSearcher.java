/*
 * Sends omnisearch keyword queries and drives an OmniView: each search shows progress and raises a
 * pending count, and each reply lowers it. Only the reply that brings the count to zero or below
 * updates the view, so replies that arrive while others are still outstanding are dropped and the
 * last to arrive is shown.
 */
package com.nortebex.android.search;

import com.nortebex.android.Util.Logger;
import com.nortebex.android.api.NortebexApiProvider;
import com.nortebex.android.api.models.ApiResponse;
import com.nortebex.android.api.models.OmniResponse;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OmniSearcher {
    OmniView view;
    /**
     * Requests in flight. Example: typing "ro" then "rom" makes it 2; the first reply drops it to
     * 1 and is ignored, and the second brings it to 0 and is shown.
     */
    int pending;

    public OmniSearcher(OmniView view) {
        this.view = view;
        reset();
    }

    public void search(String keyword) {
        view.showProgress();
        pending++;
        NortebexApiProvider.getAsyncApi().getDestinationsAndEvents(ApiResponse.getActiveSID(), keyword, new Callback<ApiResponse<OmniResponse>>() {
            @Override
            public void success(ApiResponse<OmniResponse> apiResponse, Response response) {
                Logger.log("Omnisearch Success, destinations = " + apiResponse.getResponse().getDestinations().size() + ", events = " + apiResponse.getResponse().getEvents().size());
                pending--;
                if (pending <= 0) {
                    view.hideProgress();
                    // Results count as empty only when both events and destinations are empty.
                    if (apiResponse.getResponse().getEvents().size() <= 0 && apiResponse.getResponse().getDestinations().size() <= 0)
                        view.showNoResults();
                    else view.showResults(apiResponse.getResponse());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.log("Omnisearch Failure!");
                pending--;
                if (pending <= 0) {
                    view.hideProgress();
                    view.showFailure();
                }
            }
        });
    }

    /**
     * Forgets outstanding requests; their replies still decrement, and since the check is <= 0
     * each of them then updates the view.
     */
    public void reset() {
        pending = 0;
    }

}
