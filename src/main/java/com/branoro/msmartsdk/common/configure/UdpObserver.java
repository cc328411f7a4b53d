/*
 * Wraps one scan subscriber, holding its callback, a remaining count, an interval and an optional
 * result filter, and throttles how often it is called. Each update counts mCount down. At the end
 * of each period it delivers the filtered device list with the remaining count and decrements
 * mTimes. Once mTimes falls below zero isValid turns false, which UdpSubject uses to drop the
 * observer.
 */
package com.branoro.msmartsdk.common.configure;

import android.os.Bundle;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class UdpObserver{
    private int mTimes;
    private int mInterval;
    private final int MAX_COUNT;
    private RequestCallback mCallBack;
    private int mCount;
    private BroadcastFilter mFilter;

    public UdpObserver(RequestCallback callBack, int times, int interval,BroadcastFilter filter) {
        // times must be at least 0 and interval at least 1000, or construction fails.
        if(times >=0 && interval >= 1000 ){
            mTimes = times;
            mInterval = interval;
            // For example, interval 5000 gives 2 and interval 1999 gives 1. The period is at least
            // 1, so the callback fires on every update after the first.
            MAX_COUNT = Math.max(1, mInterval / 2000);
            this.mCallBack = callBack;
            this.mFilter = filter;
        }else {
            throw new IllegalArgumentException("times or interval invalid !");
        }
    }

    public boolean isValid(){
        return mTimes >= 0;
    }

    public int getTimes() {
        return mTimes;
    }

    public int getInterval() {
        return mInterval;
    }

    public RequestCallback getCallBack() {
        return mCallBack;
    }

    public void update(List<DataDevice> data) {
        // With MAX_COUNT 2, the first update only consumes a time and sets mCount to 2. Update 2
        // counts down to 1, and update 3 delivers. With times 0, the first update makes the
        // observer invalid without any callback.
        if (mCount > 1) {
            mCount--;
        } else {
            if (mCount != 0) {
                Util.callOnSuccess(mCallBack, createScanBundle((ArrayList<DataDevice>) data, mTimes));
            }
            mTimes--;
            mCount = MAX_COUNT;
        }
    }

    private Bundle createScanBundle(
            ArrayList<DataDevice> results, int remainTimes) {
        Bundle b = new Bundle();
        // The filter is applied at delivery time, so the same raw list can reach each observer
        // filtered differently.
        b.putSerializable("resultList", (ArrayList<DataDevice>) (mFilter == null ? results : mFilter.filterResults(results)));
        b.putInt("remainTimes", remainTimes);
        return b;
    }
}
