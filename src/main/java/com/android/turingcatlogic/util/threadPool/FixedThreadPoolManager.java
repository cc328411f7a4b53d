package com.android.turingcatlogic.util.threadPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide pool capped at 10 threads. Tasks past that wait in the executor's queue.
 */
public class FixedThreadPoolManager{

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built manager to other
     * threads.
     */
    private static volatile FixedThreadPoolManager manager = null;

    private ExecutorService service;

    public static FixedThreadPoolManager getInstance() {
        if (manager == null) {
            synchronized(FixedThreadPoolManager.class) {
                if (manager == null) {
                    manager = new FixedThreadPoolManager();
                }
            }
        }
        return manager;
    }

    private FixedThreadPoolManager() {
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

}
