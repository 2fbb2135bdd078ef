/*
 * Builds one shared UberApi on first use, from a Retrofit RestAdapter backed by OkHttp, and hands
 * out that same instance on every later getApi call.
 */
package com.nortebex.android.uber.api;

import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class UberApiProvider {

    private static UberApi api;

    public static UberApi getApi() {
        if (api == null) {
            createApi();
        }

        return api;
    }

    private static void createApi() {
        // Logging is off, so requests and responses are not written to the log.
        final RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;

        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(System.getProperty("nortebex.uber.endpoint", "https://api.uber.com/"))
                .setClient(new OkClient(new OkHttpClient()))
                .setLogLevel(logLevel)
                .build();

        api = restAdapter.create(UberApi.class);
    }

}
