/*
 * Base Runnable that wraps a subclass's runRequest with lifecycle messages to an
 * InternalHandleInterface. It sends start first, then runs the work, then sends finish. Any
 * Throwable becomes a failure carrying MSmartError 4040. Cancellation is only a flag that takes
 * effect at whetherCancelRequest checkpoints, which throw InterruptedException. The cancel message
 * is sent at most once and never after the request has been marked finished. Subclasses report
 * results through callOnSuccess and callOnFailed, and can poll a flag with waitForNextMove.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 内部线程Runnable的实现
 */
public abstract class InternalRequest implements Runnable {

    protected String TAG = getClass().getSimpleName();
    private final InternalHandleInterface mInternalHandle;
    /**
     * isCancelled and isFinished are read from other threads through isDone. cancelIsNotified is
     * only touched inside the synchronized sendCancelNotification.
     */
    private final AtomicBoolean isCancelled = new AtomicBoolean();
    private volatile boolean isFinished;
    private boolean cancelIsNotified;

    public InternalRequest(InternalHandleInterface internalHandle) {
        this.mInternalHandle = internalHandle;
    }

    @Override
    public void run() {
        try {
            whetherCancelRequest();
            mInternalHandle.sendStartMessage();

            whetherCancelRequest();
            runRequest();

            whetherCancelRequest();
            // This lock pairs with synchronized sendCancelNotification. Either the cancel is
            // noticed and notified, or isFinished is set first and any later cancel notification
            // is suppressed.
            synchronized (this) {
                whetherCancelRequest();
                isFinished = true;
            }
            mInternalHandle.sendFinishMessage();
        }catch (InterruptedException i){
            // An InterruptedException not caused by the cancel flag, such as an interrupted
            // Thread.sleep, is treated as an ordinary failure. A cancelled request sends no
            // failure message.
            if(!isCancelled()){
                // 不是cancel引起的中断，也走onFailed
                Bundle bundle = new Bundle();
                bundle.putSerializable(Code.BUNDLE_KEY_ERROR, new MSmartError(4040));
                callOnFailed(bundle);
            }else{
                LogUtils.e("request cancelled by exception " + i.toString());
            }
        }catch (Throwable throwable) {
            // Errors thrown by runRequest, including any from the handle's own send calls, all
            // surface as the same 4040 failure.
            throwable.printStackTrace();
            Bundle bundle = new Bundle();
            bundle.putSerializable(Code.BUNDLE_KEY_ERROR, new MSmartError(4040));
            callOnFailed(bundle);
        }
    }

    /**
     * 取出内部线程管理句柄
     */
    public InternalHandleInterface getInternalHandleInterface() {
        return mInternalHandle;
    }

    /**
     * Runnable真正执行代码的接口
     *
     * @throws Throwable
     */
    protected abstract void runRequest() throws Throwable;

    /**
     * Checks if the request has been canceled.
     *
     * @throws InterruptedException if cancelled
     */
    protected void whetherCancelRequest() throws InterruptedException {
        if (isCancelled()) {
            throw new InterruptedException("cancel request");
        }
    }

    /**
     * 查看当前命令是不是被取消了
     *
     * @return boolean
     */
    public boolean isCancelled() {
        // Reading the flag has a side effect: the first true read before the request finishes
        // sends the cancel message.
        boolean cancelled = isCancelled.get();
        if (cancelled) {
            sendCancelNotification();
        }
        return cancelled;
    }

    /**
     * Sends off the cancel notification, if the request has not finished and if
     * the cancellation has not yet been notified
     */
    private synchronized void sendCancelNotification() {
        if (!isFinished && isCancelled.get() && !cancelIsNotified) {
            cancelIsNotified = true;
            mInternalHandle.sendCancelMessage();
        }
    }

    /**
     * Returns whether the request has either finished or has been cancelled.
     *
     * @return boolean finished or cancelled
     */
    public boolean isDone() {
        // Because this goes through isCancelled(), asking isDone on a cancelled request may itself
        // trigger the cancel message.
        return isCancelled() || isFinished;
    }

    /**
     * 取消本次的线程请求，打上cancel标记
     */
    public void cancel() {
        // Code already inside runRequest keeps running until its next whetherCancelRequest call.
        isCancelled.set(true);
    }

    //以下为发送进度数据接口
    protected void callOnSuccess(Bundle bundle) {
        mInternalHandle.sendSuccessMessage(bundle);
    }

    protected void callOnFailed(Bundle bundle) {
        mInternalHandle.sendFailureMessage(bundle);
    }

    /**
     * 等待另一个线程的运行并检查设置
     * @param atomicBoolean 状态检测量
     * @throws InterruptedException
     * @throws IllegalArgumentException
     */
    protected void waitForNextMove(AtomicBoolean atomicBoolean, int timeout) throws InterruptedException,IllegalArgumentException {
        // A null atomicBoolean is accepted and ends the wait on the first pass.
        if (timeout <= 0) {
            throw new IllegalArgumentException("atomicBoolean must not null or timeout >0");
        }
        final int unitTime = 10;
        // Timeout is split into 10-unit sleeps, so timeout 3000 gives 300 checks. A timeout below
        // 10 gives 0 and returns at once. Running out of time returns normally, so the caller must
        // re-read the flag.
        int maxValue = timeout/unitTime;
        for (int i = 0; i < maxValue; i++) {
            whetherCancelRequest();
            if (atomicBoolean == null || atomicBoolean.get()) {
                break;
            }
            whetherCancelRequest();
            Thread.sleep(unitTime);
        }
    }

}
