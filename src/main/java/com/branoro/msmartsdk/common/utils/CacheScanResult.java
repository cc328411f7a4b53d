/*
 * Wraps a Wi-Fi ScanResult together with the time it was cached, so callers can tell whether it is
 * still fresh.
 */
package com.branoro.msmartsdk.common.utils;

import android.net.wifi.ScanResult;

public class CacheScanResult {

    private static String TAG = CacheScanResult.class.getSimpleName();
    public long mCreateTime ;
    public ScanResult mScanResult;
    private static final int DEFAULT_TTL = 5*1000;//缓存有效时间为5秒

    public CacheScanResult(final ScanResult result)
    {
        mCreateTime = System.currentTimeMillis();
        mScanResult = result;
    }
    /**
     * An entry is fresh while less than 5000 ms have passed: cached at t, it is valid at t+4999
     * and stale from t+5000 on.
     */
    public boolean isValid()
    {
        long value = System.currentTimeMillis() - mCreateTime;
        if(value < DEFAULT_TTL)
        {
            return true;
        }
        return false;

    }
    @Override
    public String toString() {
        return "CacheScanResult{" +
                "mCreateTime=" + mCreateTime +
                ", mScanResult=" + mScanResult.SSID +
                ", SystemTime=" + System.currentTimeMillis() +
                '}';
    }
}
