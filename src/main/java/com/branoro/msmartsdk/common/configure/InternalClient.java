/*
 * Runs InternalRequest runnables on an executor and keeps their handles grouped by Context, so
 * they can be cancelled per context or all at once. In single-thread mode, work goes to a
 * one-thread executor and cancellations go to a separate cached pool. In multi-thread mode, one
 * cached pool does both. Handles live in a synchronized WeakHashMap whose lists are created in
 * execute, detached in cancelRequests and cleared in cancelAllRequests. release shuts the pools
 * down.
 */
package com.branoro.msmartsdk.common.configure;

import android.content.Context;
import android.os.Looper;

import com.branoro.msmartsdk.common.interfaces.IRelease;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池、多线程任务管理类。
 */
public class InternalClient implements IRelease {
    private static final String TAG = "InternalClient";
    private boolean isSingleThread;

    private final Map<Context, List<InternalHandle>> requestMap;
    private ExecutorService mExecuteThreadPool;
    private ExecutorService mCancelThreadPool;

    public InternalClient(boolean isSingleThread) {
        this.isSingleThread = isSingleThread;
        // Single-thread mode runs queued requests strictly one after another in submission order;
        // otherwise each request may get its own pooled thread.
        this.mExecuteThreadPool = isSingleThread ? Executors.newSingleThreadExecutor() : Executors.newCachedThreadPool();
        // A cancel task submitted to the single-thread executor would wait behind the request it
        // is meant to cancel, so single-thread mode gets this second pool for cancellations.
        this.mCancelThreadPool = isSingleThread ? Executors.newCachedThreadPool() : null;
        // Weak keys let an entry disappear once its Context is no longer referenced elsewhere.
        // Iterating the synchronized wrapper still requires holding its lock, as cancelAllRequests
        // does.
        requestMap = Collections.synchronizedMap(new WeakHashMap<Context, List<InternalHandle>>());
    }

    /**
     * Will cancel all pending requests for given context
     *
     * @param context App/Activity context
     */
    public void cancelRequests(final Context context) {
        if (context == null) {
            LogUtils.e("InternalClient", "Passed null Context to cancelRequests");
            return;
        }
        // The list is detached from the map before cancelling, so a later execute with the same
        // context starts a fresh list instead of joining the cancelled one.
        final List<InternalHandle> requestList = requestMap.get(context);
        requestMap.remove(context);
        if (isSingleThread) {
            if (mCancelThreadPool != null) {
                mCancelThreadPool.execute(new Runnable() {
                    public void run() {
                        cancelRequests(requestList);
                    }
                });
            }

        } else {
            // On the main thread the cancel loop is handed to the pool; on any other thread it
            // runs inline before this method returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Runnable r = new Runnable() {
                    public void run() {
                        cancelRequests(requestList);
                    }
                };
                mExecuteThreadPool.submit(r);
            } else {
                cancelRequests(requestList);
            }
        }
    }

    private void cancelRequests(List<InternalHandle> requestList) {
        if (requestList != null) {
            // Iterating a synchronizedList requires holding its lock, or a concurrent add from
            // execute could throw ConcurrentModificationException.
            synchronized (requestList) {
                for (InternalHandle requestHandle : requestList) {
                    requestHandle.cancel();
                }
            }
        }
    }

    /**
     * Will cancel all pending requests
     */
    public void cancelAllRequests() {
        // The map lock is held across the values() iteration and the clear. A concurrent execute
        // therefore either lands before and is cancelled, or lands after in a new list.
        synchronized (requestMap) {
            for (List<InternalHandle> requestList : requestMap.values()) {
                if (requestList != null) {
                    synchronized (requestList) {
                        for (InternalHandle requestHandle : requestList) {
                            requestHandle.cancel();
                        }
                    }
                }
            }
            requestMap.clear();
        }
    }

    /**
     * Will execute given InternalRequest
     *
     * @param context  Context to be used to limit the lifetime of the request
     * @param request  request which will be executed
     * @return {@link InternalHandle} request handle associated with execution a InternalRequest
     */
    public InternalHandle execute(Context context, final InternalRequest request) {
        if (request == null)
            throw new IllegalArgumentException("request must not be null");

        // The request is queued before its handle is stored, so it may already be running by the
        // time it becomes cancellable through the map.
        mExecuteThreadPool.submit(request);
        InternalHandle requestHandle = new InternalHandle(request);
        // With a null context the request still runs but is never registered, so neither
        // cancelRequests nor cancelAllRequests can reach it.
        if (context != null) {
            List<InternalHandle> requestList;
            // Taking the map lock makes get-or-create atomic, so two callers with the same context
            // never create two separate lists.
            synchronized (requestMap) {
                requestList = requestMap.get(context);
                // Create the list if it doesn't exist
                if (requestList == null) {
                    requestList = Collections.synchronizedList(new LinkedList<InternalHandle>());
                    requestMap.put(context, requestList);
                }
            }
            // The synchronized list locks itself for a single add, so no outer block is needed
            // here.
            requestList.add(requestHandle);
            // Remove all handles that should be garbage collected
            synchronized (requestList) {
                // Pruning happens on each execute for the same context, so the list only holds
                // handles that were live at the last registration.
                for(Iterator<InternalHandle> iterator = requestList.iterator(); iterator.hasNext(); ) {
                    if(iterator.next().shouldBeGarbageCollected()) {
                        iterator.remove();
                    }
                }
            }
        }
        return requestHandle;
    }

    @Override
    public void release() {
        // The cancel pool exists only in single-thread mode. shutdown stops new submissions but
        // still runs tasks already queued.
        if (mCancelThreadPool != null) {
            mCancelThreadPool.shutdown();
        }
        mExecuteThreadPool.shutdown();
        LogUtils.v("release");
    }

}
