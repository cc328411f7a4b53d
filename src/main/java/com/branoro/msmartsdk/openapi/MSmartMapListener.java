/*
 * Callback giving one map on success, else an error code and message.
 */
package com.branoro.msmartsdk.openapi;

import java.util.Map;

public interface MSmartMapListener {
    void onComplete(Map<String, Object> result);

    void onError(int errorCode, String errorMsg);
}
