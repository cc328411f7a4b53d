/*
 * Collects the string fields of one request under a command name and adds a SHA-256 "sign" field
 * computed over them. Callers put values, then read the map through getParams or
 * getParamsForAppToBase, and both run generateSign first. The sign is written back into the same
 * map, so a second read also signs the earlier sign.
 */
package com.branoro.msmartsdk.common.net.http;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class MSmartParameters {
    private static final String TAG = MSmartParameters.class.getSimpleName();

    /**
     * Prefix of the signed text; the first key follows it directly, with no separator.
     */
    private String mCommand;
    private Map<String, String> mParams;

    public MSmartParameters(String cmd) {
        mParams = new HashMap<>();
        mCommand = cmd;
    }

    public String getCommand() {
        return mCommand;
    }

    public Map<String, String> getParams() {
        generateSign(null);
        return mParams;
    }

    public Map<String, String> getParamsForAppToBase(String jsonData) {
        generateSign(jsonData);
        return mParams;
    }

    /**
     * Replaces the backing map outright, dropping anything put before.
     */
    public void setParams(HashMap<String, String> params) {
        this.mParams = params;
    }

    public void put(String key, String val) {
        mParams.put(key, val);
    }

    public void put(String key, int value) {
        mParams.put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        mParams.put(key, String.valueOf(value));
    }

    public void remove(String key) {
        if (mParams.containsKey(key)) {
            mParams.remove(key);
            mParams.remove(mParams.get(key));
        }
    }

    public Set<String> keySet() {
        return mParams.keySet();
    }

    public boolean containsKey(String key) {
        return mParams.containsKey(key);
    }

    public boolean containsValue(String value) {
        return mParams.containsValue(value);
    }

    public int size() {
        return mParams.size();
    }

    private void generateSign(String jsonData) {

        StringBuilder sb = new StringBuilder(mCommand);
        boolean first = true;
        Map<String, Object> jsonMap = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                // On a parse failure the error is only logged and jsonMap stays empty, so only
                // mParams is signed.
                jsonMap = Util.jsonToMap(jsonData);
            } catch (JSONException e) {
                LogUtils.e(TAG, "generateSign failed : " + e.getMessage());
            }

        }
        // Added after the JSON fields, so a key in both takes the mParams value.
        jsonMap.putAll(mParams);
        Object[] keyArray = jsonMap.keySet().toArray();
        // Sorting fixes the order regardless of HashMap iteration: command "c", fields b=2 and
        // a=1, app key "k" give "ca=1&b=2k" before hashing.
        Arrays.sort(keyArray);

        for (Object key : keyArray) {
            if (first) {
                first = false;
            } else {
                sb.append("&");
            }
            // A null value becomes the text "null" and is signed; an empty value is skipped, but
            // its "&" is already appended.
            String param = String.valueOf(jsonMap.get(key));
            if (!TextUtils.isEmpty(param)) {
                sb.append(key + "=" + param);
            }
        }
        sb.append(MSmartSDK.getInstance().getAppKey());
        String sign = sb.toString();

        // the unsigned text contains the app key and is not logged
        LogUtils.i("begin generateSign");
        sign = Util.encodeSHA256(sign);
        LogUtils.i("end generateSign :: " + sign);
        mParams.put("sign", sign);
    }
}
