/*
 * Holds one alarm setting (room, hour, minute, repeat and operate) and converts it to
 * ContentValues for the provider.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.net.Uri;

/**
 * use for store the alarm clock setting.
 */
public class AlarmContent extends TuringCatContent {
	public static final String TABLE_NAME = "Alarm";
	
	/**
	 * The URI path segment is lowercase "alarm", unlike TABLE_NAME.
	 */
	public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/" + "alarm");
	/**
	 * These indexes must follow the order of CONTENT_PROJECTION.
	 */
	public static final int COLUMN_ID = 0;
	public static final int COLUMN_ROOMID = 1;
	public static final int COLUMN_HOUR = 2;
	public static final int COLUMN_MINIUTE = 3;
	public static final int COLUMN_REPEAT = 4;
	public static final int COLUMN_OPERATE = 5;
	public static final int COLUMN_CREATETIME = 6;
	public static final int COLUMN_MODIFYTIME = 7;
	
	public static final String[] CONTENT_PROJECTION = {
		AlarmColumn.ID,
		AlarmColumn.ROOMID,
		AlarmColumn.HOUR,
		AlarmColumn.MINIUTE,
		AlarmColumn.REPEAT,
		AlarmColumn.OPERATE,
		AlarmColumn.CREATETIME,
		AlarmColumn.MODIFYTIME
	};
	
	public int roomId;
	public int hour;
	public int miniute;
	public int repeat;
	public int operate;
	
	public AlarmContent()
	{
		
	}
	
	public AlarmContent(int roomId, int hour, int miniute, int repeat, int operate)
	{
		this.roomId = roomId;
		this.hour = hour;
		this.miniute = miniute;
		this.repeat = repeat;
		this.operate = operate;
	}

	/**
	 * Only the five data fields are written; the id, createTime and modifyTime columns are never
	 * set here.
	 */
	@Override
	public ContentValues toContentValues() {
		ContentValues value = new ContentValues();
        value.put(AlarmColumn.ROOMID, roomId);
        value.put(AlarmColumn.HOUR, hour);
        value.put(AlarmColumn.MINIUTE, miniute);
        value.put(AlarmColumn.REPEAT, repeat);
        value.put(AlarmColumn.OPERATE, operate);
		return value;
	}

}
