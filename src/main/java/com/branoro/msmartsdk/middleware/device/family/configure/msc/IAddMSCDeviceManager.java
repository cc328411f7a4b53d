/*
 * Contract for MSC configuration: a configure call with appliance SSID, router SSID, password and
 * capabilities but no device ID, plus a reset.
 */
package com.branoro.msmartsdk.middleware.device.family.configure.msc;

import android.os.Bundle;
import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * Methods of IAddMSCDeviceManager, as its implementations declare them.
 */
public interface IAddMSCDeviceManager {

    void startConfigure(String ssid, String routerSSID, String routerPassword, String capabilities, RequestCallback<Bundle> callBack);

    void reset(RequestCallback<Void> callBack);
}
