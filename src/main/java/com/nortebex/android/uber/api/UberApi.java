/*
 * Declares the HTTP GET calls that Retrofit turns into requests for time estimates, price
 * estimates and a single product. Each call comes in a blocking form that returns the parsed body,
 * and some also have a Callback form that returns void and hands the result to the callback
 * instead. The query string fixed in each path is sent along with the @Query parameters.
 */
package com.nortebex.android.uber.api;

import com.nortebex.android.uber.api.models.PriceEstimateResponse;
import com.nortebex.android.uber.api.models.Product;
import com.nortebex.android.uber.api.models.TimeEstimateResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface UberApi {

    /**
     * Blocking form, called by UberApiService.onHandleIntent on the IntentService worker thread.
     */
    @GET("/v1/estimates/time?server_token=YOUR_UBER_SERVER_TOKEN")
    TimeEstimateResponse getTimeEstimates(@Query("start_latitude") double startLatitude, @Query("start_longitude") double startLongitude);

    /**
     * Adds a product_id query parameter to the same request, and the result arrives through the
     * callback instead of a return value.
     */
    @GET("/v1/estimates/time?server_token=YOUR_UBER_SERVER_TOKEN")
    void getTimeEstimates(@Query("start_latitude") double startLatitude, @Query("start_longitude") double startLongitude, @Query("product_id") String productId, Callback<TimeEstimateResponse> callback);

    @GET("/v1/estimates/time?server_token=YOUR_UBER_SERVER_TOKEN")
    void getTimeEstimates(@Query("start_latitude") double startLatitude, @Query("start_longitude") double startLongitude, Callback<TimeEstimateResponse> callback);

    /**
     * Needs both start and end coordinates, unlike the time estimates, which take only a start
     * point.
     */
    @GET("/v1/estimates/price?server_token=YOUR_UBER_SERVER_TOKEN")
    PriceEstimateResponse getPriceEstimates(@Query("start_latitude") double startLatitude, @Query("start_longitude") double startLongitude, @Query("end_latitude") double endLatitude, @Query("end_longitude") double endLongitude);

    @GET("/v1/estimates/price?server_token=YOUR_UBER_SERVER_TOKEN")
    void getPriceEstimates(@Query("start_latitude") double startLatitude, @Query("start_longitude") double startLongitude, @Query("end_latitude") double endLatitude, @Query("end_longitude") double endLongitude, Callback<PriceEstimateResponse> callback);

    /**
     * The productId argument replaces {product_id} in the path.
     */
    @GET("/v1/products/{product_id}?server_token=YOUR_UBER_SERVER_TOKEN")
    Product getProduct(@Path("product_id") String productId);

}
