/*
 * Carries one light's state (appliance, group, on/off, brightness, profile, room list and type)
 * between a LightStatusItem report, a cursor row, ContentValues and JSON. Cursor reads go by
 * position, so toBean relies on a query made with CONTENT_PROJECTION, whose order the COLUMN_
 * constants mirror. JSON arrives either as one object or as an array handled by getListFromJson.
 * Each element goes through fromJson(JSONObject), which fills absent keys with defaults.
 * isStateChange lets a caller compare a stored row with a new report.
 */
package com.android.turingcatlogic.database;

import LogicLayer.DataReport.LightStatusItem;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightStatusContent extends TuringCatContent implements
		Serializable {

	public static final String TABLE_NAME = "LightStatus";

	public static final Uri CONTENT_URI = Uri
			.parse(TuringCatContent.CONTENT_URI + "/" + TABLE_NAME);

	/**
	 * Each index is the position of the same column in CONTENT_PROJECTION; changing one list
	 * without the other misreads every later column.
	 */
	public static final int COLUMN_ID = 0;
	public static final int COLUMN_APPLIANCEID = 1;
	public static final int COLUMN_GROUPID = 2;
	public static final int COLUMN_ONOFF = 3;
	public static final int COLUMN_BRIGHTNESS = 4;
	public static final int COLUMN_PROFILEID = 5;
	public static final int COLUMN_GROUPNAME = 6;
	public static final int COLUMN_ROOMIDS = 7;
	public static final int COLUMN_TYPE = 8;

	public static final int PROFILE_NONE = 999;

	public static final String[] CONTENT_PROJECTION = { LightStatusColumn.ID,
			LightStatusColumn.APPLIANCEID, LightStatusColumn.GROUPID,
			LightStatusColumn.ONOFF, LightStatusColumn.BRIGHTNESS,
			LightStatusColumn.PROFILEID, LightStatusColumn.GROUPNAME,
			LightStatusColumn.ROOMIDS, LightStatusColumn.TYPE };
	private int id;
	private int applianceId;
	private int groupId;
	private String groupName;
	private int onOff;
	private int brightness;
	private int profileId;
	// room ids joined with #
	private String roomIds;
	private int type;

	public LightStatusContent() {
	}

	public LightStatusContent(int applianceId, int groupId, int onOff,
			int brightness, int profileId) {
		this.applianceId = applianceId;
		this.groupId = groupId;
		this.onOff = onOff;
		this.brightness = brightness;
		this.profileId = profileId;
	}

	/**
	 * Fills only the five reported state fields; groupName, roomIds and type stay unset, so
	 * getType would later return 0xA1.
	 */
	public LightStatusContent(LightStatusItem lightStatusMsg) {
		applianceId = lightStatusMsg.getApplianceId();
		groupId = lightStatusMsg.getGroupId();
		onOff = lightStatusMsg.getOnOff();
		brightness = lightStatusMsg.getBrightness();
		profileId = lightStatusMsg.getProfileId();
	}

	public LightStatusContent(LightStatusItem lightStatusMsg, String groupName,
			String roomIds, int type) {
		this(lightStatusMsg);
		this.roomIds = roomIds;
		this.type = type;
		this.groupName = groupName;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues value = new ContentValues();

		value.put(LightStatusColumn.APPLIANCEID, applianceId);
		value.put(LightStatusColumn.GROUPID, groupId);
		value.put(LightStatusColumn.ONOFF, onOff);
		value.put(LightStatusColumn.BRIGHTNESS, brightness);
		value.put(LightStatusColumn.PROFILEID, profileId);
		value.put(LightStatusColumn.GROUPNAME, groupName);
		value.put(LightStatusColumn.ROOMIDS, roomIds);
		value.put(LightStatusColumn.TYPE, type);

		return value;
	}

	public static LightStatusContent toBean(Cursor cursor) {
		LightStatusContent bean = new LightStatusContent();
		bean.setId(cursor.getInt(COLUMN_ID));
		bean.setApplianceId(cursor.getInt(COLUMN_APPLIANCEID));
		bean.setGroupId(cursor.getInt(COLUMN_GROUPID));
		bean.setOnOff(cursor.getInt(COLUMN_ONOFF));
		bean.setBrightness(cursor.getInt(COLUMN_BRIGHTNESS));
		bean.setProfileId(cursor.getInt(COLUMN_PROFILEID));
		bean.setGroupName(cursor.getString(COLUMN_GROUPNAME));
		bean.setRoomIds(cursor.getString(COLUMN_ROOMIDS));
		bean.setType(cursor.getInt(COLUMN_TYPE));
		return bean;
	}

	public int getId() {
		return id;
	}

	public void setId(int iD) {
		id = iD;
	}

	public int getApplianceId() {
		return applianceId;
	}

	public void setApplianceId(int applianceId) {
		this.applianceId = applianceId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getOnOff() {
		return onOff;
	}

	public void setOnOff(int onOff) {
		this.onOff = onOff;
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public int getProfileId() {
		return profileId;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	public String getRoomIds() {
		return roomIds;
	}

	public void setRoomIds(String roomIDs) {
		this.roomIds = roomIDs;
	}

	/**
	 * Writes the fallback back into the field. toContentValues and toJSONObject read the field
	 * directly, so they see 0xA1 only once getType has been called, and 0 before that.
	 */
	public int getType() {
		// unset type falls back to 0xA1
		if (type == 0)
			type = 0xA1;
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public JSONObject toJSONObject() {
		JSONObject object = new JSONObject();
		try {
			object.put("applianceId", applianceId);
			object.put("groupId", groupId);
			object.put("groupName", groupName);
			object.put("onOff", onOff);
			object.put("brightness", brightness);
			object.put("profileId", profileId);
			object.put("type", type);
			object.put("roomIds", roomIds);
		} catch (JSONException e) {
			e.printStackTrace();
			// A failed put yields null rather than a partly filled object, so callers must check
			// for null.
			object = null;
		}
		return object;
	}

	public static LightStatusContent fromJson(String responseMsg) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseMsg);
		} catch (JSONException e) {
			e.printStackTrace();
			// Unparseable text gives null; a parsed object is handed on to the JSONObject
			// overload.
			return null;
		}
		return fromJson(jsonObject);
	}

	public static LightStatusContent fromJson(JSONObject jsonObject) {
		LightStatusContent lightStatus = new LightStatusContent();
		lightStatus.setApplianceId(jsonObject.optInt("applianceId"));
		// Absent keys fall back to defaults: groupId to -2, groupName and roomIds to an empty
		// string, and every other number to 0, so type then reads as 0xA1 through getType.
		lightStatus.setGroupId(jsonObject.optInt("groupId", -2));
		lightStatus.setGroupName(jsonObject.optString("groupName", ""));
		lightStatus.setOnOff(jsonObject.optInt("onOff"));
		lightStatus.setBrightness(jsonObject.optInt("brightness"));
		lightStatus.setProfileId(jsonObject.optInt("profileId"));
		lightStatus.setType(jsonObject.optInt("type"));
		lightStatus.setRoomIds(jsonObject.optString("roomIds"));
		return lightStatus;
	}

	/**
	 * Splits a #-joined list such as "#3#12#" into [3, 12]. Empty pieces from leading, trailing or
	 * doubled # are skipped. A non-numeric piece throws NumberFormatException, and a null string
	 * throws NullPointerException.
	 */
	public static List<Integer> getRoomIds(String idstr) {
		String[] split = idstr.split("#");
		List<Integer> roomids = new ArrayList<Integer>();
		for (String idString : split) {
			if (TextUtils.isEmpty(idString))
				continue;
			roomids.add(Integer.parseInt(idString));
		}
		return roomids;
	}



	/**
	 * True when profile, brightness or on/off differ from the report; differences in appliance,
	 * group, room or type are not considered.
	 */
	public boolean isStateChange(LightStatusItem l) {
		return this.getProfileId() != l.getProfileId()
				|| this.getBrightness() != l.getBrightness()
				|| this.getOnOff() != l.getOnOff();
	}

	public static List<LightStatusContent> getListFromJson(String strJson) {
		// [{"applianceId":131095,"brightness":50,"onOff":0,"profileId":0}]
		List<LightStatusContent> list = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(strJson);
			// A non-object element or bad text ends parsing through the catch below, so the
			// returned list holds only the elements read before the failure, or nothing.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				LightStatusContent lightStatus = LightStatusContent.fromJson(jsonObject);
				list.add(lightStatus);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
