/*
 * Parses the push sent when device sharing is cancelled. It reads the owner account, device id,
 * requesting user id, device details and tips from the JSON body. getResponse returns only the
 * account, device id, user id, SN, tips and the raw push message, while toString prints every
 * parsed field. The push code is 6013.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 取消设备共享
 */
public class DataPushApplianceUserShareCancel extends DataPushMsg {
    private static final String TAG = "DataPushApplianceUserShareCancel";

    public String mAccount;             // <主账号>
    public String mDeviceId;            // <设备 ID>
    public String sendUserId;           // <操作请求者用户Id>
    public String deviceType;
    public String wifiVersion;
    public String deviceSn;
    public String modelNumber;
    public String deviceName;
    public String deviceDes;

    @Override
    protected DataPush parseBody(String body) {
        try
        {
            // 解析主体
            JSONTokener jsonParser = new JSONTokener(body);
            // The body must be a JSON object.
            JSONObject json = (JSONObject) jsonParser.nextValue();
            // Keys are read in this order. The first missing key throws, so earlier fields keep
            // their values while later ones stay null, and the error is only logged.
            mAccount = json.getString("loginAccount");
            mDeviceId = json.getString("applianceId");
            sendUserId = json.getString("userId");
            // The device type, wifi version, model, name and description are kept on the object
            // only; they are not added to the response map.
            deviceType = json.getString("applianceType");
            wifiVersion = json.getString("wifiVersion");
            deviceSn = json.getString("SN");
            modelNumber = json.getString("modelNumber");
            deviceName = json.getString("applianceName");
            deviceDes = json.getString("applianceDes");
            mMsg = json.getString("tips");
        } catch (JSONException e) {
            LogUtils.e(TAG, "parseBody", e.getMessage());
        }

        return this;
    }

    @Override
    public Map<String, Object> getResponse() {
        // Builds a new map on each call. Only the account, device id, user id, SN, tips and raw
        // push text are included, and null fields are stored as null values.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("loginAccount", mAccount);
        map.put("applianceId", mDeviceId);
        map.put("userId",sendUserId);
        map.put("SN",deviceSn);
        map.put("tips",mMsg);
        map.put("pushMessage", pushMessage);

        return map;
    }

    @Override
    public int getPushCode() {
        return 6013;
    }

    @Override
    public String toString() {
        // Prints every parsed field plus mMsg and pushMessage, then the parent's string.
        final StringBuilder sb = new StringBuilder("DataPushApplianceUserShareCancel{");
        sb.append(" mAccount='").append(mAccount).append("'").append(" | ");
        sb.append(" mDeviceId='").append(mDeviceId).append("'").append(" | ");
        sb.append(" sendUserId= '").append(sendUserId).append("'").append(" | ");
        sb.append(" deviceType= '").append(deviceType).append("'").append(" | ");
        sb.append(" wifiVersion= '").append(wifiVersion).append("'").append(" | ");
        sb.append(" deviceSn= '").append(deviceSn).append("'").append(" | ");
        sb.append(" modelNumber= '").append(modelNumber).append("'").append(" | ");
        sb.append(" deviceName= '").append(deviceName).append("'").append(" | ");
        sb.append(" deviceDes= '").append(deviceDes).append("'").append(" | ");
        sb.append(" mMsg= '").append(mMsg).append("'").append(" | ");
        sb.append(" pushMessage= '").append(pushMessage).append("'").append(" | ");
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}
