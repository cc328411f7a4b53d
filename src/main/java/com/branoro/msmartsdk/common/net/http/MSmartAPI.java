/*
 * Serves as the base of the request builders. It turns a command name into a versioned path, seeds
 * each parameter set with a format and a timestamp (and, for session calls, src and the stored
 * sessionId), and copies the finished set into a RequestParams. The SDK singleton and its app
 * context are captured once per instance, when a subclass object is constructed.
 */
package com.branoro.msmartsdk.common.net.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class MSmartAPI {
    private static String TAG = MSmartAPI.class.getSimpleName();
    //服务器版本号
    private static final String SERVER_VERSION = "v1";
    //http请求
    // The system property "msmart.server" (scheme, host and port) points the SDK at another server;
    // it is read on each request.
    private static final String HTTP_SERVER = "http://server.example:10050";
    //请求格式 xml
    public static final String FORMAT_XML = "1";
    //请求格式 json
    public static final String FORMAT_JSON = "2";
    //客户端类型phone
    public static final String CLIENT_TYPE_PHONE = "1";
    //客户端类型pad
    public static final String CLIENT_TYPE_PAD = "4";
    public static final String SRC_VALUE = "0";
    public static final String SRC_THIRD_VALUE = "1";

    public static final String PUSH_TOKEN_DEFAULT_VALUE = "false";

    /**
     * Defaults to FORMAT_JSON ("2"), and both base builders send this value as format.
     */
    protected String mFormat = MSmartAPI.FORMAT_JSON;
    /**
     * These two fields are filled when the object is created, so a request builder uses the SDK
     * and context that existed at that moment.
     */
    protected MSmartSDK sdk = MSmartSDK.getInstance();
    protected Context mContext = sdk.getAppContext();
    public MSmartParameters getBaseParams(String command) {
        MSmartParameters params = new MSmartParameters(command);
        // Produces 14 digits, from year down to second, in the default time zone. Locale.US keeps
        // the digits ASCII.
        String mStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis()));
        params.put("format", mFormat);
        params.put("stamp", mStamp);
        return params;
    }

    public MSmartParameters getBaseParamsIn(String command) {
        MSmartParameters params = new MSmartParameters(command);
        String mStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(System.currentTimeMillis()));
        // Read fresh from shared preferences on every call; when nothing is stored, the "" default
        // is sent.
        String sessionId = (String) SharedPreferencesUtils.getParam(mContext, Const.SP_KEY_SESSION_ID, "");
        params.put("format", mFormat);
        params.put("stamp", mStamp);
        // These two fields are what separate this builder from getBaseParams.
        params.put("src", sdk.getAppSrc());
        params.put("sessionId", sessionId);
        return params;
    }

    public String getUri(String command) {
        // The system property, when set, replaces HTTP_SERVER. For example, command "x" gives
        // "<server>/v1/x".
        return System.getProperty("msmart.server", HTTP_SERVER) + "/" + SERVER_VERSION + "/" + command;
    }

    public String generateCommand(String command) {
        // For example, "appliance/list" becomes "/v1/appliance/list".
        return "/" +SERVER_VERSION +"/" + command;
    }

    public RequestParams getRequestParams(MSmartParameters mParams) {

        Map<String, String> params = mParams.getParams();
        RequestParams postParams = new RequestParams();

        int count = params.size();
        if (params != null && count > 0) {
            Object[] key_arr = params.keySet().toArray();
            // Copies every entry in keySet order. The log line prints each key but masks its value
            // as "***".
            for (Object key : key_arr) {
                postParams.put((String) key, params.get(key));
                LogUtils.i("请求参数::" + key + "=***");
            }
        }
        return postParams;

    }
    /**
     * AppToBase请求传参，格式与其他请求不同
     * @param mParams
     * @param jsonData
     * @return
     */
    public RequestParams getRequestParamsForAppToBase(MSmartParameters mParams,String jsonData) {

        // The map comes from getParamsForAppToBase, given the second argument;
        // appToBaseDataTransmit passes its url here.
        Map<String, String> params = mParams.getParamsForAppToBase(jsonData);
        RequestParams postParams = new RequestParams();

        int count = params.size();
        if (params != null && count > 0) {
            Object[] key_arr = params.keySet().toArray();
            for (Object key : key_arr) {
                postParams.put((String) key, params.get(key));
                LogUtils.i("请求参数::" + key + "=***");
            }
        }
        return postParams;

    }
}
