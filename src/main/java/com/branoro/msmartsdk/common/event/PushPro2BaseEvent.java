/*
 * Wraps a pushed base-status payload in an immutable event for subscribers; getDataPush() returns
 * the same object the constructor received, and toString prints "null" for a null payload.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataPushPro2Base;

/**
 * 动作:用于设备推送基本状态改变的EventBus事件模型<BR>
 */
public class PushPro2BaseEvent {

    private DataPushPro2Base mDataPush;

    public PushPro2BaseEvent(DataPushPro2Base dataPush) {
        mDataPush = dataPush;
    }

    public DataPushPro2Base getDataPush() {
        return mDataPush;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PushPro2BaseEvent{");
        sb.append(" mDataPush=").append(mDataPush).append(" | ");
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }

}
