/*
 * Contract for putting a new appliance on a router: one configure call taking appliance and router
 * details plus a device ID, and a reset.
 */
package com.branoro.msmartsdk.middleware.device;

import android.os.Bundle;
import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * Methods of IAddNewDevice, as its implementations declare them.
 */
public interface IAddNewDevice {

    void startConfigure(String deviceSSID, String routerSSID, String routerPassword, String capabilities, String deviceId, RequestCallback<Bundle> callBack);

    void reset(RequestCallback<Void> callBack);
}
