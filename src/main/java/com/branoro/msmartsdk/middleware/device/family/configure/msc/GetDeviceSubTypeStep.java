/*
 * Lists the steps GetDeviceSubTypeManager runs in order; each step carries a label that toString
 * returns, so retry logs show the label.
 */
package com.branoro.msmartsdk.middleware.device.family.configure.msc;

/**
 * 该类描述了获取设备SubType时的步骤
 */
public enum GetDeviceSubTypeStep {
    /**
     * 先广播查找到家电
     */
    FIND_DEVICE_IN_ROUTER("寻找家电"),
    /**
     * 再写入ID
     */
    WRITE_DEVICE_ID("写入设备ID"),
    /**
     * 最后获取A0信息
     */
    GET_AO_INFORMATION("获取A0信息");

    private String mContent;

    GetDeviceSubTypeStep(String content) {
        this.mContent = content;
    }

    @Override
    public String toString() {
        return mContent;
    }
}
