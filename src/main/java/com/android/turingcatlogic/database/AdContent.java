package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.android.turingcatlogic.ad.AdUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AdContent extends TuringCatContent {

	public static final String TABLE_NAME = "AdInfo";

	public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/" + TABLE_NAME);

	/**
	 * Each index is a position in CONTENT_PROJECTION. Reordering either one breaks the Cursor
	 * constructor.
	 */
	public static final int COLUMN_ID = 0;
	public static final int COLUMN_MSGID = 1;
	public static final int COLUMN_LIVETIME = 2;
	public static final int COLUMN_MEDIAURL = 3;
	public static final int COLUMN_MSGCONTENT = 4;
	public static final int COLUMN_EXPIRES = 5;
	public static final int COLUMN_ROOMTYPE = 6;
	public static final int COLUMN_DEVTYPE = 7;
	public static final int COLUMN_WEEKSEG = 8;
	public static final int COLUMN_TIMESEG = 9;
	public static final int COLUMN_LINKURL = 10;
	public static final int COLUMN_TITLE = 11;

	public static final String[] CONTENT_PROJECTION = { AdColumn.ID, AdColumn.MSGID, AdColumn.LIVETIME, AdColumn.MEDIAURL, AdColumn.MSGCONTENT, AdColumn.EXPIRES, AdColumn.ROOMTYPE, AdColumn.DEVTYPE, AdColumn.WEEKSEG, AdColumn.TIMESEG, AdColumn.LINKURL, AdColumn.TITLE };

	private int liveTime;
	private String msgContent;
	private long expires;// 截止时间（时间戳，用秒表示）
	private int roomType;
	private int devType;
	private int weekSeg;
	private long timeSeg;

	public String mediaUrl;
	public int msgId;

	public boolean isShowing = true;
	public String linkUrl;
	public String title;

	public AdContent() {
	}

	/**
	 * The cursor must use CONTENT_PROJECTION. Column 0 (_id) is not read.
	 */
	public AdContent(Cursor cursor) {
		msgId = cursor.getInt(AdContent.COLUMN_MSGID);
		liveTime = cursor.getInt(AdContent.COLUMN_LIVETIME);
		mediaUrl = cursor.getString(AdContent.COLUMN_MEDIAURL);
		msgContent = cursor.getString(AdContent.COLUMN_MSGCONTENT);
		expires = cursor.getLong(AdContent.COLUMN_EXPIRES);
		roomType = cursor.getInt(AdContent.COLUMN_ROOMTYPE);
		devType = cursor.getInt(AdContent.COLUMN_DEVTYPE);
		weekSeg = cursor.getInt(AdContent.COLUMN_WEEKSEG);
		timeSeg = cursor.getLong(AdContent.COLUMN_TIMESEG);
		linkUrl = cursor.getString(AdContent.COLUMN_LINKURL);
		title = cursor.getString(AdContent.COLUMN_TITLE);
	}

	/**
	 * Obtain the AdContent object by json.
	 * 
	 * @param jsObj
	 *            - json
	 * @param url
	 *            - link address
	 * @param title
	 *            - title
	 * @throws JSONException
	 */
	public AdContent(JSONObject jsObj, String url, String title) throws JSONException {
		// msgid, weekseg and timeseg default to 0 when absent. The other keys throw JSONException.
		// The room is read from "room_types", not "roomtype". liveTime and msgContent stay unset.
		msgId = jsObj.optInt("msgid");
		devType = jsObj.getInt("devtype");
		expires = jsObj.getLong("expires");
		linkUrl = url;
		mediaUrl = jsObj.getString("mediaurl");
		roomType = jsObj.getInt("room_types");
		weekSeg = jsObj.optInt("weekseg");
		timeSeg = jsObj.optLong("timeseg");
		this.title = title;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues value = new ContentValues();

		value.put(AdColumn.MSGID, msgId);
		value.put(AdColumn.LIVETIME, liveTime);
		value.put(AdColumn.MEDIAURL, mediaUrl);
		value.put(AdColumn.MSGCONTENT, msgContent);
		value.put(AdColumn.EXPIRES, expires);
		value.put(AdColumn.ROOMTYPE, roomType);
		value.put(AdColumn.DEVTYPE, devType);
		value.put(AdColumn.WEEKSEG, weekSeg);
		value.put(AdColumn.TIMESEG, timeSeg);
		value.put(AdColumn.LINKURL, linkUrl);
		value.put(AdColumn.TITLE, title);
		return value;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// The output keys differ from the input keys, for example mediaUrl goes out as "url",
			// and weekSeg and timeSeg are not written.
			json.put("msgId", msgId);
			json.put("title", title);
			json.put("devType", devType);
			json.put("expires", expires);
			json.put("url", mediaUrl);
			json.put("linkUrl", linkUrl);
			json.put("roomType", roomType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Judge whether to show the advertisement.
	 * 
	 * @return isShow - true show otherwise not show.
	 */
	public boolean isShow() {
		// isExpired() runs first and may delete the ad. Through short-circuiting, an expired ad
		// never reaches isTimeShow().
		return !isExpired() && isTimeShow();
	}

	/**
	 * 判断广告是否过期（time用秒表示），过期时删除该广告
	 * 
	 * @return interval
	 */
	public boolean isExpired() {
		// expires is in seconds. A time equal to expires still counts as live.
		long time = System.currentTimeMillis() / 1000;
		boolean interval = time > expires;
		if (interval) {
			AdUtil.deleteAd(msgId);
		}
		return interval;
	}

	/**
	 * Get the current half hour and week day and judge whether to show.
	 * 
	 * If neither a time nor a week range is set, the advertisement is always shown.
	 * 
	 * @return result
	 */
	public boolean isTimeShow() {
		boolean result = true;
		// The calendar is skipped only when both masks are 0. A single 0 mask still allows
		// everything inside isAdShow.
		if (!(timeSeg == 0 && weekSeg == 0)) {
			Calendar c = Calendar.getInstance();
			int day = c.get(Calendar.DAY_OF_WEEK);
			// DAY_OF_WEEK does not depend on the first day of the week: the day is shifted so
			// Monday is 1 and Sunday is 7. For example, Sunday gives 1, then 0, then 7, so weekIdx
			// is 6.
			-- day;
			day = (day == 0) ? 7 : day;
			int weekIdx = day - 1;

			// hIdx is a half-hour slot from 0 to 47 and fits in the 64-bit timeSeg. 13:45 gives
			// 27, and 13:30 also gives 27 because minute 30 starts the second half.
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int min = c.get(Calendar.MINUTE);

			// sample * 2, if minute >= 30,need forward on move a bit.
			int hIdx = hour * 2 + (min >= 30 ? 1 : 0);
			boolean isHTime = isAdShow(timeSeg, hIdx);
			boolean isDTime = isAdShow(weekSeg, weekIdx);
			result = isHTime && isDTime;
		}
		return result;
	}

	/**
	 * Judge specified bitmap bit is 1; an empty bitmap allows everything
	 * @param bitmap
	 * @param idx
	 * @return
	 */
	private boolean isAdShow(long bitmap, int idx) {
		boolean result = true;
		if (bitmap != 0) {
			if (idx < 0) {
				result = false;
			} else {
				// idx here is at most 47, within a long's 64 bits.
				long mask = 1l << idx;
				if ((bitmap & mask) == 0) {
					result = false;
				}
			}
		}
		return result;
	}

}
