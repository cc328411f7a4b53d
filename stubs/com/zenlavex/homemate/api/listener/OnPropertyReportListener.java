package com.zenlavex.homemate.api.listener;

import com.zenlavex.homemate.bo.PayloadData;

/**
 * Stand-in for the lock SDK's device-property callback.
 */
public interface OnPropertyReportListener {
    void onPropertyReport(String uid, String extAddr, int deviceType, int ctrlKey, int cmd, int endpoint,
                          int pNumber, int value, int deviceStatus, int supportEndpoints, PayloadData payloadData);
}
