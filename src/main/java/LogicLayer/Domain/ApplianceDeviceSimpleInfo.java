/*
 * Pairs a device id with a modification time. JSON stores the time in whole seconds, and the Date
 * field holds milliseconds, so 90 seconds becomes 90000 ms on reading, and 90999 ms becomes 90 on
 * writing.
 */
package LogicLayer.Domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplianceDeviceSimpleInfo {
    public int deviceID;
    public Date modifyTime;

    public ApplianceDeviceSimpleInfo() {

    }

    public ApplianceDeviceSimpleInfo(JSONObject deviceJson) {
        try {
            // If deviceID or modifyTime is missing, the exception is caught and modifyTime may
            // stay null.
            deviceID = deviceJson.getInt("deviceID");

            modifyTime = new Date();
            modifyTime.setTime(deviceJson.getLong("modifyTime") * 1000);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();

        try {
            json.put("deviceID", deviceID);
            json.put("modifyTime", modifyTime.getTime() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return  json;
    }
}
