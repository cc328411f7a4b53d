/*
 * Builds cloud payloads from stored rule map rows and uploads each one through
 * CmdInterface.setSmartLinkRule. reportSmartLinkRuleToCloud loads the rows, converts each with
 * ruleMapContentToRuleCmContent, and sends the results one at a time. During conversion the factor
 * and react lists are filled from the database using the row's trigger id.
 */
package com.android.turingcatlogic.smartlinkplus;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.smartlinkplus.bean.SmartLinkRuleCmContent;

import java.util.ArrayList;
import java.util.List;

public class SmartLinkRuleSycer {
    private static volatile SmartLinkRuleSycer mSmartLinkRuleSycer;

    private SmartLinkRuleSycer() {
    }

    public static SmartLinkRuleSycer getInstance() {
        if (mSmartLinkRuleSycer == null) {
            synchronized (SmartLinkRuleSycer.class) {
                if (mSmartLinkRuleSycer == null) {
                    mSmartLinkRuleSycer = new SmartLinkRuleSycer();
                }
            }
        }
        return mSmartLinkRuleSycer;
    }

    /**
     * One upload per converted row, each with a null callback, so nothing here sees the result; if
     * no rows are found, nothing is sent.
     */
    public void reportSmartLinkRuleToCloud(int ruleMapId) {
        ArrayList<SmartLinkRuleCmContent> smartLinkRuleCmContents = getSmartLinkRuleDatas(ruleMapId);
        for (SmartLinkRuleCmContent tempSmartLinkRuleCmContent : smartLinkRuleCmContents) {
            CmdInterface.instance().setSmartLinkRule(tempSmartLinkRuleCmContent, null);
        }
    }

    private ArrayList<SmartLinkRuleCmContent> getSmartLinkRuleDatas(int ruleMapId) {
        ArrayList<SmartLinkRuleCmContent> smartLinkRules = new ArrayList<>();
        List<SmartLinkRuleMapContent> smartLinkRuleMapContents;
        // A positive id selects the rows of that one map, so 5 gives the rows of map 5, while 0 or
        // a negative id selects every stored map. The by-id query returns a list that is looped
        // over, so one map can produce several payloads.
        if (ruleMapId > 0)
            smartLinkRuleMapContents = DatabaseOperate.instance().ruleMapsDetailQueryByMapID(ruleMapId);
        else
            smartLinkRuleMapContents = DatabaseOperate.instance().queryAllSmartLinkRuleMapContent();

        for (SmartLinkRuleMapContent smartLinkRuleMapContent : smartLinkRuleMapContents) {
            smartLinkRules.add(ruleMapContentToRuleCmContent(smartLinkRuleMapContent));
        }
        return smartLinkRules;
    }

    /**
     * Static, so it can be called without the singleton, and it reads the controller id from
     * SystemSetting on every call. Several fields change names in the payload: the main map id
     * becomes triggerID, the row's trigger id becomes subID, the name becomes triggerName, and
     * enable becomes validFlag.
     */
    public static SmartLinkRuleCmContent ruleMapContentToRuleCmContent(SmartLinkRuleMapContent smartLinkRuleMapContent) {
        int controllerId = SystemSetting.getInstance().getCtrlId();
        int mainRuleId = smartLinkRuleMapContent.ruleMapMainID;
        int ruleId = smartLinkRuleMapContent.ruleMapTriggerID;
        int usable = smartLinkRuleMapContent.usable;
        int enable = smartLinkRuleMapContent.enable;
        int defend = smartLinkRuleMapContent.defend;
        int mainRuleMapCreator = smartLinkRuleMapContent.ruleMapCreator;
        int mainRuleMapModifyer = smartLinkRuleMapContent.ruleMapModifyer;
        int icon = smartLinkRuleMapContent.icon;
        int shortExecute = smartLinkRuleMapContent.shortcutEnable;
        int shortIndex = smartLinkRuleMapContent.shortcutIndex;
        String mainRuleName = smartLinkRuleMapContent.ruleName;
        String ruleRelation = smartLinkRuleMapContent.ruleMapRelation;
        String createTime = smartLinkRuleMapContent.createTime;
        String modifyTime = smartLinkRuleMapContent.modifyTime;
        SmartLinkRuleCmContent smartLinkRuleCmContent = new SmartLinkRuleCmContent();
        smartLinkRuleCmContent.ctrolID = controllerId;
        smartLinkRuleCmContent.triggerID = mainRuleId;
        smartLinkRuleCmContent.subID = ruleId;
        smartLinkRuleCmContent.triggerName = mainRuleName;
        smartLinkRuleCmContent.usable = usable;
        smartLinkRuleCmContent.validFlag = enable;
        smartLinkRuleCmContent.creator = mainRuleMapCreator;
        smartLinkRuleCmContent.modifier = mainRuleMapModifyer;
        smartLinkRuleCmContent.logicRelation = ruleRelation;
        smartLinkRuleCmContent.modifyTime = modifyTime;
        smartLinkRuleCmContent.createTime = createTime;
        smartLinkRuleCmContent.defend = defend;
        smartLinkRuleCmContent.icon = icon;
        smartLinkRuleCmContent.shortcutenable = shortExecute;
        smartLinkRuleCmContent.shortcutindex = shortIndex;
        // Factors and reacts are both looked up by the row's trigger id, not the main map id.
        // These are the same keys that SmartLinkRuleMapMgr.deleteRuleByMainRuleMapId uses to
        // delete rules and tasks.
        smartLinkRuleCmContent.factorList = DatabaseOperate.instance().getSmartLinkPlusChildRulesById(ruleId);
        smartLinkRuleCmContent.reactList = DatabaseOperate.instance().getSmartLinkPlusChildTasksById(ruleId);
        return smartLinkRuleCmContent;
    }
}
