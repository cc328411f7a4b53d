/*
 * Holds one linkage rule as it is exchanged in JSON: the rule's own fields, plus a list of
 * condition entries (factorList) and a list of task entries (reactList). The JSONObject
 * constructor reads a rule in and stamps each nested entry with the rule's ctrolID. getJsonObject
 * writes the rule back out and hands each entry to that entry's own getJsonObject.
 * getRuleMapContent copies the top-level fields into a SmartLinkRuleMapContent, and the two list
 * getters return the nested entries separately.
 */
package com.android.turingcatlogic.smartlinkplus.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartLinkRuleCmContent {
	/**
	 * Each name value matches the key that the org.json constructor and getJsonObject use. The
	 * ordinal values fix the order in which fastjson writes the fields, from ctrolID first to
	 * shortcutindex last.
	 */
	@JSONField(name="ctrolID",ordinal = 0)
	public int ctrolID;

	@JSONField(name="triggerID",ordinal = 1)
	public int triggerID;
	
	@JSONField(name="subID",ordinal = 2)
	public int subID;

	@JSONField(name="triggerName",ordinal = 3)
	public String triggerName;
	
	@JSONField(name="usable",ordinal = 4)
	public int usable;
	
	@JSONField(name="validFlag",ordinal = 5)
	public int validFlag;
	
	@JSONField(name="creator",ordinal = 6)
	public int creator;
	
	@JSONField(name="modifier",ordinal = 7)
	public int modifier;

	@JSONField(name="logicRelation",ordinal = 8)
	public String logicRelation;
	
	@JSONField(name="modifyTime",ordinal = 9)
	public String modifyTime;
	
	@JSONField(name="createTime",ordinal = 10)
	public String createTime;

	@JSONField(name="factorList",ordinal = 11)
	public ArrayList<SmartLinkConditionContent> factorList;

	@JSONField(name="reactList",ordinal = 12)
	public ArrayList<SmartLinkTaskContent> reactList;

	@JSONField(name="defend",ordinal = 13)
	public int defend;

	@JSONField(name="icon",ordinal = 14)
	public int icon;

	@JSONField(name="shortcutenable",ordinal = 15)
	public int shortcutenable ;
	//固定顺序
	@JSONField(name="shortcutindex",ordinal = 16)
	public int shortcutindex ;
	
	public SmartLinkRuleCmContent() {
	}

	/**
	 * Every key except logicRelation is read with getInt, getString or getJSONArray, which throw
	 * when the key is missing. The exception is printed and thrown on, so no half-read rule is
	 * returned.
	 */
	public SmartLinkRuleCmContent(JSONObject json) throws JSONException {
		// A null json leaves every field at its default and both lists null. It does not throw.
		if (json != null) {
			try {
				this.ctrolID = json.getInt("ctrolID");
				this.triggerID = json.getInt("triggerID");
				this.subID = json.getInt("subID");
				this.triggerName = json.getString("triggerName");
				this.usable = json.getInt("usable");
				this.validFlag = json.getInt("validFlag");
				this.creator = json.getInt("creator");
				this.modifier = json.getInt("modifier");
				/* may be absent, so optString falls back to "0". */
				this.logicRelation = json.optString("logicRelation", "0");
				this.modifyTime = json.getString("modifyTime");
				this.createTime = json.getString("createTime");
				this.defend = json.getInt("defend");
				this.icon = json.getInt("icon");
				this.shortcutenable=json.getInt("shortcutenable");
				this.shortcutindex=json.getInt("shortcutindex");
				JSONArray jsonFactorInfos = json.getJSONArray("factorList");
				// Null array entries are skipped, so factorList can be shorter than the JSON
				// array. Each kept condition has its ctrID and creator overwritten with this
				// rule's values after it is parsed.
				this.factorList = new ArrayList<SmartLinkConditionContent>();
				for (int i = 0; i < jsonFactorInfos.length(); i++) {
					if (!jsonFactorInfos.isNull(i)) {
						SmartLinkConditionContent factorInfo = new SmartLinkConditionContent(
								jsonFactorInfos.getJSONObject(i));
						factorInfo.ctrID = this.ctrolID;
						factorInfo.creator = this.creator;
						this.factorList.add(factorInfo);
					}
				}
				JSONArray jsonReactInfos = json.getJSONArray("reactList");
				this.reactList = new ArrayList<SmartLinkTaskContent>();
				for (int i = 0; i < jsonReactInfos.length(); i++) {
					if (jsonReactInfos.isNull(i)) {
						continue;
					}
					SmartLinkTaskContent reactInfo = new SmartLinkTaskContent(
							jsonReactInfos.getJSONObject(i));
					// Tasks are stamped only with ctrID. They are not given the creator, as
					// conditions are.
					reactInfo.ctrID = this.ctrolID;
					this.reactList.add(reactInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	public JSONObject getJsonObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("ctrolID", this.ctrolID);
			json.put("triggerID", this.triggerID);
			json.put("subID", this.subID);
			json.put("triggerName", this.triggerName);
			json.put("usable", this.usable);
			json.put("validFlag", this.validFlag);
			json.put("creator", this.creator);
			json.put("modifier", this.modifier);
			json.put("logicRelation", this.logicRelation);
			// An empty or null time is replaced by StringUtil.getDateString() in the output only.
			// The field itself stays empty, so two calls can write different times.
			json.put("createTime", TextUtils.isEmpty(this.createTime) ? StringUtil.getDateString() : this.createTime);
			json.put("modifyTime", TextUtils.isEmpty(this.modifyTime) ? StringUtil.getDateString()	: this.modifyTime);
			json.put("defend", this.defend);
			json.put("icon", this.icon);
			json.put("shortcutenable",this.shortcutenable);
			json.put("shortcutindex",this.shortcutindex);
			JSONArray jsonFactorInfos = new JSONArray();
			// A null list is written as an empty array rather than left out, so the key is always
			// present for the constructor's getJSONArray. Entries whose own getJsonObject returns
			// null are dropped.
			if (this.factorList != null) {
				for (SmartLinkConditionContent factorInfo : this.factorList) {
					JSONObject jsonFactorInfo = factorInfo.getJsonObject();
					if (jsonFactorInfo != null) {
						jsonFactorInfos.put(jsonFactorInfo);
					}
				}
			}
			json.put("factorList", jsonFactorInfos);
			JSONArray jsonReactInfos = new JSONArray();
			if (this.reactList != null) {
				for (SmartLinkTaskContent reactInfo : this.reactList) {
					JSONObject jsonReactInfo = reactInfo.getJsonObject();
					if (jsonReactInfo != null) {
						jsonReactInfos.put(jsonReactInfo);
					}
				}
			}
			json.put("reactList", jsonReactInfos);
		} catch (JSONException e) {
			e.printStackTrace();
			// Any put failure throws away the partial object, so callers must handle a null
			// return.
			json = null;
		}
		return json;
	}
	
	/**
	 * Field names change on the way: triggerID becomes ruleMapMainID, subID becomes
	 * ruleMapTriggerID, and validFlag becomes enable. ctrolID and both lists are not copied.
	 */
	public SmartLinkRuleMapContent getRuleMapContent() {
		SmartLinkRuleMapContent sm = new SmartLinkRuleMapContent();
		sm.ruleMapMainID = triggerID;
		sm.ruleMapTriggerID = subID;
		sm.ruleMapRelation = logicRelation;
		sm.ruleName = triggerName;
		sm.usable = usable;
		sm.enable = validFlag;
		sm.createTime = createTime;
		sm.modifyTime = modifyTime;
		sm.defend = defend;
		sm.icon = icon;
		sm.shortcutEnable=shortcutenable;
		sm.shortcutIndex=shortcutindex;
		sm.ruleMapCreator = creator;
		sm.ruleMapModifyer = modifier;
		return sm;
	}

    /**
     * Returns a new list holding the same condition objects. factorList must be non-null.
     */
    public ArrayList<SmartLinkConditionContent> getRuleConditionContents() {
        ArrayList<SmartLinkConditionContent> scs = new ArrayList<SmartLinkConditionContent>();
        for (SmartLinkConditionContent sc : factorList) {
            scs.add(sc);
        }
        return scs;
    }

    /**
     * Makes a shallow copy of reactList and works the same way as getRuleConditionContents.
     * reactList must be non-null, so a rule built from a null JSONObject fails here.
     */
    public ArrayList<SmartLinkTaskContent> getRuleTaskContents() {
        ArrayList<SmartLinkTaskContent> stcs = new ArrayList<SmartLinkTaskContent>();
        for (SmartLinkTaskContent stc : reactList) {
            stcs.add(stc);
        }
        return stcs;
    }
}
