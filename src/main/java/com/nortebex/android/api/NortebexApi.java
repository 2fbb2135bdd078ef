/*
 * Declares the remote event-service calls as a Retrofit 1 interface: each method posts
 * form-encoded fields to the same /API path, and the fixed query string on each annotation picks
 * the RequestAction and its search options. Every call sends the session id in the sid field.
 * Methods taking a Callback run asynchronously and hand an ApiResponse wrapping the typed payload
 * to that callback. getBackgroundImages has no callback and returns its ApiResponse directly.
 * Instances come from NortebexApiProvider.
 */
package com.nortebex.android.api;

import com.nortebex.android.api.models.ApiResponse;
import com.nortebex.android.api.models.BackgroundImageResponse;
import com.nortebex.android.api.models.DestinationResponse;
import com.nortebex.android.api.models.EventListResponse;
import com.nortebex.android.api.models.EventSearchResponse;
import com.nortebex.android.api.models.OmniResponse;
import com.nortebex.android.models.Event;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface NortebexApi {

    @FormUrlEncoded
    @POST("/API?Token=YOUR_API_TOKEN&version=3&client_id=YOUR_CLIENT_ID&RequestAction=EventData")
    void getEvent(@Field("sid") String sid, @Field("event_id") String eventId, Callback<ApiResponse<Event>> callback);

    @FormUrlEncoded
    @POST("/API?Token=YOUR_API_TOKEN&version=3&client_id=YOUR_CLIENT_ID&RequestAction=GraphSearch&events=1")
    void getEventsByName(@Field("sid") String sid, @Field("search_string") String query, Callback<ApiResponse<EventSearchResponse>> callback);

    /**
     * RADAR search by coordinates with a start and end date; getRadarEventsByCity uses the same
     * RADAR action but sends city fields instead of lat and long.
     */
    @FormUrlEncoded
    @POST("/API?Token=YOUR_API_TOKEN&version=3&client_id=YOUR_CLIENT_ID&RequestAction=Search&search_type=RADAR&include_videos=1")
    void getRadarEventsByLocation(@Field("sid") String sid, @Field("lat") String lat, @Field("long") String lon, @Field("date_start") String startDate, @Field("date_end") String endDate, Callback<ApiResponse<EventListResponse>> callback);

    /**
     * UPCOMING search sends only coordinates, with no date range in the body.
     */
    @FormUrlEncoded
    @POST("/API?Token=YOUR_API_TOKEN&version=3&client_id=YOUR_CLIENT_ID&RequestAction=Search&search_type=UPCOMING&include_videos=1")
    void getUpcomingEventsByLocation(@Field("sid") String sid, @Field("lat") String lat, @Field("long") String lon, Callback<ApiResponse<EventListResponse>> callback);

    @FormUrlEncoded
    @POST("/API?Token=YOUR_API_TOKEN&version=3&client_id=YOUR_CLIENT_ID&RequestAction=Search&search_type=RADAR&include_videos=1")
    void getRadarEventsByCity(@Field("sid") String sid, @Field("city") String city, @Field("city_id") String cityId, @Field("date_start") String startDate, @Field("date_end") String endDate, Callback<ApiResponse<EventListResponse>> callback);

    @FormUrlEncoded
    @POST("/API?Token=YOUR_API_TOKEN&version=3&client_id=YOUR_CLIENT_ID&RequestAction=Search&search_type=CITY&include_videos=1")
    void getEventsByCity(@Field("sid") String sid, @Field("city") String city, @Field("city_id") String cityId, @Field("date_start") String startDate, @Field("date_end") String endDate, Callback<ApiResponse<EventListResponse>> callback);

    /**
     * COORDS search differs from the RADAR variant only in search_type; its fields are the same.
     */
    @FormUrlEncoded
    @POST("/API?Token=YOUR_API_TOKEN&version=3&client_id=YOUR_CLIENT_ID&RequestAction=Search&search_type=COORDS&include_videos=1")
    void getEventsByLocation(@Field("sid") String sid, @Field("lat") String lat, @Field("long") String lon, @Field("date_start") String startDate, @Field("date_end") String endDate, Callback<ApiResponse<EventListResponse>> callback);

    @FormUrlEncoded
    @POST("/API?Token=YOUR_API_TOKEN&version=3&client_id=YOUR_CLIENT_ID&RequestAction=Search&search_type=COUNTRY&include_videos=1")
    void getEventsByCountry(@Field("sid") String sid, @Field("geo_id") String geoId, @Field("date_start") String startDate, @Field("date_end") String endDate, Callback<ApiResponse<EventListResponse>> callback);

    /**
     * GraphSearch returns destinations, events or both depending on which flags are set in the
     * query; this one sets only destinations.
     */
    @FormUrlEncoded
    @POST("/API?Token=YOUR_API_TOKEN&version=3&client_id=YOUR_CLIENT_ID&RequestAction=GraphSearch&destinations=1")
    void getDestinations(@Field("sid") String sid, @Field("search_string") String query, Callback<ApiResponse<DestinationResponse>> callback);

    /**
     * Sets both GraphSearch flags, so the reply is parsed into OmniResponse rather than a
     * single-kind payload.
     */
    @FormUrlEncoded
    @POST("/API?Token=YOUR_API_TOKEN&version=3&client_id=YOUR_CLIENT_ID&RequestAction=GraphSearch&destinations=1&events=1")
    void getDestinationsAndEvents(@Field("sid") String sid, @Field("search_string") String query, Callback<ApiResponse<OmniResponse>> callback);

    /**
     * Synchronous in Retrofit 1: the parsed body is the return value, so the calling thread waits
     * for the whole network round trip.
     */
    @FormUrlEncoded
    @POST("/API?Token=YOUR_API_TOKEN&version=3&client_id=YOUR_CLIENT_ID&RequestAction=GetBackgrounds")
    ApiResponse<BackgroundImageResponse> getBackgroundImages(@Field("sid") String sid);

}
