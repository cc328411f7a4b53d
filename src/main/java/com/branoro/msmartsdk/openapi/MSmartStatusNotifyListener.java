/*
 * Listener for status notices, each a status code with a data map.
 */
package com.branoro.msmartsdk.openapi;

import java.util.Map;

public interface MSmartStatusNotifyListener {
    void onNotify(int statusCode, Map<String, Object> data);
}
