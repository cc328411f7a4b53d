/*
 * Carries the outcome of setting up a channel for one device, pairing a success flag with the
 * device it concerns; both values are set once in the constructor and read back through getters.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 动作:用于建立设备通道的EventBus事件模型<BR>
 */
public class CreateDeviceChannelEvent {

    private boolean isSuccess;
    private DataDevice dataDevice;

    public CreateDeviceChannelEvent(boolean isSuccess, DataDevice dataDevice) {
        this.isSuccess = isSuccess;
        this.dataDevice = dataDevice;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public DataDevice getDataDevice() {
        return dataDevice;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CreateDeviceChannelEvent{");
        sb.append(" isSuccess=").append(isSuccess).append(" | ");
        // toString calls isLanOnline() on the device, so logging this event needs a non-null
        // device.
        sb.append(" isLanOnline()=").append(dataDevice.isLanOnline()).append(" | ");
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }

}
