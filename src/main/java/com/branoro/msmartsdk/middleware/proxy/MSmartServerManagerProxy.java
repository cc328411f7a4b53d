/*
 * Forwards each MSmartServerManager request unchanged to a delegate that initialize binds through
 * ProxyHandler, picking one of two reflected class names by BuildConfig.isFamilyType. Every
 * request method first passes its callback to checkManagerValid. If the delegate is null because
 * initialize has not run or release has cleared it, the method logs and reports code 1001 through
 * the callback instead of forwarding. Results reach callers only through the listener, since no
 * method returns a value.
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
import com.branoro.msmartsdk.openapi.server.MSmartServerManager;

public class MSmartServerManagerProxy implements MSmartServerManager{

    private static final String TAG = "MSmartServerManagerProxy";

    /**
     * Null before initialize and after release; each request method tests it before forwarding.
     */
    private MSmartServerManager mSmartServerManager;

    /**
     * Must run before requests can be forwarded; a null bind result throws NullPointerException,
     * and a second call binds a new delegate through a new ProxyHandler.
     */
    public void initialize() {
        ProxyHandler proxyHandler = new ProxyHandler();
        mSmartServerManager = (MSmartServerManager) proxyHandler.bind(BuildConfig.isFamilyType
                ? HelperReflect.getObject("com.branoro.msmartsdk.middleware.server.family.MSmartFamilyServerManagerImpl")
                : HelperReflect.getObject("com.branoro.msmartsdk.middleware.server.user.MSmartUserServerManagerImpl"));

        if (mSmartServerManager == null) {
            throw new NullPointerException("reflect MSmartServerManager failed !");
        }
    }

    @Override
    public void modifyUserInfo(String nickName, boolean sexIsBoy,
                               String age, String address,
                               String phone, String signature,
                               MSmartListener callBack) {
        // callBack is checked first because the error branch below dereferences it.
        checkManagerValid(callBack);

        // On this path the request is dropped: the error is logged under TAG and reported once
        // through callBack, then the method returns.
        if (mSmartServerManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        // sexIsBoy is the only non-string data argument; age and phone stay strings and are not
        // parsed here.
        mSmartServerManager.modifyUserInfo(nickName, sexIsBoy,
                age, address, phone, signature, callBack);
    }

    @Override
    public void uploadUserAvatar(String pic, String picCode,
                                 MSmartListener callBack) {
        checkManagerValid(callBack);

        if (mSmartServerManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        // pic and picCode are forwarded as given, with no encoding or size check in the proxy.
        mSmartServerManager.uploadUserAvatar(pic, picCode, callBack);
    }

    @Override
    public void uploadProductCode(String deviceSn, String productCode, MSmartListener callBack) {
        checkManagerValid(callBack);

        if (mSmartServerManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mSmartServerManager.uploadProductCode(deviceSn, productCode, callBack);
    }

    @Override
    public void updatePushToken(String pushToken, MSmartListener callBack) {
        checkManagerValid(callBack);

        if (mSmartServerManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        // pushToken is not checked for null or empty before forwarding.
        mSmartServerManager.updatePushToken(pushToken, callBack);
    }

    @Override
    public void checkWifiUpdate(String wifiVersion,
                                MSmartMapListener callBack) {
        checkManagerValid(callBack);

        if (mSmartServerManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        // wifiVersion is passed through as a string; no version comparison happens in the proxy.
        mSmartServerManager.checkWifiUpdate(wifiVersion, callBack);
    }

    @Override
    public void getProductTypes(String serviceType,
                                MSmartListListener callBack) {
        checkManagerValid(callBack);

        if (mSmartServerManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mSmartServerManager.getProductTypes(serviceType, callBack);
    }

    @Override
    public void getRegions(String sparentRegId, int sclassifyCode, MSmartListListener callBack) {
        checkManagerValid(callBack);
        if (mSmartServerManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        // sclassifyCode is an int forwarded unchanged, and sparentRegId is not checked for null or
        // empty.
        mSmartServerManager.getRegions(sparentRegId, sclassifyCode, callBack);
    }

    @Override
    public void checkElectronicBookByDeviceType(String deviceType,
                                                MSmartListListener callBack) {
        checkManagerValid(callBack);

        if (mSmartServerManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mSmartServerManager.checkElectronicBookByDeviceType(deviceType, callBack);
    }

    @Override
    public void getDeviceTypePullRefreshBoxList(MSmartListListener callBack) {
        checkManagerValid(callBack);

        if (mSmartServerManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        // Takes no request arguments, so only the callback is forwarded.
        mSmartServerManager.getDeviceTypePullRefreshBoxList(callBack);
    }

    @Override
    public void getServiceItems(String productTypeId,
                                MSmartListListener callBack) {
        checkManagerValid(callBack);

        if (mSmartServerManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mSmartServerManager.getServiceItems(productTypeId, callBack);
    }

    @Override
    public void addServiceInfo(String customerName, String phone, String areaNum, String region,
                               String regionStr, String address, String serviceType, String prodId,
                               String serviceItem, String infoDesc, String pushId, MSmartMapListener callBack) {
        checkManagerValid(callBack);

        if (mSmartServerManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        // Eleven string fields are forwarded in declaration order; because all share one type, the
        // compiler cannot catch a swapped pair, so keep this order matched to the interface.
        mSmartServerManager.addServiceInfo(customerName, phone, areaNum, region, regionStr,
                address, serviceType, prodId, serviceItem, infoDesc, pushId, callBack);
    }

    @Override
    public void getServiceInfoList(String phoneNum,
                                   String status,
                                   String pageNumber,
                                   String pageSize,
                                   MSmartMapListener callBack) {
        checkManagerValid(callBack);

        if (mSmartServerManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        // pageNumber and pageSize arrive as strings and are neither converted nor range-checked
        // here, so zero, negative or non-numeric values reach the delegate.
        mSmartServerManager.getServiceInfoList(phoneNum, status, pageNumber, pageSize, callBack);
    }

    @Override
    public void getServiceInfoDetail(String serviceRecordId,
                                     MSmartMapListener callBack) {
        checkManagerValid(callBack);

        if (mSmartServerManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mSmartServerManager.getServiceInfoDetail(serviceRecordId, callBack);
    }

    @Override
    public void getServiceInfoByPushId(String pushId,
                                       MSmartMapListener callBack) {
        checkManagerValid(callBack);

        if (mSmartServerManager == null) {
            LogUtils.e(TAG, Code.getCodeMessage(1001));
            callBack.onError(1001, Code.getCodeMessage(1001));
            return;
        }
        mSmartServerManager.getServiceInfoByPushId(pushId, callBack);
    }

    /**
     * The overloads resolve by the callback's static type; the map overload serves
     * checkWifiUpdate, addServiceInfo and the getServiceInfo queries.
     */
    private void checkManagerValid(MSmartListener callBack) {
        Util.notNull(callBack, "callBack should not be null!");
    }

    private void checkManagerValid(MSmartListListener callBack) {
        Util.notNull(callBack, "callBack should not be null!");
    }

    private void checkManagerValid(MSmartMapListener callBack) {
        Util.notNull(callBack, "callBack should not be null!");
    }

    /**
     * Clears only this proxy's reference; later requests report code 1001 until initialize runs
     * again.
     */
    public void release() {
        mSmartServerManager = null;
    }
}
