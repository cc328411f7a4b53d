/*
 * Wraps a pushed appliance status report so it can travel as one event to subscribers; the report
 * is stored as given and handed back unchanged by getDataPush().
 */
package com.branoro.msmartsdk.common.event;

import com.branoro.msmartsdk.common.datas.DataPushApplianceStatusReport;

/**
 * 动作:用于设备推送状态改变的EventBus事件模型<BR>
 */
public class PushApplianceStatusReportEvent {

    private DataPushApplianceStatusReport mDataPush;

    public PushApplianceStatusReportEvent(DataPushApplianceStatusReport dataPush) {
        mDataPush = dataPush;
    }

    public DataPushApplianceStatusReport getDataPush() {
        return mDataPush;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PushApplianceStatusReportEvent{");
        // StringBuilder.append(Object) prints "null" for a missing report instead of throwing.
        sb.append(" mDataPush=").append(mDataPush).append(" | ");
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }

}
