/*
 * Models one stored message and converts it between four forms: a cloud JSON payload, a local JSON
 * object, an OnlineMsg, and a database row as cursor or ContentValues. Each input path fills the
 * fields first and then calls getShowDeviceType, which depends on businessType and content already
 * being set. The cloud and OnlineMsg paths derive the broadcast type from businessType, while the
 * local path reads type as stored. getJsonObject writes the keys fromLocalJson reads, so the two
 * form a round trip apart from username, which neither carries.
 */
package com.android.turingcatlogic.database;

import LogicLayer.Domain.MsgContentInfo;
import LogicLayer.Domain.MsgContentPolicy;
import LogicLayer.Domain.OnlineMsg;
import LogicLayer.services.MessageDef;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageContent extends TuringCatContent implements Serializable {

	public static final String TABLE_NAME = "Message";

	/**
	 * The path segment is lowercase message, not TABLE_NAME.
	 */
	public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/message");

	/**
	 * Indices are positions in CONTENT_PROJECTION; the Cursor constructor reads by these, so the
	 * query must use that projection.
	 */
	public static final int COLUMN_ID = 0;// id
	public static final int COLUMN_SEQUENCE = 1;// 序列号
	public static final int COLUMN_BUSINESSTYPE = 2;// 业务类型
	public static final int COLUMN_CONTENTTYPE = 3;// 内容类型
	public static final int COLUMN_TITLE = 4;// 信息标题
	public static final int COLUMN_CONTENT = 5;// 信息内容
	public static final int COLUMN_URL = 6;// url
	public static final int COLUMN_STATUS = 7;// 读取状态
	public static final int COLUMN_TYPE = 8;// 播报类型； 0普通播报 1控制播报;
	public static final int COLUMN_SHOWLEVEL = 9;// 播报级别
	public static final int COLUMN_SHOWTIME = 10;// 播报时间；
	public static final int COLUMN_ENDTIME = 11;// 截止时间
	public static final int COLUMN_CREATETIME = 12;// 创建时间
	public static final int COLUMN_USERNAME = 13;// 使用者
	public static final int COLUMN_SHOWDEVICETYPE = 14;

	// status
	public static final int STATUS_NEW = 0; // not read
	public static final int STATUS_READED = 1; // readed
	public static final int STATUS_ENTER = 2;
	public static final int STATUS_IGNORE = 3;

	// type
	public static final int TYPE_TEXT = 0; // text
	public static final int TYPE_CONTROL = 1; // control

	public static final String[] CONTENT_PROJECTION = { MessageColumn.ID,
			MessageColumn.SEQUENCE, MessageColumn.BUSINESSTYPE,
			MessageColumn.CONTENTTYPE, MessageColumn.TITLE,
			MessageColumn.CONTENT, MessageColumn.URL, MessageColumn.STATUS,
			MessageColumn.TYPE, MessageColumn.SHOWLEVEL, MessageColumn.SHOWTIME,
			MessageColumn.ENDTIME, MessageColumn.CREATETIME, MessageColumn.USERNAME,
			MessageColumn.SHOWDEVICETYPE };

	public int id;// id
	public int sequence;// 序列号
	public int businessType;// 业务类型
	public int contentType; // content 类型
	public String title = ""; // 信息标题
	public String content = ""; // 信息内容
	public String url = "";// url
	public int status; // status
	public int type;// 播报类型； 0普通播报 1控制播报;
	public int showLevel;// 展示级别
	public long showTime;// 播报时间；
	public long endTime;// 截止时间
	public long createTime;// 创建时间
	public String username = "";// 使用者
	public int showDeviceType = 1;

	public MessageContent() {

	}

	/**
	 * isCloudFomate picks the nested cloud layout; otherwise the flat layout produced by
	 * getJsonObject is expected. Parse errors are only logged, leaving a partly filled object.
	 */
	public MessageContent(JSONObject jsonObject, boolean isCloudFomate) {
		if (isCloudFomate) {
			fromCloudJson(jsonObject);
		} else {
			fromLocalJson(jsonObject);
		}

	}

	@Override
	public ContentValues toContentValues() {
		// Writes every field but id, so the row id is never taken from this object.
		ContentValues value = new ContentValues();
		value.put(MessageColumn.SEQUENCE, sequence);
		value.put(MessageColumn.BUSINESSTYPE, businessType);
		value.put(MessageColumn.CONTENTTYPE, contentType);
		value.put(MessageColumn.TITLE, title);
		value.put(MessageColumn.CONTENT, content);
		value.put(MessageColumn.URL, url);
		value.put(MessageColumn.STATUS, status);
		value.put(MessageColumn.TYPE, type);
		value.put(MessageColumn.SHOWLEVEL, showLevel);
		value.put(MessageColumn.SHOWTIME, showTime);
		value.put(MessageColumn.ENDTIME, endTime);
		value.put(MessageColumn.CREATETIME, createTime);
		value.put(MessageColumn.USERNAME, username);
		value.put(MessageColumn.SHOWDEVICETYPE, showDeviceType);
		return value;
	}

	public MessageContent(Cursor cursor) {
		id = cursor.getInt(COLUMN_ID);
		sequence = cursor.getInt(COLUMN_SEQUENCE);
		businessType = cursor.getInt(COLUMN_BUSINESSTYPE);
		contentType = cursor.getInt(COLUMN_CONTENTTYPE);
		title = cursor.getString(COLUMN_TITLE);
		content = cursor.getString(COLUMN_CONTENT);
		url = cursor.getString(COLUMN_URL);
		status = cursor.getInt(COLUMN_STATUS);
		type = cursor.getInt(COLUMN_TYPE);
		showLevel = cursor.getInt(COLUMN_SHOWLEVEL);
		showTime = cursor.getLong(COLUMN_SHOWTIME);
		endTime = cursor.getLong(COLUMN_ENDTIME);
		createTime = cursor.getLong(COLUMN_CREATETIME);
		username = cursor.getString(COLUMN_USERNAME);
		showDeviceType = cursor.getInt(COLUMN_SHOWDEVICETYPE);
	}

	/**
	 * Builds a new unread message from an online report: sequence is 0, endTime is -1, and
	 * createTime comes from the report's msgTime.
	 */
	public MessageContent(OnlineMsg msg) {

		sequence = 0;
		businessType = msg.businessType;
		createTime = msg.msgTime;

		MsgContentInfo msgContentInfo = msg.contentInfo;
		contentType = msgContentInfo.contentType;
		title = msgContentInfo.contentTitle;
		content = msgContentInfo.contentTxt;
		url = msgContentInfo.contetnUrl;
		status = STATUS_NEW;

		// business types up to 1000 are control messages
		type = businessType <= 1000 ? TYPE_CONTROL : TYPE_TEXT;

		MsgContentPolicy contentPolicy = msg.contentPolicy;
		showLevel = contentPolicy.rendering;
		showTime = contentPolicy.showTime;
		endTime = -1;
		showDeviceType = getShowDeviceType();

	}

	/**
	 * Expects top-level iSequence and tEndTime, plus an Msg object holding sBusinessType,
	 * uiMsgTime, contentInfo and showPolicy. All three objects are fetched before any field is
	 * set, so if one is missing every field keeps its default. A later missing key leaves the
	 * fields after it at their defaults. For example, sBusinessType 1000 gives TYPE_CONTROL and
	 * 1001 gives TYPE_TEXT.
	 */
	private void fromCloudJson(JSONObject jsonObject) {
		try {
			JSONObject msg = jsonObject.getJSONObject("Msg");
			JSONObject contentInfo = msg.getJSONObject("contentInfo");
			JSONObject showPolicy = msg.getJSONObject("showPolicy");

			sequence = jsonObject.getInt("iSequence");
			businessType = msg.getInt("sBusinessType");
			contentType = contentInfo.getInt("ctType");
			title = contentInfo.getString("ctTitle");
			content = contentInfo.getString("ctTxt");
			url = contentInfo.getString("ctUrl");
			status = 0;
			type = businessType <= 1000 ? TYPE_CONTROL : TYPE_TEXT;

			showLevel = showPolicy.getInt("rendering");
			showTime = showPolicy.getLong("showTime");
			endTime = jsonObject.getLong("tEndTime");
			createTime = msg.getLong("uiMsgTime");
			// Must run last, after businessType and content are known.
			showDeviceType = getShowDeviceType();

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Reads the flat keys written by getJsonObject, where msgID holds id and rendering holds
	 * showLevel. showDeviceType is recomputed rather than read, and username is not read.
	 */
	private void fromLocalJson(JSONObject jsonObject) {
		try {
			id = jsonObject.getInt("msgID");
			sequence = jsonObject.getInt("sequence");
			businessType = jsonObject.getInt("businessType");
			contentType = jsonObject.getInt("contentType");
			title = jsonObject.getString("title");
			content = jsonObject.getString("content");
			url = jsonObject.getString("url");
			status = jsonObject.getInt("status");
			type = jsonObject.getInt("type");
			showLevel = jsonObject.getInt("rendering");
			showTime = jsonObject.getLong("showTime");
			endTime = jsonObject.getLong("endTime");
			createTime = jsonObject.getLong("createTime");
			showDeviceType = getShowDeviceType();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Starts from 1 and, only for the MSG and AD business types, parses content as JSON and takes
	 * its devtype value; for example, content {"devtype":2} gives 2. Non-JSON content keeps 1.
	 * Sets the field as well as returning it.
	 */
	private int getShowDeviceType() {
		showDeviceType = 1;

		if (businessType == MessageDef.BUSINESS_TYPE_MSG || businessType == MessageDef.BUSINESS_TYPE_AD) {
			// json 解析content
			try {
				JSONObject jsonObject = new JSONObject(content);
				showDeviceType = jsonObject.optInt("devtype", 1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return showDeviceType;
	}

	/**
	 * Exceptions are only logged, so the returned object may lack later keys; username is never
	 * included.
	 */
	public JSONObject getJsonObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("msgID", id);
			jsonObject.put("sequence", sequence);
			jsonObject.put("businessType", businessType);
			jsonObject.put("contentType", contentType);
			jsonObject.put("title", title);
			jsonObject.put("content", content);
			jsonObject.put("url", url);
			jsonObject.put("status", status);
			jsonObject.put("type", type);
			jsonObject.put("rendering", showLevel);
			jsonObject.put("showTime", showTime);
			jsonObject.put("endTime", endTime);
			jsonObject.put("createTime", createTime);
			jsonObject.put("showDeviceType", showDeviceType);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
