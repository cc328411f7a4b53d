/*
 * Wraps a push whose body is kept as raw text instead of being parsed. parseBody stores the body
 * in content, and getResponse returns it with the inherited mDeadline under "time" and with
 * pushMessage. mMsg is never filled here, so the response has no "tips" entry.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class DataPushPro2Base extends DataPushMsg {

    private static final String TAG = "DataPushPro2Base";
    public String content;

    @Override
    protected DataPush parseBody(String body) {

        try {
            content = body;


        } catch (Exception ex) {
            LogUtils.e(TAG, "parseBody：" + ex.getMessage());
        }

        return this;
    }

    @Override
    public Map<String, Object> getResponse() {

        Map<String, Object> map = new HashMap<>();

        map.put("content", content);
        // The key name "time" differs from the field name mDeadline, so consumers must read
        // "time".
        map.put("time", mDeadline);
        map.put("pushMessage", pushMessage);

        return map;
    }

    @Override
    public int getPushCode() {
        return 6005;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DataPushPro2Base{");
        sb.append(" content=").append(content).append(" | ");
        sb.append(" mDeadline=").append(mDeadline).append(" | ");
        sb.append(" pushMessage=").append(pushMessage).append(" | ");
        sb.append(" mId=").append(mId).append(" | ");
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}
