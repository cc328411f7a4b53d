/*
 * Lists the steps AddConfiguredDeviceManager runs. toString returns each step's label, so logging
 * a step prints that label, which is empty for FIND_DEVICE_IN_ROUTER.
 */
package com.branoro.msmartsdk.middleware.device.family.configure;

public enum AddConfiguredDeviceStep {
    FIND_DEVICE_IN_ROUTER(""),
    WRITE_DEVICE_ID("写入设备ID"),
    GET_AO_INFORMATION("获取A0信息"),
    CHANNEL_IS_CREATE("建立设备链路"),
    REMOVE_DEVICE_CHANNEL("删除设备链路"),
    INSERT_SQLITE("添加设备到数据库");
    private String mContent;

    AddConfiguredDeviceStep(String content) {
        this.mContent = content;
    }

    @Override
    public String toString() {
        return mContent;
    }
}
