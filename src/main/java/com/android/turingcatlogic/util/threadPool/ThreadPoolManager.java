package com.android.turingcatlogic.util.threadPool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide pool capped at 10 threads. Tasks past that wait in the executor's queue.
 */
public class ThreadPoolManager{

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built manager to other
     * threads.
     */
    private static volatile ThreadPoolManager manager = null;

    private ExecutorService service;

    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public static ThreadPoolManager getInstance() {
        if (manager == null) {
            synchronized(ThreadPoolManager.class) {
                if (manager == null) {
                    manager = new ThreadPoolManager();
                }
            }
        }
        return manager;
    }

    private ThreadPoolManager() {
        service = Executors.newFixedThreadPool(10);
    }

    public void addTask(Runnable run) {
        // submit captures any exception a task throws in the returned Future, which is dropped
        // here.
        service.submit(run);
    }

    public void addTask(CallbackRunnable run) {
        service.submit(run);
    }

    /**
     * Runs the task later on the main looper's thread instead of the pool.
     */
    public void postTaskOnUIThread(Runnable run) {
        uiHandler.post(run);
    }

}
