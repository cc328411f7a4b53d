package com.zenlavex.homemate.api;

import com.zenlavex.homemate.api.listener.BaseResultListener;

/**
 * Stand-in for the lock SDK's control API: without its cloud, lock and unlock fail with
 * StandInResult.NOT_CONNECTED.
 */
public class DeviceControlApi {

    public static void unlock(String uid, String deviceId, int delay, BaseResultListener listener) {
        StandInResult.fail(0, uid, listener);
    }

    public static void lock(String uid, String deviceId, int delay, BaseResultListener listener) {
        StandInResult.fail(0, uid, listener);
    }
}
