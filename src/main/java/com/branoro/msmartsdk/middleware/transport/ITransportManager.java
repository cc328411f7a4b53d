package com.branoro.msmartsdk.middleware.transport;

import com.branoro.msmartsdk.openapi.MSmartTransportDataListener;

/**
 * Methods of ITransportManager, as its implementations declare them.
 */
public interface ITransportManager {

    void setDataResponseListener(MSmartTransportDataListener dataResponseListener);

    int sendDataMessage(String deviceId, short messageId, byte[] data, boolean isViaWan);

    void release();
}
