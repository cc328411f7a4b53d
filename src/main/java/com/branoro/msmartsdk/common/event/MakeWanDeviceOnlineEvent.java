/*
 * Immutable event holding the one device whose WAN state is to be set online; toString appends the
 * device through StringBuilder.append(Object), so a null device prints as "null" rather than
 * throwing.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 动作:用户业务逻辑层修改广域网状态用的EventBus事件模型<BR>
 */
public class MakeWanDeviceOnlineEvent {

    private DataDevice mDevice;

    public MakeWanDeviceOnlineEvent(DataDevice device) {
        mDevice = device;
    }

    public DataDevice getDevice() {
        return mDevice;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MakeWanDeviceOnlineEvent{");
        sb.append(" mDevice=").append(mDevice).append(" | ");
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }

}
