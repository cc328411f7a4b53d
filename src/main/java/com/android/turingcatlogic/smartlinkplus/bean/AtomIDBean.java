package com.android.turingcatlogic.smartlinkplus.bean;

import org.json.JSONObject;

/**
 * One entry of a smart-link id list ("smartLinkArray"): the rule's trigger id and its modify time.
 */
public class AtomIDBean {
    private int triggerID;
    private String modifyTime;

    public AtomIDBean(JSONObject json) {
        this.triggerID = json.optInt("triggerID");
        this.modifyTime = json.optString("modifyTime", null);
    }

    public int getTriggerID() {
        return triggerID;
    }

    public String getModifyTime() {
        return modifyTime;
    }
}
