/*
 * Fetches the initial health data. One run sends two asynchronous REST calls through ApiManager: a
 * trend query for daily buckets and a user profile query. Each success callback hands its parsed
 * map to the shared HealthDataProvider singleton. Trend data is stored under the week key, and the
 * profile fills the provider's name, image and body fields. Failures are only logged.
 */
package com.android.turingcatlogic.health;

import Communication.log.Logger;

import com.google.gson.internal.LinkedTreeMap;
import com.jawbone.upplatformsdk.api.ApiManager;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HealthBaseDataRunnable implements Runnable {

    /**
     * Number of buckets requested in the trend query.
     */
    private static final int NUM_BUCKETS = 6;
    private String accessToken;

    /**
     * A null token leaves the shared request interceptor untouched, so any token set earlier stays
     * in use.
     */
    public HealthBaseDataRunnable(String token) {
        accessToken = token;
        if (accessToken != null) {
            ApiManager.getRequestInterceptor().setAccessToken(accessToken);
        }
    }

    @Override
    public void run() {
        try {
            // Both calls return before their responses arrive, and the callbacks may come back in
            // either order. If the first call throws while being built or sent, the exception is
            // printed and the profile call is skipped.
            ApiManager.getRestApiInterface().getTrends("v.1.1", getTrendsRequestParams(),
            		genericCallbackListener);
            ApiManager.getRestApiInterface().getUser("v.1.1", userCallbackListener);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    private HashMap<String, Object> getTrendsRequestParams() {
        HashMap<String, Object> queryHashMap = new HashMap<String, Object>();
        // "d" equals HealthDataProvider.KEY_WEEK, the key the success callback stores under, so
        // the request and the storage key agree.
        queryHashMap.put("bucket_size", "d");
        queryHashMap.put("num_buckets", NUM_BUCKETS);
        return queryHashMap;
    }

    private Callback genericCallbackListener = new Callback<Object>() {
        @Override
        public void success(Object o, Response response) {
            // The cast assumes the converter produced a Gson LinkedTreeMap; any other type throws
            // ClassCastException inside the callback.
            HealthDataProvider.instance().handleData(HealthDataProvider.KEY_WEEK, (LinkedTreeMap) o);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            Logger.e("health", "api call failed, error message: " + retrofitError.getMessage());
        }
    };

    private Callback userCallbackListener = new Callback<Object>() {
        @Override
        public void success(Object o, Response response) {
            HealthDataProvider.instance().handlerBaseData((LinkedTreeMap) o);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            Logger.e("health", "api call failed, error message: " + retrofitError.getMessage());
        }
    };
}
