/*
 * Turns device, status-controller, situation, environment, IR, time and card events into
 * TaskAtomBean trigger descriptions and runs the smart-link rules they match. Most handlers first
 * check that the source exists, then fill a bean whose min and max hold the same observed value
 * and pass it to handleSmartLinkRule with cloud filtering on. That method resolves the matching
 * rule IDs and drops defence-limited rules while the defence preference is set. It routes rules
 * with a convenience-service task to login or quick-pay broadcasts and hands the rest to
 * SmartLinkTaskMgr.parseTask with staggered offsets. The notify methods send their broadcasts
 * through App.context.
 */
package com.android.turingcatlogic.smartlinkplus;

import Communication.log.Logger;

import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.DeviceManager.SmarkLinkConditionCtl;
import LogicLayer.Util.SPUtils;

import android.content.Intent;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.smartlinkplus.bean.TaskAtomBean;
import com.android.turingcatlogic.smartlinkplus.strategy.ActionRecordMgr;
import com.android.turingcatlogic.util.DateTimeUtil;

import java.util.ArrayList;

public class SmartLinkTrigger {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SmartLinkTrigger mSmartLinkTrigger = null;

	private SmartLinkTrigger() {
	}
	
	public static SmartLinkTrigger getInstance() {
		if (mSmartLinkTrigger == null) {
			synchronized (SmartLinkTrigger.class) {
				if (mSmartLinkTrigger == null) {
					mSmartLinkTrigger = new SmartLinkTrigger();
				}
			}
		}
		return mSmartLinkTrigger;
	}
	
	/**
	 * With needCloudRuleFilter set, rule IDs come from matching the bean against rules; otherwise
	 * they are every child rule stored under ruleMapTriggerID. A positive ruleMapTriggerID is used
	 * as the map for every rule; zero makes each rule look up its own map.
	 */
	private void handleSmartLinkRule(TaskAtomBean atomBean, int ruleMapTriggerID, boolean needCloudRuleFilter) {
		ArrayList<Integer> ruleIDs;
		if (needCloudRuleFilter) {
			ruleIDs = SmartLinkRuleMgr.getInstance().parseTriggerFactor(atomBean, ruleMapTriggerID);	
		} else {
			ruleIDs = DatabaseOperate.instance().getSmartLinkPlusChildIdsByRuleMapId(ruleMapTriggerID);
		}
        for (int i = 0; i < ruleIDs.size(); i++) {
        	int ruleMapID;
        	if (ruleMapTriggerID > 0) {
        		ruleMapID = ruleMapTriggerID;
        	} else {
        		ruleMapID = SmartLinkRuleMapMgr.getInstance().getRuleMapIDByTriggerID(ruleIDs.get(i));	
        	}
        	
        	// While defence mode is on, skip rules whose conditions or tasks involve a defence-limited factor
        	boolean isUseDefenseLimit = SPUtils.getPrefBoolean("key_defence", false);
        	if (isUseDefenseLimit) {
        		boolean isDevenceRule = false;
        		ArrayList<SmartLinkConditionContent> conditionContentList = DatabaseOperate.instance().getSmartLinkPlusChildRulesById(ruleIDs.get(i));
				for (SmartLinkConditionContent content : conditionContentList) {
					// Conditions are checked by factorID, and the loop stops at the first
					// defence-limited one.
					isDevenceRule = SmartLinkRuleMgr.getInstance().checkIsDefendLimitFactor(content.factorID);
					if (isDevenceRule) {
						break;
					}
				}
				// Tasks are scanned by targetID only when no condition matched, so one hit in
				// either list is enough to skip the rule.
				if (!isDevenceRule) {
		    		ArrayList<SmartLinkTaskContent> tasks = DatabaseOperate.instance().getSmartLinkPlusChildTasksById(ruleIDs.get(i));
		    		for (SmartLinkTaskContent task : tasks) {
		    			isDevenceRule = SmartLinkRuleMgr.getInstance().checkIsDefendLimitFactor(task.targetID);
		    			if (isDevenceRule) {
		    				break;
		    			}
		    		}
		        }
        		
        		if (isDevenceRule) {
        			continue;
        		}
        	}
        	// Marks a rule that was handled, or deliberately stopped, by the convenience-service
        	// branch, so parseTask is not called for it.
        	boolean needPreActionTis = false;
        	ArrayList<SmartLinkTaskContent> tasks = DatabaseOperate.instance().getSmartLinkPlusChildTasksById(ruleIDs.get(i));
    		for (SmartLinkTaskContent task : tasks) {
    			boolean isConvienceService = SmartLinkRuleMgr.getInstance().isConvienceService(task.targetID);
    			if (!isConvienceService) {
    				continue;
    			}
    			// Here the map ID is looked up from the rule itself, replacing any
    			// ruleMapTriggerID passed in.
    			ruleMapID = SmartLinkRuleMapMgr.getInstance().getRuleMapIDByTriggerID(ruleIDs.get(i));
    			// A disabled or unusable map sets the flag too, so the rule is dropped without a
    			// login or payment broadcast.
    			if (!SmartLinkRuleMapMgr.getInstance().getRuleMapEnable(ruleMapID) ||
            			!SmartLinkRuleMapMgr.getInstance().getRuleMapUsable(ruleMapID)) {
            		needPreActionTis = true;
            		break;
            	}
    			boolean isLogin = SPUtils.getPrefBoolean("user_has_login", false);
    			if (!isLogin) {
        			// A user who is not logged in gets a login prompt for the map with zero delay;
        			// a logged-in user gets a quick-pay check with caching on.
        			notifyUserLogin(ruleMapID, 0, "");
        		} else {
					notifyQuickPayCheck(ruleMapID, true);
        		}
    			needPreActionTis = true;
    			break;
    		}
    		
    		// Only rules with no convenience-service task reach this point, and they still need an
    		// enabled, usable map.
    		if (!needPreActionTis) {
    			if (!SmartLinkRuleMapMgr.getInstance().getRuleMapEnable(ruleMapID) ||
            			!SmartLinkRuleMapMgr.getInstance().getRuleMapUsable(ruleMapID)) {
            		continue;
            	}
    			// The last argument grows by 500 per rule index, so the first three rules get 0,
    			// 500 and 1000 and are spread apart.
    			SmartLinkTaskMgr.getInstance().parseTask(App.context, ruleMapID, i*500);
    		}
        }
	}
	
	/**
	 * Appliance events are dropped when the device is unknown or when ActionRecordMgr reports the
	 * signal as a repeat.
	 */
	public void handleApplianceSmartLinkRule(int deviceID, int triggerID, int value, int ruleMapTriggerID) {
		Logger.d("SmartLink", "smartlink-device:deviceID="+deviceID+";deviceType="+triggerID+";keyValue="+value);
		SensorApplianceContent applianceContent = DatabaseOperate.instance().applianceQueryById(deviceID);
		if (applianceContent == null) {
			return;
		}
		
		if (ActionRecordMgr.getInstance().checkSwitchPannelRepeatSignal(deviceID, 1, triggerID, value) == false) {
			return;
		}
		
		TaskAtomBean atomBean = new TaskAtomBean();
		atomBean.setDeviceID(deviceID);
		atomBean.setFactorID(triggerID);
		// Min and max both hold the key value, so the bean describes an exact reading, for example
		// 1 to 1.
		atomBean.setOperator(SmartLinkConstant.SMARTLINK_OPERATOR_EQUALS);
		atomBean.setMinValue(value);
		atomBean.setMaxValue(value);
		
		handleSmartLinkRule(atomBean, ruleMapTriggerID, true);
	}
	
	public void handleStatusControllerSmartLinkRule(int deviceID, int triggerID, int actionID, int ruleMapTriggerID) {
		Logger.d("SmartLink", "smartlink-status controller:deviceID="+deviceID+";deviceType="+triggerID+";actionID="+actionID);
		// Status-controller events are handled only for devices that have a stored
		// SmarkLinkConditionCtl record.
		SmarkLinkConditionCtl ctl = DatabaseOperate.instance().getSmarkLinkConditionCtl(deviceID);
		if (ctl == null) {
			return;
		}
		
		TaskAtomBean atomBean = new TaskAtomBean();
		atomBean.setDeviceID(deviceID);
		atomBean.setFactorID(triggerID);
		atomBean.setOperator(SmartLinkConstant.SMARTLINK_OPERATOR_EQUALS);
		atomBean.setMinValue(actionID);
		atomBean.setMaxValue(actionID);
		
		handleSmartLinkRule(atomBean, ruleMapTriggerID, true);
	}
	
	/**
	 * A roomID of zero or less means no specific room: the bean gets room 0 and no room type.
	 */
	public void handleSituationSmartLinkRule(int roomID, int situationID, int action) {
		Logger.d("SmartLink", "smartlink-situation:roomID="+roomID+";situationID="+situationID+";action="+action);
		if (roomID > 0) {
			Room room = DatabaseOperate.instance().roomQueryByRoomId(roomID);
			if (room == null) {
				return;
			}
		}
		
		TaskAtomBean atomBean = new TaskAtomBean();
		if (roomID > 0) {
			Room room = DatabaseOperate.instance().roomQueryByRoomId(roomID);
			atomBean.setRoomID(roomID);
			atomBean.setRoomTypeID(room.type);
		} else {
			atomBean.setRoomID(0);
		}
		int factorID = SmartLinkTaskMgr.getInstance().convertSituationIDLocalToRemote(situationID);
		atomBean.setFactorID(factorID);
		// The action value becomes the operator, and the converted situation ID fills both min and
		// max.
		atomBean.setOperator(action);
		atomBean.setMinValue(factorID);
		atomBean.setMaxValue(factorID);
		
		handleSmartLinkRule(atomBean, 0, true);
	}
	
	public void handleEnvParamsSmartLinkRule(int envType, int sensorID, int value) {
		Logger.d("SmartLink", "smartlink-env:envType="+envType+";sensorID="+sensorID+";envValue="+value);
		// PM2 readings skip the appliance lookup, so they are handled even when sensorID has no
		// stored device.
		if (envType != SensorTypeDef.PM2) {
			SensorApplianceContent applianceContent = DatabaseOperate.instance().applianceQueryById(sensorID);
			if (applianceContent == null) {
				return;
			}
		}
		
		TaskAtomBean atomBean = new TaskAtomBean();
		atomBean.setDeviceID(sensorID);
		// The logic environment type is mapped to a trigger ID before matching; the raw value is
		// kept unchanged.
		int convertID = SmartLinkTaskMgr.getInstance().convertLogicEnvIDsToTriggerIDs(envType);
		atomBean.setFactorID(convertID);
		atomBean.setOperator(SmartLinkConstant.SMARTLINK_OPERATOR_EQUALS);
		atomBean.setMinValue(value);
		atomBean.setMaxValue(value);
		
		handleSmartLinkRule(atomBean, 0, true);
	}
	
	public void handleEnvAVGParamsSmartLinkRule(int envType, int sensorID, int value) {	
	}
	
	
	/**
	 * Unlike the other handlers, envType is used directly as the factor ID, and nothing happens
	 * when the sensor is unknown.
	 */
	public void handleEnvIRParamsSmartLinkRule(int envType, int sensorID, int value) {
		Logger.d("SmartLink", "smartlink-IR:factorID="+envType+";deviceID="+sensorID+";envValue="+value);
		SensorApplianceContent applianceContent = DatabaseOperate.instance().applianceQueryById(sensorID);
		if (applianceContent != null) {
			TaskAtomBean atomBean = new TaskAtomBean();
			atomBean.setDeviceID(sensorID);
			atomBean.setFactorID(envType);
			atomBean.setOperator(SmartLinkConstant.SMARTLINK_OPERATOR_EQUALS);
			atomBean.setMinValue(value);
			atomBean.setMaxValue(value);
			
			handleSmartLinkRule(atomBean, 0, true);
		}
	}
	
	
	/**
	 * The current weekday's trigger ID goes into the device slot, and the time passed today
	 * derived from the timestamp fills min and max.
	 */
	public void handleTimeSettedSmartLinkRule(int envType, long value) {
		Logger.d("SmartLink", "smartlink-time:factorID="+envType+";timeStamp="+value);
		TaskAtomBean atomBean = new TaskAtomBean();
		int time = DateTimeUtil.getTimeCurrentTimePassedToday(value);
		int getCrrWeek = DateTimeUtil.getCurrentWeek();
		int convertweekID = SmartLinkTaskMgr.getInstance().convertWeekIndexToTriggerID(getCrrWeek);
		atomBean.setDeviceID(convertweekID);
		atomBean.setFactorID(envType);
		atomBean.setOperator(SmartLinkConstant.SMARTLINK_OPERATOR_EQUALS);
		atomBean.setMinValue(time);
		atomBean.setMaxValue(time);
		handleSmartLinkRule(atomBean, 0, true);
	}
	
	/**
	 * Only device and factor are set, so operator and values stay at TaskAtomBean's starting
	 * state.
	 */
	public void handleCardHolderSmartLinkRule(int envType, int cardID) {
		Logger.d("SmartLink", "smartlink-card:factorID="+envType+";cardID="+cardID);
		TaskAtomBean atomBean = new TaskAtomBean();
		atomBean.setDeviceID(cardID);
		atomBean.setFactorID(envType);
		handleSmartLinkRule(atomBean, 0, true);
	}
	
	/**
	 * Zero asks for a fresh ID: the last trigger ID in the task data plus one, so 41 gives 42. Any
	 * other value is returned unchanged.
	 */
	public int getPassedSubTriggerID(int subTriggerID){
		int ruleSubTriggerID;
		if (subTriggerID == 0) {
			int addSubTriggerID = DatabaseOperate.instance().getSmartLinkEndTriggerIDByTaskDatas();
			ruleSubTriggerID = addSubTriggerID + 1;
		} else {
			ruleSubTriggerID = subTriggerID;
		}
		return ruleSubTriggerID;
	}
	
	/**
	 * The receiver gets the rule map or trigger ID and a flag saying whether the task may be
	 * cached.
	 */
	public void notifyQuickPayCheck(int subTriggerID, boolean isNeedCache) {
		Intent intent = new Intent("com.turingcat.controller.smartlinkplus.quickpay.SmartLinkBroadcastReceiver");
		intent.putExtra("sl_task_service_content", subTriggerID);  
		intent.putExtra("sl_task_cache_enable", isNeedCache);   
		App.context.sendBroadcast(intent);
	}
	
	/**
	 * This overload sends a rule trigger ID to speak, while the String overload sends literal text
	 * to a different action.
	 */
	public void notifySmartLinkRuleActionSpeak(int ruleSubTriggerID) {
		Intent intent = new Intent("com.turingcat.controller.smartlinkplus.speak.SmartLinkBroadcastReceiver");
		intent.putExtra("sl_task_service_content", ruleSubTriggerID);  
		App.context.sendBroadcast(intent);
	}
	
	public void notifySmartLinkRuleActionSpeak(String speakContent) {
		Intent intent = new Intent("com.turingcat.controller.smartlinkplus.speak.text.SmartLinkBroadcastReceiver");
		intent.putExtra("sl_task_service_content", speakContent);  
		App.context.sendBroadcast(intent);
	}
	
	/**
	 * The map ID, delay and extra message are keyed by SmartLinkConstant names so the login
	 * receiver can read them back.
	 */
	public void notifyUserLogin(int ruleMapID, long delayTime, String extraRespond) {
		Intent intent = new Intent("com.android.turingcat.notify.user.login");
		intent.putExtra(SmartLinkConstant.EXCUTE_SMARTLINK_RULE_MAP_ID, ruleMapID);
		intent.putExtra(SmartLinkConstant.EXCUTE_SMARTLINK_RULE_INTERVAL_TIME, delayTime);
		intent.putExtra(SmartLinkConstant.EXCUTE_SMARTLINK_EXTRA_MSG, extraRespond);
		App.context.sendBroadcast(intent);
	}
}
