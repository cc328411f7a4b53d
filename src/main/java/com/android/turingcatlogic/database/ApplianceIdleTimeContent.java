/*
 * Holds the latest action recorded for an appliance and converts it between cursor rows,
 * ContentValues and org.json objects. The JSON keys match the column names, so getJsonObject
 * output can be read back by the JSON constructor.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;

public class ApplianceIdleTimeContent	extends TuringCatContent
{
	public static final String TABLE_NAME = "ApplianceIdleTime";

	public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/" + TABLE_NAME);

	/**
	 * These index fields are public and non-final, but must keep matching the order of
	 * CONTENT_PROJECTION, which toApplianceIdleTimeContent reads by.
	 */
	public static int COLUMN_ID = 0;
	public static int COLUMN_DEVICE_ID = 1;
	public static int COLUMN_DEVICE_TYPE = 2;
	public static int COLUMN_ROOM_ID = 3;
	public static int COLUME_ACTION_FROM = 4;
	public static int COLUMN_ACTION_ID = 5;
	public static int COLUMN_LATEST_TIME = 6;
	
	public static final String[] CONTENT_PROJECTION = {
		ApplianceIdleTimeColumn.ID,
		ApplianceIdleTimeColumn.DEVICEID,
		ApplianceIdleTimeColumn.DEVICETYPE,
		ApplianceIdleTimeColumn.ROOMID,
		ApplianceIdleTimeColumn.ACTIONFROM,
		ApplianceIdleTimeColumn.ACTIONID,
		ApplianceIdleTimeColumn.LATESTTIME
	};
	
	public int deviceID;
	public int deviceType;
	public int roomID;
	public int actionFrom;
	public int actionID;
	public String latestTime;
	
	public ApplianceIdleTimeContent() 
	{
		
	}
	
	public ApplianceIdleTimeContent(int dId, int dType, int rId, int aFrom, int aID, String lTime)
	{
		deviceID = dId;
		deviceType = dType;
		roomID = rId;
		actionFrom = aFrom;
		actionID = aID;
		latestTime = lTime;
	}
	
	//convert the object to ContentValues
	@Override
	public ContentValues toContentValues() 
	{
		ContentValues value = new ContentValues();
		value.put(ApplianceIdleTimeColumn.DEVICEID, deviceID);
		value.put(ApplianceIdleTimeColumn.DEVICETYPE, deviceType);
		value.put(ApplianceIdleTimeColumn.ROOMID, roomID);
		value.put(ApplianceIdleTimeColumn.ACTIONFROM, actionFrom);
		value.put(ApplianceIdleTimeColumn.ACTIONID, actionID);
		// latestTime is stored as given, as a string, with no time format checked.
		value.put(ApplianceIdleTimeColumn.LATESTTIME, latestTime);
		return value;
	}
	
	//construct the object with specified json value
	public ApplianceIdleTimeContent(JSONObject jsonObject)
	{
		// getInt and getString throw on a missing key, and the catch then leaves that field and
		// all later ones at their defaults. For example, without "roomid", roomID, actionFrom and
		// actionID stay 0 and latestTime stays null.
		try 
		{
			deviceID = jsonObject.getInt("deviceid");
			deviceType = jsonObject.getInt("devicetype");
			roomID = jsonObject.getInt("roomid");
			actionFrom = jsonObject.getInt("actionfrom");
			actionID = jsonObject.getInt("actionid");
			latestTime = jsonObject.getString("latesttime"); 
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 把实例化对象封装为json信息
	 * @return json信息
	 */
	public JSONObject getJsonObject()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("deviceid", deviceID);
			jsonObject.put("devicetype", deviceType);
			jsonObject.put("roomid", roomID);
			jsonObject.put("actionfrom", actionFrom);
			jsonObject.put("actionid", actionID);
			jsonObject.put("latesttime", latestTime);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return jsonObject;
	}
	
	/**
	 * The cursor must be on a row and use the CONTENT_PROJECTION column order; column 0, the row
	 * _id, is not read.
	 */
	public static ApplianceIdleTimeContent toApplianceIdleTimeContent(Cursor cursor)
	{
		ApplianceIdleTimeContent applianceIdleTimeContent = new ApplianceIdleTimeContent();
		applianceIdleTimeContent.deviceID = cursor.getInt(COLUMN_DEVICE_ID);
		applianceIdleTimeContent.deviceType = cursor.getInt(COLUMN_DEVICE_TYPE);
		applianceIdleTimeContent.roomID = cursor.getInt(COLUMN_ROOM_ID);
		applianceIdleTimeContent.actionFrom = cursor.getInt(COLUME_ACTION_FROM);
		applianceIdleTimeContent.actionID = cursor.getInt(COLUMN_ACTION_ID);
		applianceIdleTimeContent.latestTime = cursor.getString(COLUMN_LATEST_TIME);
		return applianceIdleTimeContent;
	}

}
