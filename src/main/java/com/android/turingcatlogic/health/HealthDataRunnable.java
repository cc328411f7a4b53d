/*
 * Runs one trend query with a chosen bucket size and count, then passes the response to
 * HealthDataProvider.handleData under a key derived from that size. The three-argument constructor
 * turns a month request into daily buckets but remembers to store the result under KEY_MONTH, so
 * the sent parameters and the storage key can differ. Failures are only logged.
 */
package com.android.turingcatlogic.health;

import Communication.log.Logger;

import com.google.gson.internal.LinkedTreeMap;
import com.jawbone.upplatformsdk.api.ApiManager;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HealthDataRunnable implements Runnable {

    private static final int NUM_BUCKETS = 6;
    private String accessToken;
    private String bucketSize;
    /**
     * Default count used by the two-argument constructor.
     */
    private int num_buckets = 6;
    /**
     * Set only by the three-argument constructor, when KEY_MONTH was requested.
     */
    private boolean isMonth = false;
    private final String url = "http://health.example/api/query/device_data/";
    
    /**
     * This constructor keeps size as given, so KEY_MONTH is sent as bucket_size "w" and stored
     * under "w".
     */
    public HealthDataRunnable(String token, String size) {
    	bucketSize = size;
        accessToken = token;
        if (accessToken != null) {
            ApiManager.getRequestInterceptor().setAccessToken(accessToken);
        }
    }
    
    /**
     * Example: (token, KEY_MONTH, 30) sends bucket_size "d" with 30 buckets and stores under "w";
     * (token, KEY_YEAR, 12) sends "m" and stores under "m".
     */
    public HealthDataRunnable(String token, String size, int num) {
    	num_buckets = num;
    	bucketSize = size;
    	// month view is requested as daily buckets and stored under the month key
    	if (bucketSize.equals(HealthDataProvider.KEY_MONTH)) {
    		isMonth = true;
    		bucketSize = HealthDataProvider.KEY_WEEK;
    	}
        accessToken = token;
        if (accessToken != null) {
            ApiManager.getRequestInterceptor().setAccessToken(accessToken);
        }
    }

    @Override
    public void run() {
        // There is no try/catch here, so an exception while building or sending the call
        // propagates out of run.
        ApiManager.getRestApiInterface().getTrends("v.1.1", getTrendsRequestParams(),
        		genericCallbackListener);
    }

    private HashMap<String, Object> getTrendsRequestParams() {
        HashMap<String, Object> queryHashMap = new HashMap<String, Object>();
        queryHashMap.put("bucket_size", bucketSize);
        queryHashMap.put("num_buckets", num_buckets);
        return queryHashMap;
    }

    private Callback genericCallbackListener = new Callback<Object>() {
        @Override
        public void success(Object o, Response response) {
            // isMonth must be checked first, because bucketSize was already rewritten to the week
            // key.
            if (isMonth) {
            	HealthDataProvider.instance().handleData(HealthDataProvider.KEY_MONTH, (LinkedTreeMap) o);
            } else {
            	HealthDataProvider.instance().handleData(bucketSize, (LinkedTreeMap) o);
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            Logger.e("health", "api call failed, error message: " + retrofitError.getMessage());
        }
    };
}
