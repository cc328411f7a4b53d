/*
 * Wraps a DeviceTypeName entity and exposes its type byte and a name picked for the device's
 * language. Context is used only to choose between the Chinese and English names.
 */
package com.branoro.msmartsdk.common.datas;

import android.content.Context;

import com.branoro.msmartsdk.common.content.DeviceTypeName;
import com.branoro.msmartsdk.common.utils.ObjectToString;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.Serializable;

public class DataType implements Serializable{

    private DeviceTypeName mDeviceTypeName;

    public DataType(DeviceTypeName mDeviceTypeName) {
        this.mDeviceTypeName = mDeviceTypeName;
    }

    public DataType(byte deviceType, String deviceChsName, String deviceEngName) {
        // null is passed as the entity's first constructor argument. Only the type byte and the
        // two names come from the caller.
        this.mDeviceTypeName = new DeviceTypeName(null, deviceType, deviceChsName, deviceEngName);
    }

    public DeviceTypeName getDeviceTypeEntity() {
        return mDeviceTypeName;
    }

    public byte getDeviceType() {
        return mDeviceTypeName.getDevice_type();
    }

    public String getDeviceName(Context context) {
        // When Util.checkChineseLanguage reports Chinese, the Chinese name is returned; every
        // other language gets the English one.
        return (Util.checkChineseLanguage(context)) ?
                mDeviceTypeName.getDevice_type_chs_name() : mDeviceTypeName.getDevice_type_eng_name();
    }

    @Override
    public String toString() {
        // The type byte is shown in hex through Util.byteToHexString, followed by both names.
        ObjectToString os = new ObjectToString("DataType")
                .append("DeviceType", Util.byteToHexString(getDeviceType()))
                .append("Chs", mDeviceTypeName.getDevice_type_chs_name())
                .append("Eng", mDeviceTypeName.getDevice_type_eng_name());

        return os.build();
    }
}
