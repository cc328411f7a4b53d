/*
 * Holds a trigger's header fields in three forms: parsed from JSON, written to JSON for exchange,
 * and built into ContentValues for a database row.
 */
package LogicLayer.Domain;

import LogicLayer.SystemSetting.SystemSetting;

import android.content.ContentValues;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONException;
import org.json.JSONObject;

public class TriggerHeader {
	public int ctrolID;//控制器ID
	public int triggerID;//触发条件ID
	public int profileID;
	public String triggerName;//名户指定的场景名称
	public String description;//描述
	public int validFlag;//有效标记
	public int isAbstract;
	public String createTime;//创建时间
	public String modifyTime;//最后修改时间
	public String icon;//图标
	public int    triggerOrder;//顺序

	/**
	 * No method here reads or writes iconRes.
	 */
	public int iconRes;

	public TriggerHeader() {

	}

	public TriggerHeader(JSONObject jobj) {
		if(jobj!=null) {
			try {
				// Keys are read in order with throwing getters, so the first missing one leaves it
				// and all later fields at their defaults. Only icon uses optString, so a missing
				// icon does not stop parsing.
				ctrolID = jobj.getInt("ctrolID");
				triggerID = jobj.getInt("triggerID");
				profileID = jobj.getInt("profileID");
				triggerName = jobj.getString("triggerName");
				description = jobj.getString("description");
				validFlag = jobj.getInt("validFlag");
				isAbstract = jobj.getInt("isAbstract");
				createTime = jobj.getString("createTime");
				modifyTime = jobj.getString("modifyTime");
				icon = jobj.optString("icon");
				triggerOrder = jobj.getInt("triggerOrder");
			} catch (JSONException e) {
                e.printStackTrace();
			}
		}
	}

	/**
	 * Excluded from fastjson in both directions, so this getter is not treated as a jsonObject
	 * property.
	 */
	@JSONField(deserialize = false, serialize = false)
	public JSONObject getJsonObject() {
		JSONObject jobj = new JSONObject();
		try {
			// The controller ID is taken from the SystemSetting singleton, not from the ctrolID
			// field. A value parsed into ctrolID is therefore not echoed back.
			jobj.put("ctrolID", SystemSetting.getInstance().getCtrlId());
			jobj.put("triggerID", triggerID);
			jobj.put("profileID", profileID);
			jobj.put("triggerName", triggerName);
			jobj.put("description", description);
			jobj.put("validFlag", validFlag);
			jobj.put("isAbstract", isAbstract);
			jobj.put("createTime", createTime);
			jobj.put("modifyTime", modifyTime);
			jobj.put("icon", icon);
			jobj.put("triggerOrder", triggerOrder);
		} catch (JSONException e) {
			jobj = null;
            e.printStackTrace();
		}
		return jobj;
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// ctrolID is not put here; the row holds only the ten fields listed below.
		values.put("triggerID", triggerID);
		values.put("profileID", profileID);
		values.put("triggerName", triggerName);
		values.put("description", description);
		values.put("isAbstract", isAbstract);
		values.put("validFlag", validFlag);
		values.put("createTime", createTime);
		values.put("modifyTime", modifyTime);
		values.put("icon", icon);
		values.put("triggerOrder", triggerOrder);
		return values;
	}
}
