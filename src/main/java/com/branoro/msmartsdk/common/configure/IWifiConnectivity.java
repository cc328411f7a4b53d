/*
 * Declares the Wi-Fi operations used during device setup. It covers reading the enabled and
 * connected state and the current WifiInfo, scanning, joining an access point by SSID, key and
 * capabilities, and checking whether a scan result is encrypted and a password fits it. It also
 * takes and releases the multicast lock and can reset or release itself; long-running calls report
 * through RequestCallback.
 */
package com.branoro.msmartsdk.common.configure;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import com.branoro.msmartsdk.common.net.RequestCallback;

import java.util.List;

/**
 * Methods of IWifiConnectivity, as its implementations declare them.
 */
public interface IWifiConnectivity {

    boolean isWifiEnabled();

    WifiInfo getConnectInfo();

    void connectAP(String routerSSID, String key, String capabilities, boolean hidden, RequestCallback<Bundle> callBack);

    void getScanResult(RequestCallback<List<ScanResult>> callBack);

    void setWifiEnabled(boolean enable, RequestCallback<Void> callBack);

    boolean isScanResultEncrypt(ScanResult scanResult);

    boolean isPasswordConformToTheFormat(ScanResult scanResult, String password);

    boolean isWifiConnected();

    void requestMulticastLock();

    void releaseMulticastLock();

    void release();

    void reset(RequestCallback<Void> callBack);
}
