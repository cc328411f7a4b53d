/*
 * Maps a light profile entry, a numeric profile id and its name, between a cursor row,
 * ContentValues for writes and a JSON object. Rows are read by position, so toBean expects a
 * cursor queried with CONTENT_PROJECTION. Writes and JSON carry only profileId and profileName,
 * never the row id.
 */
package com.android.turingcatlogic.database;

import LogicLayer.DataReport.LightProfileDictItem;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LightProfileDictContent extends TuringCatContent implements
		Serializable {

	/**
	 * Row _id; only toBean sets it, and both toContentValues and getJsonObject leave it out.
	 */
	private int id;
	private int profileId;
	private String profileName;

	public static final String TABLE_NAME = "LightProfileDict";

	public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI
			+ "/" + TABLE_NAME);

	/**
	 * Positions within CONTENT_PROJECTION; a cursor built from another projection or column order
	 * would load the wrong values.
	 */
	public static final int COLUMN_ID = 0;
	public static final int COLUMN_PROFILEID = 1;
	public static final int COLUMN_PROFILENAME = 2;

	public static final String[] CONTENT_PROJECTION = { "_id", "profileId", "profileName" };

	public LightProfileDictContent() {
	}

	/**
	 * Copies only the profile id and name from the item; id stays 0 until a row is read back
	 * through toBean.
	 */
	public LightProfileDictContent(LightProfileDictItem item) {
		this.profileId = item.getProfileId();
		this.profileName = item.getProfileName();
	}

	public LightProfileDictContent(int profileId, String profileName) {
		this.profileId = profileId;
		this.profileName = profileName;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues value = new ContentValues();

		value.put("profileId", profileId);
		value.put("profileName", profileName);
		return value;
	}

	public static LightProfileDictContent toBean(Cursor cursor) {
		LightProfileDictContent bean = new LightProfileDictContent();
		bean.setId(cursor.getInt(COLUMN_ID));
		bean.setProfileId(cursor.getInt(COLUMN_PROFILEID));
		bean.setProfileName(cursor.getString(COLUMN_PROFILENAME));
		return bean;
	}

	public int getId() {
		return id;
	}

	public void setId(int iD) {
		id = iD;
	}

	public int getProfileId() {
		return profileId;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public JSONObject getJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("profileId", profileId);
			jsonObject.put("profileName", profileName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}
}
