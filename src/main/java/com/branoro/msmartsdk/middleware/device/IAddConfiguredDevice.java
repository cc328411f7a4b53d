package com.branoro.msmartsdk.middleware.device;

import android.os.Bundle;
import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * Methods of IAddConfiguredDevice, as its implementations declare them.
 */
public interface IAddConfiguredDevice {

    void startConfigure(String ssid, RequestCallback<Bundle> callBack);

    void reset(RequestCallback<Void> callBack);
}
