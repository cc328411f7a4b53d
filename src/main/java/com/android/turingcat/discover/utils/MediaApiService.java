/*
 * Builds requests for a media web API and sends them asynchronously through the shared
 * OkHttpClientManager, tagging each one with a constant string. getAccessToken fetches a
 * client-credentials token by POST. The other request methods take that token, append it as the
 * access_token query parameter through obtainUrlWithToken, and then issue a GET. getMediaUrl
 * prefixes a relative media path with the download domain. Results arrive only through the
 * supplied ResultCallback; nothing here stores the token or uses the Observable base.
 */
package com.android.turingcat.discover.utils;

import Communication.log.Logger;
import android.net.Uri;

import com.android.turingcatlogic.net.api.OkHttpClientManager;
import com.android.turingcatlogic.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class MediaApiService extends Observable {
    public static final String TAG = "MediaService";
    public static final String PARAMETER_TOKEN = "access_token";
    public static final String TAG_TOKEN = "MediaService_getAccessToken";
    public static final String TAG_CATEGORY = "MediaService_getCategoryData";
    public static final String TAG_SEARCH = "MediaService_search";

    static final String CLIENT_ID = "YOUR_CLIENT_ID";
    static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    static final String TOKEN_URL = "http://api.open.qingting.fm/access?&grant_type=client_credentials";
    static final String PARAMETER_CLIENT_ID = "client_id";
    static final String PARAMETER_CLIENT_SECRET = "client_secret";
    public static final String BASE_URL = "http://api.open.qingting.fm/";
    public static final String CATEGORY_URL = BASE_URL + "v6/media/categories/";
    public static final String CHANNEL_URL = BASE_URL + "v6/media/channelondemands/";
    static final String DEFAULT_DOMAIN_URL = "http://od.open.qingting.fm/";

    /**
     * The client id and secret go in the POST form body, while the grant type already sits in
     * TOKEN_URL's query string.
     */
    public static <T> void getAccessToken(OkHttpClientManager.ResultCallback<T> resultCallback) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAMETER_CLIENT_ID, CLIENT_ID);
        params.put(PARAMETER_CLIENT_SECRET, CLIENT_SECRET);
        OkHttpClientManager.getInstance().postAsyn(TOKEN_URL, params, resultCallback, TAG_TOKEN);
    }

    public static <T> void getCategoryData(OkHttpClientManager.ResultCallback<T> resultCallback,
                                           String token) {
        String url = obtainUrlWithToken(CATEGORY_URL, token);
        OkHttpClientManager.getInstance().getAsyn(url, resultCallback, TAG_CATEGORY);
    }

    /**
     * Accepts any absolute endpoint URL and adds the token the same way as for categories; the
     * request is tagged with the general TAG.
     */
    public static <T> void getDataFromApi(OkHttpClientManager.ResultCallback<T> resultCallback,
                                          String url,
                                          String token) {
        url = obtainUrlWithToken(url, token);
        OkHttpClientManager.getInstance().getAsyn(url, resultCallback, TAG);
    }

    /**
     * Plain concatenation: "a.m4a" becomes DEFAULT_DOMAIN_URL + "a.m4a", and a urlPath with a
     * leading slash would produce a double slash.
     */
    public static String getMediaUrl(String urlPath) {
        return DEFAULT_DOMAIN_URL + urlPath;
    }

    /**
     * NetworkUtil.spliceUrl merges the map into the URL's query; only the base URL is logged, so
     * the token is not written to the log.
     */
    private static String obtainUrlWithToken(String url, String token) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAMETER_TOKEN, token);
        String parameterUrl = NetworkUtil.spliceUrl(url, params);
        Logger.d(TAG, url);
        return parameterUrl;
    }

    /**
     * Uri.encode percent-escapes the keyword so spaces, slashes and non-ASCII text stay within one
     * path segment; for example "jazz radio" becomes "jazz%20radio".
     */
    public static <T> void getSearchDatas(OkHttpClientManager.ResultCallback<T> resultCallback,
                                           String keyword, String token) {
        String url = BASE_URL + "search/" + Uri.encode(keyword) + "/type/channel_ondemand";
        url = obtainUrlWithToken(url, token);
        OkHttpClientManager.getInstance().getAsyn(url, resultCallback, TAG_SEARCH);
    }
}
