/*
 * Holds a pushed notice that a device was added to a family group. parseBody pulls the device id,
 * group number, group id and tip text out of the JSON body. getResponse republishes them under the
 * same keys plus the inherited pushMessage, and getPushCode tags the message with a code that
 * differs from every other push class here.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @description：家庭组中添加设备
 */
public class DataPushFamilyAddDevice extends DataPushMsg {
    private static final String TAG = "DataPushFamilyAddDevice";

    public String mDeviceId;// 设备ID
    public String mFamilyNum;// 家庭的账号
    public String mFamilyId;// 家庭的唯一ID

    @Override
    protected DataPush parseBody(String body) {


        try {
            JSONTokener jsonParser = new JSONTokener(body);
            // nextValue parses the first JSON value, and the cast expects the body to be a JSON
            // object.
            JSONObject object = (JSONObject) jsonParser.nextValue();

            mDeviceId = object.getString("applianceId");
            mFamilyNum = object.getString("homegroupNumber");
            mFamilyId = object.getString("homegroupId");
            mMsg = object.getString("tips");

        } catch (JSONException e) {
            LogUtils.e(TAG, "parseBody", e.getMessage());
        }

        // A missing key is logged and not rethrown, so the object comes back with whatever fields
        // were read before the failure.
        return this;
    }

    @Override
    public Map<String, Object> getResponse() {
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
        return 6016;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DataPushFamilyAddDevice{");
        sb.append(" mDeviceId='").append(mDeviceId).append('\'').append(" | ");
        sb.append(" mMsg='").append(mMsg).append('\'').append(" | ");
        sb.append(" mFamilyId='").append(mFamilyId).append('\'').append(" | ");
        sb.append(" mFamilyNum='").append(mFamilyNum).append('\'').append(" | ");
        sb.append(" pushMessage='").append(pushMessage).append('\'').append(" | ");
        sb.append('}');
        return sb.toString();
    }

}
