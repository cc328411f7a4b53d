/*
 * Parses a push (code 6000) about a user logging in. Only the "tips" text is read into the
 * inherited mMsg, and getResponse returns it with pushMessage.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 新用登陆情况.<p>
 *
 */
public class DataPushUserLogin extends DataPushMsg {

    private static final String TAG = "DataPushUserLogin";

    @Override
    protected DataPush parseBody(String body) {
        try {
            JSONTokener jsonParser = new JSONTokener(body);
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            // If "tips" is missing, mMsg keeps its previous value. The error is logged and the
            // object is still returned.
            mMsg = jsonObject.getString("tips");
        } catch (JSONException ex) {
            LogUtils.e(TAG, "parseBody： " + ex.getMessage());
        }
        return this;
    }

    @Override
    public Map<String, Object> getResponse() {
        // A new map on each call, holding exactly the two keys "tips" and "pushMessage".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("tips", mMsg);
        map.put("pushMessage", pushMessage);
        return map;
    }

    @Override
    public int getPushCode() {
        return 6000;
    }

}
