/*
 * Holds four lists of per-rule state. Each add or remove method returns the ID it acted on, or 0
 * when the list was left unchanged. removeAllSmartLinkCacheByRuleMapID clears a rule from history,
 * from execution and from its duration windows. To find which windows to drop, duration removal
 * reloads the rule's maps and conditions from the database. Forbidden IDs expire on their own:
 * each addToForbidden call schedules a removal five seconds later on a thread-pool task.
 */
package com.android.turingcatlogic.smartlinkplus.strategy;

import Communication.log.Logger;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.smartlinkplus.ic.DelayedTaskCB;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.DelayQueue;

/**
 * In-memory rule state: rules currently executing, execution history, factor duration windows, and
 * temporarily forbidden rule map IDs. These are plain ArrayLists; only the forbidden list is locked
 * on itself.
 */
public class RuleCacheMgr
{
    private static volatile RuleCacheMgr mRuleCacheMgr;
    /**
     * IDs are added only through addToExcution, which skips IDs already present, so each appears
     * at most once.
     */
    private ArrayList<Integer> ruleExcutings = new ArrayList<>();
    /**
     * addToHistory keeps at most one record per ruleMapID.
     */
    private ArrayList<RuleExcutionRecord> ruleExcutionRecords = new ArrayList<>();
    /**
     * Entries can repeat, because addToRecordFactorTimes does not check for an existing window.
     * Use checkIsExist first to avoid duplicates.
     */
    private ArrayList<FactorAccurateTime> factorAccurateTimes = new ArrayList<>();
    /**
     * Every access is synchronized on this list, including the timed removal callback.
     */
    private ArrayList<Integer> mForbiddenRuleMapIDs = new ArrayList<>();

    private RuleCacheMgr(){}

    public static RuleCacheMgr getInstance()
    {
        if(mRuleCacheMgr == null)
        {
            synchronized (RuleCacheMgr.class)
            {
                if(mRuleCacheMgr == null)
                {
                    mRuleCacheMgr = new RuleCacheMgr();
                }
            }
        }

        return mRuleCacheMgr;
    }

    /**
     * contains() compares Integer values with equals, not by identity.
     */
    public boolean checkIsInExcution(Integer ruleID)
    {
        return ruleExcutings.contains(ruleID);
    }

    public int addToExcution(Integer ruleID)
    {
        int subRuleID = 0;
        if(!checkIsInExcution(ruleID))
        {
            subRuleID = ruleID;
            ruleExcutings.add(subRuleID);
        }

        return subRuleID;
    }

    /**
     * The parameter must stay Integer. ruleExcutings.remove(ruleID) then resolves to
     * remove(Object) and removes by value. With an int it would call remove(int) and delete by
     * index.
     */
    public int removeFromExcution(Integer ruleID)
    {
        int subRuleID = 0;
        if(checkIsInExcution(ruleID))
        {
            subRuleID = ruleID;
            ruleExcutings.remove(ruleID);
        }

        return subRuleID;
    }

    public boolean checkIsInHistory(int ruleID)
    {
        for(int i=0; i < ruleExcutionRecords.size(); i++)
        {
            if(ruleExcutionRecords.get(i).ruleMapID == ruleID)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates a record whose ruleConditions stays null.
     */
    public int addToHistory(int ruleID)
    {
        int subRuleID = 0;
        if(!checkIsInHistory(ruleID))
        {
            RuleExcutionRecord ruleExcutionRecord = new RuleExcutionRecord();
            ruleExcutionRecord.ruleMapID = ruleID;
            ruleExcutionRecords.add(ruleExcutionRecord);
            subRuleID = ruleID;
        }

        return subRuleID;
    }

    /**
     * Stores the caller's record object itself, so later changes to it are visible through the
     * cache. If a record with the same ruleMapID exists, nothing is added and 0 is returned.
     */
    public int addToHistory(RuleExcutionRecord ruleExcutionRecord)
    {
        int subRuleID = 0;
        boolean isInList = false;

        for(int i = 0; i < ruleExcutionRecords.size(); i++)
        {
            if(ruleExcutionRecords.get(i).ruleMapID == ruleExcutionRecord.ruleMapID)
            {
                isInList = true;
                break;
            }
        }

        if(!isInList)
        {
            subRuleID = ruleExcutionRecord.ruleMapID;
            ruleExcutionRecords.add(ruleExcutionRecord);
        }

        return subRuleID;
    }

    /**
     * Removes only the first record with this ID; addToHistory keeps IDs unique, so that is the
     * only one.
     */
    public int removeFromHistory(int ruleID)
    {
        int subRuleID = 0;
        for(int i = 0; i < ruleExcutionRecords.size(); i ++)
        {
            if(ruleID == ruleExcutionRecords.get(i).ruleMapID)
            {
                ruleExcutionRecords.remove(i);
                subRuleID = ruleID;
                break;
            }
        }

        return subRuleID;
    }

    /**
     * Reports whether a duration window exists whose four IDs all match exactly.
     */
    public boolean checkIsExist(int ruleID, int subRuleID, int typeID, int targetID)
    {
        for(int i = 0; i < factorAccurateTimes.size(); i++)
        {
            if(factorAccurateTimes.get(i).ruleMapID == ruleID
                    && factorAccurateTimes.get(i).subRuleID == subRuleID
                    && factorAccurateTimes.get(i).typeID == typeID
                    && factorAccurateTimes.get(i).targetID == targetID)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Times are epoch seconds, and time is added unchanged. For example, a start of 1000 and a
     * time of 30 give an endTime of 1030.
     */
    public void addToRecordFactorTimes(int ruleID, int subRuleID, int typeID, int targetID, long time)
    {
        FactorAccurateTime factorAccurateTime = new FactorAccurateTime();
        factorAccurateTime.ruleMapID = ruleID;
        factorAccurateTime.subRuleID = subRuleID;
        factorAccurateTime.typeID = typeID;
        factorAccurateTime.targetID = targetID;
        factorAccurateTime.startTime = System.currentTimeMillis() / 1000;
        factorAccurateTime.endTime = factorAccurateTime.startTime + time;
        factorAccurateTimes.add(factorAccurateTime);
    }

    public void removeFromRecordFactorTime(int ruleID, int subRuleID, int typeID, int targetID)
    {
        for(int i = 0; i < factorAccurateTimes.size(); i++)
        {
            if(factorAccurateTimes.get(i).ruleMapID == ruleID
                    && factorAccurateTimes.get(i).subRuleID == subRuleID
                    && factorAccurateTimes.get(i).typeID == typeID
                    && factorAccurateTimes.get(i).targetID == targetID)
            {
                factorAccurateTimes.remove(i);
                Logger.d("SmartLink", "removeFromRecordFactorTime:typeID=" + typeID + ";targetID=" + targetID);
            }
        }

        // After removal, logs each window still held.
        for(int i = 0; i < factorAccurateTimes.size(); i++)
        {
            Logger.d("SmartLink", "still time=" + factorAccurateTimes.get(i).toString());
        }
    }

    /**
     * Returns true once a matching window's endTime has been reached. With endTime 1030, a current
     * time of 1030 gives true and 1029 gives false. If no window matches, the result is false.
     */
    public boolean checkIsSatisfyAccurateTime(int ruleID, int subRuleID, int typeID, int targetID)
    {
        for(int i = 0; i < factorAccurateTimes.size(); i++)
        {
            if(factorAccurateTimes.get(i).ruleMapID == ruleID
                    && factorAccurateTimes.get(i).subRuleID == subRuleID
                    && factorAccurateTimes.get(i).typeID == typeID
                    && factorAccurateTimes.get(i).targetID == targetID)
            {
                long recordTime = factorAccurateTimes.get(i).endTime;

                long currentTime = System.currentTimeMillis() / 1000;

                if(currentTime >= recordTime)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Looks up the rule's maps by ID, then loads the conditions for each map's ruleMapTriggerID.
     * For each condition it drops the window keyed by factorID as typeID and deviceID as targetID.
     * This overload uses the given subRuleID for every condition.
     */
    public void removeAccurateTime(int ruleID, int subRuleID)
    {
        ArrayList<SmartLinkRuleMapContent> smartLinkRuleMapContents = DatabaseOperate.instance().ruleMapsDetailQueryByMapID(ruleID);

        for(int i = 0; i < smartLinkRuleMapContents.size(); i ++)
        {
            ArrayList<SmartLinkConditionContent> smartLinkConditionContents = DatabaseOperate.instance().getSmartLinkPlusChildRulesById(smartLinkRuleMapContents.get(i).ruleMapTriggerID);

            for(int j = 0; j < smartLinkConditionContents.size(); j++)
            {
                removeFromRecordFactorTime(ruleID, subRuleID, smartLinkConditionContents.get(j).factorID, smartLinkConditionContents.get(j).deviceID);
            }
        }
    }

    /**
     * Same walk as the overload above, but uses each condition's own triggerID as the subRuleID.
     */
    public void removeAccurateTime(int ruleID)
    {
        ArrayList<SmartLinkRuleMapContent> smartLinkRuleMapContents = DatabaseOperate.instance().ruleMapsDetailQueryByMapID(ruleID);

        for(int i = 0; i < smartLinkRuleMapContents.size(); i ++)
        {
            ArrayList<SmartLinkConditionContent> smartLinkConditionContents = DatabaseOperate.instance().getSmartLinkPlusChildRulesById(smartLinkRuleMapContents.get(i).ruleMapTriggerID);

            for(int j = 0; j < smartLinkConditionContents.size(); j++)
            {
                removeFromRecordFactorTime(ruleID, smartLinkConditionContents.get(j).triggerID, smartLinkConditionContents.get(j).factorID, smartLinkConditionContents.get(j).deviceID);
            }
        }
    }

    /**
     * Clears the rule's history record, its execution entry and then its duration windows; the
     * last step queries the database.
     */
    public void removeAllSmartLinkCacheByRuleMapID(int ruleID)
    {
        removeFromHistory(ruleID);
        removeFromExcution(ruleID);
        removeAccurateTime(ruleID);
    }

    public boolean checkIsInForbidden(int ruleID)
    {
        synchronized (mForbiddenRuleMapIDs)
        {
            for(int i = 0; i < mForbiddenRuleMapIDs.size(); i ++)
            {
                // The Integer element is unboxed, so this compares values.
                if(mForbiddenRuleMapIDs.get(i) == ruleID)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Adds the ID under the list's lock. It then builds a one-task DelayQueue whose callback, 5000
     * ms later, removes every occurrence of the ID, and runs that queue on a pool thread with a
     * DelayedTaskConsumer. Example: forbidding 12 at t=0 and again at t=3 gives [12, 12]. The
     * first callback at t=5 removes both entries, so 12 is no longer forbidden from t=5 on.
     */
    public int addToForbidden(final Integer ruleMapID)
    {
        synchronized (mForbiddenRuleMapIDs)
        {
            mForbiddenRuleMapIDs.add(ruleMapID);
        }
        DelayQueue<DelayedTask> delayedTaskQueue = new DelayQueue<>();
        // The list size passed as ruleIndex is used only in the task's log text.
        delayedTaskQueue.put(new DelayedTask(ruleMapID, mForbiddenRuleMapIDs.size(), 5000, new DelayedTaskCB()
        {
            @Override
            public void action()
            {
                synchronized (mForbiddenRuleMapIDs)
                {
                    Iterator<Integer> iterator = mForbiddenRuleMapIDs.iterator();

                    while (iterator.hasNext())
                    {
                        int ruleMapIDTemp = iterator.next().intValue();

                        if (ruleMapIDTemp == ruleMapID)
                        {
                            iterator.remove();
                        }
                    }
                }
            }
        }));
        ThreadPoolManager.getInstance().addTask(new DelayedTask.DelayedTaskConsumer(delayedTaskQueue));

        return ruleMapID;
    }

    /**
     * ruleConditions is null when the record comes from addToHistory(int).
     */
    public static class RuleExcutionRecord
    {
        public int ruleMapID;
        public ArrayList<RuleCondition> ruleConditions;

        public RuleExcutionRecord(){}

        public RuleExcutionRecord(int ruleID, ArrayList<RuleCondition> rulecConditions)
        {
            this.ruleMapID = ruleID;
            this.ruleConditions = rulecConditions;
        }
    }

    public static class RuleCondition
    {
        public int index;
        public int type;
        public int target;
        public int value;
        public int reverse;

        public RuleCondition(){}

        public RuleCondition(int index, int type, int target, int value, int reverse)
        {
            this.index = index;
            this.type = type;
            this.target = target;
            this.value = value;
            this.reverse = reverse;
        }
    }

    /**
     * startTime and endTime are epoch seconds, as set by addToRecordFactorTimes.
     */
    public static class FactorAccurateTime
    {
        public int ruleMapID;
        public int subRuleID;
        public int typeID;
        public int targetID;
        public long startTime;
        public long endTime;
    }
}
