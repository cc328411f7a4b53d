/*
 * Parses the body of a device-online push (registered as "appliance/online/status/on") into the
 * device id and a tips text. getResponse returns them in a map with the raw push message. The push
 * code is 6002.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 设备在线/断线状态
 */
public class DataPushApplianceOnlineStatusOn extends DataPushMsg {
    private static final String TAG = "DataPushApplianceOnlineStatusOn";

    public String mApplianceId;             // <设备 ID>

    @Override
    protected DataPush parseBody(String body) {
        try
        {
            // 解析主体
            JSONTokener jsonParser = new JSONTokener(body);
            // A missing "applianceId" throws before the tips are read, leaving both fields null;
            // the error is only logged.
            JSONObject json = (JSONObject) jsonParser.nextValue();
            mApplianceId = json.getString("applianceId");
            mMsg = json.getString("tips");
        } catch (JSONException e) {
            LogUtils.e(TAG, "parseBody: " + e.getMessage());
        }

        return this;
    }

    @Override
    public Map<String, Object> getResponse() {
        // Keys mirror the JSON names, and pushMessage carries the raw text that getBody set.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("applianceId", mApplianceId);
        map.put("tips", mMsg);
        map.put("pushMessage", pushMessage);

        return map;
    }

    @Override
    public int getPushCode() {
        return 6002;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DataPushApplianceOnlineStatusOn{");
        sb.append(" mApplianceId='").append(mApplianceId).append("'").append(" | ");
        sb.append(" pushMessage='").append(pushMessage).append("'").append(" | ");
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}
