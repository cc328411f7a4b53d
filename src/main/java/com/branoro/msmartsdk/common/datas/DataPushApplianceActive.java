/*
 * Parses the body of a device-network-change push into the device id, the old and new family id
 * and number, and a tips text. getResponse returns these in a map keyed by the same JSON names,
 * plus the raw push message. The push code is fixed at 6004.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *   设备更换网络
 */
public class DataPushApplianceActive extends DataPushMsg {

    private static final String TAG = "DataPushApplianceActive";
    public String mApplianceId;         // <设备 ID>

    public String mFamilyIdOld;            // <老家庭 ID>
    public String mFamilyNumberOld;        // <老家庭 NUMBER>

    public String mFamilyIdNew;            // <新家庭 ID>
    public String mFamilyNumberNew;        // <新家庭 NUMBER>

    @Override
    protected DataPush parseBody(String body) {

        try {
            // 解析主体
            JSONTokener jsonParser = new JSONTokener(body);
            // The body must be a JSON object.
            JSONObject json = (JSONObject) jsonParser.nextValue();
            // getString throws when a key is missing. Fields read before the missing key keep
            // their values and the rest stay null; the error is only logged, and this is still
            // returned.
            mApplianceId = json.getString("applianceId");
            mFamilyNumberOld = json.getString("oldHomegroupNumber");
            mFamilyIdOld = json.getString("oldHomegroupId");
            mFamilyNumberNew = json.getString("newHomegroupNumber");
            mFamilyIdNew = json.getString("newHomegroupId");
            // The tips text goes into mMsg, which is inherited from DataPushMsg.
            mMsg = json.getString("tips");

        } catch (JSONException e) {
            LogUtils.e(TAG, "parseBody : " + e.getMessage());
        }

        return this;
    }

    @Override
    public Map<String, Object> getResponse() {
        // Builds a new map on each call; null fields are stored as null values.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("applianceId",mApplianceId);
        map.put("oldHomegroupNumber",mFamilyNumberOld);
        map.put("oldHomegroupId",mFamilyIdOld);
        map.put("newHomegroupNumber",mFamilyNumberNew);
        map.put("newHomegroupId",mFamilyIdNew);
        map.put("tips",mMsg);
        map.put("pushMessage", pushMessage);
        return map;
    }

    @Override
    public int getPushCode() {
        return 6004;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DataPushApplianceActive{");
        sb.append(" mApplianceId='").append(mApplianceId).append("'").append(" | ");
        sb.append(" mFamilyNumberOld='").append(mFamilyNumberOld).append("'").append(" | ");
        sb.append(" mFamilyIdOld='").append(mFamilyIdOld).append("'").append(" | ");
        sb.append(" mFamilyNumberNew='").append(mFamilyNumberNew).append("'").append(" | ");
        sb.append(" mFamilyIdNew='").append(mFamilyIdNew).append("'").append(" | ");
        sb.append(" pushMessage='").append(pushMessage).append("'").append(" | ");
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}
