/*
 * Asynchronous result contract: onComplete receives the typed result and onError receives an
 * MSmartError.
 */
package com.branoro.msmartsdk.common.net;

import com.branoro.msmartsdk.common.exception.MSmartError;

public interface RequestCallback<T> {
    void onComplete(T result);

    void onError(MSmartError error);
}
