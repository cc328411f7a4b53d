/*
 * Wraps pushed login data in an immutable event for subscribers; getDataPush() returns the same
 * object the constructor received, and toString prints "null" for a null payload.
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataPushUserLogin;

/**
 * 动作:用于设备推送登录数据的EventBus事件模型<BR>
 */
public class PushUserLoginEvent {

    private DataPushUserLogin mDataPush;

    public PushUserLoginEvent(DataPushUserLogin dataPush) {
        mDataPush = dataPush;
    }

    public DataPushUserLogin getDataPush() {
        return mDataPush;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PushUserLoginEvent{");
        sb.append(" mDataPush=").append(mDataPush).append(" | ");
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }

}
