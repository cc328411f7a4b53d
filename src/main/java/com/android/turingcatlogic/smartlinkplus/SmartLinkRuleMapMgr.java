/*
 * Manages rule maps, where a main rule map id owns a relation string of trigger ids joined by
 * "or". Deleting a map clears the rule cache, the per-trigger rule and task rows, the map row and
 * the pending delay task. It can also tell the cloud, and it always refreshes the socket client
 * list. Renaming and enabling update the database first and then report the map to the cloud
 * through SmartLinkRuleSycer. The parser and the two lookups convert between map ids, relation
 * strings and trigger ids.
 */
package com.android.turingcatlogic.smartlinkplus;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.SystemSetting.SystemSetting;

import android.text.TextUtils;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.smartlinkplus.strategy.DelayTaskMgr;
import com.android.turingcatlogic.smartlinkplus.strategy.RuleCacheMgr;
import com.android.turingcatlogic.socket.SocketCmdInterface;
import com.android.turingcatlogic.util.StringUtil;

import java.util.ArrayList;

public class SmartLinkRuleMapMgr {
    private static volatile SmartLinkRuleMapMgr mSmartLinkRuleMapMgr;

    private SmartLinkRuleMapMgr() {
    }

    public static SmartLinkRuleMapMgr getInstance() {
        if (mSmartLinkRuleMapMgr == null) {
            synchronized (SmartLinkRuleMapMgr.class) {
                if (mSmartLinkRuleMapMgr == null) {
                    mSmartLinkRuleMapMgr = new SmartLinkRuleMapMgr();
                }
            }
        }
        return mSmartLinkRuleMapMgr;
    }

    /**
     * The relation string has to be read before the map row is deleted, because it is the only
     * source of the trigger ids whose rules and tasks are removed. Child rows go first, then the
     * map row. The cloud delete runs only when isCloud is true and passes a null callback, but the
     * socket list refresh runs in both cases.
     */
    public void deleteRuleByMainRuleMapId(int mainRuleMapId, boolean isCloud) {
        String ruleRelation = DatabaseOperate.instance().getSmartLinkPlusRuleMapRelation(mainRuleMapId);
        ArrayList<Integer> triggerLists = parseLogicRuleMapString(ruleRelation);
        RuleCacheMgr.getInstance().removeAllSmartLinkCacheByRuleMapID(mainRuleMapId);
        for (int tempTriggerId : triggerLists) {
            DatabaseOperate.instance().deleteSmartLinkPlusRules(tempTriggerId);
            DatabaseOperate.instance().deleteSmartLinkPlusTasks(tempTriggerId);
        }
        DatabaseOperate.instance().deleteSmartLinkPlusRuleMapByID(mainRuleMapId);

        SmartLinkRuleMgr.getInstance().removeDelayTask(mainRuleMapId, DelayTaskMgr.RULE_ID);
        if (isCloud) {
            CmdInterface.instance().deleteSmartLinkRule(SystemSetting.getInstance().getCtrlId(), mainRuleMapId, null);
        }
        SocketCmdInterface.getInstance().updateSmartLinkList();
    }

    public void renameRuleMap(int ruleMapID, String newName) {
        DatabaseOperate.instance().renameMainRuleByRuleMapId(ruleMapID, newName);
        SmartLinkRuleSycer.getInstance().reportSmartLinkRuleToCloud(ruleMapID);
        SocketCmdInterface.getInstance().updateSmartLinkList();
    }

    /**
     * Cached entries for the map are dropped before the status changes. An enable of 0 removes the
     * pending delay task, and any other value, not just 1, schedules it again. This method does
     * not refresh the socket list, unlike delete and rename.
     */
    public void setRuleMapEnable(int ruleMapId, int enable) {
        RuleCacheMgr.getInstance().removeAllSmartLinkCacheByRuleMapID(ruleMapId);
        DatabaseOperate.instance().setMainRuleEnableStatusByRuleMapId(ruleMapId, enable);
        if (enable == 0)  //失效
            SmartLinkRuleMgr.getInstance().removeDelayTask(ruleMapId, DelayTaskMgr.RULE_ID);
        else
            SmartLinkRuleMgr.getInstance().addDelayTask(ruleMapId);

        SmartLinkRuleSycer.getInstance().reportSmartLinkRuleToCloud(ruleMapId);
    }

    public boolean getRuleMapEnable(int ruleMapId) {
        return DatabaseOperate.instance().getMainRuleEnableStatusByRuleMapId(ruleMapId);
    }

    public boolean getRuleMapUsable(int ruleMapId) {
        return DatabaseOperate.instance().getMainRuleUsableStatusByRuleMapId(ruleMapId);
    }

    /**
     * Null or empty input returns an empty list. "3or7orx" splits into "3", "7" and "x", and only
     * the entries StringUtil.isNumeric accepts are kept, giving [3, 7]. Because split drops
     * trailing empty strings, the else branch is reached only for input made entirely of repeated
     * "or", such as "oror".
     */
    public ArrayList<Integer> parseLogicRuleMapString(String originString) {
        ArrayList<Integer> ruleIdLists = new ArrayList<>();
        if (!TextUtils.isEmpty(originString)) {
            String[] relationSections = originString.split(SmartLinkConstant.SMARTLINK_RULE_LOGIC_OR);
            if (relationSections.length > 0) {
                for (String tempRuleId : relationSections) {
                    if (StringUtil.isNumeric(tempRuleId))
                        ruleIdLists.add(Integer.valueOf(tempRuleId));
                }
            } else {
                if (StringUtil.isNumeric(originString))
                    ruleIdLists.add(Integer.valueOf(originString));
            }
        }
        return ruleIdLists;
    }

    public int getRuleMapIDByTriggerID(int triggerID){
        return DatabaseOperate.instance().getSmartLinkPlusRuleMapIdBytriggerID(triggerID);
    }

    /**
     * Two database lookups: the trigger id resolves to its map id, and that map id then yields
     * every trigger id stored for that map.
     */
    public ArrayList<Integer> getTriggersOfRuleMapIDBySingleTriggerID(int triggerId){
        ArrayList<Integer> triggerIdLists=DatabaseOperate.instance().getSmartLinkPlusRuleTriggerIDsByMainRuleMapID(getRuleMapIDByTriggerID(triggerId));
        return triggerIdLists;
    }
}
