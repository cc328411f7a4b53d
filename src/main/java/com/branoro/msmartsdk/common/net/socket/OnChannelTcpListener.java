/*
 * Notified when a TCP channel for a device, given by sn, ip and port, connects or disconnects.
 */
package com.branoro.msmartsdk.common.net.socket;

public interface OnChannelTcpListener {
    void onConnected(String sn, String ip, int port);

    void onDisconnected(String sn, String ip, int port);
}
