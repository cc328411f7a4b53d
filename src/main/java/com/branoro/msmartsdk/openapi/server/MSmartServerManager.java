/*
 * Server-side API for the user's profile and push token, product and region lists, and service
 * requests. Every call returns nothing and answers through MSmartListener, MSmartMapListener or
 * MSmartListListener.
 */
package com.branoro.msmartsdk.openapi.server;

import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;

/**
 * Methods of MSmartServerManager, as its implementations declare them.
 */
public interface MSmartServerManager {

    /**
     * sexIsBoy is the one non-string field; the age goes as a String.
     */
    void modifyUserInfo(String nickName, boolean sexIsBoy, String age, String address, String phone, String signature, MSmartListener callBack);

    void uploadUserAvatar(String pic, String picCode, MSmartListener callBack);

    void uploadProductCode(String deviceSn, String productCode, MSmartListener callBack);

    void updatePushToken(String pushToken, MSmartListener callBack);

    void checkWifiUpdate(String wifiVersion, MSmartMapListener callBack);

    void getProductTypes(String serviceType, MSmartListListener callBack);

    /**
     * Parent region ID is a String but the classify code an int.
     */
    void getRegions(String sparentRegId, int sclassifyCode, MSmartListListener callBack);

    void checkElectronicBookByDeviceType(String deviceType, MSmartListListener callBack);

    void getDeviceTypePullRefreshBoxList(MSmartListListener callBack);

    void getServiceItems(String productTypeId, MSmartListListener callBack);

    /**
     * Eleven string arguments in a fixed order; the compiler catches no swap between them, so keep
     * call sites in this order.
     */
    void addServiceInfo(String customerName, String phone, String areaNum, String region, String regionStr, String address, String serviceType, String prodId, String serviceItem, String infoDesc, String pushId, MSmartMapListener callBack);

    /**
     * Page number and page size go as strings.
     */
    void getServiceInfoList(String phoneNum, String status, String pageNumber, String pageSize, MSmartMapListener callBack);

    void getServiceInfoDetail(String serviceRecordId, MSmartMapListener callBack);

    void getServiceInfoByPushId(String pushId, MSmartMapListener callBack);
}
