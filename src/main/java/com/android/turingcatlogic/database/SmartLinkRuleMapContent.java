/*
 * Converts one SmartLink rule map record between three forms: a Cursor row read by position,
 * ContentValues for writing and an org.json JSONObject. Unlike the condition and task classes, its
 * JSON keys are the column names from SmartLinkRuleMapColumn, so a JSONObject from getJsonObject
 * has the shape the JSON constructor reads. Both toContentValues and getJsonObject fill an empty
 * createTime or modifyTime with the current date and store it back into the field. Whichever of
 * them runs first therefore fixes the timestamps that later calls reuse. The COLUMN_ constants
 * index CONTENT_PROJECTION, which any cursor passed to the factory must follow.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.turingcatlogic.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class SmartLinkRuleMapContent extends TuringCatContent implements
		Serializable {

	// Table name.
	/**
	 * Rule content TABLE_NAME
	 */
	public static final String TABLE_NAME = "SmartLinkRuleMap";
	/**
	 * Rule content CONTENT_URI
	 */
	public static final Uri CONTENT_URI = Uri
			.parse(TuringCatContent.CONTENT_URI + "/smartLinkRuleMap");

	/**
	 * Indices run from 0 to 15 in the order of CONTENT_PROJECTION; COLUMN_MODIFYER is 15, the
	 * sixteenth entry, so both lists must change together.
	 */
	public static final int COLUMN_ID = 0;
	
	public static final int COLUMN_RULEMAP_ID = COLUMN_ID+1;
	
	/**
	 * Index 2, the RULE_TRIGGER_ID column, which the cursor factory reads into ruleMapTriggerID.
	 */
	public static final int CLOUMN_RULESUB_ID = COLUMN_RULEMAP_ID + 1;
	
	public static final int COLUMN_RULEMAP_RELATION = CLOUMN_RULESUB_ID + 1;

	public static final int COLUMN_RULENAME = COLUMN_RULEMAP_RELATION + 1;

	public static final int COLUMN_USABLE = COLUMN_RULENAME + 1;

	public static final int COLUMN_ENABLE = COLUMN_USABLE + 1;

	public static final int COLUMN_CREATE_TIME = COLUMN_ENABLE + 1;

	public static final int COLUMN_MODIFY_TIME = COLUMN_CREATE_TIME + 1;

	public static final int COLUMN_DEFEND = COLUMN_MODIFY_TIME + 1;

	public static final int COLUMN_ICON = COLUMN_DEFEND + 1;

	public static final int COLUMN_SHORTCUT_ENABLE = COLUMN_ICON + 1;

	public static final int COLUMN_SHORTCUT_INDEX = COLUMN_SHORTCUT_ENABLE + 1;

	public static final int COLUMN_HAS_TOAST_EXCEPTION_HINT = COLUMN_SHORTCUT_INDEX + 1;
	
	public static final int COLUMN_CREATOR = COLUMN_HAS_TOAST_EXCEPTION_HINT + 1;
	
	public static final int COLUMN_MODIFYER = COLUMN_CREATOR + 1;

	/**
	 * The content projection map
	 */
	public static final String[] CONTENT_PROJECTION = { SmartLinkRuleMapColumn.ID, // 0
			SmartLinkRuleMapColumn.RULEMAP_MAIN_ID,
			SmartLinkRuleMapColumn.RULE_TRIGGER_ID,
			SmartLinkRuleMapColumn.RULEMAP_RELATION,
			SmartLinkRuleMapColumn.RULEMAP_NAME,
			SmartLinkRuleMapColumn.RULEMAP_USABLE,
			SmartLinkRuleMapColumn.RULEMAP_ENABLE,
			SmartLinkRuleMapColumn.CREATE_TIME,
			SmartLinkRuleMapColumn.MODIFY_TIME,
			SmartLinkRuleMapColumn.RULEMAP_DEFEND,
			SmartLinkRuleMapColumn.RULEMAP_ICON,
			SmartLinkRuleMapColumn.RULEMAP_SHORTCUT_ENABLE,
			SmartLinkRuleMapColumn.RULEMAP_SHORTCUT_INDEX,
			SmartLinkRuleMapColumn.RULEMAP_HAS_TOAST_EXCEPTION_HINT,
			SmartLinkRuleMapColumn.RULEMAP_CREATOR,
			SmartLinkRuleMapColumn.RULEMAP_MODIFYER
			};

	/**
	 * Empty constructor
	 */
	public SmartLinkRuleMapContent() {
	}

	/**
	 * createTime and modifyTime are not parameters and stay null until toContentValues or
	 * getJsonObject fills them. The parameters run in a different order from the columns, with
	 * hasToastExceptionHint before shortcutEnable, so positional calls need care.
	 */
	public SmartLinkRuleMapContent(int ruleMapMainID,
			int ruleMapTriggerID, String ruleMapRelation,
			String ruleName, int usable, int enable, int defend,
			int icon, int hasToastExceptionHint, int shortcutEnable,
			int shortcutIndex, int ruleMapCreator, int ruleMapModifyer) {

		this.ruleMapMainID = ruleMapMainID;
		this.ruleMapTriggerID = ruleMapTriggerID;
		this.ruleMapRelation = ruleMapRelation;
		this.ruleName = ruleName;
		this.usable = usable;
		this.enable = enable;
		this.defend = defend;
		this.icon = icon;
		this.hasToastExceptionHint = hasToastExceptionHint;
		this.shortcutEnable = shortcutEnable;
		this.shortcutIndex = shortcutIndex;
		this.ruleMapCreator = ruleMapCreator;
		this.ruleMapModifyer = ruleMapModifyer;
	}

	@Override
	public ContentValues toContentValues() {
		// _id is never put, so these values carry no row identity.
		final ContentValues values = new ContentValues();
		values.put(SmartLinkRuleMapColumn.RULEMAP_MAIN_ID, ruleMapMainID);
		values.put(SmartLinkRuleMapColumn.RULE_TRIGGER_ID, ruleMapTriggerID);
	    values.put(SmartLinkRuleMapColumn.RULEMAP_RELATION, ruleMapRelation);
	    values.put(SmartLinkRuleMapColumn.RULEMAP_NAME, ruleName);
	    values.put(SmartLinkRuleMapColumn.RULEMAP_USABLE, usable);
	    values.put(SmartLinkRuleMapColumn.RULEMAP_ENABLE, enable);
		// Writes the date back into the field, so calling this method changes the object; a later
		// call, or getJsonObject, reuses the same stamp.
		createTime = TextUtils.isEmpty(createTime) ? StringUtil.getDateString()
				: createTime;
		values.put(SmartLinkRuleMapColumn.CREATE_TIME, createTime);

		// A modifyTime that is already set is kept as it is, so recording a new change requires
		// clearing or setting the field before this call.
		modifyTime = TextUtils.isEmpty(modifyTime) ? StringUtil.getDateString()
				: modifyTime;
		values.put(SmartLinkRuleMapColumn.MODIFY_TIME, modifyTime);
       values.put(SmartLinkRuleMapColumn.RULEMAP_DEFEND, defend);
	    values.put(SmartLinkRuleMapColumn.RULEMAP_ICON, icon);
	    values.put(SmartLinkRuleMapColumn.RULEMAP_SHORTCUT_ENABLE, shortcutEnable);
	    values.put(SmartLinkRuleMapColumn.RULEMAP_SHORTCUT_INDEX, shortcutIndex);
	    values.put(SmartLinkRuleMapColumn.RULEMAP_HAS_TOAST_EXCEPTION_HINT, hasToastExceptionHint);
	    values.put(SmartLinkRuleMapColumn.RULEMAP_CREATOR, ruleMapCreator);
	    values.put(SmartLinkRuleMapColumn.RULEMAP_MODIFYER, ruleMapModifyer);
		
		 return values;
	}
    /**
     * getInt and getString throw on a missing key or a value that cannot be converted, and the
     * catch then skips every later key. For example, if "rulemapusable" is missing, the main id,
     * trigger id, relation and name are set, while usable and every field after it stay 0 or null.
     */
    public SmartLinkRuleMapContent(JSONObject jsonObject) {
		try {
			ruleMapMainID = jsonObject.getInt(SmartLinkRuleMapColumn.RULEMAP_MAIN_ID);
			ruleMapTriggerID = jsonObject.getInt(SmartLinkRuleMapColumn.RULE_TRIGGER_ID);
			ruleMapRelation = jsonObject.getString(SmartLinkRuleMapColumn.RULEMAP_RELATION);
			ruleName = jsonObject.getString(SmartLinkRuleMapColumn.RULEMAP_NAME);
			usable = jsonObject.getInt(SmartLinkRuleMapColumn.RULEMAP_USABLE);
			enable = jsonObject.getInt(SmartLinkRuleMapColumn.RULEMAP_ENABLE);
			// A time left null or empty here is replaced with the current date on the next
			// toContentValues or getJsonObject call.
			createTime = jsonObject.getString(SmartLinkRuleMapColumn.CREATE_TIME);
			modifyTime = jsonObject.getString(SmartLinkRuleMapColumn.MODIFY_TIME);
			defend = jsonObject.getInt(SmartLinkRuleMapColumn.RULEMAP_DEFEND);
			icon = jsonObject.getInt(SmartLinkRuleMapColumn.RULEMAP_ICON);
			shortcutEnable = jsonObject.getInt(SmartLinkRuleMapColumn.RULEMAP_SHORTCUT_ENABLE);
			shortcutIndex = jsonObject.getInt(SmartLinkRuleMapColumn.RULEMAP_SHORTCUT_INDEX);
			hasToastExceptionHint = jsonObject.getInt(SmartLinkRuleMapColumn.RULEMAP_HAS_TOAST_EXCEPTION_HINT);
			ruleMapCreator = jsonObject.getInt(SmartLinkRuleMapColumn.RULEMAP_CREATOR);
			ruleMapModifyer = jsonObject.getInt(SmartLinkRuleMapColumn.RULEMAP_MODIFYER);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    public JSONObject getJsonObject(){
    	JSONObject object = new JSONObject();
    	try {
    		object.put(SmartLinkRuleMapColumn.RULEMAP_MAIN_ID, ruleMapMainID);
    		object.put(SmartLinkRuleMapColumn.RULE_TRIGGER_ID, ruleMapTriggerID);
    		// A null ruleMapRelation or ruleName removes its key, because org.json put with a null
    		// value deletes the mapping. The JSON constructor then throws at that key and leaves
    		// it and every later field unset.
    		object.put(SmartLinkRuleMapColumn.RULEMAP_RELATION,ruleMapRelation);
    		object.put(SmartLinkRuleMapColumn.RULEMAP_NAME, ruleName);
			object.put(SmartLinkRuleMapColumn.RULEMAP_USABLE, usable);
			object.put(SmartLinkRuleMapColumn.RULEMAP_ENABLE, enable);
			createTime = TextUtils.isEmpty(createTime) ? StringUtil.getDateString()
					: createTime;
			object.put(SmartLinkRuleMapColumn.CREATE_TIME, createTime);

			modifyTime = TextUtils.isEmpty(modifyTime) ? StringUtil.getDateString()
					: modifyTime;
			object.put(SmartLinkRuleMapColumn.MODIFY_TIME, modifyTime);
			object.put(SmartLinkRuleMapColumn.RULEMAP_DEFEND, defend);
			object.put(SmartLinkRuleMapColumn.RULEMAP_ICON, icon);
			object.put(SmartLinkRuleMapColumn.RULEMAP_SHORTCUT_ENABLE,shortcutEnable);
			object.put(SmartLinkRuleMapColumn.RULEMAP_SHORTCUT_INDEX,shortcutIndex);
			object.put(SmartLinkRuleMapColumn.RULEMAP_HAS_TOAST_EXCEPTION_HINT,hasToastExceptionHint);
			object.put(SmartLinkRuleMapColumn.RULEMAP_CREATOR, ruleMapCreator);
			object.put(SmartLinkRuleMapColumn.RULEMAP_MODIFYER, ruleMapModifyer);
			
		} catch (Exception e) {
			e.printStackTrace();
			// Callers get null, not a partly filled object, when any put throws.
			object = null;
		}
    	return object;
    }
    

	/**
	 * Reads the cursor's current row, which must be positioned and use the CONTENT_PROJECTION
	 * order; _id at column 0 is skipped. Empty times read here are filled only when the object is
	 * next written out.
	 */
	public static SmartLinkRuleMapContent toSmartLinkRuleContent(Cursor cursor) {

		SmartLinkRuleMapContent ruleContent = new SmartLinkRuleMapContent();
        
		ruleContent.ruleMapMainID = cursor.getInt(COLUMN_RULEMAP_ID);
		ruleContent.ruleMapTriggerID = cursor.getInt(CLOUMN_RULESUB_ID);
		ruleContent.ruleMapRelation = cursor.getString(COLUMN_RULEMAP_RELATION);
		ruleContent.ruleName = cursor.getString(COLUMN_RULENAME);
		ruleContent.usable = cursor.getInt(COLUMN_USABLE);
		ruleContent.enable = cursor.getInt(COLUMN_ENABLE);
		ruleContent.createTime = cursor.getString(COLUMN_CREATE_TIME);
		ruleContent.modifyTime = cursor.getString(COLUMN_MODIFY_TIME);
		ruleContent.defend = cursor.getInt(COLUMN_DEFEND);
		ruleContent.icon = cursor.getInt(COLUMN_ICON);
		ruleContent.shortcutEnable = cursor.getInt(COLUMN_SHORTCUT_ENABLE);
		ruleContent.shortcutIndex = cursor.getInt(COLUMN_SHORTCUT_INDEX);
		ruleContent.hasToastExceptionHint = cursor.getInt(COLUMN_HAS_TOAST_EXCEPTION_HINT);
		ruleContent.ruleMapCreator = cursor.getInt(COLUMN_CREATOR);
		ruleContent.ruleMapModifyer = cursor.getInt(COLUMN_MODIFYER);
		return ruleContent;
	}

	/**
	 * ruleMapMainID
	 */
	public int ruleMapMainID;

	/**
	 * ruleMapTriggerID
	 */
	public int ruleMapTriggerID;

	/**
	 * ruleMapRelation
	 */
	public String ruleMapRelation;
	
	/**
	 * ruleName
	 */
	public String ruleName;
	

	/**
	 * usable
	 */
	public int usable;
	
	/**
	 * enable
	 */
	public int enable;


	/**
	 * createTime
	 */
	public String createTime;

	/**
	 * modifyTime
	 */
	public String modifyTime;
	
	/**
	 * defend
	 */
	public int defend;
	
	/**
	 * icon
	 */
	public int icon;
	
	/**
	 * shortcutEnable
	 */
	public int shortcutEnable;
	
	/**
	 * shortcutIndex
	 */
	public int shortcutIndex;
	
	/**
	 * hasToastExceptionHint
	 */
	public int hasToastExceptionHint;
	
	/**
	 * Stored in the rulemapcreator column and under the same JSON key.
	 */
	public int ruleMapCreator;
	
	/**
	 * Stored in the rulemapmodifyer column and under the same JSON key.
	 */
	public int ruleMapModifyer;
}
