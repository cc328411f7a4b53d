/*
 * Converts one SmartLink task record between three forms: a Cursor row read by position,
 * ContentValues for writing and an org.json JSONObject with camelCase keys. The COLUMN_ constants
 * index CONTENT_PROJECTION, so a cursor given to the factory must follow that order. The JSON form
 * carries triggerID under "subID" and leaves out ctrID, which is kept only through the database
 * path. The fastjson annotations on the fields give a further set of names.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import org.json.JSONObject;

public class SmartLinkTaskContent extends TuringCatContent implements
		Serializable {

	// Table name.
	/**
	 * Task content TABLE_NAME
	 */
	public static final String TABLE_NAME = "SmartLinkTask";
	/**
	 * Task content CONTENT_URI
	 */
	public static final Uri CONTENT_URI = Uri
			.parse(TuringCatContent.CONTENT_URI + "/smartLinkTask");

	/**
	 * Indices 0 to 9 match the numbered entries of CONTENT_PROJECTION; adding a column means
	 * changing both.
	 */
	public static final int COLUMN_ID = 0;
	
	public static final int COLUMN_CTR_ID = COLUMN_ID+1;
	
	public static final int COLUMN_TRIGGER_ID = COLUMN_CTR_ID + 1;

	public static final int COLUMN_REACTION_TYPE = COLUMN_TRIGGER_ID + 1;

	public static final int COLUMN_POSITION = COLUMN_REACTION_TYPE + 1;

	public static final int COLUMN_TARGET_ID = COLUMN_POSITION + 1;

	public static final int COLUMN_DEVICE_ID = COLUMN_TARGET_ID+ 1;
	
	public static final int COLUMN_DELAY = COLUMN_DEVICE_ID + 1;

	public static final int COLUMN_REACT_WAY = COLUMN_DELAY + 1;

	public static final int COLUMN_EXTRA_CONTENT = COLUMN_REACT_WAY + 1;

	/**
	 * The content projection map
	 */
	public static final String[] CONTENT_PROJECTION = { SmartLinkTaskColumn.ID, // 0
			SmartLinkTaskColumn.CTR_ID, // 1
			SmartLinkTaskColumn.TRIGGER_ID, //2
			SmartLinkTaskColumn.REACTION_TYPE, //3
			SmartLinkTaskColumn.POSITION, //4
			SmartLinkTaskColumn.TARGET_ID, //5
			SmartLinkTaskColumn.DEVICE_ID, //6
			SmartLinkTaskColumn.DELAY, //7
			SmartLinkTaskColumn.REACT_WAY, //8
			SmartLinkTaskColumn.EXTRA_CONTENT //9
			};

	/**
	 * Empty constructor
	 */
	public SmartLinkTaskContent() {
	}

	/**
	 * Sets every persisted field, with the parameters in the same order as the columns after _id;
	 * _id itself is not held.
	 */
	public SmartLinkTaskContent(int ctrID, int triggerID,
			int reActType, int position, int targetID,
			int deviceID, int delay, int reactWay, String extraContent) {

		this.ctrID = ctrID;
		this.triggerID = triggerID;
		this.reActType = reActType;
		this.position = position;
		this.targetID = targetID;
		this.deviceID = deviceID;
		this.delay = delay;
		this.reactWay = reactWay;
		this.extraContent = extraContent;
	}

	@Override
	public ContentValues toContentValues() {
		// Puts every column except _id; a null extraContent is stored as a null value.
		final ContentValues values = new ContentValues();
		values.put(SmartLinkTaskColumn.CTR_ID, ctrID);
		values.put(SmartLinkTaskColumn.TRIGGER_ID, triggerID);
		values.put(SmartLinkTaskColumn.REACTION_TYPE, reActType);
		values.put(SmartLinkTaskColumn.POSITION, position);
		values.put(SmartLinkTaskColumn.TARGET_ID, targetID);
		values.put(SmartLinkTaskColumn.DEVICE_ID, deviceID);
		values.put(SmartLinkTaskColumn.DELAY, delay);
		values.put(SmartLinkTaskColumn.REACT_WAY, reactWay);
		values.put(SmartLinkTaskColumn.EXTRA_CONTENT, extraContent);
		return values;
	}
    /**
     * getInt throws on the first missing or non-numeric key and the catch skips the rest, so a
     * failure at "delay" leaves delay, reactWay and extraContent at 0 or null. ctrID is never read
     * and stays 0.
     */
    public SmartLinkTaskContent(JSONObject jsonObject) {
		try {
             triggerID = jsonObject.getInt("subID");
             reActType = jsonObject.getInt("reactType");
             position = jsonObject.getInt("position");
             targetID = jsonObject.getInt("targetID");
             deviceID = jsonObject.getInt("deviceID");
             delay = jsonObject.getInt("delay");
             reactWay = jsonObject.getInt("reactWay");
             // optString returns an empty string for a missing key, so once this line is reached,
             // extraContent is never left null.
             extraContent = jsonObject.optString("extraContent");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   
    public JSONObject getJsonObject(){
    	JSONObject object = new JSONObject();
    	try {
    		object.put("subID", triggerID);
    		object.put("reactType", reActType);
    		object.put("position", position);
    		object.put("targetID", targetID);
    		object.put("deviceID", deviceID);
    		object.put("delay", delay);
    		object.put("reactWay", reactWay);
    		// A null extraContent removes the key, and the JSON constructor then reads it back as
    		// an empty string.
    		object.put("extraContent", extraContent);
		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
    	return object;
    }

	/**
	 * Reads the cursor's current row, which must be positioned and use the CONTENT_PROJECTION
	 * order; _id is skipped, and extraContent can come back null.
	 */
	public static SmartLinkTaskContent toSmartLinkTaskContent(Cursor cursor) {

		SmartLinkTaskContent ruleContent = new SmartLinkTaskContent();

		ruleContent.ctrID = cursor.getInt(COLUMN_CTR_ID);
		ruleContent.triggerID = cursor.getInt(COLUMN_TRIGGER_ID);
		ruleContent.reActType = cursor.getInt(COLUMN_REACTION_TYPE);
		ruleContent.position = cursor.getInt(COLUMN_POSITION);
		ruleContent.targetID = cursor.getInt(COLUMN_TARGET_ID);
		ruleContent.deviceID = cursor.getInt(COLUMN_DEVICE_ID);
		ruleContent.delay = cursor.getInt(COLUMN_DELAY);
		ruleContent.reactWay = cursor.getInt(COLUMN_REACT_WAY);
		ruleContent.extraContent = cursor.getString(COLUMN_EXTRA_CONTENT);
		return ruleContent;
	}

	/**
	 * ctrID
	 */
	@JSONField(name = "ctrID", ordinal = 0)
	public int ctrID;
	
	/**
	 * triggerID
	 */
	@JSONField(name = "triggerID", ordinal = 1)
	public int triggerID;

	/**
	 * reActType
	 */
	@JSONField(name = "reActType", ordinal = 2)
	public int reActType;

	/**
	 * position
	 */
	@JSONField(name = "position", ordinal = 3)
	public int position;

	/**
	 * targetID
	 */
	@JSONField(name = "targetID", ordinal = 4)
	public int targetID;


	/**
	 * deviceID
	 */
	@JSONField(name = "deviceID", ordinal = 5)
	public int deviceID;
	
	/**
	 * delay
	 */
	@JSONField(name = "delay", ordinal = 6)
	public int delay;

	/**
	 * reactWay
	 */
	@JSONField(name = "reactWay", ordinal = 7)
	public int reactWay;

	/**
	 * extraContent
	 */
	@JSONField(name = "extraContent", ordinal = 8)
	public String extraContent;
}
