/*
 * Lists the identification stages with a text label each; IdentifyManager reports ordinal()+1 as
 * the step number and values().length as the total, so declaration order matters.
 */
package com.branoro.msmartsdk.middleware.device.family.configure.msc;

public enum IdentifyStep {
    FIND_DEVICE_IN_ROUTER("寻找家电"),
    WRITE_DEVICE_ID("写入设备ID"),
    MSC_IDENTIFICATION("发送鉴权信息"),
    GET_AO_INFORMATION("获取A0信息"),
    CHANNEL_IS_CREATE("建立设备链路"),
    REMOVE_DEVICE_CHANNEL("删除设备链路"),
    INSERT_SQLITE("添加设备到数据库");

    private String mContent;

    IdentifyStep(String content) {
        this.mContent = content;
    }

    @Override
    public String toString() {
        return mContent;
    }
}
