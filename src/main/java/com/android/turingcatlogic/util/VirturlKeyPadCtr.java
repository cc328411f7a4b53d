package com.android.turingcatlogic.util;

import android.app.Instrumentation;

import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

/**
 * <p>模拟按键</p>
 */

public class VirturlKeyPadCtr {
    private static Instrumentation mInstrumentation = null;

    /**
     * This task only queues another pool task, so the key is sent two hops later.
     */
    public static void RC_ConttrollerAction(final int keyValue) {

        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                VirturlKeyPadCtr.simulateKeystroke(keyValue);
            }
        });

    }

    /**
     * sendKeyDownUpSync may not run on the main thread, so it always goes through the pool. A
     * single Instrumentation is created lazily and then shared.
     */
    public static void simulateKeystroke(final int keyCode) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (mInstrumentation == null) {
                    mInstrumentation = new Instrumentation();
                }
                mInstrumentation.sendKeyDownUpSync(keyCode);
            }
        });

    }


}
