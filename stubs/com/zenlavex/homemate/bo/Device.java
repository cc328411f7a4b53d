/*
 * Nothing here sets these fields, so the getters always return null or 0.
 */
package com.zenlavex.homemate.bo;

/**
 * Stand-in for the lock SDK's device record.
 */
public class Device {
    private String deviceId;
    private String extAddr;
    private int deviceType;

    public String getDeviceId() {
        return deviceId;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public int getDeviceType() {
        return deviceType;
    }
}
