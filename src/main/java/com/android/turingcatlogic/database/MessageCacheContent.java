/*
 * Holds one cached message row (business type, content, send status, three timestamps and user)
 * and moves it between ContentValues and a cursor. toBean reads by position, so the cursor must
 * come from CONTENT_PROJECTION in its listed order. getActiveMessageTime gives a timestamp one
 * calendar month ahead of now.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.Serializable;
import java.util.Calendar;

public class MessageCacheContent extends TuringCatContent implements Serializable{
	
	public static final String TABLE_NAME = "MessageCache";
	
	public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/" + TABLE_NAME);
	
	public static final int COLUMN_ID = 0;// id
	public static final int COLUMN_BUSINESSTYPE = 1;
	public static final int COLUMN_CONTENT = 2;// content
	public static final int COLUMN_SENDSTATUS = 3;
	public static final int COLUMN_ENDTIME = 4;
	public static final int COLUMN_CREATETIME = 5;
	public static final int COLUMN_RESENDTIME = 6;
	public static final int COLUMN_USERNAME = 7;

	public static final String[] CONTENT_PROJECTION = { 
		MessageCacheColumn.ID,
		MessageCacheColumn.BUSINESSTYPE,
		MessageCacheColumn.CONTENT,
		MessageCacheColumn.SENDSTATUS,
		MessageCacheColumn.ENDTIME,
		MessageCacheColumn.CREATETIME, 
		MessageCacheColumn.RESENDTIME, 
		MessageCacheColumn.USERNAME, };

	/**
	 * Fields are public and written directly; content and username start as empty strings, while
	 * toBean replaces them with whatever the cursor returns.
	 */
	public int id;// id
	public int businessType;
	public String content = "";// content
	public int sendStatus;
	public long endTime;
	public long createTime;
	public long resendTime;
	public String username = "";
	
	public MessageCacheContent() {

	}
	
	/**
	 * Adds one calendar month to the current local time and returns epoch milliseconds. Calendar
	 * clamps the day, so a call made on January 31 lands on the last day of February.
	 */
	public static long getActiveMessageTime() {


		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MONTH, 1);
		return cal.getTimeInMillis(); 
	}

	public static void main(String[] args) {
		MessageCacheContent.getActiveMessageTime();
	}

	@Override
	public ContentValues toContentValues() {
		// Leaves out id; every other field, including the three long timestamps, is written under
		// its column name.
		ContentValues value = new ContentValues();
		value.put(MessageCacheColumn.BUSINESSTYPE, businessType);
		value.put(MessageCacheColumn.CONTENT, content);
		value.put(MessageCacheColumn.SENDSTATUS, sendStatus);
		value.put(MessageCacheColumn.ENDTIME, endTime);
		value.put(MessageCacheColumn.CREATETIME, createTime);
		value.put(MessageCacheColumn.RESENDTIME, resendTime);
		value.put(MessageCacheColumn.USERNAME, username);
		return value;
	}

	public static MessageCacheContent toBean(Cursor cursor) {
		MessageCacheContent bean = new MessageCacheContent();
		bean.id = cursor.getInt(COLUMN_ID);
		bean.businessType = cursor.getInt(COLUMN_BUSINESSTYPE);
		bean.content = cursor.getString(COLUMN_CONTENT);
		bean.sendStatus = cursor.getInt(COLUMN_SENDSTATUS);
		bean.endTime = cursor.getLong(COLUMN_ENDTIME);
		bean.createTime = cursor.getLong(COLUMN_CREATETIME);
		bean.resendTime = cursor.getLong(COLUMN_RESENDTIME);
		bean.username = cursor.getString(COLUMN_USERNAME);
		return bean;
	}
}
