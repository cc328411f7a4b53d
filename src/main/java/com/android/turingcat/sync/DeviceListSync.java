/*
 * Reconciles devices against a "deviceArray" listing. Every received ID goes to deviceMinus, and
 * each ID for which deviceTimeCompare returns true is fetched through ISync.getOneDevice. The
 * returned count equals the number of fetches issued, and the callback handler adds it to its
 * pending counter.
 */
package com.android.turingcat.sync;

import LogicLayer.Domain.ApplianceDeviceSimpleInfo;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.sync.ISync;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListSync implements ISyncOperate {
    @Override
    public int sync(ISync iSync, JSONObject jsonObject) {
        int count = 0;
        DatabaseOperate operate = DatabaseOperate.instance();
        List<Integer> updateDeviceList = new ArrayList<Integer>();
        List<Integer> deviceList = new ArrayList<Integer>();
        try {
            JSONArray deviceArray = jsonObject.getJSONArray("deviceArray");
            for (int i = 0; i < deviceArray.length(); i++) {
                JSONObject deviceJsonObject = deviceArray.getJSONObject(i);
                ApplianceDeviceSimpleInfo deviceInfo = new ApplianceDeviceSimpleInfo(deviceJsonObject);
                int deviceID = deviceInfo.deviceID;
                deviceList.add(deviceID);
                // Only IDs flagged by the time comparison are queued; the rest are just recorded
                // for deviceMinus.
                if (operate.deviceTimeCompare(deviceID, deviceInfo.modifyTime)) {
                    updateDeviceList.add(deviceID);
                }
            }
            operate.deviceMinus(deviceList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException stops the loop partway, deviceMinus is skipped, yet IDs queued before
        // it are still fetched and counted.
        count += updateDeviceList.size();
        for (Integer deviceID : updateDeviceList) {
            iSync.getOneDevice(deviceID);
        }
        return count;
    }
}
