/*
 * Holds a pushed notice that a device was removed from a family group, using the same fields, JSON
 * keys and flow as the add-device message. parseBody fills the fields from the body, and
 * getResponse exposes them plus pushMessage. The push code returned by getPushCode is what tells
 * the two messages apart.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *@description：家庭组中删除设备
 */
public class DataPushFamilyDeleteDevice extends DataPushMsg {
    private static final String TAG = "DataPushFamilyDeleteDevice";

    public String mDeviceId;// 设备ID
    public String mFamilyNum;// 家庭的账号
    public String mFamilyId;//家庭的唯一ID

    @Override
    protected DataPush parseBody(String body) {

        try {
            JSONTokener jsonParser = new JSONTokener(body);
            JSONObject object = (JSONObject) jsonParser.nextValue();

            // getString throws on the first absent key. For example, a body lacking
            // "homegroupNumber" still sets mDeviceId but leaves mFamilyNum, mFamilyId and mMsg
            // untouched.
            mDeviceId = object.getString("applianceId");
            mFamilyNum = object.getString("homegroupNumber");
            mFamilyId = object.getString("homegroupId");
            mMsg = object.getString("tips");

        } catch (JSONException e) {
            LogUtils.e(TAG, "parseBody", e.getMessage());
        }

        return this;
    }

    @Override
    public Map<String, Object> getResponse() {
        // A new map is built on each call, so callers may add or remove entries without changing
        // this object's fields.
        Map<String, Object> map = new HashMap<>();

        map.put("applianceId", mDeviceId);
        map.put("tips", mMsg);
        map.put("homegroupId", mFamilyId);
        map.put("homegroupNumber", mFamilyNum);

        map.put("pushMessage", pushMessage);

        return map;
    }

    @Override
    public int getPushCode() {
        return 6017;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DataPushFamilyDeleteDevice{");
        sb.append(" mDeviceId='").append(mDeviceId).append('\'').append(" | ");
        sb.append(" mMsg='").append(mMsg).append('\'').append(" | ");
        sb.append(" mFamilyId='").append(mFamilyId).append('\'').append(" | ");
        sb.append(" mFamilyNum='").append(mFamilyNum).append('\'').append(" | ");
        sb.append(" pushMessage='").append(pushMessage).append('\'').append(" | ");
        sb.append('}');
        return sb.toString();
    }

}
