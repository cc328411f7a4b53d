/*
 * Builds a string-keyed map that describes one device, using the key names of the nested enum.
 * putAll copies the device's fields in bulk, put adds single extra fields, and build hands back
 * the map. Each call returns this, so the calls chain.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.common.datas.DataDevice;

import java.util.HashMap;
import java.util.Map;

public class ConvertDataDeviceToMap {
    private static final String TAG = "ConvertDataDeviceToMap";
    private final Map<String, Object> mMap = new HashMap<>();

    /**
     * Writes eleven fields unconditionally, overwriting earlier values and storing nulls exactly
     * as the getters return them. The device type goes through Util.convertDeviceTypeToString. A
     * null device changes nothing.
     */
    public ConvertDataDeviceToMap putAll(DataDevice device, final boolean isAdded){
        if (device != null) {
            mMap.put(DataDeviceFiled.DEVICE_NAME.getKey(), device.getName());
            mMap.put(DataDeviceFiled.DEVICE_ID.getKey(), device.getDecDeviceId());
            mMap.put(DataDeviceFiled.DEVICE_TYPE.getKey(), Util.convertDeviceTypeToString(device.getType()));
            mMap.put(DataDeviceFiled.DEVICE_SUB_TYPE.getKey(), device.getSubType());
            mMap.put(DataDeviceFiled.SSID.getKey(), device.getSSID());
            mMap.put(DataDeviceFiled.IS_ADDED.getKey(), isAdded);
            mMap.put(DataDeviceFiled.IS_ACTIVATED.getKey(), device.isActivated());
            mMap.put(DataDeviceFiled.IS_ONLINE.getKey(), device.isOnline());
            mMap.put(DataDeviceFiled.IDENTIFICATION_TYPE.getKey(), device.getIdentificationType());
            mMap.put(DataDeviceFiled.SN.getKey(), device.getSN());
            mMap.put(DataDeviceFiled.TIME_OUT.getKey(), device.getIdentificationTimeOut());
        }

        return this;
    }

    /**
     * Adds a field only if its key is still absent, so it cannot override what putAll wrote. A
     * null filed or value is logged and skipped.
     */
    public ConvertDataDeviceToMap put(DataDeviceFiled filed, Object value){
        if (filed == null || value == null) {
            LogUtils.e(TAG, "value or filed is null!");
        } else {
            if (!mMap.containsKey(filed.getKey())) {
                mMap.put(filed.getKey(), value);
            }
        }
        return this;
    }

    /**
     * Returns the internal map itself, so later put or putAll calls on this builder also change a
     * map already handed out.
     */
    public Map<String, Object> build(){
        return mMap;
    }

    /**
     * Keys from FAMILY_ID to PUSH_MESSAGE are never set by putAll and reach the map only through
     * put.
     */
    public enum DataDeviceFiled {
        DEVICE_NAME("deviceName"),
        DEVICE_ID("deviceID"),
        DEVICE_TYPE("deviceType"),
        DEVICE_SUB_TYPE("deviceSubType"),
        SSID("deviceSSID"),
        IS_ADDED("isAdded"),
        IS_ACTIVATED("isActivated"),
        IS_ONLINE("isOnline"),
        SN("SN"),
        IDENTIFICATION_TYPE("identificationType"),
        TIME_OUT("timeout"),
        FAMILY_ID("familyId"),
        BIND_USER_ID("bindUserId"),
        IP("ip"),
        PORT("port"),
        PROTOCOL_VERSION("protocolVersion"),
        PUSH_MESSAGE("pushMessage")
        ;
        private String mKey;
        DataDeviceFiled(String key){
            mKey = key;
        }
        public String getKey(){
            return mKey;
        }
    }
}
