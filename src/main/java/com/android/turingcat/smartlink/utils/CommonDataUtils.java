/*
 * Builds the display list of saved smart-link rules from the database. Rule-map rows are reduced
 * to one AtomSavedRuleBean per ruleMapMainID. Each bean then gets a condition summary and a task
 * summary, built from the subtype names of its child conditions and tasks. Child rule IDs come
 * from parsing the stored relation string with SmartLinkRuleMapMgr, and names come from the
 * SmartLinkDataMgr attribute pool. sequenceRuleShortcutIndex reuses the same query to renumber
 * shortcut positions.
 */
package com.android.turingcat.smartlink.utils;

import Communication.log.Logger;

import android.content.Context;

import com.android.turingcat.R;
import com.android.turingcat.smartlink.bean.SmartLinkMetaRuleBean;
import com.android.turingcat.smartlink.bean.atom.AtomSavedRuleBean;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.smartlinkplus.SmartLinkDataMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMapMgr;
import com.android.turingcatlogic.smartlinkplus.bean.FactorRuleMetaBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class CommonDataUtils {


	/**
	 * Type 0 ignores the query and shortcutEnableFlag arguments, so this returns every rule map in
	 * database order.
	 */
	public static ArrayList<SmartLinkMetaRuleBean> queryRuleDatas(Context context){
		return queryRuleDatas(context,0,false,0);
	}

	/**
	 * Filters through shortcutEnableFlag and always sorts the result by ascending shortcutIndex.
	 */
	public static ArrayList<SmartLinkMetaRuleBean> queryRuleDatas(Context context, int type,int shortcutEnableFlag){
		return queryRuleDatas(context,type,true,shortcutEnableFlag);
	}

	/**
	 * 查询规则列表：type为0时查询全部规则，否则按快捷入口标志查询，query为true时按快捷入口序号排序
	 */
	public static ArrayList<SmartLinkMetaRuleBean> queryRuleDatas(Context context, int type,boolean query,int shortcutEnableFlag){
		DatabaseOperate dbInstance = DatabaseOperate.instance();
		ArrayList<SmartLinkMetaRuleBean> metaRuleBeans = new ArrayList();
		ArrayList<SmartLinkRuleMapContent> ruleMapDetailIds;

		LinkedHashMap<Integer,SmartLinkRuleMapContent> ruleMapFilterDetailIds = new LinkedHashMap<>();
		// Type 0 takes every rule-map row. Any other value lets ruleMapsDetailQuery select rows
		// with shortcutEnableFlag, and only that branch can be sorted.
		if(type == 0) {
			ruleMapDetailIds = dbInstance.queryAllSmartLinkRuleMapContent();
		} else {
			ruleMapDetailIds = dbInstance.ruleMapsDetailQuery(shortcutEnableFlag);
			if(query){
				// Exchange sort: for each position i, any later row with a smaller shortcutIndex
				// is swapped in, so i ends up holding the minimum. Example [3,1,2]: i=0 swaps with
				// j=1 to give [1,3,2], then i=1 swaps with j=2 to give [1,2,3]. The sort is not
				// stable: [2a,2b,1] becomes [1,2b,2a].
				int size = ruleMapDetailIds.size();
				for (int i = 0; i < size; i++){
					for (int j = i; j < size; j++) {
						if(ruleMapDetailIds.get(i).shortcutIndex > ruleMapDetailIds.get(j).shortcutIndex) {
							Collections.swap(ruleMapDetailIds,i,j);
						}
					}
				}
			}
		}


		// Several rows can share a ruleMapMainID, and only the first builds a bean. The
		// LinkedHashMap keeps the unique IDs in the same order as metaRuleBeans, and the second
		// loop relies on that order.
		for(int i = 0; i < ruleMapDetailIds.size(); i++) {
			SmartLinkRuleMapContent smartLinkRuleMapContent = ruleMapDetailIds.get(i);
			if(!ruleMapFilterDetailIds.containsKey(smartLinkRuleMapContent.ruleMapMainID)) {
				ruleMapFilterDetailIds.put(smartLinkRuleMapContent.ruleMapMainID,smartLinkRuleMapContent);
				SmartLinkMetaRuleBean metaRuleBean = new SmartLinkMetaRuleBean();
				AtomSavedRuleBean savedRuleBean = new AtomSavedRuleBean();
				// The index is the row position plus one, not the bean count, so map IDs [5,5,7]
				// give indexes 1 and 3.
				savedRuleBean.setIndex(i + 1);
				savedRuleBean.setMapID(smartLinkRuleMapContent.ruleMapMainID);
				savedRuleBean.setDelay(0);
				savedRuleBean.setEnable(smartLinkRuleMapContent.enable);
				savedRuleBean.setUsable(smartLinkRuleMapContent.usable);
				savedRuleBean.setRuleName(smartLinkRuleMapContent.ruleName);
				savedRuleBean.setDefend(smartLinkRuleMapContent.defend);
				savedRuleBean.setIcon(smartLinkRuleMapContent.icon);
				savedRuleBean.setShortcutEnable(smartLinkRuleMapContent.shortcutEnable);
				savedRuleBean.setShortcutIndex(smartLinkRuleMapContent.shortcutIndex);
				savedRuleBean.setHasToastExceptionHint(smartLinkRuleMapContent.hasToastExceptionHint);
				metaRuleBean.setRule(savedRuleBean);

				metaRuleBeans.add(metaRuleBean);
			}

		}

		// The iterator and j advance together, and bean j matches the j-th key because both were
		// filled in the same pass.
		Iterator<Integer> it = ruleMapFilterDetailIds.keySet().iterator();
		for (int j = 0; j < ruleMapFilterDetailIds.size(); j++) {
			String ruleMapRelation = dbInstance.getSmartLinkPlusRuleMapRelation(it.next());
			ArrayList<Integer> triggerRuleIds = SmartLinkRuleMapMgr.getInstance().parseLogicRuleMapString(ruleMapRelation);
			ArrayList<String> groupConditionArraysDesc = new ArrayList<>();
			ArrayList<String> groupTaskArraysDesc = new ArrayList<>();
			for (int i = 0; i < triggerRuleIds.size(); i++) {
				ArrayList<SmartLinkConditionContent> ruleContents =  dbInstance.getSmartLinkPlusChildRulesById(triggerRuleIds.get(i));
				for (int k = 0; k < ruleContents.size(); k++) {
					int factorId = ruleContents.get(k).factorID;
					// Factor IDs missing from the attribute pool are skipped, so they add no name.
					FactorRuleMetaBean conditionBean = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(factorId);
					if(conditionBean != null){
						String conditionName = conditionBean.getSubTypeName();
						groupConditionArraysDesc.add(conditionName);
					}
				}

				ArrayList<SmartLinkTaskContent> taskContents = dbInstance.getSmartLinkPlusChildTasksById(triggerRuleIds.get(i));
				for (int k = 0; k < taskContents.size(); k++) {
					// Tasks are named by targetID, looked up in the same pool as conditions.
					int factorId = taskContents.get(k).targetID;
					Logger.d("tony","factorId:" + factorId);
					FactorRuleMetaBean factorBean = SmartLinkDataMgr.getInstance().getRuleAttrPool().get(factorId);

					if(factorBean != null){
						String taskName = factorBean.getSubTypeName();
						groupTaskArraysDesc.add(taskName);
					}
				}

			}

			String resultConditionDesc = "";
			String resultTaskDesc = "";

			// Names are joined with "、" after the condition label, so A and B give label + "A、B".
			// With no names, the blank placeholder follows the label.
			if(groupConditionArraysDesc.size() > 0) {
				for(int k = 0; k < groupConditionArraysDesc.size(); k++) {
					if(k == 0) {
						resultConditionDesc = context.getString(R.string.smartlink_condition) + groupConditionArraysDesc.get(k);
					} else {
						resultConditionDesc = resultConditionDesc + "、" + groupConditionArraysDesc.get(k);
					}
				}
			} else {
				resultConditionDesc = context.getString(R.string.smartlink_condition) + context.getString(R.string.rule_factor_blank);
			}

			if(groupTaskArraysDesc.size() > 0) {
				for(int k = 0; k < groupTaskArraysDesc.size(); k++) {
					if(k == 0) {
						resultTaskDesc = context.getString(R.string.smartlink_task) + groupTaskArraysDesc.get(k);
					} else {
						resultTaskDesc = resultTaskDesc + "、" + groupTaskArraysDesc.get(k);
					}
				}
			} else {
				resultTaskDesc = context.getString(R.string.smartlink_task) + context.getString(R.string.rule_factor_blank);
			}


			metaRuleBeans.get(j).getRule().setRuleconditionDesc(resultConditionDesc);
			metaRuleBeans.get(j).getRule().setRuleTaskDesc(resultTaskDesc);

		}

		return metaRuleBeans;
	}

	/**
	 * Moves every shortcut above shortcutIndex down by one. With indexes 1,2,3,4 and shortcutIndex
	 * 2, entries 3 and 4 become 2 and 3, which keeps positions contiguous once slot 2 is vacated.
	 */
	public static void sequenceRuleShortcutIndex(Context context,int shortcutIndex) {
		ArrayList<SmartLinkMetaRuleBean> smartLinkMetaRuleBeanArrayList = queryRuleDatas(context,1,false,1);
		for(int i = 0; i < smartLinkMetaRuleBeanArrayList.size(); i++) {
			AtomSavedRuleBean rule = smartLinkMetaRuleBeanArrayList.get(i).getRule();
			if(rule.getShortcutIndex() > shortcutIndex) {
				DatabaseOperate.instance().setMainRuleShortCutIndexByRuleMapID(rule.getMapID(),rule.getShortcutIndex() - 1);
			}
		}
	}
}
