package com.branoro.msmartsdk.common.net.http;

import com.branoro.msmartsdk.common.externalLibs.asyncHttp.BaseJsonHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Posts a command to the cloud server in the background; the handler is called back on the
 * calling thread's looper.
 */
public class AsyncClient {

    private static final int TIMEOUT = 10 * 1000;

    private static final AsyncHttpClient sClient = new AsyncHttpClient();

    static {
        sClient.setTimeout(TIMEOUT);
    }

    public static void post(String command, RequestParams params, BaseJsonHttpResponseHandler<?> handler) {
        sClient.post(new MSmartAPI().getUri(command), params, handler);
    }
}
