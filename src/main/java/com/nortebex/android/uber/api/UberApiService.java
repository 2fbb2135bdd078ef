/*
 * Runs the estimate lookup on an IntentService worker thread. requestEstimates packs the
 * destination into an Intent, and onHandleIntent reads the device location, makes blocking price
 * and time calls, and joins the two lists by product id. Success and failure both reach
 * subscribers only as a RetrievedEstimatesEvent posted on the default EventBus, so callers get no
 * return value from the work itself.
 */
package com.nortebex.android.uber.api;

import de.greenrobot.event.EventBus;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.nortebex.android.Util.AppException;
import com.nortebex.android.Util.LocationHelper;
import com.nortebex.android.Util.NetworkUtil;
import com.nortebex.android.uber.api.models.PriceEstimate;
import com.nortebex.android.uber.api.models.PriceEstimateResponse;
import com.nortebex.android.uber.api.models.RetrievedEstimatesEvent;
import com.nortebex.android.uber.api.models.TimeEstimate;
import com.nortebex.android.uber.api.models.UberEstimate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

/**
 * Processes calls to the Uber API in a background thread.
 */
public class UberApiService extends IntentService {

    private static final String ACTION_GET_ESTIMATES = "com.nortebex.android.ACTION_GET_ESTIMATES";
    private static final String EXTRA_EVENT_LOCATION = "com.nortebex.android.EXTRA_EVENT_LOCATION";

    /**
     * Starts the Service to retrieve the Uber estimates to the destination event
     * @param context Context to start Service from
     * @param latitude Destination latitude
     * @param longitude Destination longitude
     * @return whether or not the Service was started successfully. The value may be false in the case
     * that no network connection was available
     */
    public static boolean requestEstimates(Context context, String latitude, String longitude) {
        // Without a connection no Intent is sent, and the false return tells the caller nothing
        // was started.
        if (NetworkUtil.isConnected(context)) {
            // Double.parseDouble throws NumberFormatException for non-numeric text, and it does so
            // on the caller's thread before any Intent is built.
            final LatLng eventCoordinates = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            final Intent intent = new Intent(context, UberApiService.class);
            intent.setAction(ACTION_GET_ESTIMATES);
            // LatLng is Parcelable, so it travels as a single extra and is read back with
            // getParcelableExtra.
            intent.putExtra(EXTRA_EVENT_LOCATION, eventCoordinates);
            context.startService(intent);
            return true;
        } else {
            return false;
        }
    }

    public UberApiService() {
        super("UberApiService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An Intent with any other action is ignored, and no event is posted for it.
        if (intent.getAction().equals(ACTION_GET_ESTIMATES)) {
            try {
                // The start point is the device location from LocationHelper. A null location is
                // turned into an AppException below, so subscribers still receive a failure event.
                final Location myLocation = LocationHelper.getInstance().getLocation();
                final LatLng destination = intent.getParcelableExtra(EXTRA_EVENT_LOCATION);

                if (myLocation != null) {
                    // Price is fetched first and time second, both as blocking calls on this
                    // worker thread. A RetrofitError from either one skips the merge and goes to
                    // the catch below.
                    final PriceEstimateResponse priceEstimateResponse = UberApiProvider.getApi()
                            .getPriceEstimates(myLocation.getLatitude(), myLocation.getLongitude(),
                                    destination.latitude, destination.longitude);

                    // The time estimates need only the start point, so the destination is not
                    // sent.
                    final Map<String, TimeEstimate> timeEstimateMap =
                            indexByProductId(UberApiProvider.getApi()
                                    .getTimeEstimates(myLocation.getLatitude(), myLocation.getLongitude())
                                    .getTimes());

                    final List<UberEstimate> estimates = new ArrayList<>();

                    // Only products found in both responses are kept, in the order of the price
                    // list. Example: prices for A, B and C with times for B, C and D give
                    // estimates for B, then C.
                    for (PriceEstimate priceEstimate : priceEstimateResponse.getPrices()) {
                        final TimeEstimate timeEstimate = timeEstimateMap.get(priceEstimate.getProductId());

                        if (timeEstimate != null) {
                            estimates.add(new UberEstimate(priceEstimate, timeEstimate));
                        }
                    }

                    EventBus.getDefault().post(new RetrievedEstimatesEvent(estimates));
                } else {
                    // Thrown inside the try so that the AppException catch turns it into a failure
                    // event.
                    throw new AppException("Location unavailable in UberApiService");
                }
            } catch (RetrofitError e) {
                // Picks the RetrofitError constructor, so getError is set and getEstimates stays
                // null.
                EventBus.getDefault().post(new RetrievedEstimatesEvent(e));
            } catch (AppException e) {
                // Posts a failure event that carries the AppException.
                EventBus.getDefault().post(new RetrievedEstimatesEvent(e));
            }
        }
    }

    /**
     * Maps each product id to its time estimate. When ids repeat, the later entry in the list
     * wins.
     */
    private Map<String, TimeEstimate> indexByProductId(List<TimeEstimate> timeEstimates) {
        final Map<String, TimeEstimate> timeEstimateMap = new HashMap<>();

        for (TimeEstimate timeEstimate : timeEstimates) {
            timeEstimateMap.put(timeEstimate.getProductId(), timeEstimate);
        }

        return timeEstimateMap;
    }

}
