package com.android.turingcatlogic.database;

import Communication.log.Logger;
import LogicLayer.DataReport.Dev485.FloorHeatingPannelContent;
import LogicLayer.DeviceManager.SensorDevInfoColumn;
import LogicLayer.DeviceManager.SmarkLinkConditionCtl;
import LogicLayer.DeviceManager.SmarkLinkTaskCtl;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.smartlinkplus.bean.AtomRuleMapIDBean;
import java.util.ArrayList;
import java.util.List;

public class DatabaseOperate {
	private Context context;
	
	//==========================   S  m  a  r  t  L  i  n  k    +   ============================
	public boolean isExistSmarkLinkConditionCtl(){
		ContentResolver cr = context.getContentResolver();
		List<SmarkLinkConditionCtl> conditionCtllist = new ArrayList<SmarkLinkConditionCtl>();
		Cursor cursor = null;
		try {
			cursor = cr.query(SmarkLinkConditionCtl.CONTENT_URI, SmarkLinkConditionCtl.CONTENT_PROJECTION, null, null, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					return true;
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return false;
	}
	
	public boolean isExistSmarkLinkTaskCtl(){
		ContentResolver cr = context.getContentResolver();
		List<SmarkLinkTaskCtl> taskctllist = new ArrayList<SmarkLinkTaskCtl>();
		Cursor cursor = null;
		try {
			cursor = cr.query(SmarkLinkTaskCtl.CONTENT_URI, SmarkLinkTaskCtl.CONTENT_PROJECTION, null, null, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					return true;
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return false;
	}
	
	public void addSmarkLinkConditionCtl(SmarkLinkConditionCtl conditionctl) {
		ContentResolver cr = context.getContentResolver();
		cr.insert(SmarkLinkConditionCtl.CONTENT_URI, conditionctl.toContentValues());
		cr.notifyChange(SmarkLinkConditionCtl.CONTENT_URI, null);
	}

	public void addSmarkLinkTaskCtl(SmarkLinkTaskCtl tasktl) {
		ContentResolver cr = context.getContentResolver();
		cr.insert(SmarkLinkTaskCtl.CONTENT_URI, tasktl.toContentValues());
		cr.notifyChange(SmarkLinkTaskCtl.CONTENT_URI, null);
	}
	
	/**
	 * This is an upsert keyed on ControllerId: one query per item, then an update or an insert. A
	 * single notification is sent after the whole list has been written.
	 */
	public void updateSmarkLinkConditionCtl(List<SmarkLinkConditionCtl> conditionctlList) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		for (SmarkLinkConditionCtl conditionctl : conditionctlList) {
			try {
				ContentValues values = conditionctl.toContentValues();
				cursor = cr.query(SmarkLinkConditionCtl.CONTENT_URI,
						SmarkLinkConditionCtl.CONTENT_PROJECTION, "ControllerId=?",
						new String[] {String.valueOf(conditionctl.controllerID)}, null);
				if (null != cursor && cursor.moveToNext()) {
					cr.update(SmarkLinkConditionCtl.CONTENT_URI, values, "ControllerId=?",
							new String[] { String.valueOf(conditionctl.controllerID)});
				} else {
					cr.insert(SmarkLinkConditionCtl.CONTENT_URI, values);
				}
			} finally {
				// The cursor is closed at the end of each iteration, so at most one cursor is open
				// at a time.
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		cr.notifyChange(RoomContent.CONTENT_URI, null);
	}
	
	public void updateSmarkLinkTaskCtl(List<SmarkLinkTaskCtl> tasktlList) {
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = null;
		for (SmarkLinkTaskCtl tasktl : tasktlList) {
			ContentValues values = tasktl.toContentValues();
			try {
				cursor = cr.query(SmarkLinkTaskCtl.CONTENT_URI, SmarkLinkTaskCtl.CONTENT_PROJECTION, "ControllerId=?",
						new String[] {String.valueOf(tasktl.controllerID)}, null);
				if (null != cursor && cursor.moveToNext()) {
					cr.update(SmarkLinkTaskCtl.CONTENT_URI, values, "ControllerId=?",
							new String[] { String.valueOf(tasktl.controllerID)});
				} else {
					cr.insert(SmarkLinkTaskCtl.CONTENT_URI, values);
				}
			} finally {
				if (null != cursor) {
					cursor.close();
				}
			}
		}
		cr.notifyChange(SmarkLinkTaskCtl.CONTENT_URI, null);
	}
	
	public void updateSmarkLinkConditionCtl(SmarkLinkConditionCtl conditionctl) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = conditionctl.toContentValues();
		// The query runs before the try, so if it throws there is nothing to close and nothing is
		// written.
		Cursor cursor = cr.query(SmarkLinkConditionCtl.CONTENT_URI,SmarkLinkConditionCtl.CONTENT_PROJECTION, "ControllerId=?",
				new String[] {String.valueOf(conditionctl.controllerID)}, null);
		try{
			if (null != cursor && cursor.moveToNext()) {
				cr.update(SmarkLinkConditionCtl.CONTENT_URI, values, "ControllerId=?", 
						new String[] { String.valueOf(conditionctl.controllerID)});
			} else {
				cr.insert(SmarkLinkConditionCtl.CONTENT_URI, values);
			}
		}finally{
			if (null != cursor) {
				cursor.close();
			}
		}
		cr.notifyChange(RoomContent.CONTENT_URI, null);
	}
	
	public void updateSmarkLinkTaskCtl(SmarkLinkTaskCtl tasktl) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = tasktl.toContentValues();
		Cursor cursor = cr.query(SmarkLinkTaskCtl.CONTENT_URI, SmarkLinkTaskCtl.CONTENT_PROJECTION, "ControllerId=?",
				new String[] {String.valueOf(tasktl.controllerID)}, null);
		try{
			if (null != cursor && cursor.moveToNext()) {
				cr.update(SmarkLinkTaskCtl.CONTENT_URI, values, "ControllerId=?",
						new String[] { String.valueOf(tasktl.controllerID)});
			} else {
				cr.insert(SmarkLinkTaskCtl.CONTENT_URI, values);
			}
		}finally{
			if (null != cursor) {
				cursor.close();
			}
		}
		cr.notifyChange(SmarkLinkTaskCtl.CONTENT_URI, null);
	}
	
	public void deleteSmarkLinkConditionCtlByControllerId(int controllerId) {
		ContentResolver cr = context.getContentResolver();
		cr.delete(SmarkLinkConditionCtl.CONTENT_URI, "ControllerId=?",
				new String[] { String.valueOf(controllerId)});
		cr.notifyChange(SmarkLinkConditionCtl.CONTENT_URI, null);
	}

	public void deleteSmarkLinkTaskCtlByControllerId(int controllerId) {
		ContentResolver cr = context.getContentResolver();
		cr.delete(SmarkLinkTaskCtl.CONTENT_URI, "ControllerId=?",
				new String[] { String.valueOf(controllerId)});
		cr.notifyChange(SmarkLinkTaskCtl.CONTENT_URI, null);
	}
	
	/**
	 * Matches on ControllerId, exactly like deleteSmarkLinkConditionCtlByControllerId, so the
	 * argument must be a controller id.
	 */
	public void deleteSmarkLinkConditionCtlById(int controllerId) {
		ContentResolver cr = context.getContentResolver();
		cr.delete(SmarkLinkConditionCtl.CONTENT_URI, "ControllerId=?",
				new String[] { String.valueOf(controllerId)});
		cr.notifyChange(SmarkLinkConditionCtl.CONTENT_URI, null);
	}
	
	/**
	 * Also matches on ControllerId, the same as deleteSmarkLinkTaskCtlByControllerId.
	 */
	public void deleteSmarkLinkTaskCtlById(int controllerId) {
		ContentResolver cr = context.getContentResolver();
		cr.delete(SmarkLinkTaskCtl.CONTENT_URI, "ControllerId=?",
				new String[] { String.valueOf(controllerId)});
		cr.notifyChange(SmarkLinkTaskCtl.CONTENT_URI, null);
	}
	
	public List<SmarkLinkConditionCtl> queryAllSmarkLinkConditionCtl() {
		ContentResolver cr = context.getContentResolver();
		List<SmarkLinkConditionCtl> conditionctllist = new ArrayList<SmarkLinkConditionCtl>();
		Cursor cursor = null;
		try {
			cursor = cr.query(SmarkLinkConditionCtl.CONTENT_URI, SmarkLinkConditionCtl.CONTENT_PROJECTION, null, null, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					conditionctllist.add(SmarkLinkConditionCtl.toBean(cursor));
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return conditionctllist;
	}
	
	public List<SmarkLinkTaskCtl> queryAllSmarkLinkTaskCtl() {
		ContentResolver cr = context.getContentResolver();
		List<SmarkLinkTaskCtl> taskctllist = new ArrayList<SmarkLinkTaskCtl>();
		Cursor cursor = null;
		try {
			cursor = cr.query(SmarkLinkTaskCtl.CONTENT_URI, SmarkLinkTaskCtl.CONTENT_PROJECTION, null, null, null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					taskctllist.add(SmarkLinkTaskCtl.toBean(cursor));
				}
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return taskctllist;
	}
	/**
	 * Drops and recreates the table straight through the helper, bypassing the ContentResolver, so
	 * no change notification is sent. clearConditionCtl deletes through the resolver and notifies
	 * instead.
	 */
	public void cleanSmarkLinkConditionCtlTable(){
		TuringCatDatabaseHelper helper = TuringCatDatabaseHelper.getInstance(context);
		SQLiteDatabase database = helper.getWritableDatabase();
		helper.delSmarkLinkConditionCtlTable(database);
		helper.createSmarkLinkConditionCtl(database);
	}
	
	/**
	 * Same drop and recreate as the condition table, also with no notification.
	 */
	public void cleanSmarkLinkTaskCtlTable(){
		TuringCatDatabaseHelper helper = TuringCatDatabaseHelper.getInstance(context);
		SQLiteDatabase database = helper.getWritableDatabase();
		helper.delSmarkLinkTaskCtlTable(database);
		helper.createSmarkLinkTaskCtl(database);
	}
	
	/**
	 * Never returns null. A missing controller gives a freshly constructed SmarkLinkConditionCtl,
	 * so callers cannot tell "absent" from "default" by a null check.
	 */
	public SmarkLinkConditionCtl getSmarkLinkConditionCtl(int controllerId){
		ContentResolver cr = context.getContentResolver();
		SmarkLinkConditionCtl conditionctl = new SmarkLinkConditionCtl();
		Cursor cursor = null;
		try {
			cursor = cr.query(SmarkLinkConditionCtl.CONTENT_URI, SmarkLinkConditionCtl.CONTENT_PROJECTION, "ControllerId=?", new String[]{String.valueOf(controllerId)}, null);
			if (null != cursor&&cursor.moveToNext()) {
				conditionctl = SmarkLinkConditionCtl.toBean(cursor);
			} 
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return conditionctl;
	}
	
	public SmarkLinkTaskCtl getSmarkLinkTaskCtl(int controllerId){
		ContentResolver cr = context.getContentResolver();
		// As with the condition lookup, a missing controller yields a new default object rather
		// than null.
		SmarkLinkTaskCtl taskCtl = new SmarkLinkTaskCtl();
		Cursor cursor = null;
		try {
			cursor = cr.query(SmarkLinkTaskCtl.CONTENT_URI, SmarkLinkTaskCtl.CONTENT_PROJECTION, "ControllerId=?", new String[]{String.valueOf(controllerId)}, null);
			if (null != cursor&&cursor.moveToNext()) {
				taskCtl=SmarkLinkTaskCtl.toBean(cursor);
			} 
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return taskCtl;
	}
	
	// 清空控制条件
	public void clearConditionCtl() {
		ContentResolver cr = context.getContentResolver();
		cr.delete(SmarkLinkConditionCtl.CONTENT_URI, null, null);
		cr.notifyChange(SmarkLinkConditionCtl.CONTENT_URI, null);

	}
	/**
	 * A null list returns 0 with no insert and no notification. An empty list still calls
	 * bulkInsert with a zero-length array and notifies.
	 */
	public int insertConditionCtl(List<SmarkLinkConditionCtl> conditionctllist) {
		int numINserted = 0;
		if (conditionctllist != null) {
			ContentValues[] contentValuesList = new ContentValues[conditionctllist.size()];
			for (int i = 0; i < conditionctllist.size(); i++) {
				SmarkLinkConditionCtl conditionctl = conditionctllist.get(i);
				ContentValues contentValues = conditionctl .toContentValues();
				contentValuesList[i] = contentValues;
			}
			ContentResolver cr = context.getContentResolver();
			// The return value is the count reported by bulkInsert, which may be lower than the
			// list size.
			numINserted = cr.bulkInsert(SmarkLinkConditionCtl.CONTENT_URI,
					contentValuesList);
			cr.notifyChange(SmarkLinkConditionCtl.CONTENT_URI, null);
		}
		return numINserted;
	}
	
	// 清空控制任务
	public void clearSmarkLinkTaskCtl() {
		ContentResolver cr = context.getContentResolver();
		cr.delete(SmarkLinkTaskCtl.CONTENT_URI, null, null);
		cr.notifyChange(SmarkLinkTaskCtl.CONTENT_URI, null);

	}
	
	/**
	 * Same null and empty handling as insertConditionCtl.
	 */
	public int insertSmarkLinkTaskCtl(List<SmarkLinkTaskCtl> taskctllist) {
		int numINserted = 0;
		if (taskctllist != null) {
			ContentValues[] contentValuesList = new ContentValues[taskctllist.size()];
			for (int i = 0; i < taskctllist.size(); i++) {
				SmarkLinkTaskCtl taskctl = taskctllist.get(i);
				ContentValues contentValues = taskctl.toContentValues();
				contentValuesList[i] = contentValues;
			}
			ContentResolver cr = context.getContentResolver();
			numINserted = cr.bulkInsert(SmarkLinkTaskCtl.CONTENT_URI,
					contentValuesList);
			cr.notifyChange(SmarkLinkTaskCtl.CONTENT_URI, null);
		}
		return numINserted;
	}
	//==========================   End  of  Smarklink  ============================
	
	public ArrayList<AtomRuleMapIDBean> getSmartLinkPlusRuleIDByStatusControllerID(int factorType,int deviceID,int operator,int value)
	{
		ContentResolver cr = context.getContentResolver(); 
		ArrayList<AtomRuleMapIDBean> ruleNums = new ArrayList<AtomRuleMapIDBean>();
		boolean isExistTriggerIdTag = false;
		int startNumber = 0;
	       String[] columns = SmartLinkConditionContent.CONTENT_PROJECTION;
	       String where = "factorid=? and deviceid=? and operator=? and min=? and max=?";
	       // value is passed as both min and max, so only conditions whose range is exactly that
	       // single value match.
	       String[] args = new String[]{String.valueOf(factorType),String.valueOf(deviceID),String.valueOf(operator),String.valueOf(value),String.valueOf(value)};
	       Cursor cursor = cr.query(SmartLinkConditionContent.CONTENT_URI, columns, where, args, null);
	       if (cursor != null) {
	           try {
	              while (cursor.moveToNext()) {
	            	    SmartLinkConditionContent ruleConditionContent = SmartLinkConditionContent.toSmartLinkRuleContent(cursor);
	            	    isExistTriggerIdTag = false;
	            	    // Linear scan: a row is skipped when an earlier entry's getMapRuleMainID
	            	    // equals this row's triggerID. The cost is one pass over the list per row.
	            	    for(int i=0;i<ruleNums.size();i++){
							if(ruleNums.get(i).getMapRuleMainID() == ruleConditionContent.triggerID){
								isExistTriggerIdTag = true;
								break;
							}
			            }
	            	    
	            	    if(!isExistTriggerIdTag){
	            	    	AtomRuleMapIDBean atomRuleMapIDBean = new AtomRuleMapIDBean();
		        	        atomRuleMapIDBean.setTriggerRuleMainID(ruleConditionContent.triggerID);
		        	        // Sub-indices count the entries added, not the rows read. They start
		        	        // at 0, so three added entries get 0, 1 and 2.
		        	        atomRuleMapIDBean.setTriggerRuleSubIndex(startNumber++);
		        	        ruleNums.add(atomRuleMapIDBean);
	            	    }
	              }
	              
	           } finally {
	              cursor.close();
	           }					
		}
		return ruleNums;
	}
	
	/**
	 * 根据刷卡器ID获取规则Rule表中对应的规则ID
	 * @param factorType	因子类型
	 * @param deviceID		刷卡器ID
	 * @return	 该刷卡器对应的规则ID列表
	 */
	public ArrayList<AtomRuleMapIDBean> getSmartLinkPlusRuleIDByCardHolderID(int factorType, int deviceID) {
		ContentResolver cr = context.getContentResolver();
		ArrayList<AtomRuleMapIDBean> ruleNums = new ArrayList<AtomRuleMapIDBean>();
		boolean isExistTriggerIdTag = false;
		int startNumber = 0;
		String[] columns = SmartLinkConditionContent.CONTENT_PROJECTION;
		// Unlike the status lookup, no operator or value filter is applied. Every condition of
		// this factor type on this device counts.
		String where = "factorid=? and deviceid=?";
		String[] args = new String[] { String.valueOf(factorType),
				String.valueOf(deviceID) };
		Cursor cursor = cr.query(SmartLinkConditionContent.CONTENT_URI,
				columns, where, args, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SmartLinkConditionContent ruleConditionContent = SmartLinkConditionContent
							.toSmartLinkRuleContent(cursor);
					isExistTriggerIdTag = false;
					for (int i = 0; i < ruleNums.size(); i++) {
						if (ruleNums.get(i).getMapRuleMainID() == ruleConditionContent.triggerID) {
							isExistTriggerIdTag = true;
							break;
						}
					}

					if (!isExistTriggerIdTag) {
						AtomRuleMapIDBean atomRuleMapIDBean = new AtomRuleMapIDBean();
						atomRuleMapIDBean
								.setTriggerRuleMainID(ruleConditionContent.triggerID);
						atomRuleMapIDBean
								.setTriggerRuleSubIndex(startNumber++);
						ruleNums.add(atomRuleMapIDBean);
					}
				}

			} finally {
				cursor.close();
			}
		}
		return ruleNums;
	}
	
	/**
	 * Returns null when no row matches the device. Only the first matching row is used.
	 */
	public ApplianceIdleTimeContent queryApplianceIdleTimeByDeviceId(int deviceId){
		ContentResolver cr = context.getContentResolver();	
		Cursor cursor = cr.query(ApplianceIdleTimeContent.CONTENT_URI, ApplianceIdleTimeContent.CONTENT_PROJECTION, 
				"deviceid=?", new String[]{deviceId+""}, null);
		ApplianceIdleTimeContent c = null;
		if(cursor != null){
			try{
				if(cursor.moveToNext()){
					c = ApplianceIdleTimeContent.toApplianceIdleTimeContent(cursor);
				}
			}finally{
				cursor.close();
			}
		}		
		return c;
	}
	
	public int situationAllQueryCount()
	{
		int ret = 0;
		Cursor cursor =
			query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION, null,null, null);

        if (cursor != null) {
           try {
        	  // Counts by running the full projection query and reading getCount, so every row is
        	  // fetched.
        	  ret = cursor.getCount();
           } finally {
              cursor.close();
           }
        }    
		return ret;	
	}
	
	public List<SituationContent> situationAllQueryLimit(int begin, int offset)
	{
		// paging is done by appending a LIMIT clause to the selection
		Cursor cursor =
				query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION, (" 1=1 limit " + begin + "," + offset), null,null);           
	           
	        List<SituationContent> list = new ArrayList<SituationContent>();      
	        if (cursor != null) {
	           try {
	              while (cursor.moveToNext()) {
	            	  // Columns are read by position, not by name, so these indices depend on the
	            	  // order of SituationContent.CONTENT_PROJECTION. Column 0 is skipped, and
	            	  // roomId at 4 comes before roomType at 5 even though the constructor takes
	            	  // them in a different order.
	            	  int sid = cursor.getInt(1);
	            	  String name = cursor.getString(2);
	            	  int tid = cursor.getInt(3);
	            	  int roomType = cursor.getInt(5);
	            	  int isEffected = cursor.getInt(6);
	            	  int roomId = cursor.getInt(4);
	            	  SituationContent c = new SituationContent(sid,name,tid,roomId,roomType,isEffected);
	            	  c.createTime = cursor.getString(7);
	            	  c.modifyTime = cursor.getString(8);
	                  list.add(c);
	              }
	           } finally {
	              cursor.close();
	           }
	        }  
	        
	        return list;
	}
	/**
	 * 根据设备ID、目标ID、动作类型和动作方式获取只对应一个触发器的任务
	 * @param deviceID	构造的deviceID
	 * @param TargetID	仅作为判断是否是场景中联动的依据
	 * @param reActType 动作类型
	 * @param reactWay	动作方式
	 * @return SmartLinkTaskContent
	 */
	public SmartLinkTaskContent getSmartLinkTaskContentForSituation(int deviceID, int TargetID, int reActType, int reactWay) {
		SmartLinkTaskContent result = null;
		
		// Opens the database directly through the helper with App.context rather than the
		// resolver, so the raw SQL can use GROUP BY and HAVING.
		TuringCatDatabaseHelper dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		
		// Groups the matching tasks by triggerid and keeps only the triggers that have exactly one
		// matching task, so each kept group holds a single row and "select *" reads that row. Only
		// the first such group is returned, or null when none exists. The extra tc column follows
		// all table columns.
		String SQL = "select * , count(triggerid) as tc from SmartLinkTask where deviceid=? and targetid=? and reacttype=? and reactway=? group by triggerid having tc=1;";
		Cursor cursor = db.rawQuery(SQL, new String[]{String.valueOf(deviceID), String.valueOf(TargetID),String.valueOf(reActType),String.valueOf(reactWay)});
		
		try{
			if(cursor != null && cursor.moveToNext()){
				result = SmartLinkTaskContent.toSmartLinkTaskContent(cursor);
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return result;
		
	};
	
	/**
	 * 针对之前的显控meige手柄在探头上配置联动设备，
	 * 即在绑定A之后，这个绑定设备的信息记录在其绑定的设备A的数据库里记录着，A的type=131,
	 * 这时，需要执行以下的更新。 以前是操作在android里，现在要反馈按照 ，绑定信息更新到传感器的数据库
	 */
	public void updateSensorDevInfoBindDevType(SQLiteDatabase db)
	{
		Cursor cursor = null;
		
		try{
			// Self-join: the inner query picks type 131 rows with a positive relateId. The outer
			// join then finds the row whose sensorApplianceId equals that relateId, so the third
			// column is the type of the related row, not 131.
			String sql = "select t.sensorApplianceId,t.relateId ,SensorAppliance.type from SensorAppliance, " +
					"(select SensorAppliance.sensorApplianceId,SensorAppliance.relateId ,SensorAppliance.type from SensorAppliance where" 
					+ " SensorAppliance.relateId>0 and type= 131) t where t.relateId= SensorAppliance.sensorApplianceId;";
	
			cursor = db.rawQuery(sql,null);	
			
			List<SensorApplianceContent> sensorApplianceContentList = new ArrayList<SensorApplianceContent>();
			// All rows are collected before any UPDATE runs, so the cursor is fully read before
			// the database is written.
			while(cursor != null && cursor.moveToNext()){
			
				SensorApplianceContent sensorApplianceContent = new SensorApplianceContent();
				sensorApplianceContent.sensorApplianceId = cursor.getInt(0);	
				sensorApplianceContent.relateId = cursor.getInt(1);	
				sensorApplianceContent.type = cursor.getInt(2);			
			
				sensorApplianceContentList.add(sensorApplianceContent);
			
				}
			
			
			for (SensorApplianceContent sensorApplianceContent:sensorApplianceContentList){
					//更新到sensorInfo
				sql = "UPDATE sensorDevInfo SET " + SensorDevInfoColumn.BINDDEVTYPE + " =  "+ sensorApplianceContent.type + ","
					+ SensorDevInfoColumn.BINDDEVID +"=" + sensorApplianceContent.relateId + 
					" WHERE " + SensorDevInfoColumn.DEVICEID + "= " + sensorApplianceContent.sensorApplianceId + ";";
				db.execSQL(sql);
			}
			
		}catch(Exception e){	
			Logger.e("db operate error:" + e.getMessage());
		}finally{
		    if (cursor != null) {
		        cursor.close();
		    }
		}
	}
	public void updateFloorHeatingPannel(FloorHeatingPannelContent floorPannelContent)
	{
		ContentResolver cr = context.getContentResolver();
		ContentValues values = floorPannelContent.toContentValues();
        Cursor cursor = cr.query(FloorHeatingPannelContent.CONTENT_URI,
        		FloorHeatingPannelContent.CONTENT_PROJECTION, "_id=?",
                new String[]{String.valueOf(floorPannelContent._id)}, null);
		try {
			if(null != cursor && cursor.moveToNext())
			{
                // The update goes through the row URI built from the stored _id. Only this path
                // calls notifyChange; the insert path does not notify here.
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(FloorHeatingPannelContent.CONTENT_URI, id);
				cr.update(uri,values, null, null);
				cr.notifyChange(FloorHeatingPannelContent.CONTENT_URI, null);
			}
			else
			{
				cr.insert(FloorHeatingPannelContent.CONTENT_URI, values);
			}
		}catch(Exception e)
		{
			Logger.e("db operate error:"+e.getMessage());
		}
		finally{
			if(cursor != null)
			{
				cursor.close();
			}
		}
	}


}
