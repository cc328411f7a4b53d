package com.android.turingcatlogic.util.threadPool;

/**
 * Receives the outcome of a background task, typed by the caller.
 */
public interface Callback<T> {
    void onCallback(final T result);
}
