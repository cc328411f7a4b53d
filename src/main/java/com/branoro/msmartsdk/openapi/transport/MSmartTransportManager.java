/*
 * Transport API: sends data messages to a device, registers and unregisters listeners for send
 * results and for status notices, and takes push messages through handlePushMessage.
 */
package com.branoro.msmartsdk.openapi.transport;

import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.MSmartTransportDataListener;

import java.util.Map;

/**
 * Methods of MSmartTransportManager, as its implementations declare them.
 */
public interface MSmartTransportManager {

    void registerDataResponseListener(MSmartTransportDataListener callBack);

    void unregisterDataResponseListener(MSmartTransportDataListener callBack);

    void notifySendDataSuccess(Map<String, Object> data);

    void notifySendDataFail(Map<String, Object> data);

    /**
     * Only call here returning an int; the message ID is a short and the payload raw bytes.
     */
    int sendDataMessage(String deviceId, short messageId, byte[] data, boolean isViaWan);

    void registerSDKUpdateListener(MSmartStatusNotifyListener callBack);

    void unregisterSDKUpdateListener(MSmartStatusNotifyListener callBack);

    void notifyStatus(int statusCode, Map<String, Object> data);

    boolean handlePushMessage(String message);
}
