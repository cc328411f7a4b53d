/*
 * Stores one device from a response: the "device" object becomes a SensorApplianceContent that
 * sensorUpdate writes. If the key is missing, the JSONException is printed and nothing is written.
 * Either way it returns 0, so no pending work is added.
 */
package com.android.turingcat.sync;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.sync.ISync;

import org.json.JSONException;
import org.json.JSONObject;

public class OneDeviceSync implements ISyncOperate {
    @Override
    public int sync(ISync iSync, JSONObject jsonObject) {
        try {
            JSONObject deviceJson = jsonObject.getJSONObject("device");
            SensorApplianceContent deviceContent = new SensorApplianceContent(deviceJson);
            DatabaseOperate operate = DatabaseOperate.instance();
            operate.sensorUpdate(deviceContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
