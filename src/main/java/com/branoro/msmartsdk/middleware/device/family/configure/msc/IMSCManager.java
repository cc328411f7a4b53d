package com.branoro.msmartsdk.middleware.device.family.configure.msc;

import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * Methods of IMSCManager, as its implementations declare them.
 */
public interface IMSCManager {

    void startSendMulticast(String routerSSID, String password,String encryptKey, RequestCallback<Void> callBack);

    void stopSendMulticast();

    void reset(RequestCallback<Void> callBack);
}
