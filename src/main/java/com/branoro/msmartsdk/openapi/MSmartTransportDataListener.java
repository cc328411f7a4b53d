/*
 * Listener whose success and failure both carry a map.
 */
package com.branoro.msmartsdk.openapi;

import java.util.Map;

public interface MSmartTransportDataListener {
    void onSuccess(Map<String, Object> result);

    void onFailure(Map<String, Object> error);
}
