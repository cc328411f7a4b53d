/*
 * Callback giving a list of maps on success, else an error code and message.
 */
package com.branoro.msmartsdk.openapi;

import java.util.List;
import java.util.Map;

public interface MSmartListListener {
    void onComplete(List<Map<String, Object>> result);

    void onError(int errorCode, String errorMsg);
}
