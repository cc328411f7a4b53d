/*
 * Immutable event carrying the device whose channel removal succeeded; subscribers read it back
 * through getDataDevice().
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 动作:设备通道移除成功的EventBus事件模型<BR>
 */
public class RemoveDeviceChannelSuccessEvent {

    private DataDevice dataDevice;

    public RemoveDeviceChannelSuccessEvent(DataDevice dataDevice) {
        this.dataDevice = dataDevice;
    }

    public DataDevice getDataDevice() {
        return dataDevice;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RemoveDeviceChannelSuccessEvent{");
        sb.append(" this=").append(super.toString());
        // The explicit toString() call requires a non-null device whenever this event is logged.
        sb.append(" dataDevice=").append(dataDevice.toString());
        sb.append('}');
        return sb.toString();
    }

}
