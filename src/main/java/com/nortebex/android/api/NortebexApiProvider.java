/*
 * Builds and caches the two NortebexApi implementations, each created on the first call to its
 * getter and reused afterwards. Both use the same endpoint and an OkHttp client with logging off.
 * They differ only in threading: the async instance runs requests on a one-thread pool and
 * delivers callbacks on the Android main thread.
 */
package com.nortebex.android.api;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.Executors;

import retrofit.RestAdapter;
import retrofit.android.MainThreadExecutor;
import retrofit.client.OkClient;

public class NortebexApiProvider {

    /**
     * Null until the matching getter first runs; these static fields are shared by the whole
     * process.
     */
    private static NortebexApi syncApi;
    private static NortebexApi asyncApi;

    /**
     * The API's address: the nortebex.api.endpoint setting, else the production server.
     */
    public static String getEndpoint(){
        return System.getProperty("nortebex.api.endpoint", "https://api.eventsguide.example/api");
    }

    public static NortebexApi getSyncApi(){
        if(syncApi == null){
            initSyncApi();
        }
        return syncApi;
    }

    public static NortebexApi getAsyncApi(){
        if(asyncApi == null){
            initAsyncApi();
        }
        return asyncApi;
    }

    private static void initSyncApi(){
        final RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
        syncApi = new RestAdapter.Builder()
                .setEndpoint(getEndpoint())
                .setClient(new OkClient(new OkHttpClient()))
                .setLogLevel(logLevel)
                .build()
                .create(NortebexApi.class);
    }

    private static void initAsyncApi(){
        final RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
        asyncApi = new RestAdapter.Builder()
                .setEndpoint(getEndpoint())
                .setClient(new OkClient(new OkHttpClient()))
                .setExecutors(Executors.newFixedThreadPool(1), new MainThreadExecutor())
                .setLogLevel(logLevel)
                .build()
                .create(NortebexApi.class);
    }
}
