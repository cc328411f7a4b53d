/*
 * Wraps a ManagerDevice entity so it can be carried as a Serializable value and printed for logs.
 * Every accessor reads the one wrapped entity.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.content.ManagerDevice;
import com.branoro.msmartsdk.common.utils.ObjectToString;
import com.branoro.msmartsdk.common.utils.Util;

import java.io.Serializable;

public class DataManagerDevice implements Serializable {
    private ManagerDevice managerDevice;

    /**
     * Starts with an empty entity so that getManagerId and toString have an object to read.
     */
    public DataManagerDevice() {
        managerDevice = new ManagerDevice();
    }
    public DataManagerDevice(ManagerDevice device) {
        this.managerDevice = device;
    }

    public DataManagerDevice(long managerId , byte deviceType) {
        // Builds a fresh entity with a null first argument, the given manager id and the given
        // device type.
        managerDevice = new ManagerDevice(null ,managerId ,deviceType);
    }

    /**
     * Returns the wrapped entity itself, so changes made to it show in this object.
     */
    public ManagerDevice getManagerDeviceEntity() {
        return managerDevice;
    }

    public Long getManagerId() {
        return managerDevice.getManager_id();
    }

    @Override
    public String toString() {
        // String.valueOf prints a null id as "null"; the device type is shown in hex.
        ObjectToString os = new ObjectToString("DataManager")
        .append("managerId", String.valueOf(getManagerId()))
        .append("deviceType", Util.byteToHexString(managerDevice.getDevice_type()));
        return os.build();
    }
}
