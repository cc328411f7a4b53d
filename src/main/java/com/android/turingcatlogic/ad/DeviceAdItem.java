/*
 * Holds one ad for a knob or panel and renders it as JSON; toJson writes only title, msgId,
 * linkUrl and url, so devType, which AdUtil filters on, never reaches the device.
 */
package com.android.turingcatlogic.ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发给设备（旋钮、面板）显示的一条广告。
 */
public class DeviceAdItem {
    public String title;
    public int msgId;
    public String linkUrl;
    public String url;
    /** 广告面向的设备类型，AdUtil 按它筛选。 */
    int devType;

    public DeviceAdItem() {
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("title", title);
            json.put("msgId", msgId);
            json.put("linkUrl", linkUrl);
            json.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
