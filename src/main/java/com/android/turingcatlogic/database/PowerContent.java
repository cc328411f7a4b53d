/*
 * Records an appliance's power consumption for one date and hour and moves it between a cursor row
 * and ContentValues. Rows are read by position, so toBean needs a cursor built from
 * CONTENT_PROJECTION. SUM_URI is a second content path alongside CONTENT_URI.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Calendar;

public class PowerContent extends TuringCatContent {

	public static final String TABLE_NAME = "Power";

	public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI
			+ "/" + "power");

	public static final Uri SUM_URI = Uri.parse(TuringCatContent.CONTENT_URI
			+ "/" + "powersum");

	public static final int COLUMN_ID = 0;// id
	public static final int COLUMN_APPLIANCEID = 1;
	public static final int COLUMN_APPLIANCENAME = 2;
	public static final int COLUMN_CONSUMPTION = 3;// 功耗
	public static final int COLUMN_DATE = 4;
	public static final int COLUMN_YEAR = 5;
	public static final int COLUMN_MONTH = 6;
	public static final int COLUMN_DAY = 7;
	public static final int COLUMN_CREATEDATE = 8;
	public static final int COLUMN_HOUR = 9;

	public static final String[] CONTENT_PROJECTION = {
			"_id",
			"applianceId",
			"applianceName",
			"consumption",
			"date",
			"year",
			"month",
			"day",
			"createDate",
			"hour",};

	public int applianceId;
	public float consumption;
	public String name;
	public long date;
	public int year;
	public int month;
	public int day;
	/**
	 * Stored in and read from the createDate column.
	 */
	public String createTime;
	public int hour;

	public PowerContent() {

	}

	public PowerContent(int applianceId, String name, float consumption, int year, int month,
			int day, int hour) {
		this.applianceId = applianceId;
		this.name = name;
		this.consumption = consumption;
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
	}

	/**
	 * Stamps the record with the current local time. Calendar months start at 0, so month gets +1
	 * to run 1 to 12. hour is HOUR_OF_DAY + 1, running 1 to 24, so at 14:30 it stores hour 15.
	 */
	public PowerContent(int applianceId, String name, float consumption) {
		this.applianceId = applianceId;
		this.name = name;
		this.consumption = consumption;
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		hour = c.get(Calendar.HOUR_OF_DAY) + 1;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues value = new ContentValues();
		value.put("applianceId", applianceId);
		value.put("consumption", consumption);
		value.put("applianceName", name);
		value.put("date", date);
		value.put("year", year);
		value.put("month", month);
		value.put("day", day);
		// createDate is put only when set, so an empty or null createTime leaves the column out of
		// the write.
		if (!TextUtils.isEmpty(createTime))
			value.put("createDate", createTime);
		// When hour was never set but date was, date is cast to int and used as the hour; for
		// example, date 5 with hour 0 stores hour 5. This also changes the field itself.
		if (date != 0 && hour == 0) {
			hour = (int) date;
		}
		value.put("hour", hour);
		return value;
	}

	public static PowerContent toBean(Cursor cursor) {
		// There is no id field, so column 0 is not read.
		PowerContent bean = new PowerContent();
		bean.applianceId = cursor.getInt(COLUMN_APPLIANCEID);
		bean.name = cursor.getString(COLUMN_APPLIANCENAME);
		bean.consumption = cursor.getFloat(COLUMN_CONSUMPTION);
		bean.date = cursor.getInt(COLUMN_DATE);
		bean.year = cursor.getInt(COLUMN_YEAR);
		bean.month = cursor.getInt(COLUMN_MONTH);
		bean.day = cursor.getInt(COLUMN_DAY);
		bean.createTime = cursor.getString(COLUMN_CREATEDATE);
		bean.hour = cursor.getInt(COLUMN_HOUR);
		return bean;
	}

}
