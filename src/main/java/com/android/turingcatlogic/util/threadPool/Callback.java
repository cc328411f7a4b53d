package com.android.turingcatlogic.util.threadPool;

/**
 * Receives the outcome of a background task. The result is typed Object, so receivers must cast it
 * themselves.
 */
public interface Callback {
    void onCallback(final Object result);
}
