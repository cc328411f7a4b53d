/*
 * Logs any uncaught exception and then passes it to the default handler that was installed when
 * the CrashHandler was constructed.
 */
package com.android.turingcat;

import Communication.log.Logger;

/**
 * 未捕获异常处理：记录日志后交给原来的默认处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashHandler() {
        // Captured at construction, so an instance should be created before it replaces the
        // default handler; otherwise it would capture itself.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.e(TAG, "uncaught exception in " + thread.getName());
        Logger.e(ex);
        // With no earlier handler, the exception is only logged and nothing else handles it.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
