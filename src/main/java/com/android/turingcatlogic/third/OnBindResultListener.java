/*
 * Reports a third-party device bind through progress steps, then a result map on success or an
 * error code and message on failure.
 */
package com.android.turingcatlogic.third;

/**
 * 第三方设备绑定结果。
 */
public interface OnBindResultListener {

    /**
     * 绑定成功；result 是含 deviceID、deviceName、deviceType、deviceSubType 的 Map。
     */
    <T> void onBindSuccessListener(T result);

    void onBindFailListener(int errorCode, String message);

    /** 绑定进行中：步骤、总步骤数与说明。 */
    void onBinding(int step, int total, String message);
}
