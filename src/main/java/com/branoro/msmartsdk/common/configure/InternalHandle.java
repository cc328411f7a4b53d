/*
 * Lets a caller cancel an InternalRequest or ask whether it has finished, without keeping the
 * request alive.
 */
package com.branoro.msmartsdk.common.configure;

import java.lang.ref.WeakReference;

/**
 * Handle of a request handed to InternalClient.
 */
public class InternalHandle {

    /**
     * Weak, so this handle alone does not stop the request from being collected.
     */
    private final WeakReference<InternalRequest> request;

    public InternalHandle(InternalRequest request) {
        this.request = new WeakReference<InternalRequest>(request);
    }

    public boolean cancel() {
        InternalRequest internalRequest = request.get();
        if (internalRequest == null) {
            return false;
        }
        internalRequest.cancel();
        return true;
    }

    /**
     * True once the request is gone or done; in that case the reference is cleared so later calls
     * skip the lookup.
     */
    public boolean shouldBeGarbageCollected() {
        InternalRequest internalRequest = request.get();
        boolean done = internalRequest == null || internalRequest.isDone();
        if (done) {
            request.clear();
        }
        return done;
    }
}
