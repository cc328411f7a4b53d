/*
 * Turns each send call from a request into a callback on the main thread: start, cancel, success
 * and failure are run through post, and subclasses implement onSuccess and onFailure.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Delivers the results of an InternalRequest on the main thread.
 */
public abstract class InternalAsyncHandle implements InternalHandleInterface {

    /**
     * Bound to the main looper at construction, so this handle can be created on any thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public abstract void onSuccess(Bundle result);

    public abstract void onFailure(Bundle result);

    /**
     * Optional hooks; they do nothing unless a subclass overrides them.
     */
    public void onStart() {
    }

    public void onCancel() {
    }

    @Override
    public void sendStartMessage() {
        post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    /**
     * A finish message reaches no callback.
     */
    @Override
    public void sendFinishMessage() {
    }

    @Override
    public void sendCancelMessage() {
        post(new Runnable() {
            @Override
            public void run() {
                onCancel();
            }
        });
    }

    @Override
    public void sendSuccessMessage(final Bundle bundle) {
        post(new Runnable() {
            @Override
            public void run() {
                onSuccess(bundle);
            }
        });
    }

    @Override
    public void sendFailureMessage(final Bundle bundle) {
        post(new Runnable() {
            @Override
            public void run() {
                onFailure(bundle);
            }
        });
    }

    private void post(Runnable runnable) {
        // Already on the main thread, the callback runs before the send call returns; from any
        // other thread it is queued and runs later, after earlier posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
