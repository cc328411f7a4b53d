package com.branoro.msmartsdk.common.net.http;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

/**
 * Posts a command to the cloud server and returns after the handler ran. Callers run it on a
 * worker thread.
 */
public class SyncClient {

    private static final int TIMEOUT = 10 * 1000;

    private static final SyncHttpClient sClient = new SyncHttpClient();

    static {
        sClient.setTimeout(TIMEOUT);
    }

    public static void post(String command, RequestParams params, BaseJsonHttpResponseHandler<?> handler) {
        sClient.post(new MSmartAPI().getUri(command), params, handler);
    }

    /**
     * A step of a chain: when an earlier step failed (error is not null), nothing is sent and the
     * handler fails with that error.
     */
    public static void post(String command, RequestParams params, BaseJsonHttpResponseHandler<?> handler, MSmartError error) {
        if (error != null) {
            handler.onFailure(error);
            return;
        }
        post(command, params, handler);
    }
}
