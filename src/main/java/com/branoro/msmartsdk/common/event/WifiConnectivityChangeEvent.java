/*
 * Event object that carries one connected flag, set only in the constructor and read through
 * isConnected.
 */
package com.branoro.msmartsdk.common.event;

public class WifiConnectivityChangeEvent {

    private boolean isConnected;

    public WifiConnectivityChangeEvent(boolean isConnected) {
        this.isConnected = isConnected;
    }

    public boolean isConnected() {
        return isConnected;
    }
}
