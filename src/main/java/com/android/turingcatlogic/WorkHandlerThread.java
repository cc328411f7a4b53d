/*
 * Lazily creates one HandlerThread on the first instance() call and sends every post, delayed post
 * and removal to its looper. Runnables therefore run one at a time on that thread.
 */
package com.android.turingcatlogic;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 一个常驻的后台工作线程，任务按投递顺序依次执行，可延时投递和撤销。
 */
public class WorkHandlerThread {
    /**
     * volatile lets the double-checked lock in instance() publish a fully built object to other
     * threads.
     */
    private static volatile WorkHandlerThread instance;
    private final Handler handler;

    private WorkHandlerThread() {
        HandlerThread thread = new HandlerThread("WorkHandlerThread");
        thread.start();
        // getLooper() waits until the started thread has its looper ready.
        handler = new Handler(thread.getLooper());
    }

    public static WorkHandlerThread instance() {
        if (instance == null) {
            synchronized (WorkHandlerThread.class) {
                if (instance == null) {
                    instance = new WorkHandlerThread();
                }
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelay(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /** 撤销还没执行的 runnable（含延时的）。 */
    public void remove(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
