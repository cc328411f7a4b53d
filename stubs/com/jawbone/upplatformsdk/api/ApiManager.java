/*
 * Stand-in for the health-band SDK, which no package registry serves. It is a small client of the
 * band's REST service written from this project's calls only: the service address comes from the
 * system property "jawbone.api.url" (default http://127.0.0.1:8093), the paths are this stand-in's
 * own, and replies are JSON read by Gson (objects arrive as LinkedTreeMap).
 */
package com.jawbone.upplatformsdk.api;

import com.jawbone.upplatformsdk.api.response.OauthAccessTokenResponse;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.QueryMap;

public class ApiManager {

    public static final String DEFAULT_URL = "http://127.0.0.1:8093";

    private static final TokenInterceptor interceptor = new TokenInterceptor();
    private static RestApiInterface restApiInterface;

    public static String getBaseUrl() {
        return System.getProperty("jawbone.api.url", DEFAULT_URL);
    }

    public static TokenInterceptor getRequestInterceptor() {
        return interceptor;
    }

    public static synchronized RestApiInterface getRestApiInterface() {
        if (restApiInterface == null) {
            restApiInterface = new RestAdapter.Builder()
                    .setEndpoint(getBaseUrl())
                    .setRequestInterceptor(interceptor)
                    .build()
                    .create(RestApiInterface.class);
        }
        return restApiInterface;
    }

    /** REST calls of the band service. */
    public interface RestApiInterface {
        @GET("/{version}/trends")
        void getTrends(@Path("version") String version, @QueryMap HashMap<String, Object> params,
                       Callback<Object> callback);

        @GET("/{version}/user")
        void getUser(@Path("version") String version, Callback<Object> callback);

        @FormUrlEncoded
        @POST("/oauth/token")
        void getAccessToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret,
                            @Field("code") String code, Callback<OauthAccessTokenResponse> callback);
    }

    /** Adds "Authorization: Bearer <token>" to every call while a token is set. */
    public static class TokenInterceptor implements RequestInterceptor {
        private volatile String accessToken;

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void clearAccessToken() {
            accessToken = null;
        }

        @Override
        public void intercept(RequestFacade request) {
            String token = accessToken;
            if (token != null) {
                request.addHeader("Authorization", "Bearer " + token);
            }
        }
    }
}
