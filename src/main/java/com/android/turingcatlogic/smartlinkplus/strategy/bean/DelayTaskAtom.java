/*
 * Bundles a five-level ID with a deadline and a callback, so a delay queue can order and release
 * it and then run it. The deadline is kept in mEndTime as a System.nanoTime reading. getDelay
 * measures the time left from it, and compareTo orders tasks by it, earliest first. run hands
 * control to the DelayedTaskCB.
 */
package com.android.turingcatlogic.smartlinkplus.strategy.bean;

import com.android.turingcatlogic.smartlinkplus.ic.DelayedTaskCB;

import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

/**
 * 延时任务原子类
 */
public class DelayTaskAtom implements Runnable, Delayed {
    private int mainID;//主层ID
    private int subID;//子层ID
    private int thirdID;//三层ID
    private int fourthID;//四层ID
    private int fivthID;//五层ID
    private long mEndTime;
    private DelayedTaskCB mCB;

    public int getMainID() {
        return mainID;
    }

    public void setMainID(int mainID) {
        this.mainID = mainID;
    }

    public int getSubID() {
        return subID;
    }

    public void setSubID(int subID) {
        this.subID = subID;
    }

    public int getThirdID() {
        return thirdID;
    }

    public void setThirdID(int thirdID) {
        this.thirdID = thirdID;
    }

    public int getFourthID() {
        return fourthID;
    }

    public void setFourthID(int fourthID) {
        this.fourthID = fourthID;
    }

    public int getFivthID() {
        return fivthID;
    }

    public void setFivthID(int fivthID) {
        this.fivthID = fivthID;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public DelayedTaskCB getCB() {
        return mCB;
    }

    public void setCB(DelayedTaskCB CB) {
        this.mCB = CB;
    }

    @Override
    public String toString() {
        return "DelayTaskAtom{" +
                "mainID=" + mainID +
                ", subID=" + subID +
                ", thirdID=" + thirdID +
                ", fourthID=" + fourthID +
                ", fivthID=" + fivthID +
                ", mEndTime=" + mEndTime +
                ", mCB=" + mCB +
                '}';
    }

    /**
     * Sets only the five IDs: mEndTime stays 0 and mCB stays null, so setEndTime and setCB must be
     * called before the task is queued or run.
     */
    public DelayTaskAtom(int mainID, int subID, int thirdID, int fourthID, int fivthID) {
        this.mainID = mainID;
        this.subID = subID;
        this.thirdID = thirdID;
        this.fourthID = fourthID;
        this.fivthID = fivthID;
    }

    public DelayTaskAtom(int mainID, int subID, int thirdID, int fourthID, int fivthID, long delaySeconds, DelayedTaskCB CB) {
        this.mainID = mainID;
        this.subID = subID;
        this.thirdID = thirdID;
        this.fourthID = fourthID;
        this.fivthID = fivthID;
        // Converts the delay to nanoseconds and adds the current nanoTime; for example,
        // delaySeconds 5 gives now + 5,000,000,000.
        this.mEndTime = TimeUnit.NANOSECONDS.convert(delaySeconds, TimeUnit.SECONDS) + System.nanoTime();
        this.mCB = CB;
    }

    /**
     * 实现Delayed接口
     */
    @Override
    public long getDelay(TimeUnit unit) {
        // The result is positive until the deadline and zero or negative after it.
        // TimeUnit.convert truncates, so a task 4.9 s from its end reports 4 in SECONDS.
        return unit.convert(mEndTime - System.nanoTime(), TimeUnit.NANOSECONDS);
    }

    @Override
    public int compareTo(Delayed another) {
        // Assumes the other Delayed is a DelayTaskAtom; any other type throws ClassCastException.
        DelayTaskAtom that = (DelayTaskAtom) another;
        // Compares the end times instead of subtracting them, so the result is only ever -1, 0 or
        // 1.
        return this.mEndTime > that.mEndTime ? 1 : this.mEndTime < that.mEndTime ? -1 : 0;
    }

    @Override
    public void run() {
        mCB.action();
    }
}
