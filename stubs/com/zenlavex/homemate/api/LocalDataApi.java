package com.zenlavex.homemate.api;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the lock SDK's local device cache. Nothing is ever synced from its cloud, so the
 * cache is empty.
 */
public class LocalDataApi {

    public static List<Device> getAllDevices(String uid) {
        return new ArrayList<Device>();
    }

    public static List<DeviceStatus> getDeviceStatus(String uid) {
        return new ArrayList<DeviceStatus>();
    }

    public static DeviceStatus getDeviceStatus(String uid, String deviceId) {
        return null;
    }
}
