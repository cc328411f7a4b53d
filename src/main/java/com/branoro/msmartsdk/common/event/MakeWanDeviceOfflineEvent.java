/*
 * Bundles a device with a flag into one immutable event, used when the WAN state of that device is
 * to be set to offline.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataDevice;

/**
 * 动作:用户业务逻辑层修改广域网状态用的EventBus事件模型<BR>
 */
public class MakeWanDeviceOfflineEvent {

    private DataDevice mDevice;
    /**
     * Set once in the constructor and only read back through isDeviceInSQL(); nothing in this
     * class interprets it.
     */
    private boolean isDeviceInSQL;

    public MakeWanDeviceOfflineEvent(DataDevice device, boolean isDeviceInSQL) {
        mDevice = device;
        this.isDeviceInSQL = isDeviceInSQL;
    }

    public DataDevice getDevice() {
        return mDevice;
    }

    public boolean isDeviceInSQL() {
        return isDeviceInSQL;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MakeWanDeviceOfflineEvent{");
        sb.append(" mDevice=").append(mDevice).append(" | ");
        sb.append(" isDeviceInSQL=").append(isDeviceInSQL).append(" | ");
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }

}
