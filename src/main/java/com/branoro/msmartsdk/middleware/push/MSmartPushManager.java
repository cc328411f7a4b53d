package com.branoro.msmartsdk.middleware.push;

/**
 * Methods of MSmartPushManager, as its implementations declare them.
 */
public interface MSmartPushManager {

    boolean handlePushMessage(String message);

    void release();
}
