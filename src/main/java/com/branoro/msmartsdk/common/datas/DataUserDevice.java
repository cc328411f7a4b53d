/*
 * Holds a UserDevice entity with the user id, bind user id and device SN. Next to it sit separate
 * local fields for the device id, SN, name, nickname, type and subtype. The local fields are never
 * written into the entity: getDeviceSn returns the local SN, while toString reads the entity's SN,
 * so the two can differ.
 */
package com.branoro.msmartsdk.common.datas;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.content.UserDevice;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.ObjectToString;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.Serializable;

public class DataUserDevice implements Serializable{


    private UserDevice mUserDevice;

    /**
     * Role values "1" for owner and "2" for sharer. This class declares them but never reads them.
     */
    public static final String DEVICE_OWNER = "1";
    public static final String DEVICE_SHARER = "2";
    private String TAG = "DataUserDevice";
    private String deviceId;
    private String deviceSn;
    private String deviceName;
    private String deviceNickName;
    private byte deviceType;
    private short deviceSubType;




    /**
     * Creates an empty entity so the getters that read mUserDevice do not hit a null.
     */
    public DataUserDevice() {
        this.mUserDevice = new UserDevice();
    }

    public DataUserDevice(UserDevice mUserDevice) {
        this.mUserDevice = mUserDevice;
    }

    public DataUserDevice(Long userId, String deviceSn, Long bindUserId) {
        // userId.longValue() throws NullPointerException on a null userId. null is passed as the
        // entity's first argument.
        this.mUserDevice = new UserDevice(null, userId.longValue(), deviceSn, bindUserId);
    }

    public UserDevice getUserDeviceEntity() {
        return mUserDevice;
    }

    public Long getUserId() {
        return mUserDevice.getUser_id();
    }

    public Long getBindUserId() {
        return mUserDevice.getBind_user_id();
    }

    public void setBindUserId(Long bindUserId) {
        this.mUserDevice.setBind_user_id(bindUserId);
    }

    /**
     * Returns the decimal form that setDeviceId stored, or null if no valid id was set.
     */
    public String getDecDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        // A null or empty id is only logged, and the previously stored id stays.
        if(TextUtils.isEmpty(deviceId)){
            LogUtils.e(TAG,"set device id failed! device is invalid");
        }else{
            // a 12-character id is hex and is stored as its decimal form
            this.deviceId = deviceId.length()==12?Util.hexToDecString(deviceId):deviceId;
        }

    }

    /**
     * Returns the local field only. The entity's SN from the constructor is not visible here.
     */
    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceNickName() {
        return deviceNickName;
    }

    public void setDeviceNickName(String deviceNickName) {
        this.deviceNickName = deviceNickName;
    }

    public byte getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(byte deviceType) {
        this.deviceType = deviceType;
    }

    public short getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(short deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    @Override
    public String toString() {
        // Reports only the entity's values, so the device id, name, type and local SN set through
        // the setters are left out.
        ObjectToString os = new ObjectToString("DataFamilyUser")
                .append("UserId", String.valueOf(getUserId()))
                .append("bindUserId", String.valueOf(getBindUserId()))
                .append("deviceSn", mUserDevice.getDevice_sn());

        return os.build();
    }
}
