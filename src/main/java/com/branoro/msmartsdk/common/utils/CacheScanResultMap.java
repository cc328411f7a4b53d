/*
 * A concurrent map of cached scan results, with lookups by SSID and by key and a freshness check
 * over the whole cache. The key lookup treats keys as BSSIDs.
 */
package com.branoro.msmartsdk.common.utils;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CacheScanResultMap extends ConcurrentHashMap<String,CacheScanResult> {

    /**
     * Linear scan over the values with a case-sensitive SSID match; expired entries still count.
     */
    public boolean isContainsSSID(String ssid)
    {
        for (CacheScanResult result : this.values()) {
            if (result.mScanResult.SSID.equals(ssid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan over the keys. Unlike containsKey on a ConcurrentHashMap, a null argument
     * returns false here instead of throwing.
     */
    public boolean isContainsBSSID(String bssid)
    {
        for(String _bssid : this.keySet())
        {
            if(_bssid.equals(bssid))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry whose SSID matches. If several entries share an SSID, which one
     * comes first depends on the map's unspecified iteration order.
     */
    public CacheScanResult getResultBySSID(String ssid)
    {
        for(CacheScanResult result : this.values())
        {
            if(result.mScanResult.SSID.equals(ssid))
            {
                return result;
            }
        }
        return null;
    }

    /**
     * An empty cache is invalid. Otherwise a single entry younger than the TTL is enough to call
     * the whole cache valid.
     */
    public boolean isCacheValid()
    {
        if(this.size() == 0)
        {
            return false;
        }

        for(CacheScanResult cacheScanResult : this.values())
        {
            if(cacheScanResult.isValid())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies the raw scan results into a new list, stale entries included.
     */
    public List<ScanResult> getList(){
        List<ScanResult> list = new ArrayList<ScanResult>();
        for(CacheScanResult cacheScanResult : this.values())
        {
            list.add(cacheScanResult.mScanResult);
        }
        return list;
    }
}
