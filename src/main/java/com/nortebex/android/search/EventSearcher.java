/*
 * Runs the event searches against the API and reports each through one SearchListener: onLoading
 * first, then onResultsAt or onResults on success, or onError on failure. The number given to
 * onLoading is repeated in onError and onResultsAt, so the listener can tell which search
 * answered; the two radar searches report success through onResults, which carries no number.
 * Destination and location results are sorted by radar score before delivery; upcoming and radar
 * results keep server order. Every callback checks for a null listener, so a searcher without one
 * still sends requests but reports nothing.
 */
package com.nortebex.android.search;

import android.location.Location;

import com.nortebex.android.api.NortebexApiProvider;
import com.nortebex.android.api.models.ApiResponse;
import com.nortebex.android.api.models.EventListResponse;
import com.nortebex.android.models.Destination;
import com.nortebex.android.models.Event;

import java.util.Collections;
import java.util.Comparator;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventSearcher {
    /**
     * Package-private and may be null; each callback rechecks it when the response arrives, not
     * only when the request starts.
     */
    SearchListener listener;

    public EventSearcher(SearchListener listener) {
        this.listener = listener;
    }

    public void searchByDestination(Destination destination, String dateFrom, String dateTo) {
        if (listener != null) listener.onLoading(3);

        // Only city and country matches send a request; a destination that is neither gets
        // onLoading(3) and no later result or error.
        if (destination.isCityMatch())
            NortebexApiProvider.getSyncApi().getEventsByCity(ApiResponse.getActiveSID(), destination.getPlaceName(), destination.getId(), dateFrom, dateTo, new Callback<ApiResponse<EventListResponse>>() {
                @Override
                public void success(ApiResponse<EventListResponse> apiResponse, Response response) {
                    if (listener != null) {
                        // sortByRadar sorts the response list in place, so it must run before
                        // onResultsAt to hand over the sorted list.
                        sortByRadar(apiResponse.getResponse());
                        listener.onResultsAt(3, apiResponse.getResponse());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (listener != null) listener.onError(3);
                }
            });

        else if (destination.isCountryMatch())
            NortebexApiProvider.getSyncApi().getEventsByCountry(ApiResponse.getActiveSID(), destination.getId(), dateFrom, dateTo, new Callback<ApiResponse<EventListResponse>>() {
                @Override
                public void success(ApiResponse<EventListResponse> apiResponse, Response response) {
                    if (listener != null) {
                        sortByRadar(apiResponse.getResponse());
                        listener.onResultsAt(3, apiResponse.getResponse());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (listener != null) listener.onError(3);
                }
            });
    }

    /**
     * type is passed through unchanged to onLoading, onResultsAt and onError, so one method serves
     * several result slots chosen by the caller.
     */
    public void searchByLocation(final int type, Location location, String dateFrom, String dateTo) {
        if (listener != null) listener.onLoading(type);
        NortebexApiProvider.getSyncApi().getEventsByLocation(
                ApiResponse.getActiveSID(),
                Double.toString(location.getLatitude()),
                Double.toString(location.getLongitude()),
                dateFrom,
                dateTo,
                new Callback<ApiResponse<EventListResponse>>() {
                    @Override
                    public void success(ApiResponse<EventListResponse> apiResponse, Response response) {
                        if (listener != null) {
                            sortByRadar(apiResponse.getResponse());
                            listener.onResultsAt(type, apiResponse.getResponse());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (listener != null) listener.onError(type);
                    }
                }
        );
    }

    public void fetchUpcomingByLocation(Location location) {
        if (listener != null) listener.onLoading(2);
        NortebexApiProvider.getSyncApi().getUpcomingEventsByLocation(
                ApiResponse.getActiveSID(),
                Double.toString(location.getLatitude()),
                Double.toString(location.getLongitude()),
                new Callback<ApiResponse<EventListResponse>>() {
                    @Override
                    public void success(ApiResponse<EventListResponse> apiResponse, Response response) {
                        // Upcoming results are handed over unsorted, in the order the server
                        // returned them.
                        if (listener != null) listener.onResultsAt(2, apiResponse.getResponse());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (listener != null) listener.onError(2);
                    }
                }
        );
    }

    public void searchRadarByDestination(Destination destination, String dateFrom, String dateTo) {
        if (listener != null) listener.onLoading(4);
        // Always uses the city radar endpoint, without the isCityMatch check that
        // searchByDestination makes.
        NortebexApiProvider.getSyncApi().getRadarEventsByCity(
                ApiResponse.getActiveSID(),
                destination.getPlaceName(),
                destination.getId(),
                dateFrom,
                dateTo,
                new Callback<ApiResponse<EventListResponse>>() {
                    @Override
                    public void success(ApiResponse<EventListResponse> apiResponse, Response response) {
                        // Radar results go through onResults with no type number and are not
                        // sorted here.
                        if (listener != null) listener.onResults(apiResponse.getResponse());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (listener != null) listener.onError(4);
                    }
                }
        );
    }

    public void searchRadarByLocation(Location location, String dateFrom, String dateTo) {
        if (listener != null) listener.onLoading(4);
        NortebexApiProvider.getSyncApi().getRadarEventsByLocation(
                ApiResponse.getActiveSID(),
                Double.toString(location.getLatitude()),
                Double.toString(location.getLongitude()),
                dateFrom,
                dateTo,
                new Callback<ApiResponse<EventListResponse>>() {
                    @Override
                    public void success(ApiResponse<EventListResponse> apiResponse, Response response) {
                        if (listener != null) listener.onResults(apiResponse.getResponse());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (listener != null) listener.onError(4);
                    }
                }
        );
    }

    /**
     * Sorts the results list in place, highest radar first, by parsing each radar string as an
     * int: radar values "3", "12", "7" come out as 12, 7, 3. A value that is not an integer makes
     * parseInt throw NumberFormatException inside the success callback, before the listener is
     * called.
     */
    private void sortByRadar(EventListResponse response) {
        Collections.sort(response.getResults(), new Comparator<Event>() {
            public int compare(Event first, Event second) {
                return compareByRadar(first, second);
            }

            private int compareByRadar(Event event, Event event2) {
                // Subtracting the first value from the second gives descending order; swapping the
                // operands would sort ascending.
                return Integer.parseInt(event2.getRadar()) - Integer.parseInt(event.getRadar());
            }
        });
    }
}
