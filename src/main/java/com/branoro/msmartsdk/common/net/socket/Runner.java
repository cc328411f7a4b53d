/*
 * Runs a loop on a shared cached thread pool that calls process() until it returns 9 or over()
 * clears mRun; a return of 2 blocks in sleep() until wake() or over(), and any other value loops
 * again at once.
 */
package com.branoro.msmartsdk.common.net.socket;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Runner implements Runnable, IResult
{
    private static ExecutorService mCachedThreadPool = Executors.newCachedThreadPool();
    private volatile boolean mRun = false;

    private boolean mSleep = false;

    private boolean mWake = false;

    public Runner()
    {

    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("Runner<").append(",mRun:").append(mRun).append(",mSleep:").append(mSleep).append(super.toString()).append(">");
        return sb.toString();
    }

    public Runner(Runnable runnable)
    {
        mRunnable = runnable;
    }

    /**
     * When set, start() submits this runnable instead of this object, so the process() loop never
     * runs.
     */
    Runnable mRunnable = null;

    // 9: 结束, 2: 休眠等待唤醒, 其它: 继续
    protected int process()
    {
        // With this default the loop ends after a single call; the method is protected so a
        // subclass can supply the work.
        return 9;
    }

    @Override
    public void run()
    {
        // Exceptions thrown by process() are swallowed and the loop goes on.
        loop:
        while (mRun)
        {
            try
            {
                switch (process())
                {
                case 9:
                    break loop;
                case 2:
                    sleep();
                    break;
                }
            }
            catch (Exception e)
            {
            }
        }
        LogUtils.d("run over mRun:" + mRun + " this:" + this);
        mRun = false;
    }

    public void start()
    {
        if (!mRun)
        {
            mRun = true;
            mCachedThreadPool.execute((mRunnable != null) ? mRunnable : this);
        }
    }

    public void over()
    {
        LogUtils.d("over mRun:" + mRun + " this:" + this);
        mRun = false;
        wake();
    }

    /**
     * A wake that comes before sleep() stays recorded in mWake, so the next sleep() returns at
     * once and then clears the flag.
     */
    protected synchronized void wake()
    {
        mWake = true;
        notify();
        mSleep = false;
    }

    protected synchronized void sleep()
    {
        try
        {
            mSleep = true;
            while (mRun && !mWake)
            {
                wait();
            }
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
        mWake = false;
        mSleep = false;
    }

}
