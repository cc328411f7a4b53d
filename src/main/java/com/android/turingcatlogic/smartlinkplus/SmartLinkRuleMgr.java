/*
 * Decides which smart-link rules fire when a trigger atom arrives, and keeps their stored data and
 * duration timers in step. parseTriggerFactor sorts the atom's factor ID into a category and runs
 * the matching parse method. That method queries the database for candidate rules and passes them
 * to parseAffiliatedRule. parseAffiliatedRule checks every condition of each candidate against
 * live device, sensor, time, situation and status-controller state, and returns the sub-trigger
 * IDs of the rules that fully pass. Duration ("accurate time") checks keep state in RuleCacheMgr
 * and DelayTaskMgr, so the order in which rules are evaluated and history is cleared matters. The
 * save methods write rule data and then schedule appliance delay timers on the shared thread pool.
 */
package com.android.turingcatlogic.smartlinkplus;

import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Trigger.TriggerFactor;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.smartlinkplus.bean.AtomRuleMapIDBean;
import com.android.turingcatlogic.smartlinkplus.bean.TaskAtomBean;
import com.android.turingcatlogic.smartlinkplus.factor.SmartLinkFactorTrigger;
import com.android.turingcatlogic.smartlinkplus.ic.DelayedTaskCB;
import com.android.turingcatlogic.smartlinkplus.strategy.DelayTaskMgr;
import com.android.turingcatlogic.smartlinkplus.strategy.RuleCacheMgr;
import com.android.turingcatlogic.smartlinkplus.strategy.StatusControllerMgr;
import com.android.turingcatlogic.smartlinkplus.strategy.bean.DelayTaskAtom;
import com.android.turingcatlogic.smartlinkplus.utils.SmartLinkUtils;
import com.android.turingcatlogic.socket.SocketCmdInterface;
import com.android.turingcatlogic.util.DateTimeUtil;
import com.android.turingcatlogic.util.StringUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton; all state it relies on lives in the database, RuleCacheMgr and
 * DelayTaskMgr rather than in instance fields.
 */
public class SmartLinkRuleMgr {

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * object to other threads.
     */
    private static volatile  SmartLinkRuleMgr mSmartLinkRuleMgr = null;

    private  SmartLinkRuleMgr(){}

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static SmartLinkRuleMgr getInstance() {
        if (mSmartLinkRuleMgr == null) {
            synchronized (SmartLinkRuleMgr.class) {
                if (mSmartLinkRuleMgr == null) {
                    mSmartLinkRuleMgr = new SmartLinkRuleMgr();
                }
            }
        }
        return mSmartLinkRuleMgr;
    }

    /**
     * Returns the first-condition trigger IDs of rules satisfied by this atom, or an empty list
     * when the factor ID is in no category below. The categories are tried in the order written,
     * and each branch also clears RuleCacheMgr history in its own way.
     */
    public ArrayList<Integer> parseTriggerFactor(TaskAtomBean taskAtomBean, int specialRuleMapID){
        ArrayList<Integer> ret = new ArrayList<Integer>();
        if(isTriggerApplianceFactorID(taskAtomBean.getFactorID())){
            ret=parseApplianceFactor(taskAtomBean,specialRuleMapID,true);
            // For appliance-style triggers, history is removed for the rule maps that just
            // matched.
            clearHistoryBySubTriggerIDs(ret);
        }else if(isTriggerTimeFactorID(taskAtomBean.getFactorID())){
            ret=parseTimeFactor(taskAtomBean,specialRuleMapID,true);
            // For time and situation triggers it is the other way round: history is removed for
            // rules that contain this factor but did not match, and the matches keep theirs.
            clearHistoryByFactorType(taskAtomBean,ret);
        }else if(isTriggerEnvFactorID(taskAtomBean.getFactorID())){
             // The environment atom is parsed twice. The first pass runs with checkAccurateTime
             // false, so the value checks in this class make no RuleCacheMgr calls; its result
             // only tells clearHistoryByFactorType which rules to spare. The second pass then does
             // the duration bookkeeping, and its result replaces the first.
             ret=parseEnvFactor(taskAtomBean,specialRuleMapID,false);
             clearHistoryByFactorType(taskAtomBean,ret);
             ret=parseEnvFactor(taskAtomBean,specialRuleMapID,true);
        }else if(isTriggerSituationFactorID(taskAtomBean.getFactorID())){
            ret=parseSituationFactor(taskAtomBean,specialRuleMapID,true);
            clearHistoryByFactorType(taskAtomBean,ret);
        }else if(isTriggerBlankFactorID(taskAtomBean.getFactorID())){
             // parseBlankFactor and parseFuncFactor return a new empty list, so for these factors
             // the clear call that follows loops over nothing.
             ret=parseBlankFactor(taskAtomBean,specialRuleMapID,true);
             clearHistoryBySubTriggerIDs(ret);
        }else if(isTriggerFunctionFactorID(taskAtomBean.getFactorID())){
            ret=parseFuncFactor(taskAtomBean,specialRuleMapID,true);
            clearHistoryBySubTriggerIDs(ret);
        }else if(isStatusController(taskAtomBean.getFactorID())){
            // Status-controller and card-holder atoms are evaluated with a special rule map ID of
            // 0, whatever value the caller passed in.
            ret = parseStatusController(taskAtomBean,true);
            clearHistoryBySubTriggerIDs(ret);
        }else if(isCardHolder(taskAtomBean.getFactorID())){
            ret = parseCardHolder(taskAtomBean,true);
            clearHistoryBySubTriggerIDs(ret);
        }
        return ret;
    }

    /**
     * Candidate rules are matched on the special rule map ID, the atom's device, its operator and
     * its minValue; the actual condition checks happen in parseAffiliatedRule.
     */
    public ArrayList<Integer> parseApplianceFactor(TaskAtomBean taskAtomBean, int specialRuleMapID,boolean checkAccurateTime){

        ArrayList<AtomRuleMapIDBean> rulesNums = DatabaseOperate.instance().getSmartLinkPlusRuleIDByDeviceID(specialRuleMapID,
                taskAtomBean.getDeviceID(),taskAtomBean.getOperator(),taskAtomBean.getMinValue());
        return parseAffiliatedRule(rulesNums,taskAtomBean,checkAccurateTime,specialRuleMapID);
    }

    public ArrayList<Integer> parseTimeFactor(TaskAtomBean taskAtomBean,int specialRuleMapID,boolean checkAccurateTime){

        // The time lookup keys on factor, device and minValue; specialRuleMapID only reaches the
        // later condition checks.
        ArrayList<AtomRuleMapIDBean> rulesNums = DatabaseOperate.instance().getSmartLinkPlusRuleNumByTime(
                        taskAtomBean.getFactorID(), taskAtomBean.getDeviceID(),taskAtomBean.getMinValue());
        return parseAffiliatedRule(rulesNums,taskAtomBean,checkAccurateTime,specialRuleMapID);
    }

    public ArrayList<Integer> parseEnvFactor(TaskAtomBean taskAtomBean,int specialRuleMapID,boolean checkAccurateTime){
        // Unlike the other lookups, the environment query also receives checkAccurateTime, so the
        // two passes in parseTriggerFactor can get different candidate lists.
        ArrayList<AtomRuleMapIDBean> rulesNums = DatabaseOperate.instance().getSmartLinkPlusRuleNumByEnvID(taskAtomBean.getFactorID(),
                taskAtomBean.getRoomID(),taskAtomBean.getDeviceID(),taskAtomBean.getMinValue(),checkAccurateTime);
        return parseAffiliatedRule(rulesNums,taskAtomBean,checkAccurateTime,specialRuleMapID);
    }

    public ArrayList<Integer> parseSituationFactor(TaskAtomBean taskAtomBean,int specialRuleMapID,boolean checkAccurateTime){

        // Situation candidates are looked up by room, factor, operator and the atom's minValue.
        ArrayList<AtomRuleMapIDBean> rulesNums = DatabaseOperate.instance().getSmartLinkPlusRuleNumBySituationID(
                taskAtomBean.getRoomID(), taskAtomBean.getFactorID(),taskAtomBean.getOperator(),taskAtomBean.getMinValue());
        return parseAffiliatedRule(rulesNums,taskAtomBean,checkAccurateTime,specialRuleMapID);
    }

    public ArrayList<Integer> parseBlankFactor(TaskAtomBean taskAtomBean,int specialRuleMapID,boolean checkAccurateTime){
        ArrayList<Integer> ret =  new ArrayList<Integer>();
        return ret;
    }

    public ArrayList<Integer> parseFuncFactor(TaskAtomBean taskAtomBean,int specialRuleMapID,boolean checkAccurateTime){
        ArrayList<Integer> ret =  new ArrayList<Integer>();
        return ret;
    }

    private ArrayList<Integer> parseStatusController(TaskAtomBean taskAtomBean,boolean checkAccurateTime){
        // Status-controller candidates are looked up by factor, device, operator and minValue.
        ArrayList<AtomRuleMapIDBean> rulesNums = DatabaseOperate.instance().getSmartLinkPlusRuleIDByStatusControllerID(
                taskAtomBean.getFactorID(), taskAtomBean.getDeviceID(),taskAtomBean.getOperator(),taskAtomBean.getMinValue());
        return parseAffiliatedRule(rulesNums,taskAtomBean,checkAccurateTime,0);
    }

    private ArrayList<Integer> parseCardHolder(TaskAtomBean taskAtomBean,boolean checkAccurateTime){
        // Card-holder candidates are looked up only by factor and device.
        ArrayList<AtomRuleMapIDBean> rulesNums = DatabaseOperate.instance().getSmartLinkPlusRuleIDByCardHolderID(
                taskAtomBean.getFactorID(), taskAtomBean.getDeviceID());
        return parseAffiliatedRule(rulesNums,taskAtomBean,checkAccurateTime,0);
    }

    /**
     * 解析相关联的规则
     * @param rulesNums
     * @param taskAtomBean
     * @param checkAccurateTime
     * @return
     */
    public ArrayList<Integer> parseAffiliatedRule(ArrayList<AtomRuleMapIDBean> rulesNums,
                                            TaskAtomBean taskAtomBean,boolean checkAccurateTime,int specialRuleMapID){
        // Each candidate's conditions are walked in stored order. parseRuleNum counts the ones
        // that hold, and the rule is accepted only when the count reaches the number of
        // conditions. Most failed conditions break out early, which leaves the count short. Failed
        // environment and time conditions do not break out; they just add nothing. Grouped
        // conditions move j forward past the whole group.
        ArrayList<Integer> ret = new ArrayList<Integer>();
        for(int i=0;i<rulesNums.size();i++){
            // The conditions of one rule all share the rule's main trigger ID, and the first one's
            // triggerID is what gets reported on success.
            ArrayList<SmartLinkConditionContent> ruleContents = DatabaseOperate.instance().getSmartLinkPlusChildRulesById(
                    rulesNums.get(i).getTriggerRuleMainID()
            );
            // Reset for each candidate; the final >= comparison below only looks at this rule's
            // conditions.
            int parseRuleNum=0;
            for(int j=0;j<ruleContents.size();j++){
                // A status-controller condition that does not match the current controller code
                // ends this rule.
                if(isStatusController(ruleContents.get(j).factorID)){
                    if(!parseAffiliatedStatusControllerRuleMeta(ruleContents.get(j),checkAccurateTime)){
                        break;
                    }else{
                        parseRuleNum++;
                    }
                }else if(isTriggerApplianceFactorID(ruleContents.get(j).factorID)){
                    // If the incoming atom is an appliance event for this same device, the
                    // condition is counted without reading the device state; the event is taken as
                    // meeting it.
                    if(isTriggerApplianceFactorID(taskAtomBean.getFactorID())&&
                            taskAtomBean.getDeviceID()==ruleContents.get(j).deviceID){
                        parseRuleNum++;
                    }else{
                        // Otherwise the device's current state, and possibly its hold time, are
                        // checked; a failure ends this rule.
                        if(!parseAffiliatedDeviceSingleRuleMeta(ruleContents.get(j),checkAccurateTime,specialRuleMapID)){
                            break;
                        }else{
                            parseRuleNum++;
                        }
                    }

                }else if(isTriggerTimeFactorID(ruleContents.get(j).factorID)){//验证之后ruleContent++;
                    // A run of consecutive time/week conditions forms one OR group, and the whole
                    // group counts when any one member holds. Example: conditions [TIME and, TIME
                    // or, WEEK or, ENV] give a run of 3. If the second member matches,
                    // parseRuleNum rises by 3 and j moves on to the ENV condition.
                    boolean tempSatisfyTag = false;
                    int tempSameFactorNum = 0;
                    // This counts the run of consecutive time conditions starting at j. Condition j
                    // always counts, and each later one counts while its relation is "or".
                    for(int z=j;z<ruleContents.size()&&isTriggerTimeFactorID(ruleContents.get(z).factorID)&&
                            (z==j||ruleContents.get(z).logicRelation.equalsIgnoreCase(SmartLinkConstant.SMARTLINK_RULE_LOGIC_OR));z++){
                        tempSameFactorNum++;
                    }

                    for(int m=j;m<(j+tempSameFactorNum);m++){
                        int triggerTime=0;
                        //传入时间总是优先，如果是当前时间触发，则暂且设置为当前时刻
                        if(isTriggerTimeFactorID(taskAtomBean.getFactorID())){
                            // A time atom carries its own time of day in minValue, and that value
                            // takes priority over the clock.
                            triggerTime = taskAtomBean.getMinValue();
                        }else{
                            // Despite its name, this variable holds the current wall-clock time in
                            // milliseconds, which is turned into the time elapsed today.
                            long ruleMapID = System.currentTimeMillis();
                            triggerTime = DateTimeUtil.getTimeCurrentTimePassedToday(ruleMapID);
                        }

                        // Checking stops at the first member that holds; the remaining members are
                        // not evaluated.
                        if(parseAffiliatedTimeSingleRuleMeta(ruleContents.get(m),triggerTime)){//已经满足一条规则
                            tempSatisfyTag=true;
                            break;
                        }
                    }
                    // The loop's own j++ then lands on the first condition after the group.
                    j += (tempSameFactorNum-1);
                    if(tempSatisfyTag){
                        // If no member held, nothing is added and the loop goes on, so the rule
                        // fails on the count rather than by breaking.
                        parseRuleNum += tempSameFactorNum;
                    }
                }else if(isTriggerEnvFactorID(ruleContents.get(j).factorID)){//验证之后ruleContent++;
                    //需要判断后面条件是否与前面的相同操作类型
                    if(SmartLinkConstant.SMARTLINK_RULE_LOGIC_OR.equalsIgnoreCase(ruleContents.get(j).logicRelation)){

                        // OR group: neighbours are added while factorID, minValue, maxValue and
                        // logic relation all equal those of the previous condition. deviceID is
                        // not compared, so the group can span several sensors of the same kind.
                        // Example: TEMP>26 on sensors 5 and 7, both OR, make a group of 2, and one
                        // warm sensor is enough.
                        int tempSameFactorNum = 1;
                        boolean tempSatisfyTag = false;
                        for(int z=j;z<ruleContents.size();z++){
                            // Stops at the last condition so that z+1 stays inside the list.
                            if(!((z+1)<ruleContents.size())){
                                break;
                            }
                            SmartLinkConditionContent currentContent = ruleContents.get(z);
                            SmartLinkConditionContent nextContent = ruleContents.get(z+1);
                            if(currentContent.factorID == nextContent.factorID
                                    && currentContent.minValue == nextContent.minValue
                                    && currentContent.maxValue == nextContent.maxValue
                                    && currentContent.logicRelation.equalsIgnoreCase(nextContent.logicRelation)){
                                tempSameFactorNum++;
                            }else{
                                break;
                            }
                        }
                       for(int m=j;m<(j+tempSameFactorNum);m++){

                            // Each call can add or remove a RuleCacheMgr record. Because the loop
                            // stops at the first success, members after it are not touched in this
                            // evaluation.
                            if(parseAffiliatedEnvSingleRuleMeta(ruleContents.get(m),checkAccurateTime)){//已经满足一条规则
                                tempSatisfyTag=true;
                                break;
                            }
                        }
                        // Moves past the group whether it passed or not. A failed group adds
                        // nothing, and the rule then falls short of its count.
                        j += (tempSameFactorNum-1);
                        if(tempSatisfyTag){
                            parseRuleNum += tempSameFactorNum;
                        }
                    }else if(SmartLinkConstant.SMARTLINK_RULE_LOGIC_AND.equalsIgnoreCase(ruleContents.get(j).logicRelation)){
                        // An AND condition stands alone, and a failure only withholds the count
                        // without ending the loop. An env condition whose relation is none of OR,
                        // AND or AVG is neither counted nor skipped.
                        if(parseAffiliatedEnvSingleRuleMeta(ruleContents.get(j),checkAccurateTime)){
                            parseRuleNum++;
                        }
                    }else if(SmartLinkConstant.SMARTLINK_RULE_LOGIC_AVG.equalsIgnoreCase(ruleContents.get(j).logicRelation)){
                        // AVG group: found the same way as the OR group, then judged on the
                        // integer average of the members' valid readings. Example: readings 24, 27
                        // and an error value give 2 valid readings, a sum of 51 and an average of
                        // 25.
                        int tempSameFactorNum = 1;
                        int tempSameAvgValue = 0;
                        for(int z=j;z<ruleContents.size();z++){

                            if(!((z+1)<ruleContents.size())){
                                break;
                            }
                            SmartLinkConditionContent currentContent = ruleContents.get(z);
                            SmartLinkConditionContent nextContent = ruleContents.get(z+1);
                            if(currentContent.factorID == nextContent.factorID
                                    && currentContent.minValue == nextContent.minValue
                                    && currentContent.maxValue == nextContent.maxValue
                                    && currentContent.logicRelation.equalsIgnoreCase(nextContent.logicRelation)){
                                tempSameFactorNum++;
                            }else{
                                break;
                            }
                        }
                        int validFactorNumRecord = 0;
                        for(int m=j;m<(j+tempSameFactorNum);m++){
                            SmartLinkConditionContent ruleContent = ruleContents.get(m);
                            int tempEnvValue = getEnvValueBySensorID(ruleContent.deviceID,ruleContent.factorID);
                            // Error readings are left out of both the sum and the divisor. With a
                            // single valid reading the sum already is the value, so the division
                            // is skipped.
                            if(tempEnvValue != LogicDef.DATA_REPORT_ERROR_DATA){
                                validFactorNumRecord++;
                                tempSameAvgValue += tempEnvValue;
                            }
                        }
                        if(validFactorNumRecord>1){
                            tempSameAvgValue = tempSameAvgValue/validFactorNumRecord;
                        }
                        SmartLinkConditionContent ruleContent = ruleContents.get(j);
                        // The rule map and sub-trigger keys come from the first member, but each
                        // member's cache record is keyed by its own factor and device as well.
                        int mainMapRuleID = SmartLinkRuleMapMgr.getInstance().getRuleMapIDByTriggerID(ruleContent.triggerID);
                        int subTriggerID = ruleContent.triggerID;
                        // With no valid reading at all, the raw sum of 0 is never compared, so the
                        // group fails.
                        if(validFactorNumRecord > 0 &&
                                SmartLinkUtils.operator(tempSameAvgValue,
                                ruleContent.operator, ruleContent.minValue, ruleContent.maxValue)){
                            boolean isSatisfyAccurateTime = false;
                            // Only the first member's acculateTime decides whether duration
                            // applies, while each member records its own acculateTime. A member
                            // not yet cached is recorded now and does not count this time. The
                            // group passes only once every member is cached and its duration has
                            // elapsed.
                            if(checkAccurateTime){
                                if(ruleContent.acculateTime>0){//超过精准时间
                                    int avgSatisfyRecorderNum=0;
                                    for(int m=j;m<(j+tempSameFactorNum);m++){
                                        if(RuleCacheMgr.getInstance().checkIsExist(mainMapRuleID,
                                                subTriggerID, ruleContents.get(m).factorID, ruleContents.get(m).deviceID)){
                                            if(RuleCacheMgr.getInstance().checkIsSatisfyAccurateTime(mainMapRuleID,
                                                    subTriggerID, ruleContents.get(m).factorID, ruleContents.get(m).deviceID)){
                                                avgSatisfyRecorderNum++;
                                            }
                                        }else{
                                            RuleCacheMgr.getInstance().addToRecordFactorTimes(mainMapRuleID,
                                                    subTriggerID, ruleContents.get(m).factorID,
                                                    ruleContents.get(m).deviceID,
                                                    ruleContents.get(m).acculateTime);
                                        }
                                    }
                                    // Every member has to report a satisfied duration; a partial
                                    // count leaves the group unmet.
                                    if(avgSatisfyRecorderNum == tempSameFactorNum){
                                        isSatisfyAccurateTime=true;
                                    }
                                }else{
                                    isSatisfyAccurateTime = true;
                                }
                            }else{
                                isSatisfyAccurateTime=true;
                            }
                            if(isSatisfyAccurateTime){
                                parseRuleNum += tempSameFactorNum;
                            }
                        }else if(checkAccurateTime){
                            // A failed average resets the duration of every member, so the hold
                            // period starts again the next time the average holds.
                            for(int m=j;m<(j+tempSameFactorNum);m++){
                                RuleCacheMgr.getInstance().removeFromRecordFactorTime(mainMapRuleID,
                                        subTriggerID, ruleContents.get(m).factorID,
                                        ruleContents.get(m).deviceID);
                            }
                        }
                        // Moves past the AVG group whether it passed or not, as for the OR group.
                        j+=(tempSameFactorNum-1);
                    }

                }else if(isTriggerSituationFactorID(ruleContents.get(j).factorID)){
                    // Situation conditions are judged only on current room situations, and a
                    // mismatch ends this rule.
                    if(!parseAffiliatedSituationSingleRuleMeta(ruleContents.get(j))){
                        break;
                    }else{
                        parseRuleNum++;
                    }
                }else if(isTriggerBlankFactorID(ruleContents.get(j).factorID)){
                    // A blank condition sets the count straight to the full size, and because the
                    // final test is >=, a later break cannot undo it. Example: [BLANK, failing
                    // DEVICE] passes, while [failing DEVICE, BLANK] breaks before the blank is
                    // reached and fails.
                    parseRuleNum = ruleContents.size();
                }else if(isCardHolder(ruleContents.get(j).factorID) && isCardHolder(taskAtomBean.getFactorID())){
                    // A card-holder condition counts only while the atom itself is a card-holder
                    // event; under any other atom it falls to the else branch and ends the rule.
                    parseRuleNum++;
                }else{
                    // Any unrecognised factor ends evaluation of this rule.
                    break;
                }
            }
            // Equal means every condition was counted; anything larger can only come from the
            // blank-condition shortcut.
            if(parseRuleNum>=ruleContents.size()){//如果子规则全部验证通过激活成功，则parseRuleNum应该等于ruleContent的size
                ret.add(ruleContents.get(0).triggerID);
            }
        }
        return ret;
    }

    /**
     * 解析是否符合关联状态控制器子规则
     * @param ruleContent
     * @param checkAccurateTime
     * @return
     */
    private boolean parseAffiliatedStatusControllerRuleMeta(SmartLinkConditionContent ruleContent,
                                                            boolean checkAccurateTime){
        // Holds when the condition's minValue equals the code StatusControllerMgr currently
        // reports for the condition's device.
        boolean ret = false;
        if(ruleContent.minValue == StatusControllerMgr.getInstance().getStatusControllerCode(ruleContent.deviceID)){
           ret = true;
        }
        return ret;
    }

    /**
     * 解析是否符合关联设备子规则
     * @param ruleContent
     * @param checkAccurateTime
     * @return
     */
    public boolean parseAffiliatedDeviceSingleRuleMeta(SmartLinkConditionContent ruleContent,
                                                        boolean checkAccurateTime,int specialRuleMapID){
        // Gets a current value for the device, compares it with the condition, and then, when
        // checkAccurateTime is set, requires the device to have stayed that way for acculateTime
        // seconds. A condition with triggerTag 1 never passes here.
        boolean ret = false;
        int value;
         if(ruleContent!=null && ruleContent.triggerTag == 1){
             return ret;
         }else if(ruleContent!=null && (ruleContent.factorID == SensorTypeDef.SENSOR_DEV_MULTI
                 || ruleContent.factorID==TriggerFactor.SENSOR_ENV_INFRARED_CODE)){

            SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByDevID((short) ruleContent.deviceID);
            if(sensorDevInfo==null||sensorDevInfo.getOnlineStatus()==0){
                return ret;
            }
            value=getEnvValueBySensorID(ruleContent.deviceID,ruleContent.factorID);
        }else{
            // Other appliances get a value from getDeviceStatusByDeviceID, which returns -999 when
            // it has no device information to read.
            value = getDeviceStatusByDeviceID(ruleContent.deviceID);
        }

        boolean actionResult = false;
        // A minValue of 9013 passes without looking at the value, leaving only the duration check.
        if(9013==ruleContent.minValue){
            actionResult = true;
        }else{
            // -999 skips the comparison, so a device without status information cannot meet an
            // ordinary condition.
            if(value != -999){
                actionResult = SmartLinkUtils.operator(value, ruleContent.operator,
                        ruleContent.minValue, ruleContent.maxValue);
            }
        }


        if(actionResult){
            if(checkAccurateTime){
                // When no action time is stored (0), the condition passes only if DelayTaskMgr
                // holds no pending task for this rule map, trigger, factor and device.
                long savedActionTimeSecondes = DatabaseOperate.instance().queryApplianceSavedActionTimeSencond(ruleContent.deviceID);
                if(savedActionTimeSecondes==0){
                    if(!DelayTaskMgr.getInstance().isExist(specialRuleMapID,ruleContent.triggerID,ruleContent.factorID,
                            ruleContent.deviceID)){
                         ret = true;
                    }
                }else{
                    // Example: action stored at 1000 s, clock at 1030 s, acculateTime 60 gives 60
                    // - 30 = 30, so the check fails; at 1060 s the result is 0 and it passes.
                    int passedTimeSecondes = (int)(System.currentTimeMillis()/1000 - savedActionTimeSecondes);
                    int delayTimeSecondes = ruleContent.acculateTime - passedTimeSecondes;
                    if(delayTimeSecondes <= 0){
                        ret = true;
                    }

                }

            }else{
                ret = true;
            }
        }
        return  ret;
    }

    /**
     * 解析是否符合时间子规则
     * @param ruleContent
     * @return
     */
    private boolean parseAffiliatedTimeSingleRuleMeta(SmartLinkConditionContent ruleContent,int triggerTime){
        // TIME conditions keep a day-of-week key in deviceID and a time-of-day range in min/max.
        // WEEK conditions compare the current week index directly. Any other factor fails.
        boolean ret=true;
        if(ruleContent.factorID == TriggerFactor.SENSOR_ENV_TIME){
            int weekIndex = DateTimeUtil.getCurrentWeek();
            // The current week index is converted and tested for equality with the condition's
            // deviceID before any time-of-day check is made.
            boolean satisfySchedule = SmartLinkUtils.operator(
                    SmartLinkTaskMgr.getInstance().convertWeekIndexToTriggerID(weekIndex)
                                            ,SmartLinkConstant.SMARTLINK_OPERATOR_EQUALS,ruleContent.deviceID);
            if(satisfySchedule){
                // The upper bound is widened by 9 (maxValue + 10 - 1). Example: min 480 and max
                // 600 accept trigger times from 480 up to 609 under an inclusive operator.
                ret = SmartLinkUtils.operator(triggerTime,
                        ruleContent.operator,ruleContent.minValue,ruleContent.maxValue+10-1);
                if(ret){
                    Logger.d("SmartLink","weekIndex="+weekIndex+"---->WeekIndex is between min~max value;triggerTime="+triggerTime
                            +";ruleStartTime="+ruleContent.minValue+";ruleEndTime="+ruleContent.maxValue+"9---->triggerTime is between min~max value");
                }else{
                    Logger.d("SmartLink","weekIndex="+weekIndex+"---->WeekIndex is between min~max value;triggerTime="+triggerTime
                            +";ruleStartTime="+ruleContent.minValue+";ruleEndTime="+ruleContent.maxValue+"9---->triggerTime is out of min~max value");
                }
            }else{
                ret = false;
                Logger.d("SmartLink","weekIndex="+weekIndex+"---->WeekIndex is out of min~max value");
            }

        }else if(ruleContent.factorID == TriggerFactor.SENSOR_ENV_WEEK){

            // The WEEK check uses the condition's own operator and range instead of the equality
            // test used for TIME.
            ret = SmartLinkUtils.operator(DateTimeUtil.getCurrentWeek(),ruleContent.operator,
                    ruleContent.minValue,ruleContent.maxValue);
        }else{
            ret = false;
        }
        return ret;
    }

    /**
     * 解析是否符合环境因子子规则
     * @param ruleConditionContent
     * @param checkAccurateTime
     * @return
     */
    private boolean parseAffiliatedEnvSingleRuleMeta(SmartLinkConditionContent ruleConditionContent,boolean checkAccurateTime){
        //只判断当前环境因子状态
        boolean valueResult=false;
        // Returns true at once when the value holds and no duration applies. With a duration, the
        // first holding reading only registers a record in RuleCacheMgr and returns false; later
        // calls return true once the cache reports the duration as met. An error reading makes the
        // value check fail.
        int envFactorValue=getEnvValueBySensorID(ruleConditionContent.deviceID,ruleConditionContent.factorID);

        if(LogicDef.DATA_REPORT_ERROR_DATA!=envFactorValue){
            valueResult = SmartLinkUtils.operator(envFactorValue,ruleConditionContent.operator,
                    ruleConditionContent.minValue,ruleConditionContent.maxValue);
        }
        Logger.d("SmartLink","smartlink-env:envType="+ruleConditionContent.factorID
                +";sensorID="+ruleConditionContent.deviceID+";qurey envValue="+envFactorValue);
        // The rule map ID is looked up on every call, even when no cache call follows.
        int mainMapRuleID = SmartLinkRuleMapMgr.getInstance().getRuleMapIDByTriggerID(
                ruleConditionContent.triggerID);
        int subTriggerID = ruleConditionContent.triggerID;
        boolean isSatisfyAccurateTime = false;
        if(valueResult){
            if(checkAccurateTime){//开启精准时间
                // A duration of zero or less is treated as no duration, so the condition passes
                // immediately.
                if(ruleConditionContent.acculateTime > 0){//判断是否填写合理精准时间
                    if(RuleCacheMgr.getInstance().checkIsExist(mainMapRuleID,subTriggerID,
                            ruleConditionContent.factorID,ruleConditionContent.deviceID)){//判断是否已经存在与缓存
                        if(RuleCacheMgr.getInstance().checkIsSatisfyAccurateTime(mainMapRuleID,subTriggerID,
                                ruleConditionContent.factorID,ruleConditionContent.deviceID)){//判断是否存满足精准时间
                            isSatisfyAccurateTime=true;
                        }
                    }else{
                        //需要向缓存中加入这个时间，当前时间，状态为正常true
                        RuleCacheMgr.getInstance().addToRecordFactorTimes(mainMapRuleID,subTriggerID,
                                ruleConditionContent.factorID,ruleConditionContent.deviceID,
                                ruleConditionContent.acculateTime);
                    }
                }else{//填写精准时间有误, 默认填写等于0
                    isSatisfyAccurateTime=true;
                }
            }else{
                //默认符合精准时间
                isSatisfyAccurateTime = true;
            }
        }else if(checkAccurateTime){
            //如果开启了精准时间
            RuleCacheMgr.getInstance().removeFromRecordFactorTime(mainMapRuleID,subTriggerID,
                    ruleConditionContent.factorID,ruleConditionContent.deviceID);//将相关规则清除
        }
        return isSatisfyAccurateTime;
    }

    /**
     * How rooms are chosen depends on roomType. CHOOSE_ONE and CHOOSE_ALL cover every room and
     * compare minValue as stored. Any other roomType names a room group; there roomID picks
     * one/all within the group, or names a single room, and minValue is first converted with
     * convertSituationIDRemoteToLocal.
     */
    private boolean parseAffiliatedSituationSingleRuleMeta(SmartLinkConditionContent ruleConditionContent){
        //254：任一房间情景相符即满足；255：所有房间情景都相符才满足
        boolean ret=false;
        switch(ruleConditionContent.roomType){
            case SmartLinkFactorTrigger.SL_TRIGGER_CHOOSE_ONE:
            {
                // CHOOSE_ONE stops at the first room whose situation matches; with no rooms, ret
                // stays false.
                List<Room> roomIDSet= DatabaseOperate.instance().roomQuery();
                for(Room room:roomIDSet){
                    if(DatabaseOperate.instance().roomSetQuery(room.roomId)==ruleConditionContent.minValue){
                        ret=true;
                        break;
                    }else{
                        ret=false;
                    }
                }
                break;
            }
            case SmartLinkFactorTrigger.SL_TRIGGER_CHOOSE_ALL:
            {
                // CHOOSE_ALL stops at the first mismatch; with no rooms the loop never runs and
                // ret stays false.
                List<Room> roomIDSet= DatabaseOperate.instance().roomQuery();
                for(Room room:roomIDSet){
                    if(DatabaseOperate.instance().roomSetQuery(room.roomId)==ruleConditionContent.minValue){//如果不相等，则为假
                        ret=true;
                    }else{
                        ret=false;
                        break;
                    }
                }
                break;
            }
            default:{
                switch(ruleConditionContent.roomID){
                    case SmartLinkFactorTrigger.SL_TRIGGER_CHOOSE_ONE:{
                        // Group variant: only rooms returned for the group id held in roomType are
                        // examined.
                        List<Integer> roomIDSet=DatabaseOperate.instance().roomsQueryGroup(ruleConditionContent.roomType);
                        for(Integer roomID:roomIDSet){
                            if(DatabaseOperate.instance().roomSetQuery(roomID)==SmartLinkTaskMgr.getInstance().convertSituationIDRemoteToLocal(ruleConditionContent.minValue)){
                                 ret=true;
                                 break;
                            }else{
                                ret=false;
                            }
                        }
                        break;
                    }
                    case SmartLinkFactorTrigger.SL_TRIGGER_CHOOSE_ALL:{
                                List<Integer> roomIDSet=DatabaseOperate.instance().roomsQueryGroup(ruleConditionContent.roomType);
                                for(Integer roomID:roomIDSet){
                                    if(DatabaseOperate.instance().roomSetQuery(roomID)==SmartLinkTaskMgr.getInstance().convertSituationIDRemoteToLocal(ruleConditionContent.minValue)){
                                        ret=true;
                                    }else{
                                        ret=false;
                                        break;
                                    }
                                }
                                break;
                    }
                    default:{
                        // roomID is taken as a single room here, and only that room's situation is
                        // compared.
                        int currentSituationID = DatabaseOperate.instance().roomSetQuery(ruleConditionContent.roomID);
                        int triggerSituationID = SmartLinkTaskMgr.getInstance().convertSituationIDRemoteToLocal(ruleConditionContent.minValue);
                        if(currentSituationID == triggerSituationID){
                            ret = true;
                        }else{
                            ret = false;
                        }
                        break;
                    }
                }

            }
        }
        return ret;
    }

    /**
     * Factor IDs evaluated as appliance conditions, including the multi-sensor type. This list and
     * the appliance list in getFactorTypeByFactorID differ: for example the camera, knob and
     * virtual-device types are accepted here but get type 0 there.
     */
    public boolean isTriggerApplianceFactorID(int factorID){
        boolean ret = false;
        switch (factorID) {
            case SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB:
            case SensorTypeDef.SENSOR_DEV_SMART_OUTLET:
            case SensorTypeDef.SENSOR_DEV_SMART_OUTLET_STICK:
            case SensorTypeDef.SENSOR_DEV_SMART_LOCK:
            case SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK:
            case SensorTypeDef.SENSOR_DEV_SWICH_PANEL:
            case SensorTypeDef.SENSOR_DEV_RF_PANEL:
            case SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT:
            case SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP:
            case SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT:
            case SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT:
            case SensorTypeDef.SENSOR_DEV_SMOKE_DETECT:
            case SensorTypeDef.SENSOR_DEV_COMBUSTIBLE_GAS_DETECT:
            case SensorTypeDef.SENSOR_DEV_WATER_DETECT:
            case SensorTypeDef.SENSOR_DEV_DOORSENSOR:
            case SensorTypeDef.SENSOR_DEV_INFRARED_CURTAIN:
            case SensorTypeDef.SENSOR_DEV_INDUCTION_DOOR:
            case SensorTypeDef.SENSOR_DEV_OTHER_DETECTORS:
            case SensorTypeDef.SENSOR_DEV_REPEATER:
            case SensorTypeDef.SENSOR_DEV_DOORBELL:
            case SensorTypeDef.SENSOR_DEV_TURINGCAT_DOORSENSOR:
            case SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER:
            case SensorTypeDef.SENSOR_DEV_HOST_REMOTE_CONTROL:
            case SensorTypeDef.SENSOR_DEV_SMART_LOCK_COMMON:
            case SensorTypeDef.SENSOR_DEV_BURGLAR_ALARM:
            case SensorTypeDef.SENSOR_DEV_WATER_LEAKAGE_MANIPULATOR:
            case SensorTypeDef.SENSOR_DEV_NATURAL_GAS_MANIPULATOR:
            case SensorTypeDef.SENSOR_DEV_SOS_BUTTON:
            case SensorTypeDef.SENSOR_DEV_MAIN_LIGHT:
            case SensorTypeDef.SENSOR_DEV_LIGHT_BELT:
            case SensorTypeDef.SENSOR_DEV_LIGHT_LAMP:
            case SensorTypeDef.SENSOR_DEV_LIGHT_NIGHT:
            case SensorTypeDef.SENSOR_DEV_WINDOW:
            case SensorTypeDef.SENSOR_DEV_CURTAIN:
            case SensorTypeDef.SENSOR_DEV_INTELLIGENT_SWITCH:
            case SensorTypeDef.SENSOR_DEV_SWITCH_ALL:
            case SensorTypeDef.SENSOR_DEV_ATOMIZING_GLASS:
            case SensorTypeDef.DEV_TYPE_WIND:
            case SensorTypeDef.SENSOR_DEV_TV:
            case SensorTypeDef.SENSOR_DEV_STB:
            case SensorTypeDef.SENSOR_DEV_VEDIO_BOX:
            case SensorTypeDef.SENSOR_DEV_CAMERA:
            case SensorTypeDef.SENSOR_DEV_SOUND:
            case SensorTypeDef.SENSOR_DEV_AIR_CONDITION:
            case SensorTypeDef.DEV_TYPE_AIR_MORE_CONNECT:
            case SensorTypeDef.SENSOR_DEV_REFRIGERATOR:
            case SensorTypeDef.SENSOR_DEV_WATERHEATER:
            case SensorTypeDef.SENSOR_DEV_WARMER:
            case SensorTypeDef.SENSOR_DEV_AIR_CLEANER:
            case SensorTypeDef.SENSOR_DEV_FANNER:
            case SensorTypeDef.SENSOR_DEV_WATER_DISPENSER:
            case SensorTypeDef.SENSOR_DEV_DVD_VCD:
            case SensorTypeDef.SENSOR_DEV_FRESH_AIR:
            case SensorTypeDef.SENSOR_DEV_RICE_COOKER:
            case SensorTypeDef.SENSOR_DEV_SOYBEAN_MILK_MACHINE:
            case SensorTypeDef.SENSOR_DEV_ELECTRIC_OVEN:
            case SensorTypeDef.SENSOR_DEV_ELECTRIC_KETTLE:
            case SensorTypeDef.SENSOR_DEV_MICROWAVE_OVEN:
            case SensorTypeDef.SENSOR_DEV_INDUCTION_COOKER:
            case SensorTypeDef.SENSOR_DEV_DISHWASHER:
            case SensorTypeDef.SENSOR_DEV_RANGE_HOODS:
            case SensorTypeDef.SENSOR_DEV_STEAM_GENERATOR:
            case SensorTypeDef.SENSOR_DEV_SWEEPING_MACHINE:
            case SensorTypeDef.SENSOR_DEV_CLEAN_WINDOW:
            case SensorTypeDef.SENSOR_DEV_CLEAN_FLOOR:
            case SensorTypeDef.SENSOR_DEV_MIRROR_HEATING:
            case SensorTypeDef.SENSOR_DEV_INTELLIGENT_TOL:
            case SensorTypeDef.SENSOR_DEV_PERFUMING_MACH:
            case SensorTypeDef.SENSOR_DEV_PROJECTOR:
            case SensorTypeDef.SENSOR_DEV_PROJECTOR_SCREEN:
            case SensorTypeDef.SENSOR_DEV_AUTO_PIANO:
            case SensorTypeDef.SENSOR_DEV_DESICCANT:
            case SensorTypeDef.SENSOR_DEV_HUMIDIFIER:
            case SensorTypeDef.SENSOR_DEV_WASHING_MACHINE:
            case SensorTypeDef.SENSOR_DEV_MARCEL_WAVER:
            case SensorTypeDef.SENSOR_DEV_REMOTECONTROLDOOR:
            case SensorTypeDef.SENSOR_DEV_OTHER_APPIENCE:
            case SensorTypeDef.SENSOR_DEV_TURINGCAT_CTR:
            case SensorTypeDef.SENSOR_DEV_VIRTUR_DEVICE:
            case SensorTypeDef.SENSOR_DEV_MULTI:
            case SensorTypeDef.SENSOR_DEV_INFRARED_TRANSMITTER:
            case SensorTypeDef.SENSOR_DEV_RADIO_FREQUENCY_TRANSMITTER:
                ret=true;
                break;
        }
        return ret;
    }

    /**
     * Only TIME and WEEK count as time factors; SENSOR_ENV_DATE is not in this set, although
     * clearHistoryByFactorType has a case for it.
     */
    public boolean isTriggerTimeFactorID(int factorID){
        boolean ret = false;
        switch(factorID)
        {
            case TriggerFactor.SENSOR_ENV_TIME:
            case TriggerFactor.SENSOR_ENV_WEEK:
                ret = true;
        }
        return ret;
    }

    /**
     * Environment factors; the infrared code appears here, while SENSOR_DEV_MULTI is handled as an
     * appliance.
     */
    public boolean isTriggerEnvFactorID(int factorID){
        boolean ret = false;
        switch(factorID)
        {
            case TriggerFactor.SENSOR_ENV_LIGHT:
            case TriggerFactor.SENSOR_ENV_PM:
            case TriggerFactor.SENSOR_ENV_HUMIDITY:
            case TriggerFactor.SENSOR_ENV_TEMPRATURE:
            case TriggerFactor.SENSOR_ENV_SOUND:
            case TriggerFactor.SENSOR_ENV_INFRARED_CODE:
                ret = true;
        }
        return ret;
    }

    public boolean isTriggerSituationFactorID(int factorID){
        boolean ret = false;
        switch(factorID)
        {
            case TriggerFactor.SENSOR_SLEEP_MODE:
            case TriggerFactor.SENSOR_ENV_MOVIE_MODE:
            case TriggerFactor.SENSOR_ENV_HOME_MODE:
            case TriggerFactor.SENSOR_ENV_HOME_OFF_MODE:
            case TriggerFactor.SENSOR_ENV_MANUAL_MODE:
                ret = true;
        }
        return ret;
    }

    public boolean isTriggerMusicFactorID(int factorID){
        boolean ret = false;
        switch(factorID){
            case TriggerFactor.SENSOR_ENV_MUSIC_BASE:
            case TriggerFactor.SENSOR_ENV_MUSIC_MODE:
            case TriggerFactor.SENSOR_ENV_MUSIC_SOUND:
                ret = true;
        }
        return ret;
    }

    private boolean isTriggerBlankFactorID(int factorID){
        // A single sentinel factor ID marks a blank condition, which parseAffiliatedRule counts as
        // satisfying the whole rule.
        boolean ret = factorID == TriggerFactor.SENSOR_BLANK_FACTOR  ;
        return ret;
    }

    /**
     * Function factors reach parseFuncFactor, which returns no matches.
     */
    public boolean isTriggerFunctionFactorID(int factorID){
        boolean ret = false;
        switch(factorID){
            case TriggerFactor.SENSOR_ENV_MSG_PUSH:
            case TriggerFactor.SENSOR_ENV_BELL:
            case TriggerFactor.SENSOR_ENV_TRIGGER_ALARM:
            case TriggerFactor.SENSOR_ENV_TRIGGER_WEB:
                ret = true;
                break;
        }
        return ret;
    }

    public boolean isCtrDevice(int factorID){
        return factorID == SensorTypeDef.SENSOR_DEV_TURINGCAT_CTR;
    }

    public boolean isCamera(int factorID){
        return factorID == SensorTypeDef.SENSOR_DEV_CAMERA;
    }

    public boolean isLightController(int factorID) {
        return factorID == SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER;
    }

    public boolean isStatusController(int factorID) {
        return factorID == TriggerFactor.SENSOR_STARUS_CONTROLLER;
    }

    public boolean  isCardHolder(int factorID){
        return factorID == TriggerFactor.SENSOR_CARDHOLDER;
    }

    public boolean isConvienceService(int factorID){
        return factorID == TriggerFactor.SENSOR_ENV_TRIGGER_SERVICE;
    }

    /**
     * Maps a factor ID to a menu category and returns 0 for anything unlisted, including the
     * status controller. BELL gets its own sound category, while the other function factors share
     * the message-push category.
     */
    public int getFactorTypeByFactorID(int factorID) {

        int factorType = 0;
        switch(factorID){
            case TriggerFactor.SENSOR_BLANK_FACTOR:
                factorType = SmartLinkConstant.SMARTLINK_MENU_BLANK_CON;
                break;
            case SensorTypeDef.SENSOR_DEV_SMART_OUTLET:
            case SensorTypeDef.SENSOR_DEV_SMART_OUTLET_STICK:
            case SensorTypeDef.SENSOR_DEV_SMART_LOCK:
            case SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK:
            case SensorTypeDef.SENSOR_DEV_SWICH_PANEL:
            case SensorTypeDef.SENSOR_DEV_RF_PANEL:
            case SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT:
            case SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP:
            case SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT:
            case SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT:
            case SensorTypeDef.SENSOR_DEV_SMOKE_DETECT:
            case SensorTypeDef.SENSOR_DEV_COMBUSTIBLE_GAS_DETECT:
            case SensorTypeDef.SENSOR_DEV_WATER_DETECT:
            case SensorTypeDef.SENSOR_DEV_DOORSENSOR:
            case SensorTypeDef.SENSOR_DEV_INFRARED_CURTAIN:
            case SensorTypeDef.SENSOR_DEV_INDUCTION_DOOR:
            case SensorTypeDef.SENSOR_DEV_OTHER_DETECTORS:
            case SensorTypeDef.SENSOR_DEV_REPEATER:
            case SensorTypeDef.SENSOR_DEV_DOORBELL:
            case SensorTypeDef.SENSOR_DEV_TURINGCAT_DOORSENSOR:
            case SensorTypeDef.SENSOR_DEV_HOST_REMOTE_CONTROL:
            case SensorTypeDef.SENSOR_DEV_SMART_LOCK_COMMON:
            case SensorTypeDef.SENSOR_DEV_BURGLAR_ALARM:
            case SensorTypeDef.SENSOR_DEV_WATER_LEAKAGE_MANIPULATOR:
            case SensorTypeDef.SENSOR_DEV_NATURAL_GAS_MANIPULATOR:
            case SensorTypeDef.SENSOR_DEV_MAIN_LIGHT:
            case SensorTypeDef.SENSOR_DEV_LIGHT_BELT:
            case SensorTypeDef.SENSOR_DEV_LIGHT_LAMP:
            case SensorTypeDef.SENSOR_DEV_WINDOW:
            case SensorTypeDef.SENSOR_DEV_CURTAIN:
            case SensorTypeDef.SENSOR_DEV_INTELLIGENT_SWITCH:
            case SensorTypeDef.SENSOR_DEV_SWITCH_ALL:
            case SensorTypeDef.SENSOR_DEV_ATOMIZING_GLASS:
            case SensorTypeDef.SENSOR_DEV_TV:
            case SensorTypeDef.SENSOR_DEV_STB:
            case SensorTypeDef.SENSOR_DEV_VEDIO_BOX:
            case SensorTypeDef.SENSOR_DEV_SOUND:
            case SensorTypeDef.SENSOR_DEV_AIR_CONDITION:
            case SensorTypeDef.SENSOR_DEV_REFRIGERATOR:
            case SensorTypeDef.SENSOR_DEV_WATERHEATER:
            case SensorTypeDef.SENSOR_DEV_WARMER:
            case SensorTypeDef.SENSOR_DEV_AIR_CLEANER:
            case SensorTypeDef.SENSOR_DEV_FANNER:
            case SensorTypeDef.SENSOR_DEV_WATER_DISPENSER:
            case SensorTypeDef.SENSOR_DEV_DVD_VCD:
            case SensorTypeDef.SENSOR_DEV_FRESH_AIR:
            case SensorTypeDef.SENSOR_DEV_RICE_COOKER:
            case SensorTypeDef.SENSOR_DEV_SOYBEAN_MILK_MACHINE:
            case SensorTypeDef.SENSOR_DEV_ELECTRIC_OVEN:
            case SensorTypeDef.SENSOR_DEV_ELECTRIC_KETTLE:
            case SensorTypeDef.SENSOR_DEV_MICROWAVE_OVEN:
            case SensorTypeDef.SENSOR_DEV_SWEEPING_MACHINE:
            case SensorTypeDef.SENSOR_DEV_CLEAN_WINDOW:
            case SensorTypeDef.SENSOR_DEV_CLEAN_FLOOR:
            case SensorTypeDef.SENSOR_DEV_MIRROR_HEATING:
            case SensorTypeDef.SENSOR_DEV_INTELLIGENT_TOL:
            case SensorTypeDef.SENSOR_DEV_PERFUMING_MACH:
            case SensorTypeDef.SENSOR_DEV_PROJECTOR:
            case SensorTypeDef.SENSOR_DEV_PROJECTOR_SCREEN:
            case SensorTypeDef.SENSOR_DEV_AUTO_PIANO:
            case SensorTypeDef.SENSOR_DEV_DESICCANT:
            case SensorTypeDef.SENSOR_DEV_HUMIDIFIER:
            case SensorTypeDef.SENSOR_DEV_WASHING_MACHINE:
            case SensorTypeDef.SENSOR_DEV_MARCEL_WAVER:
            case SensorTypeDef.SENSOR_DEV_REMOTECONTROLDOOR:
            case SensorTypeDef.SENSOR_DEV_OTHER_APPIENCE:
            case SensorTypeDef.SENSOR_DEV_TURINGCAT_CTR:
            case SensorTypeDef.SENSOR_DEV_MULTI:
            case SensorTypeDef.SENSOR_DEV_INFRARED_TRANSMITTER:
            case SensorTypeDef.SENSOR_DEV_RADIO_FREQUENCY_TRANSMITTER:
                factorType = SmartLinkConstant.SMARTLINK_MENU_APPLIANCE;
                break;
            case TriggerFactor.SENSOR_ENV_LIGHT:
            case TriggerFactor.SENSOR_ENV_PM:
            case TriggerFactor.SENSOR_ENV_HUMIDITY:
            case TriggerFactor.SENSOR_ENV_TEMPRATURE:
            case TriggerFactor.SENSOR_ENV_SOUND:
            case TriggerFactor.SENSOR_ENV_INFRARED_CODE:
                factorType=SmartLinkConstant.SMARTLINK_MENU_ENV;
                break;
            case TriggerFactor.SENSOR_ENV_TIME:
            case TriggerFactor.SENSOR_ENV_WEEK:
                factorType=SmartLinkConstant.SMARTLINK_MENU_TIME;
                break;
            case TriggerFactor.SENSOR_SLEEP_MODE:
            case TriggerFactor.SENSOR_ENV_MOVIE_MODE:
            case TriggerFactor.SENSOR_ENV_HOME_MODE:
            case TriggerFactor.SENSOR_ENV_HOME_OFF_MODE:
            case TriggerFactor.SENSOR_ENV_MANUAL_MODE:
                factorType = SmartLinkConstant.SMARTLINK_MENU_SITUATION;
                break;
            case TriggerFactor.SENSOR_ENV_MSG_PUSH:
            case TriggerFactor.SENSOR_ENV_TRIGGER_ALARM:
            case TriggerFactor.SENSOR_ENV_TRIGGER_WEB:
                factorType = SmartLinkConstant.SMARTLINK_MENU_MSG_PUSH;
                break;
            case TriggerFactor.SENSOR_ENV_BELL:
                factorType = SmartLinkConstant.SMARTLINK_MENU_SOUND;
                break;
            case TriggerFactor.SENSOR_CARDHOLDER:
                factorType  = SmartLinkConstant.SMARTLINK_MENU_CARDHOLDER;
                break;
        }
        return factorType;
    }

    private int getDeviceStatusByDeviceID(int deviceID){
        // Returns -999 when there is no appliance record or no sensor info; otherwise it returns
        // 501 or 502.
        int deviceStatus=-999;
        SensorApplianceContent content = DatabaseOperate.instance().applianceQueryById(deviceID);
        SensorDevInfo sensorDevInfo=null;
        if(content != null){
            // Panel devices are looked up by their own ID, and other appliances by the ID of the
            // device they are bound to (relateId).
            if(PanelController.isPanelDevice(content.type)){
                sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByDevID((short) deviceID);
            }else{
                sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByDevID((short) content.relateId);
            }
        }
        if(sensorDevInfo!=null) {
            // content is non-null whenever sensorDevInfo is set, because sensorDevInfo is only
            // assigned inside the null check on content.
            if(PanelController.isPanelDevice(content.type)){
                deviceStatus=sensorDevInfo.getDevOpenStatus();         //单键设备的打开状态
            }else if(sensorDevInfo.getOnlineStatus()!=0){
                deviceStatus=sensorDevInfo.getBindOpenStatus();        //绑连后设备的打开状态
            }

            // Collapses the reading into two codes: 501 when both the chosen status and the device
            // open status are nonzero, 502 otherwise. For an offline non-panel device,
            // deviceStatus is still -999 here, which is nonzero, so the result follows
            // getDevOpenStatus alone.
            if(deviceStatus!=0&&sensorDevInfo.getDevOpenStatus()!=0){
                deviceStatus = 501;
            }else{
                deviceStatus = 502;
            }
        }
        return deviceStatus;
    }

    /**
     * Returns LogicDef.DATA_REPORT_ERROR_DATA for factors not listed, and passes error readings
     * through without scaling.
     */
    public int getEnvValueBySensorID(int sensorID, int factorID){
        int ret=LogicDef.DATA_REPORT_ERROR_DATA;
        switch (factorID){
            case SensorTypeDef.SENSOR_DEV_MULTI:
            case TriggerFactor.SENSOR_ENV_INFRARED_CODE:
                // An IRCHK reading of 1 or 0 is turned into the people-pass or no-people-pass
                // code; any other value is returned unchanged.
                ret = App.logicService.getDataReporter().getSensorFactorData((short)sensorID, SensorTypeDef.IRCHK);
                if(ret == 1){
                    ret = SmartLinkFactorTrigger.SL_TRIGGER_PEOPLE_PASS;
                }else if(ret == 0){
                    ret = SmartLinkFactorTrigger.SL_TRIGGER_NOPEOPLE_PASS;
                }
                break;
            case TriggerFactor.SENSOR_ENV_LIGHT:
                ret = App.logicService.getDataReporter().getSensorFactorData((short)sensorID, SensorTypeDef.LUX);
                break;
            case TriggerFactor.SENSOR_ENV_PM:
                // PM ignores sensorID and uses the room average for room 0.
                ret=App.logicService.getDataReporter().getRoomAverageRptData((short)0, SensorTypeDef.PM2);
                break;
            case TriggerFactor.SENSOR_ENV_HUMIDITY:
                int tempRetH = App.logicService.getDataReporter().getSensorFactorData((short)sensorID,SensorTypeDef.HUM);
                if(tempRetH!=LogicDef.DATA_REPORT_ERROR_DATA){
                    // Humidity, temperature and sound readings are divided by 100 with integer
                    // division, so 2356 becomes 23 and the fraction is dropped.
                    ret = tempRetH/100;
                }
                break;
            case TriggerFactor.SENSOR_ENV_TEMPRATURE:
                int tempRetT = App.logicService.getDataReporter().getSensorFactorData((short)sensorID,SensorTypeDef.CTG);
                if(tempRetT!=LogicDef.DATA_REPORT_ERROR_DATA){
                    ret = tempRetT/100;
                }
                break;
            case TriggerFactor.SENSOR_ENV_SOUND:
                int tempRetS = App.logicService.getDataReporter().getSensorFactorData((short)sensorID,SensorTypeDef.DB);
                if(tempRetS!=LogicDef.DATA_REPORT_ERROR_DATA){
                    ret = tempRetS/100;
                }

        }
        return ret;
    }

    public void syncAllSmartLinkRuleWithCloud(){
        // Runs on a pool thread, so it returns before the cloud request is sent; the call passes
        // null as its second argument.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                CmdInterface.instance().getSmartLinkRuleIDList(SystemSetting.getInstance().getCtrlId(),null);
            }
        });

    }

    /**
     * Finds every rule containing this factor, removes the ones that just matched, and clears
     * RuleCacheMgr history for the rule maps of the rest. A factor not listed here yields an empty
     * list and clears nothing.
     */
    private void clearHistoryByFactorType(TaskAtomBean taskAtomBean, ArrayList<Integer> subTriggerIDs) {

        ArrayList<Integer> containedRuleIDs = new ArrayList<Integer>();
        switch (taskAtomBean.getFactorID()){

            case TriggerFactor.SENSOR_ENV_LIGHT:
            case TriggerFactor.SENSOR_ENV_PM:
            case TriggerFactor.SENSOR_ENV_HUMIDITY:
            case TriggerFactor.SENSOR_ENV_TEMPRATURE:
            case TriggerFactor.SENSOR_ENV_SOUND:
            case TriggerFactor.SENSOR_ENV_INFRARED_CODE:
                // Environment rules are scoped to the atom's room and device.
                containedRuleIDs = DatabaseOperate.instance().queryAllRuleIDsByConditionFactorType(
                        taskAtomBean.getFactorID(),taskAtomBean.getRoomID(),taskAtomBean.getDeviceID()
                );
                break;
            case TriggerFactor.SENSOR_ENV_DATE:
            case TriggerFactor.SENSOR_ENV_TIME:
            case TriggerFactor.SENSOR_ENV_WEEK:
                // Time rules are matched on the factor alone, with room and device passed as 0.
                containedRuleIDs = DatabaseOperate.instance().queryAllRuleIDsByConditionFactorType(
                        taskAtomBean.getFactorID(),0,0
                );
                break;
            case TriggerFactor.SENSOR_SLEEP_MODE:
            case TriggerFactor.SENSOR_ENV_MOVIE_MODE:
            case TriggerFactor.SENSOR_ENV_HOME_MODE:
            case TriggerFactor.SENSOR_ENV_HOME_OFF_MODE:
            case TriggerFactor.SENSOR_ENV_MANUAL_MODE:
                // Situation rules are scoped by room and by the atom's minValue.
                containedRuleIDs = DatabaseOperate.instance().queryAllRuleIDsByConditionFactorType(
                        taskAtomBean.getFactorID(),taskAtomBean.getRoomID(),taskAtomBean.getMinValue()
                );
                break;
        }

        //所有触发规则
        for(Integer containedRuleID:containedRuleIDs){
             Logger.d("SmartLink","clearHisttoryByFactorType-->AllTrigger triggerID="+containedRuleID);
        }

        //满足触发因子所有触发规则，就不应该在清除缓存
        for(Integer subTriggerID:subTriggerIDs){
            // subTriggerID is an Integer, so this calls remove(Object) and removes by value; an
            // int argument would call remove(int) and remove by index. Only the first equal entry
            // is removed.
            containedRuleIDs.remove(subTriggerID);
            Logger.d("SmartLink","clearHisttoryByFactorType-->Filter Satisfy triggerID="+subTriggerID);
        }

        // Each remaining ID is mapped back to its rule map before its history is removed.
        for(Integer subTriggerID:containedRuleIDs){
            int ruleMapID = SmartLinkRuleMapMgr.getInstance().getRuleMapIDByTriggerID(subTriggerID);
             RuleCacheMgr.getInstance().removeFromHistory(ruleMapID);//因为非当前触发因子，则重新计时
            Logger.d("SmartLink","clearHisttoryByFactorType-->RemoveFrom Cache:NotSatisfy ruleMapID="+ruleMapID);
        }
    }

    /**
     * 清除指定子规则所属规则的历史记录
     * @param subTriggerIDs
     */
    public void clearHistoryBySubTriggerIDs(ArrayList<Integer> subTriggerIDs){
        // Clears history for each listed sub-trigger's rule map; an empty list does nothing.
        for(Integer subTriggerID: subTriggerIDs){
            int ruleMapID = SmartLinkRuleMapMgr.getInstance().getRuleMapIDByTriggerID(subTriggerID);
            RuleCacheMgr.getInstance().removeFromHistory(ruleMapID);
        }
    }

    /**
     * True for lock and door-sensor device types and for the five situation modes.
     */
    public boolean checkIsDefendLimitFactor(int factorID){
        boolean ret = false;
        switch (factorID){
            case SensorTypeDef.SENSOR_DEV_SMART_LOCK:
            case SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK:
            case SensorTypeDef.SENSOR_DEV_DOORSENSOR:
            case SensorTypeDef.SENSOR_DEV_TURINGCAT_DOORSENSOR:
            case SensorTypeDef.SENSOR_DEV_SMART_LOCK_COMMON:
            case TriggerFactor.SENSOR_SLEEP_MODE:
            case TriggerFactor.SENSOR_ENV_MOVIE_MODE:
            case TriggerFactor.SENSOR_ENV_HOME_MODE:
            case TriggerFactor.SENSOR_ENV_HOME_OFF_MODE:
            case TriggerFactor.SENSOR_ENV_MANUAL_MODE:
                ret = true;
                break;
        }
        return ret;
    }

    public void addFactorIdleTimeTask(final ArrayList<SmartLinkConditionContent> conditions){
        // Runs on a pool thread, so the delay timers exist only after the task has run, not when
        // this method returns.
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if(conditions!=null&&conditions.size()>0){

                    // All conditions are assumed to belong to one rule map, taken from the first
                    // condition's triggerID; that lookup reads the database, so the conditions
                    // have to be saved before this task runs.
                    final int ruleMapID = DatabaseOperate.instance().getRuleMapIDConditionRuleID(conditions.get(0).triggerID);
                    for(final SmartLinkConditionContent conditionContent:conditions){
                        // The delay task for each condition's device is removed, whether or not a
                        // new one is scheduled, so a device never keeps an outdated timer from
                        // this rule.
                        SmartLinkRuleMgr.getInstance().removeDelayTask(conditionContent.deviceID,
                                DelayTaskMgr.DEVICE_ID);//每次移除度秒器
                        // Only appliance conditions with minValue 9013 get a timer, matching the
                        // shortcut in parseAffiliatedDeviceSingleRuleMeta.
                        if(isTriggerApplianceFactorID(conditionContent.factorID)&& conditionContent.minValue==
                                9013){

                            int delaySencond = conditionContent.acculateTime;
                            int passedTimeSecondes = 0;
                            long savedActionTimeSecondes = DatabaseOperate.instance().queryApplianceSavedActionTimeSencond(conditionContent.deviceID);
                            if(savedActionTimeSecondes > 0){
                                passedTimeSecondes = (int)(System.currentTimeMillis() / 1000 - savedActionTimeSecondes);
                            }

                            // Example: acculateTime 300 with the action 120 s ago gives a delay of
                            // 180; 400 s ago gives 0, so the task fires at once.
                            if(passedTimeSecondes > 0 ){
                                if(conditionContent.acculateTime > passedTimeSecondes){
                                    delaySencond =   (int)(conditionContent.acculateTime - passedTimeSecondes);
                                }else{
                                    delaySencond = 0;
                                }
                            }else{
                                // When no action time is stored, passed is 0 and the delay is the
                                // full acculateTime. A stored time in the future makes passed
                                // negative, and its absolute value is added on top.
                                delaySencond = conditionContent.acculateTime + (int)Math.abs(passedTimeSecondes);
                            }

                            DelayTaskMgr.getInstance().submit(new DelayTaskAtom(ruleMapID,conditionContent.triggerID,
                                    conditionContent.factorID,conditionContent.deviceID,
                                    conditionContent.roomID,
                                    delaySencond,
                                    new DelayedTaskCB() {

                                        @Override
                                        public void action() {
                                            // When it fires, the timer re-runs appliance rule
                                            // handling for this device with the value 9013 and the
                                            // captured ruleMapID.
                                            SmartLinkTrigger.getInstance().handleApplianceSmartLinkRule(conditionContent.deviceID, conditionContent.factorID, 9013, ruleMapID);
                                        }
                                    }));
                        }
                    }
                }
            }
        });

    }

    /**
     * 装载所有因子过渡期定时器
     */
    public void loadFactorIdleTimeTask(){
        // All existing delay tasks are dropped first, so each rule map is rescheduled from scratch
        // without duplicates.
        DelayTaskMgr.getInstance().clear();
             List<SmartLinkRuleMapContent> ruleMapContents = DatabaseOperate.instance().queryAllSmartLinkRuleMapContent();
             for(SmartLinkRuleMapContent ruleMapContent: ruleMapContents){
                 ArrayList<SmartLinkConditionContent> conditionContents = DatabaseOperate.instance().getSmartLinkPlusChildRulesById(ruleMapContent.ruleMapTriggerID);
                 // Each call queues its own pool task, so scheduling finishes asynchronously after
                 // this loop ends.
                 addFactorIdleTimeTask(conditionContents);
             }
    }

    public void removeDelayTask(int id,int type){
        DelayTaskMgr.getInstance().remove(id,type);
    }

    public void addDelayTask(int ruleMapID){
        // Reloads the conditions for one rule map and schedules their timers the same way.
        ArrayList<SmartLinkConditionContent> conditionContents = DatabaseOperate.instance().getSmartLinkPlusChildConditionsByRuleMapId(ruleMapID);
        addFactorIdleTimeTask(conditionContents);
    }

    public void updateDelayTask(int deviceID, int deviceType){
        DelayTaskMgr.getInstance().check(deviceID,deviceType);
    }

    /**
     * Conditions, tasks and maps are all written before any timer is scheduled, so the rule map
     * lookup in addFactorIdleTimeTask can find the mapping.
     */
    public void saveRuleAllDatas(ArrayList<SmartLinkConditionContent> conditions,
                                 ArrayList<SmartLinkTaskContent> tasks, ArrayList<SmartLinkRuleMapContent> maps){
         DatabaseOperate.instance().saveSmartLinkPlusRules(conditions,maps);
         DatabaseOperate.instance().saveSmartLinkPlusTasks(tasks,maps);
         DatabaseOperate.instance().saveSmartLinkPlusRuleMaps(maps);
         addFactorIdleTimeTask(conditions);
    }

    /**
     * Same sequence as the list version, for a single rule map.
     */
    public void saveRuleAllDatas(ArrayList<SmartLinkConditionContent> conditions,
                                 ArrayList<SmartLinkTaskContent> tasks, final SmartLinkRuleMapContent map){
        DatabaseOperate.instance().saveSmartLinkPlusRules(conditions,map);
        DatabaseOperate.instance().saveSmartLinkPlusTasks(tasks,map);
        DatabaseOperate.instance().saveSmartLinkPlusRuleMap(map);
        addFactorIdleTimeTask(conditions);
    }

    /**
     * Stores an incoming rule as a new one. It takes the next rule map ID (largest stored + 1) and
     * a fresh sub-trigger ID, stamps that ID and one shared timestamp on every condition, task and
     * the map, and uses the bare sub-trigger ID as the map's relation. Example: a largest stored
     * ID of 41 gives ruleMapID 42.
     */
    public void refactorAllDatas(ArrayList<SmartLinkConditionContent> conditions,
                                 ArrayList<SmartLinkTaskContent> tasks,SmartLinkRuleMapContent map){
        final String currentTime = StringUtil.getDateString();
        int ruleMapID = DatabaseOperate.instance().getSmartLinkPlusMaxRuleMapID()+1;
        int subTriggerID = SmartLinkTrigger.getInstance().getPassedSubTriggerID(0);
        for(SmartLinkConditionContent conditionContent: conditions){
            conditionContent.modifyTime = currentTime;
            conditionContent.triggerID = subTriggerID;
        }
        for(SmartLinkTaskContent taskContent:tasks){
            taskContent.triggerID = subTriggerID;
        }
        map.createTime = currentTime;
        map.modifyTime = currentTime;
        map.ruleMapMainID = ruleMapID;
        map.ruleMapRelation = ""+subTriggerID;
        map.ruleMapTriggerID = subTriggerID;

        // The rule is saved before it is reported, so the cloud report and the socket refresh both
        // see the new rule map ID already stored.
        saveRuleAllDatas(conditions,tasks,map);
        SmartLinkRuleSycer.getInstance().reportSmartLinkRuleToCloud(ruleMapID);
        SocketCmdInterface.getInstance().updateSmartLinkList();
    }
}
