/*
 * Callback signalling success without data, or an error code and message.
 */
package com.branoro.msmartsdk.openapi;

public interface MSmartListener {
    void onComplete();

    void onError(int errorCode, String errorMsg);
}
