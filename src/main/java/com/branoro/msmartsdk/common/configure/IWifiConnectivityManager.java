/*
 * Declares a higher-level Wi-Fi manager. Scanning is started with a repeat count and a
 * ScanResultFilter, results arriving as a Bundle, and is stopped with stopScan. Besides the plain
 * state queries and the multicast lock, it can connect with an optional reconnect and report the
 * ScanResult of the current connection. Asynchronous results come back through RequestCallback;
 * reset and release end its use.
 */
package com.branoro.msmartsdk.common.configure;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.ScanResultFilter;

/**
 * Methods of IWifiConnectivityManager, as its implementations declare them.
 */
public interface IWifiConnectivityManager {

    boolean isWifiEnabled();

    void startScan(RequestCallback<Bundle> callBack, int times, ScanResultFilter filter);

    void stopScan();

    void setWifiEnabled(boolean enable, RequestCallback<Void> callBack);

    boolean isScanResultEncrypt(ScanResult result);

    boolean isPasswordConformToTheFormat(ScanResult result, String password);

    void connect(String routerSSID, String password, String capabilities, boolean needReconnect, RequestCallback<Bundle> callBack);

    void getConnectedScanResult(RequestCallback<ScanResult> callBack);

    WifiInfo getConnectWifiInfo();

    boolean isWifiConnected();

    void requestMulticastLock();

    void releaseMulticastLock();

    void release();

    void reset(RequestCallback<Void> callBack);
}
