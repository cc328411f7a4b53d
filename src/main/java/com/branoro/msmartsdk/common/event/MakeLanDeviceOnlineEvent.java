/*
 * Immutable event holding the one device whose LAN state is to be set online.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 动作:用户业务逻辑层修改局域网状态用的EventBus事件模型<BR>
 */
public class MakeLanDeviceOnlineEvent {

    private DataDevice mDevice;

    public MakeLanDeviceOnlineEvent(DataDevice device) {
        mDevice = device;
    }

    public DataDevice getDevice() {
        return mDevice;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MakeLanDeviceOnlineEvent{");
        // Calls toString() explicitly, so unlike the other events printed this way a null device
        // throws instead of printing "null".
        sb.append(" mDevice=").append(mDevice.toString()).append(" | ");
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }

}
