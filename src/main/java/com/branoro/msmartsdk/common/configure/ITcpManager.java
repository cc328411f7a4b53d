/*
 * Declares a TCP transport: send delivers a DataMessageAppliances to a host and port within a
 * timeout and reports through a Bundle callback; reset and release tear it down.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.net.RequestCallback;

/**
 * Methods of ITcpManager, as its implementations declare them.
 */
public interface ITcpManager {

    void send(String host, int port, int timeout, DataMessageAppliances dataMessageAppliances, RequestCallback<Bundle> callBack);

    void reset(RequestCallback<Void> callBack);

    void release();
}
