/*
 * Maps situation template ids 1 to 5 to icon and label resources, converts trigger target ids into
 * template ids, and reads or builds the single-task smart-link rules that switch a room into a
 * situation. getRuleIdByRoomIdAndTid and getRuleCmContent both turn the template id into a task
 * target id with SmartLinkUtils.toSmartLinkTaskTargetId and use reaction type 3 with reaction way
 * 10034. A rule built by getRuleCmContent therefore carries the values that
 * getRuleIdByRoomIdAndTid searches for.
 */
package com.android.turingcat.situation.utils;

import com.android.turingcat.R;
import com.android.turingcat.situation.bean.SituationConst;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.smartlinkplus.bean.SmartLinkRuleCmContent;
import com.android.turingcatlogic.smartlinkplus.utils.SmartLinkUtils;
import com.android.turingcatlogic.smartlinkplus.SmartLinkConstant;

import java.util.ArrayList;
import java.util.List;
import LogicLayer.Trigger.TriggerFactor;

public class SituationUtils {

	/**
	 * Ids 1 to 5 each get their own selector drawable and -1 gets the add-rule selector. Any other
	 * id, including 0, falls back to the generic mode selector.
	 */
	public static int getModeRes_selector(int modeId){
		switch (modeId) {
			case 1 :
				return R.drawable.ic_mode_sleep_selector;
			case 2 :
				return R.drawable.ic_mode_film_selector;
			case 3 :
				return R.drawable.ic_mode_lijia_selector;
			case 4 :
				return R.drawable.ic_mode_jujia_selector;
			case 5 :
				return R.drawable.ic_mode_manual_selector;
			case -1 :
				return R.drawable.icon_rule_add_selector;
			default :
				return R.drawable.ic_mode_other_selector;
		}
	}
	
	/**
	 * Picks the white icon when isSelect is true and the hint icon otherwise; for example modeId 3
	 * with isSelect false yields ic_mode_leave_home_hint. Unknown ids return the other-mode hint
	 * icon in both states, so ret never stays 0.
	 */
	public static int getModeRes_selector(int modeId,boolean isSelect){
		int ret = 0;
		switch (modeId) {
			case 1 :
				if (isSelect) {
					ret = R.drawable.ic_mode_sleep_white;
				} else {
					ret = R.drawable.ic_mode_sleep_hint;
				}
				break;
			case 2 :
				if (isSelect) {
					ret = R.drawable.ic_mode_watch_film_white;
				} else {
					ret = R.drawable.ic_mode_watch_film_hint;
				}
				break;
			case 3 :
				if (isSelect) {
					ret = R.drawable.ic_mode_leave_home_white;
				} else {
					ret = R.drawable.ic_mode_leave_home_hint;
				}
				break;
			case 4 :
				if (isSelect) {
					ret = R.drawable.ic_mode_living_home_white;
				} else {
					ret = R.drawable.ic_mode_living_home_hint;
				}
				break;
			case 5 :
				if (isSelect) {
					ret = R.drawable.ic_mode_hand_movement_white;
				} else {
					ret = R.drawable.ic_mode_hand_movement_hint;
				}
				break;
			default :
				if (isSelect) {
					ret = R.drawable.ic_mode_other_hint;
				} else {
					ret = R.drawable.ic_mode_other_hint;
				}
				break;
		}
		return ret;
	}

	/**
	 * Uses the same id scheme as getModeRes_selector(int) but returns green variants; -1 still
	 * maps to the shared add-rule selector.
	 */
	public static int getModeRes_green_selector(int modeId) {
		switch (modeId) {
			case 1 :
				return R.drawable.ic_mode_sleep_green_selector;
			case 2 :
				return R.drawable.ic_mode_film_green_selector;
			case 3 :
				return R.drawable.ic_mode_lijia_green_selector;
			case 4 :
				return R.drawable.ic_mode_jujia_green_selector;
			case 5 :
				return R.drawable.ic_mode_manual_green_selector;
			case -1 :
				return R.drawable.icon_rule_add_selector;
			default :
				return R.drawable.ic_mode_other_green_selector;
		}
	}
	/**
	 * Ids 1 to 5 give the intelligent-mode label; anything else, including -1, gives the
	 * unknown-scene string.
	 */
	public static int getIntelligentModeTextRes(int templateId){
		int ret;
		switch(templateId){
			case 1:
				ret = R.string.intelligent_sleep;
				break;
			case 2:
				ret = R.string.intelligent_watch;
				break;
			case 3:
				ret = R.string.intelligent_leave;
				break;
			case 4:
				ret = R.string.intelligent_live;
				break;
			case 5:
				ret = R.string.template_manual;
				break;
			default:
				ret = R.string.intelligent_scene_unknown;
		}
		return ret;
	}
	
	/**
	 * Uses the same numbering as getIntelligentModeTextRes but returns the short mode names, with
	 * the same unknown-scene fallback.
	 */
	public static int getModeTextRes(int templateId){
		int ret;
		switch(templateId){
			case 1:
				ret = R.string.mode_sleep;
				break;
			case 2:
				ret = R.string.mode_watch;
				break;
			case 3:
				ret = R.string.mode_leave;
				break;
			case 4:
				ret = R.string.mode_live;
				break;
			case 5:
				ret = R.string.mode_manual;
				break;
			default:
				ret = R.string.intelligent_scene_unknown;
		}
		return ret;
	}
	
	/**
	 * Each mode trigger factor becomes its template id from 1 to 4. The manual mode and any
	 * unrecognised target id both become 5, so the result is always within 1 to 5.
	 */
	public static int smartLinkTaskTargetIdToSituationTemplateId(int smartLinkTaskTargetId){
		int templateId;
		switch(smartLinkTaskTargetId){
			case TriggerFactor.SENSOR_ENV_MANUAL_MODE:
				templateId = 5;
				break;
			case TriggerFactor.SENSOR_SLEEP_MODE:
				templateId = 1;
				break;
			case TriggerFactor.SENSOR_ENV_MOVIE_MODE:
				templateId = 2;
				break;
			case TriggerFactor.SENSOR_ENV_HOME_OFF_MODE:
				templateId = 3;
				break;
			case TriggerFactor.SENSOR_ENV_HOME_MODE:
				templateId = 4;
				break;
			default:
				templateId = 5;
		}
		return templateId;
	}
	
	/**
	 * 根据ruleMapId查询子任务，只有一个任务且为情景模式任务时返回该任务，否则返回null
	 * @param ruleMapId
	 * @return 
	 */
	
	public static SmartLinkTaskContent getSmartLinkTaskByRuleId(int ruleMapId) {
		// Stays null unless exactly one child task passes every check below.
		SmartLinkTaskContent ret = null;
		List<SmartLinkTaskContent> taskList = DatabaseOperate.instance().getSmartLinkPlusChildTasksByRuleMapId(ruleMapId);
		// Zero tasks or more than one task are both treated as not a situation rule and return
		// null.
		if(taskList.size() == 1){
			SmartLinkTaskContent task = taskList.get(0);
			// A positive deviceID is required because situation tasks store the room id there (see
			// getRuleCmContent). The task must also have the situation reaction type and reaction
			// way 10034.
			if(task.deviceID>0 && task.reActType == SmartLinkConstant.SMARTLINK_TASK_SITUATION && task.reactWay == 10034){
				ret = task;
			}
		}
		return ret;
	}
	
	/**
	 * 根据roomId和templateId 查询
	 * 数据库查询当前联想，是否有相应的情景模式任务，如果有，返回ruleMapMainId
	 * @param roomId
	 * @param templateId
	 * @return 
	 */
	public static int getRuleIdByRoomIdAndTid(int roomId,int templateId){
		// Returns 0 when no matching situation task exists for the room and template.
		int ruleId = 0;
		// Looks up by room, by the target id derived from the template, by reaction type 3 and by
		// reaction way 10034, the same values getRuleCmContent writes into a new task.
		SmartLinkTaskContent task = DatabaseOperate.instance().getSmartLinkTaskContentForSituation(
				roomId, SmartLinkUtils.toSmartLinkTaskTargetId(templateId), 3, 10034);
		if(null != task){
			// The rule map id is reached through the task's triggerID, so a task found here leads
			// to its parent rule.
			ruleId = DatabaseOperate.instance().getSmartLinkPlusRuleMapIdBytriggerID(task.triggerID);
		}
		return ruleId;
	}
	
	/**
	 * Builds an unsaved rule for the given controller with no trigger factors and exactly one task
	 * at position 0. That task switches room cons.roomId to template cons.tId with no delay.
	 * triggerID and subID are left 0, and cons.name, cons.resId and cons.index become the rule's
	 * name, icon and shortcut index.
	 */
	public static SmartLinkRuleCmContent getRuleCmContent(SituationConst cons,int ctrolId){
		ArrayList<SmartLinkTaskContent> taskList = new ArrayList<SmartLinkTaskContent>();
		SmartLinkTaskContent task = new SmartLinkTaskContent();
		task.ctrID = ctrolId;
		task.reActType = 3;
		task.position = 0;
		task.targetID = SmartLinkUtils.toSmartLinkTaskTargetId(cons.tId);
		// The room id goes into deviceID, which getSmartLinkTaskByRuleId later requires to be
		// positive.
		task.deviceID = cons.roomId;
		task.delay = 0;
		task.reactWay = 10034;
		task.extraContent = "";
		taskList.add(task);
		SmartLinkRuleCmContent ruleCmContent = new SmartLinkRuleCmContent();
		ruleCmContent.ctrolID = ctrolId;
		ruleCmContent.triggerID = 0;
		ruleCmContent.subID = 0;
		ruleCmContent.triggerName = cons.name;
		ruleCmContent.usable = 1;
		ruleCmContent.validFlag = 1;
		ruleCmContent.creator = 1;
		ruleCmContent.modifier = 1;
		ruleCmContent.logicRelation = "0";
		ruleCmContent.factorList = new ArrayList<>();
		ruleCmContent.reactList = taskList;
		ruleCmContent.defend = 1;
		ruleCmContent.icon = cons.resId;
		ruleCmContent.shortcutenable = 1;
		ruleCmContent.shortcutindex = cons.index;
		return ruleCmContent;
	}
}
