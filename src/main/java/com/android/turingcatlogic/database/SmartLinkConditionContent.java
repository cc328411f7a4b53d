/*
 * Converts one SmartLink condition record between three forms: a database row read by column
 * position through a Cursor, ContentValues keyed by column name for writing, and an org.json
 * JSONObject with its own camelCase keys. The COLUMN_ constants are positions in
 * CONTENT_PROJECTION, so any cursor passed to the factory must come from a query with that
 * projection. The public fields are the shared state that every path fills or reads, and their
 * fastjson annotations give a third set of names. The JSON form leaves out ctrID and creator, so
 * those values survive only through the database path.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.turingcatlogic.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class SmartLinkConditionContent extends TuringCatContent implements
		Serializable{

	// Table name.
    public static final String TABLE_NAME = "SmartLinkCondition";
    
    /**
     * Built by appending the table path to the base URI of TuringCatContent.
     */
    public static final Uri CONTENT_URI = Uri
            .parse(TuringCatContent.CONTENT_URI + "/smartLinkCondition");
    
    /**
     * Each index is the previous one plus one, so the constants track the order of
     * CONTENT_PROJECTION: COLUMN_TRIGGER_TAG works out to 16, the seventeenth entry, "triggertag".
     * Adding or moving a column means changing both lists together.
     */
    public static final int COLUMN_ID = 0;
    
    public static final int COLUMN_CTR_ID = COLUMN_ID + 1;

	public static final int COLUMN_TRIGGER_ID = COLUMN_CTR_ID +1;

	public static final int COLUMN_ST_TEMPLATE_ID = COLUMN_TRIGGER_ID + 1;

	public static final int COLUMN_LOGIC_RELATION = COLUMN_ST_TEMPLATE_ID + 1;

	public static final int COLUMN_ROOM_TYPE = COLUMN_LOGIC_RELATION + 1;

	public static final int COLUMN_ROOM_ID = COLUMN_ROOM_TYPE + 1;

	public static final int COLUMN_FACTOR_ID = COLUMN_ROOM_ID + 1;

	public static final int COLUMN_DEVICE_ID = COLUMN_FACTOR_ID + 1;

	public static final int COLUMN_OPERATOR = COLUMN_DEVICE_ID + 1;

	public static final int COLUMN_MIN_VALUE = COLUMN_OPERATOR + 1;

	public static final int COLUMN_MAX_VALUE = COLUMN_MIN_VALUE + 1;

	public static final int COLUMN_ACCULATETIME = COLUMN_MAX_VALUE + 1;
	
	public static final int COLUMN_INTREVAL = COLUMN_ACCULATETIME + 1;
	
	public static final int COLUMN_CREATOR = COLUMN_INTREVAL + 1;
	
	public static final int COLUMN_MODIFY_TIME = COLUMN_CREATOR + 1;
	
	public static final int COLUMN_TRIGGER_TAG = COLUMN_MODIFY_TIME + 1;

	/**
	 * The content projection map
	 */
	public static final String[] CONTENT_PROJECTION = { "_id", // 0
			"ctrolid",// 1
			"triggerid",
			"sttemplateid",
			"logicalrelation",
			"roomtype",
			"roomid", 
			"factorid",
			"deviceid", 
			"operator",
			"min",
			"max",
			"accumilatetime",
			"interval",
			"creator",
			"modifytime",
			"triggertag"
			};
    
    /**
     * Leaves every int field at 0 and both strings null; the cursor factory starts from this and
     * fills the fields one by one.
     */
    public SmartLinkConditionContent() {

	}
    
    /**
     * Sets every persisted field, with the parameters in the same order as the columns after _id;
     * the row's _id is not held by this class, so nothing here identifies an existing row.
     */
    public SmartLinkConditionContent(int ctrID, int triggerID, int sTTemplateID,
			String logicRelation, int roomType, int roomID, int factorID,
			int deviceID, int operator, int minValue, int maxValue,
			int acculateTime, int interValTime, int creator,
			String modifyTime, int triggerTag) {
	
		this.ctrID = ctrID;
		this.triggerID = triggerID;
		this.sTTemplateID = sTTemplateID;
		this.logicRelation = logicRelation;
		this.roomType = roomType;
		this.roomID = roomID;
		this.factorID = factorID;
		this.deviceID = deviceID;
		this.operator = operator;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.acculateTime = acculateTime;
		this.interValTime = interValTime;
		this.creator = creator;
		this.modifyTime = modifyTime;
		this.triggerTag = triggerTag;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();

        values.put("ctrolid", ctrID);
        values.put("triggerid", triggerID);
        values.put("sttemplateid", sTTemplateID);
        values.put("logicalrelation", logicRelation);
        values.put("roomtype", roomType);
        values.put("roomid", roomID);
        values.put("factorid", factorID);
        values.put("deviceid", deviceID);
        values.put("operator", operator);
        values.put("min", minValue);
        values.put("max", maxValue);
        values.put("accumilatetime", acculateTime);
        values.put("interval", interValTime);
        values.put("creator", creator);
		// A null or empty modifyTime is replaced by the current date string from StringUtil only
		// inside the values; the field itself stays empty, so each call stamps a fresh time.
		values.put("modifytime",
				TextUtils.isEmpty(modifyTime) ? StringUtil.getDateString()
						: modifyTime);
        values.put("triggertag", triggerTag);
         
        return values;
    }
    
	/**
	 * Reads the cursor's current row, so the cursor must already be moved onto a row and carry the
	 * CONTENT_PROJECTION column order; column 0, _id, is skipped.
	 */
	public static SmartLinkConditionContent toSmartLinkRuleContent(Cursor cursor) {
		SmartLinkConditionContent ruleContent = new SmartLinkConditionContent();

		ruleContent.ctrID = cursor.getInt(COLUMN_CTR_ID);
		ruleContent.triggerID = cursor.getInt(COLUMN_TRIGGER_ID);
		ruleContent.sTTemplateID = cursor.getInt(COLUMN_ST_TEMPLATE_ID);
		ruleContent.logicRelation = cursor.getString(COLUMN_LOGIC_RELATION);
		ruleContent.roomType = cursor.getInt(COLUMN_ROOM_TYPE);
		ruleContent.roomID = cursor.getInt(COLUMN_ROOM_ID);
		ruleContent.factorID = cursor.getInt(COLUMN_FACTOR_ID);
		ruleContent.deviceID = cursor.getInt(COLUMN_DEVICE_ID);
		ruleContent.operator = cursor.getInt(COLUMN_OPERATOR);
		ruleContent.minValue = cursor.getInt(COLUMN_MIN_VALUE);
		ruleContent.maxValue = cursor.getInt(COLUMN_MAX_VALUE);
		ruleContent.acculateTime = cursor.getInt(COLUMN_ACCULATETIME);
		ruleContent.interValTime = cursor.getInt(COLUMN_INTREVAL);
		ruleContent.creator = cursor.getInt(COLUMN_CREATOR);
		ruleContent.modifyTime = cursor.getString(COLUMN_MODIFY_TIME);
		ruleContent.triggerTag = cursor.getInt(COLUMN_TRIGGER_TAG);

		return ruleContent;
	}
	
	
    /**
     * The JSON keys differ from both the column names and the fastjson names; for example, "subID"
     * fills triggerID. ctrID, creator and modifyTime are never read. A key that is missing or has
     * the wrong type leaves its field 0, or null for logicRelation, and the other keys are still
     * read.
     */
    public SmartLinkConditionContent(JSONObject jsonObject) {
		try {
			triggerID = jsonObject.optInt("subID");
			sTTemplateID = jsonObject.optInt("templateID");
			logicRelation = jsonObject.optString("logicalRelation", null);
			roomType = jsonObject.optInt("roomType");
			roomID = jsonObject.optInt("roomID");
			factorID = jsonObject.optInt("factorID");
			deviceID = jsonObject.optInt("deviceID");
			operator = jsonObject.optInt("operator");
			minValue = jsonObject.optInt("minValue");
			maxValue = jsonObject.optInt("maxValue");
			// The key "accumilateTime" matches the one written by getJsonObject; renaming either
			// one breaks the round trip for acculateTime.
			acculateTime = jsonObject.optInt("accumilateTime");
			interValTime = jsonObject.optInt("interval");
			triggerTag = jsonObject.optInt("triggerTag");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Returns null if any put fails. A null logicRelation or modifyTime removes that key instead
     * of storing it, and the JSON constructor then reads logicRelation back as null. "modifyTime" is
     * written, but the constructor does not read it back.
     */
    public JSONObject getJsonObject(){
    	JSONObject object = new JSONObject();
    	try {
    		// Writes the same keys the JSON constructor reads, so renaming a key means changing
    		// both methods.
    		object.put("subID", triggerID);
    		object.put("templateID", sTTemplateID);
    		object.put("logicalRelation", logicRelation);
    		object.put("roomType", roomType);
    		object.put("roomID", roomID);
    		object.put("factorID", factorID);
    		object.put("deviceID", deviceID);
    		object.put("operator", operator);
    		object.put("minValue", minValue);
    		object.put("maxValue", maxValue);
    		object.put("accumilateTime", acculateTime);
    		object.put("interval", interValTime);
    		object.put("modifyTime", modifyTime);
    		object.put("triggerTag", triggerTag);
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
    	return object;
    }
    


	/**
	 * The fastjson names and ordinals apply only when fastjson serializes this object; they set
	 * the output key order from 0 to 15 and do not match the org.json keys, for example
	 * "triggerID" here against "subID" in getJsonObject.
	 */
	@JSONField(name = "ctrID", ordinal = 0)
    public int ctrID;
    
	@JSONField(name = "triggerID", ordinal = 1)
	public int triggerID;

	@JSONField(name = "sTTemplateID", ordinal = 2)
	public int sTTemplateID;

	@JSONField(name = "logicRelation", ordinal = 3)
	public String logicRelation;

	@JSONField(name = "roomType", ordinal = 4)
	public int roomType;

	@JSONField(name = "roomID", ordinal = 5)
	public int roomID;

	@JSONField(name = "factorID", ordinal = 6)
	public int factorID;

	@JSONField(name = "deviceID", ordinal = 7)
	public int deviceID;

	@JSONField(name = "operator", ordinal = 8)
	public int operator;

	@JSONField(name = "minValue", ordinal = 9)
	public int minValue;

	@JSONField(name = "maxValue", ordinal = 10)
	public int maxValue;

	/**
	 * Three spellings name this value: "acculateTime" for fastjson, "accumilatetime" as the column
	 * and "accumilateTime" as the org.json key.
	 */
	@JSONField(name = "acculateTime", ordinal = 11)
	public int acculateTime;
	
	@JSONField(name = "interValTime", ordinal = 12)
	public int interValTime;
	
	@JSONField(name = "creator", ordinal = 13)
	public int creator;
	
	/**
	 * Holds whatever the cursor or a constructor gave; toContentValues substitutes a date only in
	 * its output and does not change this field.
	 */
	@JSONField(name = "modifyTime", ordinal = 14)
	public String modifyTime;
	
	@JSONField(name = "triggerTag", ordinal = 15)
	public int triggerTag;
}
