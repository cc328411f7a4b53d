/*
 * Wraps a device manager chosen by a build flag and hands each MSmartDeviceManager call to it.
 * initialize() builds the delegate: it loads one of two implementation classes by name through
 * HelperReflect, binds it with ProxyHandler, and stores the result in mDeviceManager. Every
 * overridden method then reads that one field. When it is set, the call goes through unchanged.
 * When it is null, because initialize() has not run or release() has cleared it, the method logs
 * code 1001, sends that code to onError if a callback was passed, and returns a fixed fallback if
 * the method returns a value. Call initialize() before anything else; after release(), calls take
 * the fallback path again until initialize() runs once more.
 */
package com.branoro.msmartsdk.middleware.proxy;

import com.branoro.msmartsdk.BuildConfig;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.utils.HelperReflect;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.ProxyHandler;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.device.MSmartDeviceManager;

import java.util.List;

/**
 * Public entry point for device operations. The class holds no logic of its own beyond choosing
 * the delegate, checking the callback and handling the uninitialized case, so behaviour
 * differences between modes live entirely in the delegate.
 */
public class MSmartDeviceManagerProxy implements MSmartDeviceManager {
    private static final String TAG = "MSmartDeviceManagerProxy";

    /**
     * The delegate shared by all methods. It is null before initialize(), after release(), and for
     * the moment before the null check in initialize() throws. Each method reads it once per
     * check, so the null test and the forwarded call see the same reference only if no other code
     * changes it between them.
     */
    private MSmartDeviceManager mDeviceManager;

    /**
     * Must run before any forwarded call does useful work. Running it again replaces the current
     * delegate with a freshly loaded and bound one.
     */
    public void initialize() {
        final ProxyHandler mProxyHandler = new ProxyHandler();
        Object mManager;
        // The choice depends only on BuildConfig.isFamilyType, so a given build always gets the
        // same implementation. It cannot be switched at runtime through this class.
        if (BuildConfig.isFamilyType) { //Family Mode
            final String familyDeviceManagerClassName = "com.branoro.msmartsdk.middleware.device.family.MSmartFamilyDeviceManagerImpl";
            // The class is named by a string, so the compiler does not check it. Renaming or
            // moving the implementation class breaks loading only at runtime, not at compile time.
            mManager = HelperReflect.getObject(familyDeviceManagerClassName);
        } else {
            final String userDeviceManagerClassName = "com.branoro.msmartsdk.middleware.device.user.MSmartUserDeviceManagerImpl";
            // Same lookup as the family branch, with the user implementation's name. Both branches
            // store their result in mManager so that one bind step can follow.
            mManager = HelperReflect.getObject(userDeviceManagerClassName);
        }
        // The cast happens before the null check. A bound object that does not implement
        // MSmartDeviceManager fails here with ClassCastException. A null result casts fine and
        // reaches the check below.
        mDeviceManager = (MSmartDeviceManager) mProxyHandler.bind(mManager);
        // Turns a failed load or bind into an exception with a readable message. Without this
        // check the failure would show up later only as quiet 1001 fallbacks on every call.
        if (mDeviceManager == null) {
            throw new NullPointerException("reflect MSmartDeviceManager failed !");
        }
    }

    @Override
    public void startScanDeviceInWifi(MSmartListListener callback) {
        // The callback is checked before the manager. In the branch below, onError is called on
        // the callback, so a null callback would fail there with a NullPointerException instead of
        // with the message given to Util.notNull.
        checkManagerValid(callback);

        // This two-way branch is repeated in every callback-taking method. Without a delegate, the
        // caller still gets exactly one onError(1001, message) call through its own listener, and
        // nothing is forwarded.
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.startScanDeviceInWifi(callback);
        }
    }


    @Override
    public void stopScanDeviceInWifi() {
        // Methods without a callback can only log when the delegate is missing. The caller gets no
        // signal that the stop request was dropped.
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.stopScanDeviceInWifi();
        }
    }

    @Override
    public void addDeviceBySSID(String ssid, MSmartMapListener callback) {
        // Same check-then-forward order as the scan method. The ssid is not examined here, so
        // empty or null values reach the delegate unchanged.
        checkManagerValid(callback);

        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.addDeviceBySSID(ssid, callback);
        }
    }

    @Override
    public void stopAddDeviceBySSID(MSmartListener callback) {
        checkManagerValid(callback);

        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.stopAddDeviceBySSID(callback);
        }
    }

    @Override
    public String getCurrentSSID() {
        // Starts as the empty string, which is returned when there is no delegate. A caller cannot
        // tell "not initialized" apart from an empty SSID the delegate might return.
        String result = "";
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
        } else {
            result = mDeviceManager.getCurrentSSID();
        }
        return result;
    }

    @Override
    public void connectAPBySSID(String ssid, String password, MSmartMapListener callback) {
        // Both connectAPBySSID overloads follow the same pattern. They differ only in whether
        // capabilities is passed through.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.connectAPBySSID(ssid, password, callback);
        }
    }

    @Override
    public void connectAPBySSID(String ssid, String password, String capabilities, MSmartMapListener callback) {
        // The capabilities string is handed over as-is; this class neither checks nor defaults it.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.connectAPBySSID(ssid, password, capabilities, callback);
        }
    }

    @Override
    public void getWifiList(MSmartListListener callback) {
        // getWifiList and startScanWifiList share the pattern. Results arrive only through the
        // listener, never as a return value.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.getWifiList(callback);
        }
    }

    @Override
    public void startScanWifiList(MSmartListListener callback) {
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.startScanWifiList(callback);
        }
    }

    @Override
    public void stopScanWifiList() {
        // Like stopScanDeviceInWifi, this has no callback, so the uninitialized case only writes
        // to the log.
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.stopScanWifiList();
        }
    }

    @Override
    public void startConfigureDeviceToDirectAP(String routerSSID, String password, String deviceSSID, MSmartMapListener callback, MSmartStatusNotifyListener notifyListener) {
        // The callback is checked, but notifyListener is not checked and is passed straight on.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.startConfigureDeviceToDirectAP(routerSSID, password, deviceSSID, callback, notifyListener);
        }
    }

    @Override
    public void startConfigureDeviceToDirectAP(String routerSSID, String password, String capabilities, String deviceSSID, MSmartMapListener callback, MSmartStatusNotifyListener notifyListener) {
        // The six-argument overload puts capabilities third, ahead of deviceSSID. Callers moving
        // between overloads must keep that order, because all the arguments are Strings and the
        // compiler will not catch a swap.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.startConfigureDeviceToDirectAP(routerSSID, password, capabilities, deviceSSID, callback, notifyListener);
        }
    }

    @Override
    public void stopConfigureDeviceToDirectAP(MSmartListener callBack) {
        // The parameter is named callBack here, but the handling is the same as for methods that
        // name it callback.
        checkManagerValid(callBack);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.stopConfigureDeviceToDirectAP(callBack);
        }
    }

    @Override
    public boolean isQRCodeValid(String qrCode) {
        // Starts false, so an uninitialized proxy reports every QR code as invalid. That looks the
        // same as a real rejection.
        boolean result = false;
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
        } else {
            result = mDeviceManager.isQRCodeValid(qrCode);
        }
        return result;
    }

    @Override
    public boolean isDeviceAP(String ssid) {
        // Same false fallback as isQRCodeValid: without a delegate, no SSID counts as a device AP.
        boolean result = false;
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
        } else {
            result = mDeviceManager.isDeviceAP(ssid);
        }
        return result;
    }

    @Override
    public String getSSIDFromQRCode(String qrCode) {
        // The empty-string fallback matches getCurrentSSID. Callers that go on to use the result
        // as an SSID should check for empty.
        String result = "";
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
        } else {
            result = mDeviceManager.getSSIDFromQRCode(qrCode);
        }
        return result;
    }

    @Override
    public String getSNFromQRCode(String qrCode) {
        // Same empty-string fallback as getSSIDFromQRCode, applied to the SN value.
        String result = "";
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
        } else {
            result = mDeviceManager.getSNFromQRCode(qrCode);
        }
        return result;
    }

    @Override
    public void activeDeviceByQRCode(String qrCode, MSmartListener callback) {
        // QR-code activation reports only through the callback, so the uninitialized case lands in
        // onError with code 1001.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.activeDeviceByQRCode(qrCode, callback);
        }
    }

    @Override
    public void add2GDeviceByQRCode(String qrCode, MSmartMapListener callback) {
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.add2GDeviceByQRCode(qrCode, callback);
        }
    }

    @Override
    public void getConfiguredDeviceList(MSmartListListener callback) {
        // getConfiguredDeviceList, getAllDeviceList and getAllDeviceListFromLocal differ only in
        // which delegate method they reach; the null handling is the same.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.getConfiguredDeviceList(callback);
        }
    }

    @Override
    public void getAllDeviceList(MSmartListListener callback) {
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.getAllDeviceList(callback);
        }
    }

    @Override
    public void getAllDeviceListFromLocal(MSmartListListener callback) {
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.getAllDeviceListFromLocal(callback);
        }
    }

    @Override
    public String getDeviceNameBySSID(String ssid) {
        // Empty-string fallback again, so a missing delegate and an unknown name look alike to the
        // caller.
        String result = "";
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
        } else {
            result = mDeviceManager.getDeviceNameBySSID(ssid);
        }
        return result;
    }

    @Override
    public void getConfiguredDeviceBySSID(String ssid, MSmartMapListener callback) {
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.getConfiguredDeviceBySSID(ssid, callback);
        }
    }

    @Override
    public void deleteDevice(String deviceId, MSmartListener callBack) {
        // deleteDevice and the other deviceId-based methods pass deviceId through unchecked; any
        // check on it belongs to the delegate.
        checkManagerValid(callBack);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.deleteDevice(deviceId, callBack);
        }

    }

    @Override
    public void getDeviceOnlineStatus(String deviceId, MSmartMapListener callBack) {
        // The online status arrives only through the map listener, so without a delegate the
        // caller sees only the 1001 error.
        checkManagerValid(callBack);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.getDeviceOnlineStatus(deviceId, callBack);
        }
    }

    @Override
    public void modifyDeviceInfo(String deviceId, String deviceName, String deviceDescription, MSmartListener callBack) {
        // Name and description are forwarded together; this layer does not handle null or empty
        // values separately.
        checkManagerValid(callBack);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.modifyDeviceInfo(deviceId, deviceName, deviceDescription, callBack);
        }

    }

    @Override
    public String getDeviceTypeFromSSID(String ssid) {
        // Returns "" without a delegate, the same as the other String queries in this class.
        String result = "";
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
        } else {
            result = mDeviceManager.getDeviceTypeFromSSID(ssid);
        }
        return result;
    }


    @Override
    public void startConfigureJDDevice(String routerSSID, String password, String deviceSSID, MSmartMapListener callback, MSmartStatusNotifyListener notifyListener) {
        // The two startConfigureJDDevice overloads mirror the two startConfigureDeviceToDirectAP
        // overloads, including capabilities coming before deviceSSID in the longer form.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.startConfigureJDDevice(routerSSID, password, deviceSSID, callback, notifyListener);
        }
    }

    @Override
    public void startConfigureJDDevice(String routerSSID, String password, String capabilities, String deviceSSID, MSmartMapListener callback, MSmartStatusNotifyListener notifyListener) {
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.startConfigureJDDevice(routerSSID, password, capabilities, deviceSSID, callback, notifyListener);
        }
    }

    @Override
    public void stopConfigureJDDevice(MSmartListener callBack) {
        // Like stopConfigureDeviceToDirectAP, this stop call takes a callback, so even the
        // uninitialized case gets a reply.
        checkManagerValid(callBack);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.stopConfigureJDDevice(callBack);
        }
    }


    @Override
    public int getConfigureTypeByQRCode(String qrcode) {
        // -1 is the fallback when there is no delegate. Callers comparing the result against
        // configure types should treat -1 as "no answer" unless the delegate also uses it.
        int result = -1;
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
        } else {
            result = mDeviceManager.getConfigureTypeByQRCode(qrcode);
        }
        return result;
    }


    @Override
    public void startSendMSC(String deviceSSID, String routerSSID, String password, String key, MSmartMapListener callback) {
        // The key argument comes fourth in this overload and fifth in the capabilities overload,
        // after capabilities. Argument order differs between the two forms.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.startSendMSC(deviceSSID, routerSSID, password, key, callback);
        }
    }

    @Override
    public void startSendMSC(String deviceSSID, String routerSSID, String password, String capabilities, String key, MSmartMapListener callback) {
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.startSendMSC(deviceSSID, routerSSID, password, capabilities, key, callback);
        }
    }

    @Override
    public void startMscPacket(String routerSSID, String password, String key) {
        // No callback and no return value, so a missing delegate drops the request after logging.
        // stopMscPacket below behaves the same way.
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.startMscPacket(routerSSID, password, key);
        }
    }


    @Override
    public void stopMscPacket() {
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.stopMscPacket();
        }
    }


    @Override
    public void stopSendMSC(MSmartListener callback) {
        // Unlike stopMscPacket, stopSendMSC takes a listener, so the caller is told about the 1001
        // case.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.stopSendMSC(callback);
        }
    }

    @Override
    public void identifyByDevice(int timeout, String SN, MSmartMapListener callback, MSmartStatusNotifyListener notifyListener) {
        // timeout is passed through with no range check. Zero or negative values go to the
        // delegate as they are.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.identifyByDevice(timeout, SN, callback, notifyListener);
        }
    }

    @Override
    public void identifyBySDK(String SN, MSmartMapListener callback) {
        // identifyBySDK takes no status listener, unlike identifyByDevice; only the map callback
        // is checked and passed on.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.identifyBySDK(SN, callback);
        }
    }

    @Override
    public void activeDeviceBySN(String SN, MSmartListener callback) {
        // The SN is forwarded unchanged, and any reply comes through the callback.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.activeDeviceBySN(SN, callback);
        }
    }

    @Override
    public boolean is5GHzBand(int frequency) {
        // Starts false. Without a delegate, every frequency, 5 GHz ones included, is reported as
        // not 5 GHz.
        boolean result = false;
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
        } else {
            result = mDeviceManager.is5GHzBand(frequency);
        }
        return result;
    }

    @Override
    public void getDeviceSubType(String deviceSSID, MSmartMapListener callback) {
        // Subtype lookup by device SSID follows the standard check-then-forward path.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.getDeviceSubType(deviceSSID, callback);
        }

    }

    @Override
    public void getDeviceBindInfo(String deviceId, MSmartMapListener callback) {
        // Bind info is fetched through the map listener; the uninitialized case reports 1001
        // there.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.getDeviceBindInfo(deviceId, callback);
        }
    }

    @Override
    public void requestShareDevice(String deviceId, String userId, MSmartListener callBack) {
        // requestShareDevice and responseShareDevice take (deviceId, userId), while shareDevice
        // and cancelShareDevice take (userId, deviceId). Both are plain Strings, so a swapped
        // order compiles.
        checkManagerValid(callBack);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.requestShareDevice(deviceId, userId, callBack);
        }

    }

    @Override
    public void responseShareDevice(String deviceId, String userId, boolean isAccept, MSmartListener callBack) {
        // isAccept is forwarded as given; this class does not act on it.
        checkManagerValid(callBack);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.responseShareDevice(deviceId, userId, isAccept, callBack);
        }

    }

    @Override
    public void bindUserDevice(String deviceId, MSmartListener callBack) {
        // bindUserDevice and unbindUserDevice are symmetric and both need only deviceId and a
        // callback.
        checkManagerValid(callBack);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.bindUserDevice(deviceId, callBack);
        }
    }

    @Override
    public void shareDevice(String userId, String deviceId, MSmartListener callBack) {
        // The argument order here is userId first, unlike requestShareDevice just above.
        checkManagerValid(callBack);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.shareDevice(userId, deviceId, callBack);
        }
    }

    @Override
    public void responseOwnerShareDevice(String deviceId, String userId, boolean isAccept, MSmartListener callback) {
        // Same parameter order as responseShareDevice, but it calls a different delegate method.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.responseOwnerShareDevice(deviceId, userId, isAccept, callback);
        }
    }

    @Override
    public void cancelShareDevice(String userId, String deviceId, MSmartListener callBack) {
        // cancelShareDevice keeps shareDevice's (userId, deviceId) order.
        checkManagerValid(callBack);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.cancelShareDevice(userId, deviceId, callBack);
        }
    }

    @Override
    public void getShareUserListByDeviceIds(List<String> deviceIdList, MSmartListListener callBack) {
        // The list is passed by reference; this class does not copy it or check it for null or
        // emptiness.
        checkManagerValid(callBack);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.getShareUserListByDeviceIds(deviceIdList, callBack);
        }
    }

    @Override
    public void unbindUserDevice(String deviceId, MSmartListener callBack) {
        checkManagerValid(callBack);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.unbindUserDevice(deviceId, callBack);
        }
    }

    @Override
    public void getDeviceTypeName(String deviceType, MSmartMapListener callback) {
        // The last forwarded method, and it follows the same order as the rest: check the
        // callback, then either report 1001 or forward.
        checkManagerValid(callback);
        if (null == mDeviceManager) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callback.onError(1001, Code.getCodeMessage(1001));
        } else {
            mDeviceManager.getDeviceTypeName(deviceType, callback);
        }
    }


    /**
     * There is one overload per listener type. Each caller resolves at compile time to the version
     * matching its callback's declared type. All three do the same thing, and despite the name
     * they check the callback, not the manager.
     */
    private void checkManagerValid(MSmartListener callBack) {
        Util.notNull(callBack, "callBack should not be null!");
    }

    /**
     * Overload for map-result listeners, with the same message as the other two.
     */
    private void checkManagerValid(MSmartMapListener callBack) {
        Util.notNull(callBack, "callBack should not be null!");
    }

    /**
     * Overload for list-result listeners. A new listener type would need its own overload for
     * callers to compile.
     */
    private void checkManagerValid(MSmartListListener callBack) {
        Util.notNull(callBack, "callBack should not be null!");
    }

    /**
     * Only clears the reference; nothing is called on the old delegate. After this, every method
     * takes its 1001 fallback until initialize() is called again.
     */
    public void release() {
        mDeviceManager = null;
    }

}
