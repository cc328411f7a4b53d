package com.android.turingcatlogic.smartlinkplus.strategy;

import com.android.turingcatlogic.smartlinkplus.strategy.bean.ActionRecorder;

import java.util.HashMap;
import java.util.Map;

/**
 * \if ENGLISH_DOC
 * @brief
 * Action repeat handler,used for judging whether use repetitively send action control command to devices.
 * \else
 * @brief
 * 动作重复处理类，用于判断连续操作时是否重复发送动作控制指令
 * \endif
 */
public class ActionRecordMgr
{
    /**
     * volatile is required for the double-checked lock below, so no thread sees a partly built
     * instance.
     */
    private static volatile  ActionRecordMgr sActionRecordMgr;
    /**
     * Keyed by sub map ID; each record keeps the action of its first count and the press count.
     * This is a plain HashMap with no locking.
     */
    private Map<Integer,ActionRecorder> mActionRecordersMap = new HashMap<>();

    private ActionRecordMgr(){}

    /**
     * \if ENGLISH_DOC
     * @brief
     * Get ActionRecordMgr instance,singleton,double check lock. For ensuring synchronization between different threads.
     * \else
     * @brief
     * 获取actionRecordMgr单例，双重锁检验，为多线程安全同步，防止创建多个ActionRecordMgr实例。
     * \endif
     */
    public static ActionRecordMgr getInstance()
    {
        if(sActionRecordMgr == null)
        {
            synchronized(ActionRecordMgr.class)
            {
                if(sActionRecordMgr == null)
                {
                    sActionRecordMgr = new ActionRecordMgr();
                }
            }
        }

        return sActionRecordMgr;
    }

    /**
     * \if ENGLISH_DOC
     * @return boolean
     * @brief
     * Is it repeat action.
     * \else
     * @return boolean
     * @brief
     * 是否是重复的操作
     * @param subMapID 子规则ID/sub map ID
     * @param action 动作ID/action ID
     *\endif
     */
    public boolean isSameAction(int subMapID, int action)
    {
        // No record for the sub map ID gives false.
        ActionRecorder actionRecorder = mActionRecordersMap.get(subMapID);

        return (actionRecorder != null && actionRecorder.getActionRecord() == action);
    }

    /**
     * \if ENGLISH_DOC
     * @brief
     * increase number of map ID
     * \else
     * @brief
     * 增加MapID上执行动作的数量
     *@param subMapID 子规则ID/sub map ID
     * @param action 动作ID/action ID
     *\endif
     */
    private void increaseNumber(int subMapID, int action)
    {
        // The first call creates a record with count 1 and stores the action. Later calls only
        // increment, so the stored action stays the first one until resetNumber.
        ActionRecorder actionRecorder = mActionRecordersMap.get(subMapID);

        if(actionRecorder != null)
        {
            actionRecorder.increaseNumber();
        }
        else
        {
            actionRecorder = new ActionRecorder();
            actionRecorder.setId(subMapID);
            actionRecorder.setActionRecord(action);
            actionRecorder.setNumberRecord(1);

            mActionRecordersMap.put(subMapID, actionRecorder);
        }
    }

    /**
     * \if ENGLISH_DOC
     * @brief
     * Reset the action number of map ID.
     * \else
     * @brief
     * 重置MapID上动作数量
     @param subMapID 子规则ID/sub map ID
     *\endif
     */
    private void resetNumber(int subMapID)
    {
        // The record is dropped entirely, so the next increase starts again at 1. Does nothing if
        // no record exists.
        ActionRecorder actionRecorder = mActionRecordersMap.get(subMapID);

        if(actionRecorder != null)
        {
            actionRecorder.resetNumber();
            mActionRecordersMap.remove(subMapID);
        }
    }

    /**
     * \if ENGLISH_DOC
     * @return ActionRecorder
     * @brief
     * Get ActionRecorder object of current strategy action.
     * \else
     * @return ActionRecorder
     * @brief
     * 得到当前策略动作的执行次数（包括动作ID、执行次数等）
     @param subMapID 子规则ID/sub map ID
     *\endif
     */
    private ActionRecorder getActionRecorder(int subMapID)
    {
        return mActionRecordersMap.get(subMapID);
    }

    /**
     * \if ENGLISH_DOC
     * @return boolean
     * @brief
     * check if it is repeat switch panel pressed signal
     * \else
     * @return boolean
     * @brief
     * 检测是否重复触发开关面板按键信号
     * @param subMapID 子规则ID/sub map ID
     * @param type 子设备设备类型/Type of factor device
     * @param subType 子设备类型/SubtType of factor device
     * @param action 动作ID/action ID
     *\endif
     */
    public boolean checkSwitchPannelRepeatSignal(int subMapID, int type, int subType, int action)
    {
        // Only switch panel sub types are counted; everything else passes
        if(subType != 161
                && subType != 163
                && subType != 166
                && subType != 164
                && subType != 165
                && subType != 131
                )
        {
            return true;
        }

        // Returns false for every counted press except the 6th. With no reset between them,
        // presses 1 to 5 return false, press 6 returns true, and press 7 onward returns false
        // again.
        if(action == 506 || action == 504)
        {
            increaseNumber(subMapID, action);

            // This is never null here, because increaseNumber has just created or updated the
            // record.
            if(getActionRecorder(subMapID).getNumberRecord() != 6)
            {
                return false;
            }
        }
        else if(action == 507 || action == 505)
        {
            // These actions clear the count. Any other action returns true and leaves the count as
            // it is.
            resetNumber(subMapID);
        }

        return true;
    }
}
