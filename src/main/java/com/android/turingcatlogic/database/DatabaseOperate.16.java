package com.android.turingcatlogic.database;
import Communication.log.Logger;
import LogicLayer.DataReport.Dev485.FloorHeatingPannelContent;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.StringUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Updates, deletes and queries the floor heating panel, convenience service, report
 * record, card and light data through the content resolver.
 */
public class DatabaseOperate 
{
	private Context context;
	
	/**
	 * Only the first row matching device and sub id is changed, and nothing is inserted when none
	 * matches. Column 0 of the projection is taken as the row id. Exceptions are logged and
	 * swallowed.
	 */
	public void updateFloorHeatingPannel(int devId, int subId, int onOff, int mode, int temp)
	{
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(FloorHeatingPannelContent.CONTENT_URI,
				FloorHeatingPannelContent.CONTENT_PROJECTION, 
				"device_id=? AND sub_id=?",
				new String[] { String.valueOf(devId), String.valueOf(subId) }, null);
		try {
			if (c != null && c.moveToNext()) {
				int id = c.getInt(0);
				Uri uri = ContentUris.withAppendedId(FloorHeatingPannelContent.CONTENT_URI,id);
				ContentValues values =  new ContentValues();
				values.put("sub_onoff",onOff);
				values.put("sub_mode",mode);
				values.put("sub_temprature",temp);
				cr.update(uri, values, null, null);
				cr.notifyChange(FloorHeatingPannelContent.CONTENT_URI, null);
			}
		} catch (Exception e) {
			Logger.e("db operate error:" + e.getMessage());
		} finally {
			if (c != null) {
				c.close();
			}
		}

	}
	
	/**
	 * Upsert keyed by thirdId and goodId: the first match is updated, otherwise a row is inserted.
	 * String concatenation turns a null id into the text "null".
	 */
	public void serviceUpdate(ConvienceServiceContent serviceContent)
	{
		ContentResolver cr = context.getContentResolver();
		ContentValues values = serviceContent.toContentValues();
		StringBuilder sb = new StringBuilder();
		sb.append("thirdId").append(" = ?");
		sb.append(" and ");
		sb.append("goodId").append(" = ?");
		//先查询，根据thirdId和goodId
		Cursor c = cr.query(ConvienceServiceContent.CONTENT_URI, ConvienceServiceContent.CONTENT_PROJECTION,
						sb.toString(), new String[]{""+serviceContent.thirdId, ""+serviceContent.goodId}, null);
		try {
			if(c != null && c.moveToNext())
			{
				int id = c.getInt(0);
				Uri uri = ContentUris.withAppendedId(ConvienceServiceContent.CONTENT_URI,id);
				cr.update(uri, values, null, null);
			}
			else
			{
				cr.insert(ConvienceServiceContent.CONTENT_URI, values);
			}
		}finally
		{
			if(c != null)
			{
				c.close();
			}
		}
		// This runs on both the update and insert paths, after the cursor is closed. It is skipped
		// if the query or write throws.
		cr.notifyChange(ConvienceServiceContent.CONTENT_URI, null);
	}
	
	/**
	 * Each element costs one query plus one write and its own notification. A failure part-way
	 * leaves earlier elements written, and a null list throws.
	 */
	public void serviceUpdateAll(List<ConvienceServiceContent> serviceContents)
	{
		for(ConvienceServiceContent serviceContent: serviceContents)
		{
			serviceUpdate(serviceContent);
		}
	}
	
	
	/**
	 * This changes every sub-panel row of the device and sends no change notification.
	 */
	public void updateFloorHeatingPannelStatus(int devId, int status) 
	{
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("status", status);
		cr.update(FloorHeatingPannelContent.CONTENT_URI, 
				values, 
				"device_id" + " =?", 
				new String[] {String.valueOf(devId)});
	}
	public void removeFloorHeatingPannel(int devId)
	{
		// -1 means every sub id of the device.
		removeFloorHeatingPannel(devId, -1);
	}
	public void removeFloorHeatingPannel(int devId, int subId) 
	{
		ContentResolver cr = context.getContentResolver();
		String str = "device_id" + " = " + String.valueOf(devId);
		// Any sub id of 0 or above narrows the delete, while any negative value removes all rows
		// of the device. The ids are ints, so concatenation puts only digits into the selection.
		if (subId > -1) {
			str += " and " + "sub_id" + "=" + String.valueOf(subId); 
		}
		cr.delete(FloorHeatingPannelContent.CONTENT_URI, 
				str, 
				null);
	}
	
	/**
	 * Returns the first matching row, or null when none exists.
	 */
	public FloorHeatingPannelContent getFloorHeatingPannel(int devId, int subId)
	{
		FloorHeatingPannelContent ret = null;
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(FloorHeatingPannelContent.CONTENT_URI, 
				FloorHeatingPannelContent.CONTENT_PROJECTION, 
				"device_id" + "=? and " + "sub_id" + "=?", 
				new String[] {String.valueOf(devId), String.valueOf(subId)}, 
				null);
		try {
			if(c != null && c.moveToNext())
			{
				ret = FloorHeatingPannelContent.toBean(c);
			}
		}finally
		{
			if(c != null)
			{
				c.close();
			}
		}
		return ret;
	}
	
	/**
	 * Never returns null; with no match or no cursor the list is empty.
	 */
	public List<FloorHeatingPannelContent> getFloorHeatingPannel(String mac)
	{
		List<FloorHeatingPannelContent> contentList = new ArrayList<FloorHeatingPannelContent>();
		
		ContentResolver cr = context.getContentResolver();
		Cursor c = cr.query(FloorHeatingPannelContent.CONTENT_URI, 
				FloorHeatingPannelContent.CONTENT_PROJECTION, 
				"mac" + "=?", 
				new String[] {mac}, 
				null);
		try {
			if(c != null)
			{
				while(c.moveToNext())
				{
					FloorHeatingPannelContent pannelContent = FloorHeatingPannelContent.toBean(c);
					contentList.add(pannelContent);
				}
			}
		}finally
		{
			if(c != null)
			{
				c.close();
			}
		}
		return contentList;
	}

	
	/**
	 * Returns the first match or null.
	 */
	public ConvienceServiceContent serviceQueryFromThirdIdAndGoodId(String thirdId, String goodId)
	{
		ConvienceServiceContent serviceContent = null;
		StringBuilder sb = new StringBuilder();
		sb.append("thirdId").append(" = ?");
		sb.append(" and ");
		sb.append("goodId").append(" = ?");
		Cursor c = query(ConvienceServiceContent.CONTENT_URI, ConvienceServiceContent.CONTENT_PROJECTION, sb.toString(), new String[]{thirdId, goodId}, null);
		try
		{
			if(c != null && c.moveToNext())
			{
				serviceContent = ConvienceServiceContent.toBean(c);
			}
		}finally
		{
			if(c != null)
			{
				c.close();
			}
		}
		return serviceContent;
	}
	/**
	 * Returns the row with this _id, or null.
	 */
	public ConvienceServiceContent serviceQueryFromId(String id)
	{
		ConvienceServiceContent serviceContent = null;
		StringBuilder sb = new StringBuilder();
		sb.append("_id").append(" = ?");
		Cursor c = query(ConvienceServiceContent.CONTENT_URI, ConvienceServiceContent.CONTENT_PROJECTION, sb.toString(),
				new String[]{id}, null);
		try
		{
			if(c != null && c.moveToNext())
			{
				serviceContent = ConvienceServiceContent.toBean(c);
			}
		}finally
		{
			if(c != null)
			{
				c.close();
			}
		}
		return serviceContent;
	}
	
	//开始上报，is_success减1
	public synchronized void startReportRecord(int reportType)
	{
		TuringCatDatabaseHelper dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "UPDATE report_success_record SET is_success = is_success -1,modify_time=datetime('now','localtime') WHERE type = "
					+ reportType + ";";
		db.execSQL(sql);
	}
	
	/**
	 * 成功一次
	 */
	public synchronized void reportsuccessRecord(int reportType)
	{
		TuringCatDatabaseHelper dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "UPDATE report_success_record SET is_success = is_success +1,modify_time=datetime('now','localtime') WHERE type = "
				+ reportType + ";";
		db.execSQL(sql);
	}
	
	/**
	 * Keyed by type, so if two rows share a type, the later one read replaces the earlier.
	 */
	public Map<Integer, ReportSuccessRecordContent> reportFailRecordAllQuery()
	{
		Cursor cursor = query(ReportSuccessRecordContent.CONTENT_URI,
				ReportSuccessRecordContent.CONTENT_PROJECTION, null, null, null);
		Map<Integer, ReportSuccessRecordContent> map = new HashMap<Integer, ReportSuccessRecordContent>();
		if (cursor != null) 
		{
			try
			{
				while (cursor.moveToNext()) 
				{
					ReportSuccessRecordContent report = ReportSuccessRecordContent.toReportSuccessRecordContent(cursor);
					map.put(report.type, report);
				}
			} finally 
			{
				cursor.close();
			}
		}
		return map;
	}
	
	/**
	 * A type of 0 or less applies no filter and returns every service.
	 */
	public List<ConvienceServiceContent> serviceQueryAll(int serviceType) {
		String selection = null;
		String[] selectionArgs = null;
		if (serviceType > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("type").append(" = ?");
			selection = sb.toString();
			selectionArgs = new String[]{String.valueOf(serviceType)};
		}
		
		List<ConvienceServiceContent> serviceContentList = new ArrayList<ConvienceServiceContent>();
		Cursor c = query(ConvienceServiceContent.CONTENT_URI,
				ConvienceServiceContent.CONTENT_PROJECTION, selection, selectionArgs, null);
		try 
		{
			if(c != null)
			{
				while(c.moveToNext())
				{
					ConvienceServiceContent serviceContent = ConvienceServiceContent.toBean(c);
					serviceContentList.add(serviceContent);
				}
			}
		}finally
		{
			if(c != null)
			{
				c.close();
			}
		}
		return serviceContentList;
	}
	
	/**
	 * Resets the counter to 0 for the type and returns the number of rows changed.
	 */
	public int updateReportRecordByType(int type)
	{
		ContentValues values = new ContentValues();
		values.put("is_success", 0);
		ContentResolver cr = context.getContentResolver();
		int ret = cr.update(ReportSuccessRecordContent.CONTENT_URI, values, 
				"type"+"=?", 
				new String[]{String.valueOf(type)});
		cr.notifyChange(ReportSuccessRecordContent.CONTENT_URI, null);
		return ret;
	}
	
	public void clearReportRecord()
	{
		ContentResolver cr = context.getContentResolver();
		cr.delete(ReportSuccessRecordContent.CONTENT_URI, null, null);
		cr.notifyChange(ReportSuccessRecordContent.CONTENT_URI, null);
	}
	
	///初始化上报failcount
	public int initReportRecord()
	{
		ContentValues values[] = new ContentValues[ReportSuccessRecordContent.CONTENT_TYPE.length];
		for(int i = 0; i< ReportSuccessRecordContent.CONTENT_TYPE.length; i++)
		{
			ReportSuccessRecordContent content = new ReportSuccessRecordContent();
			content.type = Integer.parseInt(ReportSuccessRecordContent.CONTENT_TYPE[i]);
			content.isSuccess = -1;
			content.modifyTime = StringUtil.getDateString();
			content.version = "";
			values[i] = content.toContentValues();
		}
		ContentResolver cr = context.getContentResolver();
		int ret = cr.bulkInsert(ReportSuccessRecordContent.CONTENT_URI, values);
		cr.notifyChange(ReportSuccessRecordContent.CONTENT_URI, null);
		return ret;
	}
	
	/**
	 * Only version and modify_time change; is_success is left as it is.
	 */
	public int updateReportSuccessVerson(String version, int type)
	{
		ContentValues values = new ContentValues();
		values.put("version", version);
		values.put("modify_time", StringUtil.getDateString());
		ContentResolver cr = context.getContentResolver();
		int ret = cr.update(ReportSuccessRecordContent.CONTENT_URI, values, 
				"type" + "=?", new String[]{String.valueOf(type)});
		cr.notifyChange(ReportSuccessRecordContent.CONTENT_URI, null);
		return ret;
	}
	
	/**
	 * Returns the first row of the type, or null.
	 */
	public ReportSuccessRecordContent getReportSuccessVerson(int type)
	{
		Cursor cursor = query(ReportSuccessRecordContent.CONTENT_URI, ReportSuccessRecordContent.CONTENT_PROJECTION,
				"type" + "=?", 
				new String[]{String.valueOf(type)}, null);
		if(cursor != null)
		{
			try
			{
				if(cursor.moveToNext())
				{
					return ReportSuccessRecordContent.toReportSuccessRecordContent(cursor);
				}
			}finally
			{
				cursor.close();
			}
		}
		return null;
	}

	public void serviceContentDelete()
	{
		ContentResolver cr = context.getContentResolver();
		cr.delete(ConvienceServiceContent.CONTENT_URI, null, null);
		cr.notifyChange(ConvienceServiceContent.CONTENT_URI, null);
	}
	
	public void serviceDelete(String thirdId, String goodId)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("thirdId").append(" = ?");
		sb.append(" and ");
		sb.append("goodId").append(" = ?");
		ContentResolver cr = context.getContentResolver();
		cr.delete(ConvienceServiceContent.CONTENT_URI, sb.toString(), new String[]{thirdId, goodId});
		cr.notifyChange(ConvienceServiceContent.CONTENT_URI, null);
	}
	public void serviceDelete(String id)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("_id").append(" = ?");
		ContentResolver cr = context.getContentResolver();
		cr.delete(ConvienceServiceContent.CONTENT_URI, sb.toString(), new String[]{id});
		cr.notifyChange(ConvienceServiceContent.CONTENT_URI, null);
	}
	
	
	public void clearCardList()
	{
		ContentResolver cr = context.getContentResolver();
		cr.delete(CardContent.CONTENT_URI, null, null);
		cr.notifyChange(CardContent.CONTENT_URI, null);
	}
	/**********************卡**************************************/
	//添加
	public void insertCardList(List<CardContent> cardList)
	{
		if(cardList == null || cardList.size()==0){
			return;
		}
		ContentResolver cr = context.getContentResolver();
		ContentValues contentValues = null;
		for(CardContent cardContent: cardList)
		{
			contentValues = cardContent.toContentValues();
			cr.insert(CardContent.CONTENT_URI,contentValues);
		}
	}

	public void updateCard(CardContent cardContent)
	{
		ContentResolver cr = context.getContentResolver();
		cr.update(CardContent.CONTENT_URI,
				cardContent.toContentValues(), 
				"CardId"+"=?",
				new String[] {String.valueOf(cardContent.cardId)});
		cr.notifyChange(CardContent.CONTENT_URI, null);
	}
	//如果有，修改，无，添加
	public void insertAndUpdateCard(CardContent cardContent)
	{
		CardContent card = queryCardByCardData(cardContent.cardData);
		if(card != null)
		{
			updateCard(cardContent);
		}
		else
		{
			// Only a new card gets timestamps. Create and modify time are the same
			// epoch-millisecond string, and an update keeps whatever times the caller set.
			ContentResolver cr = context.getContentResolver();
			Date date = new Date();
			String time = String.valueOf(date.getTime());
			cardContent.cardCreateTime = time;
			cardContent.cardMofifyTime =  time;
			ContentValues values = cardContent.toContentValues();
			cr.insert(CardContent.CONTENT_URI,values);
			cr.notifyChange(CardContent.CONTENT_URI, null);
		}
	}
	//查询卡
	public CardContent queryCardByCardData(String cardData)
	{
		CardContent card = null;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(CardContent.CONTENT_URI,
				CardContent.CONTENT_PROJECTION, 
				"CardData"+"=?",
				new String[] {cardData},
				null); 
		if(cursor != null)
		{
			try
			{
				if(cursor.moveToNext())
				{
					card = CardContent.toBean(cursor);
				}
			}finally
			{
				cursor.close();
			}
		}
		return card;
	}
	/**
	 * The int id is concatenated into the selection, so it holds only digits.
	 */
	public CardContent queryCardByCardID(int cardId)
	{
		CardContent cardContent = null;
		Cursor c = query(CardContent.CONTENT_URI, 
				CardContent.CONTENT_PROJECTION, 
				"CardId" + "=" + cardId,
				null, null);
		if(c != null)
		{
			try
			{
				if(c.moveToNext())
				{
					cardContent = CardContent.toBean(c);
				}
			}finally
			{
				c.close();
			}
		}
		return cardContent;
	}
	/**
	 * Returns the number of cards deleted.
	 */
	public int deleteCard(String cardData)
	{
		ContentResolver cr = context.getContentResolver();
		int ret = cr.delete(CardContent.CONTENT_URI, 
				"CardData"+"=?",
				new String[] {cardData});
		cr.notifyChange(CardContent.CONTENT_URI, null);
		return ret;
	}
	/**
	 * 查询所有卡的数据
	 */
	public List<CardContent> cardContentQueryAll()
	{
		List<CardContent> cardContents = new ArrayList<CardContent>();
		// A null projection asks for every column.
		Cursor c= query(CardContent.CONTENT_URI,null,null,null,null);
		if(c != null)
		{
			try
			{
				while(c.moveToNext())
				{
					CardContent cardContent = CardContent.toBean(c);
					cardContents.add(cardContent);
				}
			}catch(Exception ex)
			{
				Logger.e("DatabaseOperate", "situationCommandContentsQueryAll : " + ex.getMessage());
			}finally
			{
				c.close();
			}
		}
		return cardContents;
	}
	
	/**
	 * 查询所最大卡ID值
	 */
	public int cardMaxId()
	{
		int max_card_id = 0;
		int card_id=0;
		 Cursor c = query(CardContent.CONTENT_URI, 
					new String[] {"CardId"}, 
					null, null, null);
		if(c != null)
		{
			try
			{
				while(c.moveToNext())
				{
				    card_id = c.getInt(0);
				    if(card_id>max_card_id){
				    	max_card_id = card_id;
				    }
				}
			}finally
			{
				c.close();
			}
		}
		return max_card_id;
	}
	
	
	
	public void clearLightProfileDictList()
	{
		ContentResolver cr = context.getContentResolver();
		cr.delete(LightProfileDictContent.CONTENT_URI, null, null);
		cr.notifyChange(LightProfileDictContent.CONTENT_URI, null);
	}
	public List<LightProfileDictContent> queryLightProfileDict()
	{
		Cursor cursor = query(LightProfileDictContent.CONTENT_URI,
				LightProfileDictContent.CONTENT_PROJECTION, null, null, null);
		List<LightProfileDictContent> list = new ArrayList<LightProfileDictContent>();
		if(cursor != null)
		{
			try
			{
				while(cursor.moveToNext())
				{
					LightProfileDictContent lightProfileContent = LightProfileDictContent.toBean(cursor);
					list.add(lightProfileContent);
				}
			}finally
			{
				cursor.close();
			}
		}
		return list;
	}
	public LightProfileDictContent queryLightProfileDict(int profileId)
	{
		LightProfileDictContent lightProfileDictContent = null;
		Cursor cursor = query(LightProfileDictContent.CONTENT_URI,
				LightProfileDictContent.CONTENT_PROJECTION, 
				"profileId" + "=" + profileId,
				null, null);
		if(cursor != null)
		{
			try
			{
				if(cursor.moveToNext())
				{
					lightProfileDictContent = LightProfileDictContent.toBean(cursor);
				}
			}finally
			{
				cursor.close();
			}
		}
		return lightProfileDictContent;
	}
	/**
	 * A null list returns 0 without a write, while an empty list still calls bulkInsert with an
	 * empty array.
	 */
	public int insertLightProfileDict(List<LightProfileDictContent> lightProfileDict)
	{
		if(null == lightProfileDict)
		{
			return 0;
		}
		int len = lightProfileDict.size();
		ContentValues serviceContents[] = new ContentValues[len];
		for(int i=0;i<len;i++)
		{
			serviceContents[i] = lightProfileDict.get(i).toContentValues(); 
		}
		return bulkInsert(LightProfileDictContent.CONTENT_URI, serviceContents);
	}
	
	public Uri insertLightProfileDict(ConvienceServiceContent serviceContent) 
	{
		if(null == serviceContent)
		{
			return null;
		}
		return insert(LightProfileDictContent.CONTENT_URI, serviceContent.toContentValues());
	}
	
	/**
	 * Renames every row with this profileId and sends no change notification.
	 */
	public void updatelightProfileDict(int profileId, String profileName)
	{
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("profileName", profileName);
		cr.update(LightProfileDictContent.CONTENT_URI, values, 
				"profileId" + "=?",
				new String[] {String.valueOf(profileId)});
	}
	
	public void clearLightStatusList(int applianceId)
	{
		ContentResolver cr = context.getContentResolver();
		String selection = null;
		// An applianceId of 0 or less leaves the selection null, which deletes every light status
		// row.
		if(applianceId > 0)
		{
			selection = "applianceId" + "=" + applianceId;
		}
		cr.delete(LightStatusContent.CONTENT_URI, selection, null);
		cr.notifyChange(LightStatusContent.CONTENT_URI, null);
	}
	
	public List<LightStatusContent> queryLightStatusAll()
	{
		Cursor cursor = query(LightStatusContent.CONTENT_URI,
				LightStatusContent.CONTENT_PROJECTION, null, null, null);
		List<LightStatusContent> list = new ArrayList<LightStatusContent>();
		if(cursor != null)
		{
			try
			{
				while(cursor.moveToNext())
				{
					LightStatusContent lightStatusContent = LightStatusContent.toBean(cursor);
					list.add(lightStatusContent);
				}
			}finally
			{
				cursor.close();
			}
		}
		return list;
	}
	public List<LightStatusContent> queryLightStatus(int applianceId)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("applianceId").append(" = ?");
		Cursor cursor = query(LightStatusContent.CONTENT_URI,
				LightStatusContent.CONTENT_PROJECTION, sb.toString(), 
				new String[] {String.valueOf(applianceId)}, null);
		List<LightStatusContent> list = new ArrayList<LightStatusContent>();
		if(cursor != null)
		{
			try
			{
				while(cursor.moveToNext())
				{
					LightStatusContent lightStatusContent = LightStatusContent.toBean(cursor);
					list.add(lightStatusContent);
				}
			}finally
			{
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Returns the first row for the appliance and group, or null.
	 */
	public LightStatusContent queryLightStatus(int applianceId, int groupId)
	{
		LightStatusContent lightStatusContent = null;
		StringBuilder sb = new StringBuilder();
		sb.append("applianceId").append(" = ?");
		sb.append(" and ");
		sb.append("groupId").append(" = ?");
		Cursor cursor = query(LightStatusContent.CONTENT_URI,
				LightStatusContent.CONTENT_PROJECTION, sb.toString(),
				new String[] {String.valueOf(applianceId), String.valueOf(groupId)}, null);
		if(cursor != null)
		{
			try
			{
				if(cursor.moveToNext())
				{
					lightStatusContent = LightStatusContent.toBean(cursor);
				}
			}finally
			{
				cursor.close();
			}
		}
		return lightStatusContent;
	}
	
	/**
	 * A null list returns 0; otherwise the result is what bulkInsert returns.
	 */
	public int insertLightStatus(List<LightStatusContent> lightStatusList)
	{
		if(null == lightStatusList)
		{
			return 0;
		}
		int len = lightStatusList.size();
		ContentValues serviceContents[] = new ContentValues[len];
		for(int i=0;i<len;i++)
		{
			serviceContents[i] = lightStatusList.get(i).toContentValues(); 
		}
		return bulkInsert(LightStatusContent.CONTENT_URI, serviceContents);
	}
	
	
	/**
	 * Sets on/off, brightness and profile for one row by _id and sends no change notification.
	 */
	public void updateLightStatus(int id, int onOff, int dim, int profileId)
	{
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("onOff", onOff);
		values.put("brightness", dim);
		values.put("profileId", profileId);
		cr.update(LightStatusContent.CONTENT_URI, values, 
				"_id" + "=?", 
				new String[] {String.valueOf(id)});
	}
	
	/**
	 * A null string or a negative int leaves that column unchanged. Only the given fields of the
	 * row are written.
	 */
	public void updateLightStatus(int id, String roomids, String groupName, int profileId, int type)
	{
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		if(null != roomids)
		{
			values.put("roomIds", roomids);
		}
		if(null != groupName)
		{
			values.put("groupName", groupName);
		}
		if(profileId >= 0)
		{
			values.put("profileId", profileId);
		}
		if(type >= 0)
		{
			values.put("type", type);
		}
		
		cr.update(LightStatusContent.CONTENT_URI, values, 
				"_id" + "=?", 
				new String[] {String.valueOf(id)});
	}
	
}
