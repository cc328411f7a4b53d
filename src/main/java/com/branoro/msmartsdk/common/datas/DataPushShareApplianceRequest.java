/*
 * Turns the JSON body of a push that asks a device owner whether a device may be shared into ten
 * fields, then hands them back as a map under the same JSON key names, plus the inherited
 * pushMessage. Call parseBody before getResponse or toString: until it runs, the strings are null
 * and userId is 0. Parsing stops at the first missing key, so fields read before that key are set
 * and the rest keep their previous values. The response subclass reuses this parsing and adds an
 * accept flag.
 */
package com.branoro.msmartsdk.common.datas;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 用户询问设备拥有者是否可以分享设备的推送
 */

public class DataPushShareApplianceRequest extends DataPushMsg {

    private String loginAccount;
    private long userId;
    private String applianceId;
    private String applianceType;
    private String wifiVersion;
    private String sn;
    private String modelNumber;
    private String applianceName;
    private String applianceDes;
    private String tips;

    @Override
    protected DataPush parseBody(String body) {
        try {
            JSONTokener jsonParser = new JSONTokener(body);
            // The cast assumes a JSON object body. An array or plain value throws
            // ClassCastException, which this catch, limited to JSONException, does not handle.
            JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
            loginAccount  = jsonObject.getString("loginAccount");
            userId  = jsonObject.getLong("userId");
            applianceId = jsonObject.getString("applianceId");
            applianceType = jsonObject.getString("applianceType");
            wifiVersion = jsonObject.getString("wifiVersion");
            // The body key is uppercase "SN". getResponse writes it back under "SN" too, so map
            // keys match the body even though the field is lowercase.
            sn = jsonObject.getString("SN");
            modelNumber = jsonObject.getString("modelNumber");
            applianceName = jsonObject.getString("applianceName");
            applianceDes = jsonObject.getString("applianceDes");
            tips = jsonObject.getString("tips");
        } catch (JSONException e){
            // A missing key or a wrong type only prints a trace. The partly filled object is still
            // returned, so callers cannot tell a failed parse from a good one.
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public Map<String, Object> getResponse() {
        // A new map is built on each call, so callers may change it without touching this object.
        // userId is boxed as a Long.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("loginAccount", loginAccount);
        map.put("userId", userId);
        map.put("applianceId", applianceId);
        map.put("applianceType", applianceType);
        map.put("wifiVersion", wifiVersion);
        map.put("SN", sn);
        map.put("modelNumber", modelNumber);
        map.put("applianceName", applianceName);
        map.put("applianceDes", applianceDes);
        map.put("tips", tips);
        map.put("pushMessage", pushMessage);
        return map;
    }

    @Override
    public int getPushCode() {
        // Fixed code that getPushCode reports for this push type. The response subclass overrides
        // it with 6019.
        return 6018;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DataPushShareApplianceRequest{");
        sb.append(" loginAccount='").append(loginAccount).append("'").append(" | ");
        sb.append(" userId=").append(userId).append(" | ");
        sb.append(" applianceId='").append(applianceId).append("'").append(" | ");
        sb.append(" applianceType='").append(applianceType).append("'").append(" | ");
        sb.append(" wifiVersion='").append(wifiVersion).append("'").append(" | ");
        sb.append(" sn='").append(sn).append("'").append(" | ");
        sb.append(" modelNumber='").append(modelNumber).append("'").append(" | ");
        sb.append(" applianceName='").append(applianceName).append("'").append(" | ");
        sb.append(" applianceDes='").append(applianceDes).append("'").append(" | ");
        sb.append(" tips='").append(tips).append("'").append(" | ");
        sb.append(" pushMessage='").append(pushMessage).append("'").append(" | ");
        // The parent's own toString output is appended last.
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}
