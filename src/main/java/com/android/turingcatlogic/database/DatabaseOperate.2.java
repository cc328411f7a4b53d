package com.android.turingcatlogic.database;

import Communication.log.Logger;
import LogicLayer.DataReport.PanelController;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMapMgr;
import com.android.turingcatlogic.smartlinkplus.bean.AtomRuleMapIDBean;
import com.android.turingcatlogic.socket.SocketCmdInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps ContentResolver reads and writes for rooms and SmartLinkPlus rules. Every write is
 * followed by a change notice on the same URI, so observers reload. context must be set before any
 * method here runs.
 */
public class DatabaseOperate {
	private Context context;

	/**
	 * 生成一个房间编号
	 * 
	 * @param roomType
	 *            房间类型
	 * @return 房间号
	 */
	public int generateRoomIdByType(int roomType) {
		// Room ids are roomType * 1000 plus a serial. Sorting by roomId descending puts the
		// highest id of this type first, and column 1 of the projection is read as that id. With
		// type 2 and highest id 2005, the result is 2006.
		Cursor cursor = query(RoomContent.CONTENT_URI, RoomContent.CONTENT_PROJECTION, "roomType=" + roomType, null, "roomId desc");
		int ret = 0;
		try {
			if (cursor != null && cursor.moveToFirst()) {
				ret = cursor.getInt(1) - roomType * 1000;
				ret++;
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// When no room of this type exists, ret stays 0, so the first id of type 2 is 2000.
		return ret + roomType * 1000;
	}

	/**
	 * Deletes the room row first, then the rows and state tied to it. deleteSwitchRf needs the
	 * room's appliances to still exist, so it has to stay ahead of applianceDeleteByRoom. The
	 * basic room mode and the socket notice are only touched when the device type is 0 or 6.
	 */
	public int roomDelete(int roomId) {
		ContentResolver resolver = context.getContentResolver();
		int ret = resolver.delete(RoomContent.CONTENT_URI, "roomId=?", new String[] { String.valueOf(roomId) });
		resolver.notifyChange(RoomContent.CONTENT_URI, null);
		//根据房间ID更新使用该房间ID的所有SmartLinkRuleMap的可用状态
		updateRuleMapUsableStatusByRoomID(roomId, false);
		//删除遥控器的键值
		deleteSwitchRf(roomId);
		//删除房间所有设备的信号记录
		SignalManager.instance().removeRoomDevices(roomId);
		//删除设备
		applianceDeleteByRoom(roomId);

		//删除历史数据表中的对应数据段
		deleteSensorRankingContentByRoomId(roomId);
		//删除场景
		resolver.delete(SituationContent.CONTENT_URI, "roomId=?",  new String[] { String.valueOf(roomId) });
		resolver.notifyChange(SituationContent.CONTENT_URI, null);

		//删除RoomSetContent表中该房间的记录
		resolver = context.getContentResolver();
		resolver.delete(RoomSetContent.CONTENT_URI,  "roomId =? ", new String[]{String.valueOf(roomId)});
		resolver.notifyChange(RoomSetContent.CONTENT_URI, null);

		//删除基本情景模式
		if (SystemSetting.getInstance().getDeviceType() == 0 || SystemSetting.getInstance().getDeviceType() == 6)
			SystemSetting.getInstance().getCtrlDeviceInfo().deleteRoomMode(roomId);

		resolver.delete(SituationDetailContent.CONTENT_URI, "roomId=?", new String[] { String.valueOf(roomId) });
		resolver.notifyChange(SituationDetailContent.CONTENT_URI, null);
		resolver.delete(SituationCommandContent.CONTENT_URI, "roomId=?", new String[] { String.valueOf(roomId) });
		resolver.notifyChange(SituationCommandContent.CONTENT_URI, null);

		// 通过socket通知删除房间
		if (SystemSetting.getInstance().getDeviceType() == 0 || SystemSetting.getInstance().getDeviceType() == 6) {
			SocketCmdInterface.getInstance().deleteRoom(roomId);
		}

		// Only the count from the room table is returned. It is 0 when no room had this id, yet
		// all the dependent deletions above still run.
		return ret;
	}

	/**
	 * Reads the room's appliances. In roomDelete it must run before applianceDeleteByRoom removes
	 * them, or no remote switch keys are cleared.
	 */
	private void deleteSwitchRf(int roomId) {
		List<SensorApplianceContent> apps= applianceQuery(roomId);
		for (SensorApplianceContent appliance:apps){
			PanelController.deleteRemoteSwitchRf(appliance);
		}
	}

	// SmartLinkPlus
	public void saveSmartLinkPlusRules(ArrayList<SmartLinkConditionContent> conditionContents, ArrayList<SmartLinkRuleMapContent> ruleMapContents) {
		// Conditions of every trigger under each rule map are removed before any new one is
		// inserted, so this call never deletes the new rows. An empty conditionContents just
		// clears those rules.
		for (SmartLinkRuleMapContent mapContent : ruleMapContents) {
			ArrayList<Integer> triggerIDs = instance().getSmartLinkPlusRuleTriggerIDsByMainRuleMapID(mapContent.ruleMapMainID);
			for (Integer triggerID : triggerIDs) {
				deleteSmartLinkPlusRules(triggerID);
			}
		}
		for (SmartLinkConditionContent conditionContent : conditionContents) {
			saveSmartLinkPlusRule(conditionContent);
		}
	}
	/**
	 * Same delete-then-insert order as above, for one rule map.
	 */
	public void saveSmartLinkPlusRules(ArrayList<SmartLinkConditionContent> conditionContents, SmartLinkRuleMapContent ruleMapContent) {
		ArrayList<Integer> triggerIDs = instance().getSmartLinkPlusRuleTriggerIDsByMainRuleMapID(ruleMapContent.ruleMapMainID);
		for (Integer triggerID : triggerIDs) {
			deleteSmartLinkPlusRules(triggerID);
		}

		for (SmartLinkConditionContent conditionContent : conditionContents) {
			saveSmartLinkPlusRule(conditionContent);
		}
	}
	/**
	 * The change notice after the insert lets observers of the condition table reload.
	 */
	public void saveSmartLinkPlusRule(SmartLinkConditionContent conditionContent) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = conditionContent.toContentValues();
		resolver.insert(SmartLinkConditionContent.CONTENT_URI, values);
		resolver.notifyChange(SmartLinkConditionContent.CONTENT_URI, null);

	}
	/**
	 * Returns the number of condition rows removed, 0 when the trigger had none.
	 */
	public int deleteSmartLinkPlusRules(int triggerID) {
		ContentResolver resolver = context.getContentResolver();
		int ret = resolver.delete(SmartLinkConditionContent.CONTENT_URI, "triggerid=?", new String[] { String.valueOf(triggerID) });
		resolver.notifyChange(SmartLinkConditionContent.CONTENT_URI, null);

		return ret;
	}

	// SmartLinkPlus
	public ArrayList<SmartLinkConditionContent> getSmartLinkPlusChildRulesById(int triggerID) {
		ArrayList<SmartLinkConditionContent> smartLinkConditionContents = new ArrayList<>();
		Cursor cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "triggerid=?", new String[] { String.valueOf(triggerID) }, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SmartLinkConditionContent smartLinkConditionContent = SmartLinkConditionContent.toSmartLinkRuleContent(cursor);
					smartLinkConditionContents.add(smartLinkConditionContent);
				}
			}
			finally {
				cursor.close();
			}
		}
		return smartLinkConditionContents;
	}

	/**
	 * deviceType is matched against the factorid column.
	 */
	public ArrayList<SmartLinkConditionContent> getSmartLinkPlusChildRulesById(int deviceID, int deviceType) {
		ArrayList<SmartLinkConditionContent> smartLinkConditionContents = new ArrayList<SmartLinkConditionContent>();
		Cursor cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "deviceid=? and factorid=?", new String[] { String.valueOf(deviceID), String.valueOf(deviceType) }, null);

		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SmartLinkConditionContent smartLinkConditionContent = SmartLinkConditionContent.toSmartLinkRuleContent(cursor);
					smartLinkConditionContents.add(smartLinkConditionContent);
				}
			}
			finally {
				cursor.close();
			}
		}
		return smartLinkConditionContents;
	}
	/**
	 * rulesid is matched against triggerid, and the first matching row is enough to return true.
	 */
	public boolean isExistControllerConditionInRules(int rulesid, int deviceid) {
		boolean ret = false;
		Cursor cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "triggerid=? and deviceid=?", new String[] { String.valueOf(rulesid), String.valueOf(deviceid) }, null);
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					ret = true;
				}
			}
			finally {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * rulesid is matched against triggerid in the task table, and one row is enough to return
	 * true.
	 */
	public boolean isExistControllerTaskInRules(int rulesid, int deviceid) {
		boolean ret = false;
		Cursor cursor = query(SmartLinkTaskContent.CONTENT_URI, SmartLinkTaskContent.CONTENT_PROJECTION, "triggerid=? and deviceid=?", new String[] { String.valueOf(rulesid), String.valueOf(deviceid) }, null);
		if (cursor != null) {
			try {
				if (cursor.moveToNext()) {
					ret = true;
				}
			}
			finally {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * deviceType is matched against the factorid column.
	 */
	public ArrayList<SmartLinkConditionContent> getSmartLinkPlusControllerConditionById(int deviceType) {
		ArrayList<SmartLinkConditionContent> smartLinkConditionContents = new ArrayList<SmartLinkConditionContent>();
		Cursor cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "factorid=?", new String[] { String.valueOf(deviceType) }, null);

		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SmartLinkConditionContent smartLinkConditionContent = SmartLinkConditionContent.toSmartLinkRuleContent(cursor);
					smartLinkConditionContents.add(smartLinkConditionContent);
				}
			}
			finally {
				cursor.close();
			}
		}
		return smartLinkConditionContents;
	}
	
	/**
	 * deviceType is matched against the reacttype column of the task table.
	 */
	public ArrayList<SmartLinkTaskContent> getSmartLinkPlusControllerTaskById(int deviceType) {
		ArrayList<SmartLinkTaskContent> smartLinkTaskContents = new ArrayList<SmartLinkTaskContent>();
		Cursor cursor = query(SmartLinkTaskContent.CONTENT_URI, SmartLinkTaskContent.CONTENT_PROJECTION, "reacttype=?", new String[] { String.valueOf(deviceType) }, null);

		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					SmartLinkTaskContent smartLinkTaskContent = SmartLinkTaskContent.toSmartLinkTaskContent(cursor);
					smartLinkTaskContents.add(smartLinkTaskContent);
				}
			}
			finally {
				cursor.close();
			}
		}
		return smartLinkTaskContents;
	}

	/**
	 * A nonzero applianceSpecialRuleMapID lists every trigger id of that rule map, with
	 * sub-indexes 0, 1, 2 in order. Zero instead looks up conditions on this device whose operator
	 * equals state and whose min and max both equal tempValue.
	 */
	public ArrayList<AtomRuleMapIDBean> getSmartLinkPlusRuleIDByDeviceID(int applianceSpecialRuleMapID, int deviceId, int state, int tempValue) {
		ArrayList<AtomRuleMapIDBean> ruleNum = new ArrayList<AtomRuleMapIDBean>();

		if (applianceSpecialRuleMapID != 0) {
			ArrayList<Integer> triggerIDs = instance().getSmartLinkPlusRuleTriggerIDsByMainRuleMapID(applianceSpecialRuleMapID);
			int index = 0;
			for (Integer triggerID : triggerIDs) {
				AtomRuleMapIDBean bean = new AtomRuleMapIDBean();
				bean.setTriggerRuleSubIndex(index);
				bean.setTriggerRuleMainID(triggerID);
				ruleNum.add(bean);
				index++;
			}
		}
		else {
			Cursor cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "deviceid=? and operator=? and min=? and max=?", new String[] { String.valueOf(deviceId), String.valueOf(state), String.valueOf(tempValue), String.valueOf(tempValue) }, null);
			Logger.d("SmartLink", "appliance trigger:deviceID=" + deviceId + ";operator=" + state + ";value=" + tempValue);
			if (cursor != null) {
				try {
					int index = 0;
					while (cursor.moveToNext()) {
						SmartLinkConditionContent smartLinkConditionContent = SmartLinkConditionContent.toSmartLinkRuleContent(cursor);
						// A trigger id that is already collected is skipped and does not advance
						// index. Rows for triggers 7, 7, 9 give (7, 0) and (9, 1).
						boolean isExistTriggerIdTag = false;
						for (AtomRuleMapIDBean atomRuleMapIDBean : ruleNum) {
							if (atomRuleMapIDBean.getTriggerRuleMainID() == smartLinkConditionContent.triggerID) {
								isExistTriggerIdTag = true;
								break;
							}
						}
						if (isExistTriggerIdTag)
							continue;
						AtomRuleMapIDBean bean = new AtomRuleMapIDBean();
						bean.setTriggerRuleMainID(smartLinkConditionContent.triggerID);
						bean.setTriggerRuleSubIndex(index);
						ruleNum.add(bean);
						index++;
					}
				}
				finally {
					cursor.close();
				}
			}
		}

		return ruleNum;
	}

	/**
	 * Only the first matching rule map is read, because the loop breaks after one row. Returns 0
	 * when none matches.
	 */
	public int getRuleMapIDConditionRuleID(int ruleNum) {
		int ruleId = 0;
		Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION, "ruletriggerid=?", new String[] { String.valueOf(ruleNum) }, null);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SmartLinkRuleMapContent smartLinkRuleMapContent = SmartLinkRuleMapContent.toSmartLinkRuleContent(cursor);
					ruleId = smartLinkRuleMapContent.ruleMapMainID;
					break;
				}
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ruleId;
	}

	public ArrayList<AtomRuleMapIDBean> getSmartLinkPlusRuleNumByTime(int ruleType, int week, int time) {
		ArrayList<AtomRuleMapIDBean> ruleNum = new ArrayList<AtomRuleMapIDBean>();

		// The week is matched against the deviceid column and ruleType against factorid.
		Cursor cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "factorid=? and deviceid=?", new String[] { String.valueOf(ruleType), String.valueOf(week) }, null);
		if (cursor != null) {
			try {
				int index = 0;
				while (cursor.moveToNext()) {
					SmartLinkConditionContent smartLinkConditionContent = SmartLinkConditionContent.toSmartLinkRuleContent(cursor);
					int triggerTime = time;
					int ruleStartTime = smartLinkConditionContent.minValue;
					// A rule matches from its min up to max + 9 inclusive, so max marks the start
					// of the last 10-step slot. With min 480 and max 600, times 480 through 609
					// match and 610 does not.
					int ruleEndTime = smartLinkConditionContent.maxValue + 10 - 1;
					if (triggerTime >= ruleStartTime && triggerTime <= ruleEndTime) {
						Logger.d("SmartLink", "triggerTime=" + triggerTime + ";ruleStartTime=" + ruleStartTime + ";ruleEndTime=" + ruleEndTime + "----->triggerTime is between min~max Time");
							boolean isExistTriggerIdTag = false; 
						for (AtomRuleMapIDBean ruleMapIDBean : ruleNum) {
							if (ruleMapIDBean.getMapRuleMainID() == smartLinkConditionContent.triggerID) {
								isExistTriggerIdTag = true;
								break;
							}
						}
						if (isExistTriggerIdTag)
							continue;
						
						AtomRuleMapIDBean bean = new AtomRuleMapIDBean();
						bean.setTriggerRuleMainID(smartLinkConditionContent.triggerID);
						bean.setTriggerRuleSubIndex(index);
						ruleNum.add(bean);
						index++;
					}
					else {
						Logger.d("SmartLink", "triggerTime=" + triggerTime + ";ruleStartTime=" + ruleStartTime + ";ruleEndTime=" + ruleEndTime + "----->triggerTime is out of min~max Time");
					}
				}
			}
			finally {
				cursor.close();
			}
		}
		return ruleNum;
	}

	/**
	 * parentID fills the room slot, so above 0 it limits the match to that roomid. value is passed
	 * as both bounds.
	 */
	public ArrayList<AtomRuleMapIDBean> getSmartLinkPlusRuleNumBySituationID(int parentID, int modeID, int operator, int value) {
		return getSmartLinkPlusRuleNumByFactorID(parentID, modeID, operator, value, value);
	}

	public ArrayList<AtomRuleMapIDBean> getSmartLinkPlusRuleNumByEnvID(int factorID, int roomID, int deviceID, int value, boolean checkAccurateTime) {
		Logger.d("SmartLink", "getSmartLinkPlusRuleNumByEnvID factorID=" + factorID + ";roomID=" + roomID + ";deviceID=" + deviceID + ";value=" + value + ";checkAccurateTime=" + checkAccurateTime);
		ArrayList<AtomRuleMapIDBean> ruleNum = new ArrayList<AtomRuleMapIDBean>();
		Cursor cursor;
		// Above 0 the room is part of the match. 0 or below matches conditions in any room.
		if (roomID > 0) {
			cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "factorid=? and roomid=? and deviceid=?", new String[] { String.valueOf(factorID), String.valueOf(roomID), String.valueOf(deviceID) }, null);
		}
		else {
			cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "factorid=? and deviceid=?", new String[] { String.valueOf(factorID), String.valueOf(deviceID) }, null);
		}
		if (cursor != null) {
			try {
				int index = 0;
				while (cursor.moveToNext()) {
					SmartLinkConditionContent smartLinkConditionContent = SmartLinkConditionContent.toSmartLinkRuleContent(cursor);
					boolean isExistTriggerIdTag = false; 
					for (AtomRuleMapIDBean atomRuleMapIDBean : ruleNum) {
						if (atomRuleMapIDBean.getMapRuleMainID() == smartLinkConditionContent.triggerID) {
							isExistTriggerIdTag = true;
							break;
						}
					}
					if (isExistTriggerIdTag)
						continue;
					AtomRuleMapIDBean bean = new AtomRuleMapIDBean();
					bean.setTriggerRuleMainID(smartLinkConditionContent.triggerID);
					bean.setTriggerRuleSubIndex(index);
					ruleNum.add(bean);
					index++;
				}
			}
			finally {
				cursor.close();
			}
		}
		return ruleNum;
	}


	public ArrayList<AtomRuleMapIDBean> getSmartLinkPlusRuleNumByFactorID(int ruleType, int factorId, int factorCondition, int minValue, int maxValue) {
		ArrayList<AtomRuleMapIDBean> ruleNum = new ArrayList<AtomRuleMapIDBean>();
		Cursor cursor;
		// Above 0, ruleType is matched as the roomid. Otherwise conditions in any room match.
		if (ruleType > 0) {
			cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "roomid=? and factorid=? and operator=? and min=? and min=?", new String[] { String.valueOf(ruleType), String.valueOf(factorId), String.valueOf(factorCondition), String.valueOf(minValue), String.valueOf(maxValue) }, null);
		}
		else {
			cursor = query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, "factorid=? and operator=? and min=? and min=?", new String[] { String.valueOf(factorId), String.valueOf(factorCondition), String.valueOf(minValue), String.valueOf(maxValue) }, null);
		}
		if (cursor != null) {
			try {
				int index = 0;
				while (cursor.moveToNext()) {
					SmartLinkConditionContent smartLinkConditionContent = SmartLinkConditionContent.toSmartLinkRuleContent(cursor);
					boolean isExistTriggerIdTag = false; 
					for (AtomRuleMapIDBean atomRuleMapIDBean : ruleNum) {
						if (atomRuleMapIDBean.getMapRuleMainID() == smartLinkConditionContent.triggerID) {
							isExistTriggerIdTag = true;
							break;
						}
					}
					if (isExistTriggerIdTag)
						continue;
					AtomRuleMapIDBean bean = new AtomRuleMapIDBean();
					bean.setTriggerRuleMainID(smartLinkConditionContent.triggerID);
					bean.setTriggerRuleSubIndex(index);
					ruleNum.add(bean);
					index++;
				}
			}
			finally {
				cursor.close();
			}
		}
		return ruleNum;
	}

	// SmartLinkPlus tasks
	public void saveSmartLinkPlusTasks(ArrayList<SmartLinkTaskContent> taskContents, ArrayList<SmartLinkRuleMapContent> ruleMapContents) {
		for (SmartLinkRuleMapContent mapContent : ruleMapContents) {
			ArrayList<Integer> triggerIDs = instance().getSmartLinkPlusRuleTriggerIDsByMainRuleMapID(mapContent.ruleMapMainID);
			for (Integer triggerID : triggerIDs) {
				deleteSmartLinkPlusTasks(triggerID);
			}
		}
		for (SmartLinkTaskContent taskContent : taskContents) {
			saveSmartLinkPlusTask(taskContent);
		}
	}
	/**
	 * Same delete-then-insert order, for one rule map.
	 */
	public void saveSmartLinkPlusTasks(ArrayList<SmartLinkTaskContent> taskContents, SmartLinkRuleMapContent  ruleMapContent) {
		ArrayList<Integer> triggerIDs = instance().getSmartLinkPlusRuleTriggerIDsByMainRuleMapID(ruleMapContent.ruleMapMainID);
		for (Integer triggerID : triggerIDs) {
			deleteSmartLinkPlusTasks(triggerID);
		}

		for (SmartLinkTaskContent taskContent : taskContents) {
			saveSmartLinkPlusTask(taskContent);
		}
	}
	private void saveSmartLinkPlusTask(SmartLinkTaskContent taskContent) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = taskContent.toContentValues();
		resolver.insert(SmartLinkTaskContent.CONTENT_URI, values);
		resolver.notifyChange(SmartLinkTaskContent.CONTENT_URI, null);

	}

	/**
	 * Returns the number of task rows removed, 0 when the trigger had none.
	 */
	public int deleteSmartLinkPlusTasks(int triggerID) {
		ContentResolver resolver = context.getContentResolver();
		int ret = resolver.delete(SmartLinkTaskContent.CONTENT_URI, "triggerid=?", new String[] { String.valueOf(triggerID) });
		resolver.notifyChange(SmartLinkTaskContent.CONTENT_URI, null);

		return ret;
	}

	/**
	 * Only extracontent is rewritten. Rows are found by all six key fields, and each is updated
	 * through its own id taken from column 0. With no match, nothing changes.
	 */
	public void updateSmartLinkTasks(SmartLinkTaskContent smartLinkTaskContent) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues value = new ContentValues();
		value.put("extracontent", smartLinkTaskContent.extraContent);
		Cursor cursor = resolver.query(SmartLinkTaskContent.CONTENT_URI, SmartLinkTaskContent.CONTENT_PROJECTION, "triggerid=? and reacttype=? and position=? and targetid=? and deviceid=? and reactway=?", new String[] { String.valueOf(smartLinkTaskContent.triggerID), String.valueOf(smartLinkTaskContent.reActType),String.valueOf(smartLinkTaskContent.position),String.valueOf(smartLinkTaskContent.targetID),String.valueOf(smartLinkTaskContent.deviceID),String.valueOf(smartLinkTaskContent.reactWay) }, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(0);
					Uri uri = ContentUris.withAppendedId(SmartLinkTaskContent.CONTENT_URI, id);
					resolver.update(uri, value, null, null);
				}
			}
			finally {
				cursor.close();
			}
		}
	}

	/**
	 * Trigger ids come from parsing the rule map's relation string. The conditions are appended in
	 * the order those ids appear.
	 */
	public ArrayList<SmartLinkConditionContent> getSmartLinkPlusChildConditionsByRuleMapId(int smartLinkRuleMapId) {
		ArrayList<SmartLinkConditionContent> allSmartLinkConditionContents = new ArrayList<>();

		String ruleMapRelation = instance().getSmartLinkPlusRuleMapRelation(smartLinkRuleMapId);
		ArrayList<Integer> triggerIds = SmartLinkRuleMapMgr.getInstance().parseLogicRuleMapString(ruleMapRelation);
		for (Integer triggerId : triggerIds) {
			ArrayList<SmartLinkConditionContent> smartLinkConditionContents = getSmartLinkPlusChildRulesById(triggerId);
			allSmartLinkConditionContents.addAll(smartLinkConditionContents);
		}
		return allSmartLinkConditionContents;
	}

}
