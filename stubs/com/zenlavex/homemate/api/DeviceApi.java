/*
 * Requests use no argument but mainUid, which only goes into the failure event; the report
 * registrations store no listener, so enable changes nothing.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.OnNewDeviceListener;
import com.zenlavex.homemate.api.listener.OnPropertyReportListener;

/**
 * Stand-in for the lock SDK's device API. Without its cloud, requests fail with
 * StandInResult.NOT_CONNECTED and no report ever arrives.
 */
public class DeviceApi {

    public static void bindVicenter(BaseResultListener listener) {
        StandInResult.fail(0, null, listener);
    }

    public static void deleteDevice(String userName, String mainUid, BaseResultListener listener) {
        StandInResult.fail(0, mainUid, listener);
    }

    public static void deleteDevice(String userName, String mainUid, String deviceId, String extAddr, int deviceType,
                                    BaseResultListener listener) {
        StandInResult.fail(0, mainUid, listener);
    }

    public static void searchDevice(String userName, String mainUid, boolean start, BaseResultListener listener) {
        StandInResult.fail(0, mainUid, listener);
    }

    public static void devicePropertyReport(OnPropertyReportListener listener, boolean enable) {
    }

    public static void newDeviceReport(boolean enable, OnNewDeviceListener listener) {
    }
}
