/*
 * Parses the JSON body of a push (code 6014) in which a user asks a device owner to share a
 * device, keeping the values in public fields. getResponse maps them back under the original JSON
 * keys. The "tips" text goes into the inherited mMsg, not a field of its own. Reads run in a fixed
 * order, so a missing key stops all later assignments.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DataPushUserAskOwnerShare extends DataPushMsg {

    private static final String TAG = "DataPushUserAskOwnerShare";

    /**
     * From "loginAccount". Public like the other fields, so callers can read or overwrite it
     * directly after parsing.
     */
    public String mAccount;

    /**
     * From "applianceId", kept exactly as the body sends it.
     */
    public String mDeviceId;

    public long userId;

    public String mDeviceType;

    public String mWifiVersion;

    public String mSN;

    public String mModelnumber;

    public String mDeviceName;

    public String mDeviceDes;

    @Override
    protected DataPush parseBody(String body) {
        try {
            JSONTokener jsonParser = new JSONTokener(body);
            JSONObject object = (JSONObject) jsonParser.nextValue();
            mAccount = object.getString("loginAccount");
            mDeviceId = object.getString("applianceId");
            // The text is stored in the inherited mMsg, which getResponse and toString read back
            // as "tips".
            mMsg = object.getString("tips");
            // org.json getLong accepts a number or a numeric string. Anything else throws and ends
            // parsing here, leaving the later fields unset.
            userId = object.getLong("userId");
            mDeviceType = object.getString("applianceType");
            mWifiVersion = object.getString("wifiVersion");
            // The uppercase "SN" key maps to mSN, and getResponse writes it back under "SN".
            mSN = object.getString("SN");
            mModelnumber = object.getString("modelNumber");
            mDeviceName = object.getString("applianceName");
            mDeviceDes = object.getString("applianceDes");


        } catch (JSONException e) {
            // The failure is only logged. The object returns with every field read before the
            // failing key filled.
            LogUtils.e(TAG, "parseBody", e.getMessage());
        }
        return this;
    }

    @Override
    public Map<String, Object> getResponse() {
        // A fresh map on each call. Keys mirror the body, with mMsg reported as "tips".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("loginAccount", mAccount);
        map.put("applianceId", mDeviceId);
        map.put("tips", mMsg);
        map.put("userId", userId);
        map.put("applianceType", mDeviceType);
        map.put("wifiVersion", mWifiVersion);
        map.put("SN", mSN);
        map.put("modelNumber", mModelnumber);
        map.put("applianceName", mDeviceName);
        map.put("applianceDes", mDeviceDes);
        map.put("pushMessage", pushMessage);
        return map;
    }

    @Override
    public int getPushCode() {
        return 6014;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DataPushUserAskOwnerShare{");
        sb.append(" mAccount='").append(mAccount).append("'").append(" | ");
        sb.append(" mDeviceId='").append(mDeviceId).append("'").append(" | ");
        sb.append(" mMsg='").append(mMsg).append("'").append(" | ");
        // userId is printed in quotes even though it is a long, unlike the parent-style classes.
        sb.append(" userId='").append(userId).append("'").append(" | ");
        sb.append(" mDeviceType='").append(mDeviceType).append("'").append(" | ");
        sb.append(" mWifiVersion='").append(mWifiVersion).append("'").append(" | ");
        sb.append(" mSN='").append(mSN).append("'").append(" | ");
        sb.append(" mModelnumber='").append(mModelnumber).append("'").append(" | ");
        sb.append(" mDeviceName='").append(mDeviceName).append("'").append(" | ");
        sb.append(" mDeviceDes='").append(mDeviceDes).append("'").append(" | ");
        sb.append(" pushMessage='").append(pushMessage).append("'").append(" | ");
        sb.append('}');
        return sb.toString();
    }
}
