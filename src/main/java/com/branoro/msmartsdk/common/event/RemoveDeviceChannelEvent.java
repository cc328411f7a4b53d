/*
 * Immutable event naming the device whose channel is to be removed; subscribers read it back
 * through getDataDevice().
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 动作:用于移除设备通道的EventBus事件模型<BR>
 */
public class RemoveDeviceChannelEvent {

    private DataDevice dataDevice;

    public RemoveDeviceChannelEvent(DataDevice dataDevice) {
        this.dataDevice = dataDevice;
    }

    public DataDevice getDataDevice() {
        return dataDevice;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RemoveDeviceChannelEvent{");
        sb.append(" this=").append(super.toString());
        // The explicit toString() call means the device must be non-null whenever this event is
        // logged.
        sb.append(" dataDevice=").append(dataDevice.toString());
        sb.append('}');
        return sb.toString();
    }

}
