/*
 * Wraps a single device in an immutable event object so it can be posted to ask for that device's
 * channel to be activated again; toString prints the device and the default identity string.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 动作:用于通知SDK重新激活设备通道<BR>
 */
public class MakeApplianceReactivateEvent {

    private DataDevice mDevice; // 设备数据

    public MakeApplianceReactivateEvent(DataDevice device) {
        mDevice = device;
    }

    public DataDevice getDevice() {
        return mDevice;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MakeApplianceReactivateEvent{");
        sb.append(" mDevice=").append(mDevice).append(" | ");
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }

}
