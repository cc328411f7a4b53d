/*
 * Models a single appliance's detail response. It covers binding state, the owning home and user,
 * and device attributes. The getters decode or parse the raw strings on each call: the SN is
 * AES-decoded, the type is read as hex, the model number becomes a short, and ids become Long.
 * getDevice combines the device-side fields into a DataDevice.
 */
package com.branoro.msmartsdk.common.net.http.models;

import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.Serializable;

public class ApplianceInfoGetResult implements Serializable {
    /**
     * Bind status "0" means not bound. The comparison ignores case.
     */
    private final String NOT_IS_BIND = "0";
    private String bindStatus;
    private String homegroupNumber;
    private String userAccount;
    private String userName;
    private String userId;
    private String onlineStatus;
    private String activeStatus;
    private String homegroupId;
    private String homegroupName;
    private String type;
    private String sn;
    private String name;
    private String des;
    private String modelNumber;

    /**
     * @return SN number.
     */
    public String getSn() {
        return Util.decodeAES128(sn);
    }

    /**
     * @return Device WAN online status.
     */
    public boolean isOnline() {
        return onlineStatus.equals(DataDevice.ONLINE);
    }

    /**
     * @return Device type.
     */
    public byte getType() {
        return Util.hexStringToByte(type);
    }

    /**
     * @return Device subType.
     */
    public short getModelNumber() {

        int mModelNumber = Integer.valueOf(modelNumber.equals("") ? "0" : modelNumber);

        return Util.intToShort(mModelNumber);
    }

    /**
     * @return Device name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * @return Device description.
     */
    public String getDes() {
        return this.des;
    }

    /**
     * @return Device activate status.
     */
    public boolean isActivated() {
        return activeStatus.equals(DataDevice.ACTIVATED);
    }

    public String getBindStatus() {
        return this.bindStatus;
    }

    /**
     * 没有被绑定
     *
     * @return true：设备没有被绑定，false：有被绑定
     */
    public boolean isNotBind() {
        // A null bindStatus returns false here, so a missing status reads as bound.
        return this.NOT_IS_BIND.equalsIgnoreCase(this.bindStatus);
    }

    /**
     * @return Family id.
     */
    public Long getHomeId() {
        // A missing homegroupId gives -1. An empty or non-numeric one still throws
        // NumberFormatException.
        return (homegroupId == null ? -1L : Long.valueOf(homegroupId));
    }

    /**
     * @return Family number.
     */
    public String getHomeNumber() {
        return this.homegroupNumber;
    }

    /**
     * @return Family name.
     */
    public String getHomeName() {
        return this.homegroupName;
    }

    /**
     * @return User id.
     */
    public Long getUserId() {
        // Unlike getHomeId, there is no null fallback, so a null userId throws
        // NumberFormatException.
        return Long.valueOf(this.userId);
    }

    /**
     * @return User account.
     */
    public String getUserAccount() {
        return this.userAccount;
    }

    /**
     * @return User name.
     */
    public String getUserName() {
        return this.userName;
    }

    /**
     * Appliance类型转换
     *
     * @return DataDevice
     */
    public DataDevice getDevice() {

        // Unlike the list models, this never sets the device id, activation status or family id,
        // so those keep whatever DataDevice starts with.
        String mSN = Util.decodeAES128(sn);
        byte deviceType = Util.hexStringToByte(type);
        String mSSID = Util.getSSIDFromSN(mSN, deviceType);

        // An empty model number maps to 0 before parsing. Non-numeric text throws.
        int modelNumberInt = Integer.valueOf(modelNumber.equals("") ? "0" : modelNumber);
        short mSubType = Util.intToShort(modelNumberInt);

        DataDevice dataDevice = new DataDevice();
        dataDevice.setSN(mSN);
        dataDevice.setType(deviceType);
        dataDevice.setSubType(mSubType);
        // The online flag goes through isOnline, so a null onlineStatus throws
        // NullPointerException here.
        dataDevice.setWanOnlineStatus(isOnline());
        dataDevice.setName(name);
        dataDevice.setDescription(des);
        dataDevice.setSSID(mSSID);

        return dataDevice;
    }
}
