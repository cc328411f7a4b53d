package com.branoro.msmartssk.openapi.device;

import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.transport.MSmartTransportManager;
import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;
import com.branoro.msmartssk.common.net.UartDataFormat;

/**
 * Sends the state an app sets on an appliance: the state's control body goes in a UART frame
 * (message type 2) through the SDK's transport to the appliance of the state's device id.
 */
public class DeviceStateManager {

    private static final String TAG = "DeviceStateManager";
    private static final int MESSAGE_TYPE_CONTROL = 2;

    private static volatile DeviceStateManager sInstance;

    public static DeviceStateManager getInstance() {
        if (sInstance == null) {
            synchronized (DeviceStateManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceStateManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * @return the message id of the frame, or -1 when nothing was sent (no body, no device id, or
     * the SDK's transport is not up)
     */
    public int setStates(DataDeviceState state) {
        byte[] body = state.getBytes();
        if (body == null || state.getDeviceId() == null) {
            LogUtils.e(TAG, "set states failed : nothing to send");
            return -1;
        }
        MSmartTransportManager transportManager = MSmartSDK.getInstance().getTransportManager();
        if (transportManager == null) {
            LogUtils.e(TAG, "set states failed : sdk is not initialized");
            return -1;
        }
        UartDataFormat uartData = new UartDataFormat();
        uartData.deviceType = state.getDeviceType();
        uartData.messageTypeCode = MESSAGE_TYPE_CONTROL;
        uartData.message = body;
        return transportManager.sendDataMessage(state.getDeviceId(), (short) 0, uartData.toBytes(), false);
    }
}
