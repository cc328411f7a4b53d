/*
 * A Delayed Runnable with a fixed deadline, ordered by that deadline so that a DelayQueue releases
 * the soonest one first. EndSentinel runs its callback and then calls shutdownNow on a given
 * executor. DelayedTaskConsumer drains a queue on its own thread until the queue is empty.
 * RuleCacheMgr uses these for its five-second forbidden-ID expiry.
 */
package com.android.turingcatlogic.smartlinkplus.strategy;

import Communication.log.Logger;

import com.android.turingcatlogic.smartlinkplus.ic.DelayedTaskCB;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class DelayedTask implements Runnable, Delayed {

    private DelayedTaskCB mDelayedTaskCB;
    private int ruleID;
    private int ruleIndex;
    private long trigger;
    private long delta;

    public DelayedTask(int rID, int i, long deltaInMilliseconds, DelayedTaskCB cb) {
        this.ruleID = rID;
        this.ruleIndex = i;
        delta = deltaInMilliseconds;
        // The deadline is fixed when the task is built, not when it is queued. For example, a
        // delta of 5000 ms sets trigger to nanoTime + 5,000,000,000 ns.
        trigger = System.nanoTime() + TimeUnit.NANOSECONDS.convert(delta, TimeUnit.MILLISECONDS);
        mDelayedTaskCB = cb;
    }

    @Override
    public void run() {
        mDelayedTaskCB.action();
        // Logged only after the callback returns; if action() throws, nothing is logged.
        Logger.d("SmartLink", this + " run");
    }

    public String toString() {
        return "(ruleID=" + ruleID + ";ruleIndex=" + ruleIndex + ";delayTime=" + delta + "ms)";
    }

    /**
     * Orders tasks by deadline so the queue head is the earliest. The argument is cast to
     * DelayedTask, so any other Delayed type throws ClassCastException. A null argument compares
     * as equal.
     */
    @Override
    public int compareTo(Delayed that) {
        if (that == null) {
            return 0;
        }

        DelayedTask thatDelayedEventAtom = (DelayedTask) that;

        if (this.trigger < thatDelayedEventAtom.trigger) {
            return -1;
        } else if (this.trigger > thatDelayedEventAtom.trigger) {
            return 1;
        }

        return 0;
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // Returns the time left until the deadline. It becomes zero or negative once the task is
        // due, which is when DelayQueue.take() releases it.
        return unit.convert(trigger - System.nanoTime(), TimeUnit.NANOSECONDS);
    }

    /**
     * A DelayedTask that runs its callback and then shuts down the given ExecutorService.
     */
    public static class EndSentinel extends DelayedTask {

        private ExecutorService exec;
        private DelayedTaskCB delayedTaskCB;

        public EndSentinel(int rID, long deltaInMilliseconds, ExecutorService e, DelayedTaskCB cb) {
            // Passes ruleIndex -1, which shows up only in toString().
            super(rID, -1, deltaInMilliseconds, cb);
            exec = e;
            delayedTaskCB = cb;
        }

        /**
         * Overrides the base run() and calls the stored callback itself, so the base "run" log
         * line is not written.
         */
        public void run() {
            delayedTaskCB.action();
            Logger.d("SmartLink", this + "  calling shutdownNow");
            exec.shutdownNow();
        }
    }

    /**
     * Runs tasks on the calling thread as they come due, and returns once the queue is empty or
     * the thread is interrupted.
     */
    public static class DelayedTaskConsumer implements Runnable {
        private DelayQueue<DelayedTask> q;

        public DelayedTaskConsumer(DelayQueue<DelayedTask> q) {
            this.q = q;
        }

        public void run() {
            try {
                // isEmpty is checked before each take(), so the consumer waits only for tasks
                // already queued. For example, with a single 5000 ms task it blocks about five
                // seconds, runs it, sees an empty queue and returns.
                while (!Thread.interrupted() && !q.isEmpty()) {
                    q.take().run();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Logger.d("SmartLink", "finished delayedTaskConsumer");
        }
    }
}
