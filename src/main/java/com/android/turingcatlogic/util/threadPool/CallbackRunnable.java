/*
 * Runs a background job in three steps, onStart, onProcess and onResult. It can hand the result to
 * the main thread through one static main-looper Handler instead of the thread that ran the job.
 * Subclasses supply the steps; run is final, so that order cannot be changed.
 */
package com.android.turingcatlogic.util.threadPool;

import android.os.Handler;
import android.os.Looper;

public abstract class CallbackRunnable implements Runnable{
    private static Handler handler = new Handler(Looper.getMainLooper());
    protected boolean mCallbackOnUIThread = false;

    public CallbackRunnable() {

    }

    public CallbackRunnable(boolean callbackOnUIThread) {
        mCallbackOnUIThread = callbackOnUIThread;
    }

    /**
     * The result is held in a final local so the posted Runnable delivers exactly the value
     * computed on this thread.
     */
    public final void run() {
        onStart();

        final Object result = onProcess();

        if (mCallbackOnUIThread) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onResult(result);
                }
            });
        } else {
            onResult(result);
        }
    }

    protected void onStart(){}

    protected abstract Object onProcess();

    protected abstract void onResult(final Object result);

}
