/*
 * Public device API: finding appliances on Wi-Fi and by QR code, putting them on a router, and
 * managing, sharing and binding them. Most calls return nothing and answer through a listener:
 * MSmartListListener for lists of maps, MSmartMapListener for one map, MSmartListener for success
 * without data. A few string, boolean and int lookups answer directly instead. Scans,
 * configurations, adding by SSID and MSC sending come as start/stop pairs, and the direct-AP
 * configure calls, the other configure pair and identifyByDevice also take an
 * MSmartStatusNotifyListener.
 */
package com.branoro.msmartsdk.openapi.device;

import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;

import java.util.List;

/**
 * Methods of MSmartDeviceManager, as its implementations declare them.
 */
public interface MSmartDeviceManager {

    /**
     * stopScanDeviceInWifi ends this scan and takes no listener.
     */
    void startScanDeviceInWifi(MSmartListListener callback);

    void stopScanDeviceInWifi();

    void addDeviceBySSID(String ssid, MSmartMapListener callback);

    void stopAddDeviceBySSID(MSmartListener callback);

    String getCurrentSSID();

    /**
     * Overload without a capabilities string; the next one adds it before the listener.
     */
    void connectAPBySSID(String ssid, String password, MSmartMapListener callback);

    void connectAPBySSID(String ssid, String password, String capabilities, MSmartMapListener callback);

    void getWifiList(MSmartListListener callback);

    void startScanWifiList(MSmartListListener callback);

    void stopScanWifiList();

    /**
     * Same split as connectAPBySSID, this overload omitting capabilities; deviceSSID comes after
     * the router's details here, while startSendMSC takes it first.
     */
    void startConfigureDeviceToDirectAP(String routerSSID, String password, String deviceSSID, MSmartMapListener callback, MSmartStatusNotifyListener notifyListener);

    void startConfigureDeviceToDirectAP(String routerSSID, String password, String capabilities, String deviceSSID, MSmartMapListener callback, MSmartStatusNotifyListener notifyListener);

    void stopConfigureDeviceToDirectAP(MSmartListener callBack);

    /**
     * QR code lookups answer synchronously as strings or booleans, while acting on a code
     * (activeDeviceByQRCode, add2GDeviceByQRCode) goes through a listener.
     */
    boolean isQRCodeValid(String qrCode);

    boolean isDeviceAP(String ssid);

    String getSSIDFromQRCode(String qrCode);

    String getSNFromQRCode(String qrCode);

    void activeDeviceByQRCode(String qrCode, MSmartListener callback);

    void add2GDeviceByQRCode(String qrCode, MSmartMapListener callback);

    void getConfiguredDeviceList(MSmartListListener callback);

    void getAllDeviceList(MSmartListListener callback);

    void getAllDeviceListFromLocal(MSmartListListener callback);

    String getDeviceNameBySSID(String ssid);

    void getConfiguredDeviceBySSID(String ssid, MSmartMapListener callback);

    void deleteDevice(String deviceId, MSmartListener callBack);

    void getDeviceOnlineStatus(String deviceId, MSmartMapListener callBack);

    void modifyDeviceInfo(String deviceId, String deviceName, String deviceDescription, MSmartListener callBack);

    String getDeviceTypeFromSSID(String ssid);

    void startConfigureJDDevice(String routerSSID, String password, String deviceSSID, MSmartMapListener callback, MSmartStatusNotifyListener notifyListener);

    void startConfigureJDDevice(String routerSSID, String password, String capabilities, String deviceSSID, MSmartMapListener callback, MSmartStatusNotifyListener notifyListener);

    void stopConfigureJDDevice(MSmartListener callBack);

    int getConfigureTypeByQRCode(String qrcode);

    void startSendMSC(String deviceSSID, String routerSSID, String password, String key, MSmartMapListener callback);

    void startSendMSC(String deviceSSID, String routerSSID, String password, String capabilities, String key, MSmartMapListener callback);

    /**
     * Takes no device SSID and no listener, so nothing comes back through this call; stopMscPacket
     * is its counterpart.
     */
    void startMscPacket(String routerSSID, String password, String key);

    void stopMscPacket();

    void stopSendMSC(MSmartListener callback);

    /**
     * Timeout comes first and SN second here, the reverse of IIdentifyManager.startIdentify's
     * order.
     */
    void identifyByDevice(int timeout, String SN, MSmartMapListener callback, MSmartStatusNotifyListener notifyListener);

    void identifyBySDK(String SN, MSmartMapListener callback);

    void activeDeviceBySN(String SN, MSmartListener callback);

    boolean is5GHzBand(int frequency);

    void getDeviceSubType(String deviceSSID, MSmartMapListener callback);

    void getDeviceBindInfo(String deviceId, MSmartMapListener callback);

    /**
     * Sharing calls differ in argument order: this, responseShareDevice and
     * responseOwnerShareDevice take deviceId then userId, while shareDevice and cancelShareDevice
     * take userId first; both are strings, so a swap still compiles.
     */
    void requestShareDevice(String deviceId, String userId, MSmartListener callBack);

    void responseShareDevice(String deviceId, String userId, boolean isAccept, MSmartListener callBack);

    void bindUserDevice(String deviceId, MSmartListener callBack);

    void shareDevice(String userId, String deviceId, MSmartListener callBack);

    void responseOwnerShareDevice(String deviceId, String userId, boolean isAccept, MSmartListener callback);

    void cancelShareDevice(String userId, String deviceId, MSmartListener callBack);

    void getShareUserListByDeviceIds(List<String> deviceIdList, MSmartListListener callBack);

    void unbindUserDevice(String deviceId, MSmartListener callBack);

    void getDeviceTypeName(String deviceType, MSmartMapListener callback);
}
