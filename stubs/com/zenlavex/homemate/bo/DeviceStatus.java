package com.zenlavex.homemate.bo;

/**
 * Stand-in for the lock SDK's device status record (value4 holds the battery level).
 */
public class DeviceStatus {
    private int value4;

    public int getValue4() {
        return value4;
    }
}
