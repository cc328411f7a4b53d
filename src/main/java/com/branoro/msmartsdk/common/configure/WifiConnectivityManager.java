/*
 * Keeps one shared manager that scans for Wi-Fi access points and connects to them, working
 * through a WifiConnectivity object and caching scan results. `create` must succeed with a
 * non-null context before `getInstance` returns anything. `startScan` saves a callback, a round
 * count and a filter, turns Wi-Fi on if needed, then posts MSG_SCAN to a main-looper handler.
 * `handleGetScanResult` then fetches results, refills the BSSID-keyed cache, reschedules itself
 * every 5 seconds while rounds remain, and reports each round. `connect` and
 * `getConnectedScanResult` try that cache first and otherwise fall back to `startScan`, which
 * replaces any scan already running.
 */
package com.branoro.msmartsdk.common.configure;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.CacheScanResult;
import com.branoro.msmartsdk.common.utils.CacheScanResultMap;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.ScanResultFilter;
import com.branoro.msmartsdk.common.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WifiConnectivityManager implements IWifiConnectivityManager {
    private Context mContext;
    private WifiConnectivity mWifiConnectivity;
    /**
     * Holds only the latest round's filtered results keyed by BSSID; `connect` and
     * `getConnectedScanResult` read it when `isCacheValid` reports true.
     */
    private CacheScanResultMap mCacheScanResultMap;

    /**
     * Bound to the main looper, so every scan round and its result callback start on the main
     * thread.
     */
    private Handler mInternalHandler;
    private static final int MSG_SCAN = 1;
    /**
     * Rounds still to run; `handleGetScanResult` decrements it after each round and stops
     * rescheduling at zero.
     */
    private int mScanTimes;
    private ScanResultFilter mScanFilter;
    private RequestCallback<Bundle> mGetScanResultCallBack;
    /**
     * Gates `handleGetScanResult`; set just before the first MSG_SCAN is posted and cleared by
     * `stopScan`.
     */
    private boolean isStartToScan;

    private static WifiConnectivityManager mInstance;

    /**
     * Returns null until `create` succeeds, and again after `release`.
     */
    public static WifiConnectivityManager getInstance() {
        return mInstance;
    }

    /**
     * A null context returns false and builds nothing; later calls keep the first instance and
     * still return true.
     */
    public static boolean create(Context context) {
        if (context == null) {
            return false;
        } else {
            if (mInstance == null) {
                mInstance = new WifiConnectivityManager(context);
            }
            return true;
        }
    }

    private WifiConnectivityManager(Context context) {
        LogUtils.d("create bind device manager!");
        mContext = context;
        initialize();
    }

    private void initialize() {
        mInternalHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WifiConnectivityManager.MSG_SCAN:
                        // Drops any other queued MSG_SCAN so that only one round runs per delivery
                        // and rounds do not stack up.
                        removeMessages(WifiConnectivityManager.MSG_SCAN);
                        handleGetScanResult();
                        break;
                }
            }
        };
        mCacheScanResultMap = new CacheScanResultMap();
        mWifiConnectivity = new WifiConnectivity();
    }

    @Override
    public boolean isWifiEnabled() {
        return mWifiConnectivity.isWifiEnabled();
    }

    @Override
    public void startScan(RequestCallback<Bundle> callBack, int times, ScanResultFilter filter) {
        Util.notNull(callBack, "getScanResult callBack");

        // Clears the previous scan's callback, counters and pending messages, so the callback of
        // the scan being replaced stops getting results.
        stopScan();

        mScanTimes = times;
        mScanFilter = filter;
        mGetScanResultCallBack = callBack;

        // With Wi-Fi off, scanning starts only after enabling completes; an enable failure goes to
        // the saved callback and no round runs.
        if (!mWifiConnectivity.isWifiEnabled()) {
            mWifiConnectivity.setWifiEnabled(true, new RequestCallback<Void>() {
                @Override
                public void onComplete(Void object) {
                    isStartToScan = true;
                    mInternalHandler.sendEmptyMessage(MSG_SCAN);
                }

                @Override
                public void onError(MSmartError error) {
                    mGetScanResultCallBack.onError(error);
                }
            });
        } else {
            isStartToScan = true;
            mInternalHandler.sendEmptyMessage(MSG_SCAN);
        }
    }

    @Override
    public void stopScan() {
        LogUtils.d("start stop scan AP");
        cleanStartScanAPInfo();
    }

    @Override
    public void setWifiEnabled(boolean enable, RequestCallback<Void> callBack) {
        mWifiConnectivity.setWifiEnabled(enable, callBack);
    }

    @Override
    public boolean isScanResultEncrypt(ScanResult result) {
        return mWifiConnectivity.isScanResultEncrypt(result);
    }

    @Override
    public boolean isPasswordConformToTheFormat(ScanResult result, String password) {
        return mWifiConnectivity.isPasswordConformToTheFormat(result, password);
    }

    @Override
    public void connect(final String routerSSID, final String password, final String capabilities, boolean needReconnect, final RequestCallback<Bundle> callBack) {
        Util.notNull(callBack, "connectAP callBack");

        // A null SSID or password fails with 4050 before Wi-Fi state is checked.
        if (routerSSID == null || password == null) {
            LogUtils.e("connectAP failed : " + Code.getCodeMessage(4050));
            Util.callOnFailure(callBack, 4050);
            return;
        }

        if (!isWifiEnabled()) {
            LogUtils.e("connectAP failed : " + Code.getCodeMessage(4041));
            Util.callOnFailure(callBack, 4041);
            return;
        }

        ScanResult prepareToConnect = null;
        ScanResultFilter routerFilter = new ScanResultFilter();
        routerFilter.addRules(ScanResultFilter.FILTER_SSID, routerSSID);

        // When the caller allows reuse and a connection already exists, the current AP is compared
        // against the filter rules instead of connecting again.
        if (!needReconnect && isWifiConnected()) {
            LogUtils.d("no need to reconnect,start compare connectInfo");
            WifiInfo info = mWifiConnectivity.getConnectInfo();
            HashMap<String, List<String>> rules = routerFilter.getRules();
            //check whether the connected AP matches one of the filter rules
            for (String key : rules.keySet()) {
                if (key.equals(ScanResultFilter.FILTER_BSSID)) {
                    List<String> list = rules.get(key);
                    for (String bssid : list) {
                        if (bssid.equals(info.getBSSID())) {
                            LogUtils.d("has already connected bssid : " + bssid);
                            prepareToConnect = Util.getMaxLevel(routerFilter.filterResults(mCacheScanResultMap.getList()));
                            break;
                        }
                    }
                } else if (key.equals("SSID")) {
                    List<String> list = rules.get(key);
                    for (String ssid : list) {
                        if (ssid.equals(Util.getSSIDFromWifiInfo(info))) {
                            LogUtils.d("has already connected ssid : " + ssid);
                            prepareToConnect = Util.getMaxLevel(routerFilter.filterResults(mCacheScanResultMap.getList()));
                            break;
                        }
                    }
                }

                // Checked after each rule key. On a match with a cached entry, the callback gets
                // that entry's SSID and capabilities, and no connect is made. On a match with no
                // cached entry, control falls through to the cache and scan steps below.
                if (prepareToConnect != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ssid", prepareToConnect.SSID);
                    bundle.putString("capabilities", prepareToConnect.capabilities);
                    callBack.onComplete(bundle);
                    return;
                }
            }
        }

        // Uses the strongest cached entry matching the SSID, connecting as a visible AP.
        if (prepareToConnect == null && mCacheScanResultMap.isCacheValid()) {
            LogUtils.d("connectAP : cache is valid");
            //find scanResult in cache
            prepareToConnect = Util.getMaxLevel(routerFilter.filterResults(mCacheScanResultMap.getList()));
            if (prepareToConnect != null) {
                LogUtils.d("connectAP : find scanResult in cache");
                connectAP(prepareToConnect.SSID, password, prepareToConnect.capabilities, false, callBack);
                return;
            }
        }

        //connect to normal AP >> scan to prepare
        LogUtils.d("start to find scanResult for connect");
        // Fallback is up to 5 scan rounds, 5 seconds apart, filtered by SSID; the first non-empty
        // round stops scanning and connects to its strongest result. If every round is empty,
        // remainTimes arrives as 4, 3, 2, 1, 0. At 0 the code tries a hidden-AP connect when
        // capabilities were given, and otherwise fails with 4042.
        startScan(new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                List<ScanResult> result = bundle.getParcelableArrayList("resultList");
                int remainTimes = bundle.getInt("remainTimes");
                if (result.size() > 0) {
                    LogUtils.d("find ap success  times= " + remainTimes);
                    stopScan();
                    ScanResult scanResult = Util.getMaxLevel(result);
                    connectAP(scanResult.SSID, password, scanResult.capabilities, false, callBack);
                } else {
                    LogUtils.d("find ap failed  times= " + remainTimes);
                    if (remainTimes <= 0) {
                        stopScan();
                        //connect to hidden AP
                        if (!TextUtils.isEmpty(capabilities)) {
                            LogUtils.d("start connect hidden AP");
                            connectAP(routerSSID, password, capabilities, true, callBack);
                        } else {
                            Util.callOnFailure(callBack, 4042);
                        }
                    }
                }
            }

            @Override
            public void onError(MSmartError error) {
                callBack.onError(error);
            }
        }, 5, routerFilter);
    }

    @Override
    public void getConnectedScanResult(final RequestCallback<ScanResult> callBack) {
        Util.notNull(callBack, "getConnectedScanResult callBack");
        // Without connection info there is no BSSID to match, so the call fails with 4048.
        WifiInfo info = mWifiConnectivity.getConnectInfo();
        if (info == null) {
            LogUtils.e("get connected scanResult failed :" + Code.getCodeMessage(4048));
            Util.callOnFailure(callBack, 4048);
            return;
        }

        LogUtils.d("start get connected scanResult");
        ScanResultFilter scanResultFilter = new ScanResultFilter();
        // Matches on the connected BSSID; a valid cache hit returns its first matching entry
        // without scanning.
        scanResultFilter.addRules(ScanResultFilter.FILTER_BSSID, info.getBSSID());

        if (mCacheScanResultMap.isCacheValid()) {
            LogUtils.d("cache valid");
            List<ScanResult> dataList = scanResultFilter.filterResults(mCacheScanResultMap.getList());
            if (dataList.size() > 0) {
                callBack.onComplete(dataList.get(0));
                return;
            }
        }

        // Runs a single round; an empty filtered list fails with 4048, and otherwise the first
        // entry is returned.
        startScan(new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                List<ScanResult> result = bundle.getParcelableArrayList("resultList");
                if (result == null || result.isEmpty()) {
                    LogUtils.e("get connected scanResult failed :" + Code.getCodeMessage(4048));
                    Util.callOnFailure(callBack, 4048);
                    return;
                }
                LogUtils.d("get connected scanResult success : " + Util.convertScanResultToString(result.get(0)));
                callBack.onComplete(result.get(0));
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e("get connected scanResult failed :" + error.toString());
                callBack.onError(error);
            }
        }, 1, scanResultFilter);
    }

    @Override
    public WifiInfo getConnectWifiInfo() {
        return mWifiConnectivity.getConnectInfo();
    }

    @Override
    public boolean isWifiConnected() {
        return mWifiConnectivity.isWifiConnected();
    }

    @Override
    public void requestMulticastLock() {
        mWifiConnectivity.requestMulticastLock();
    }

    @Override
    public void releaseMulticastLock() {
        mWifiConnectivity.releaseMulticastLock();
    }

    /**
     * Passes the outcome of the underlying connect straight to the caller's callback; isHide is
     * true only from the hidden-AP fallback in `connect`.
     */
    private void connectAP(final String routerSSID, final String key, String capabilities, boolean isHide, final RequestCallback<Bundle> callBack) {
        mWifiConnectivity.connectAP(routerSSID, key, capabilities, isHide, new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                callBack.onComplete(result);
            }

            @Override
            public void onError(MSmartError error) {
                callBack.onError(error);
            }
        });
    }

    /**
     * Resets state, then drops the connectivity object and the shared instance; `getInstance`
     * returns null until `create` runs again.
     */
    @Override
    public void release() {
        reset(null);
        mWifiConnectivity = null;
        mInstance = null;
        LogUtils.d("release");
    }

    @Override
    public void reset(RequestCallback<Void> callBack) {
        // Resets the connectivity layer, empties the handler queue and scan state, then reports
        // success to the given callback.
        mWifiConnectivity.reset(null);
        mInternalHandler.removeCallbacksAndMessages(null);
        cleanAllInfo();
        Util.callOnSuccess(callBack, null);
        LogUtils.d("reset");
    }

    private void cleanAllInfo() {
        cleanStartScanAPInfo();
        LogUtils.d("all info has been cleaned");
    }

    /**
     * Removing every handler message also cancels any delayed round already scheduled by
     * `handleGetScanResult`.
     */
    private void cleanStartScanAPInfo() {
        mInternalHandler.removeCallbacksAndMessages(null);
        isStartToScan = false;
        mGetScanResultCallBack = null;
        mScanTimes = 0;
        mScanFilter = null;
        LogUtils.d("clean get scanResult info");
    }

    /**
     * The keys "resultList" and "remainTimes" are the ones read by the scan callbacks in `connect`
     * and `getConnectedScanResult`.
     */
    private Bundle createScanBundle(ArrayList<ScanResult> results, int remainTimes) {
        Bundle b = new Bundle();
        b.putParcelableArrayList("resultList", results);
        b.putInt("remainTimes", remainTimes);
        return b;
    }

    /**
     * Does nothing once `stopScan` or `reset` has cleared isStartToScan.
     */
    private void handleGetScanResult() {
        if (isStartToScan) {
            mWifiConnectivity.getScanResult(new RequestCallback<List<ScanResult>>() {
                @Override
                public void onComplete(List<ScanResult> result) {
                    LogUtils.d("start handle scanResult");
                    // Clearing first makes the cache hold only this round's filtered results; a
                    // repeated BSSID in one round overwrites the earlier entry.
                    mCacheScanResultMap.clear();
                    List<ScanResult> filterResult = mScanFilter != null ? mScanFilter.filterResults(result) : result;
                    for (ScanResult scanResult : filterResult) {
                        CacheScanResult cacheScanResult = new CacheScanResult(scanResult);
                        mCacheScanResultMap.put(scanResult.BSSID, cacheScanResult);
                    }
                    // Decrement comes before scheduling. With times 5, the first round leaves 4
                    // and schedules the next in 5000 ms, and the round that reaches 0 schedules
                    // none. With times 1, one round reports 0.
                    mScanTimes--;
                    if (mScanTimes > 0) {
                        mInternalHandler.sendEmptyMessageDelayed(MSG_SCAN, 5000);
                    }
                    if (mGetScanResultCallBack != null) {
                        // The reported list is the cache contents just rebuilt, so callers see
                        // this round's filtered results together with the rounds left.
                        mGetScanResultCallBack.onComplete(createScanBundle((ArrayList<ScanResult>) mCacheScanResultMap.getList(), mScanTimes));
                    } else {
                        LogUtils.d("mGetScanResultCallBack is null");
                    }
                }

                @Override
                public void onError(MSmartError error) {
                    // A failed round is passed to the saved callback and not rescheduled, since
                    // rescheduling happens only in `onComplete`.
                    Util.callOnFailure(mGetScanResultCallBack, error);
                }
            });
        }
    }
}
