package com.branoro.msmartsdk.common.utils;

import android.net.wifi.ScanResult;

/**
 * Security of a Wi-Fi network. The ordinal is sent to the device as its encrypt mode, so the
 * order is part of the protocol: 0 open, 1 WEP, 2 WPA/WPA2.
 */
public enum WifiSecurityType {
    NONE,
    WEP,
    WPA;

    public static WifiSecurityType getScanResultSecurity(ScanResult scanResult) {
        return getScanResultSecurity(scanResult == null ? null : scanResult.capabilities);
    }

    public static WifiSecurityType getScanResultSecurity(String capabilities) {
        if (capabilities == null) {
            return NONE;
        }
        if (capabilities.contains("WEP")) {
            return WEP;
        }
        if (capabilities.contains("PSK") || capabilities.contains("WPA") || capabilities.contains("EAP")) {
            return WPA;
        }
        return NONE;
    }
}
