package com.branoro.msmartsdk.middleware.device.family.configure.msc;

import android.os.Bundle;
import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * Methods of IIdentifyManager, as its implementations declare them.
 */
public interface IIdentifyManager {

    void startIdentify(String SN, int identificationTimeout, RequestCallback<Bundle> callBack);

    void reset(RequestCallback<Void> callBack);
}
