package com.android.turingcatlogic.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMapMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleSycer;
import com.android.turingcatlogic.smartlinkplus.strategy.RuleCacheMgr;
import com.android.turingcatlogic.util.StringUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes smart link rule maps, conditions and tasks through the content resolver, one
 * row at a time, keyed by the IDs taken from each query.
 */
public class DatabaseOperate {
    private Context context;

    // 设置错误后的提示
    public void setMainRuleToastErrorByRuleMapID(int ruleMapMainID, int toastError) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("toastexceptionhint", toastError);
        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI,
                SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?",
                new String[]{String.valueOf(ruleMapMainID)},
                null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    // Column 0 of the projection is the row ID appended to the URI. Every row
                    // sharing the main ID gets the same value.
                    Uri uri = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
                    resolver.update(uri, value, null, null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //设置当前规则的有效性
    public void setMainRuleUsableByRuleMapID(int ruleMapMainID, int usable) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("rulemapusable", usable);
        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI,
                SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?",
                new String[]{String.valueOf(ruleMapMainID)},
                null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    Uri uri = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
                    resolver.update(uri, value, null, null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The report is sent even when no row matched, and only after the cursor is closed.
        SmartLinkRuleSycer.getInstance().reportSmartLinkRuleToCloud(ruleMapMainID);
    }

    //设置情景中控是否有效
    public void setMainRuleShortCutEnableByRuleMapID(int ruleMapMainID, int shortcutEnable) {
        // Turning the shortcut off first resets its index to 0, so a disabled shortcut keeps no
        // slot.
        if (shortcutEnable == 0) {
            //在修改加入中控时，将加入中控下标屏蔽掉
            setMainRuleShortCutIndexByRuleMapID(ruleMapMainID, 0);
        }

        ContentResolver resolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("shortcutenable", shortcutEnable);
        // The modify time is stamped here and for the icon, but not when only the toast hint,
        // usable flag or index changes.
        value.put("modifytime", StringUtil.getDateString());
        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI,
                SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?",
                new String[]{String.valueOf(ruleMapMainID)},
                null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    Uri uri = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
                    resolver.update(uri, value, null, null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    //设置情景中控在控制端哪个下标
    public void setMainRuleShortCutIndexByRuleMapID(int ruleMapMainID, int shortcutIndex) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("shortcutindex", shortcutIndex);
        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI,
                SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?",
                new String[]{String.valueOf(ruleMapMainID)},
                null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    Uri uri = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
                    resolver.update(uri, value, null, null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void setMainRuleIconByRuleMapID(int ruleMapMainID, int icon) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("icon", icon);
        value.put("modifytime", StringUtil.getDateString());
        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI,
                SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?",
                new String[]{String.valueOf(ruleMapMainID)},
                null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    Uri uri = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
                    resolver.update(uri, value, null, null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Saves each entry in list order; each save notifies observers on its own.
     */
    public void saveSmartLinkPlusRuleMaps(ArrayList<SmartLinkRuleMapContent> contents) {
        for (SmartLinkRuleMapContent ruleMapContent : contents) {
            saveSmartLinkPlusRuleMap(ruleMapContent);
        }
    }

    public void saveSmartLinkPlusRuleMap(SmartLinkRuleMapContent content) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = content.toContentValues();
        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI,
                SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?",
                new String[]{String.valueOf(content.ruleMapMainID)},
                null);
        try {
            // Only the first row with this main ID is updated; when none exists a new row is
            // inserted.
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
                resolver.update(uri, values, null, null);
            } else {
                resolver.insert(SmartLinkRuleMapContent.CONTENT_URI, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Observers are notified after the cursor is closed, for both update and insert.
        resolver.notifyChange(SmartLinkRuleMapContent.CONTENT_URI, null);
    }

    public int deleteSmartLinkPlusRuleMapByID(int ruleMapMainID) {
        ContentResolver resolver = context.getContentResolver();
        int ret = resolver.delete(SmartLinkRuleMapContent.CONTENT_URI,
                "rulemapmainid=?",
                new String[]{String.valueOf(ruleMapMainID)});
        // Observers are notified even when no row was deleted. The return value is the deleted row
        // count.
        resolver.notifyChange(SmartLinkRuleMapContent.CONTENT_URI, null);
        return ret;
    }

    public int getSmartLinkPlusRuleMapIdBytriggerID(int ruleTriggerID) {
        int ruleMapID = 0;
        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI,
                SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "ruletriggerid=?",
                new String[]{String.valueOf(ruleTriggerID)},
                null);
        try {
            // Returns column 1 of the first matching row, or 0 when none matches, so a stored 0
            // looks the same as no match.
            if (cursor != null && cursor.moveToNext()) {
                ruleMapID = cursor.getInt(1);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ruleMapID;
    }


    public ArrayList<Integer> getSmartLinkPlusRuleTriggerIDsByMainRuleMapID(int ruleMapMainID) {
        ArrayList<Integer> ruleSubIDs = new ArrayList<>();
        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI,
                SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?",
                new String[]{String.valueOf(ruleMapMainID)},
                null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Integer ruleSubID = cursor.getInt(2);
                    // Column 2 values are deduplicated in the order they are first met. The
                    // contains check is linear, so this is quadratic in the row count.
                    if (!ruleSubIDs.contains(ruleSubID)) {
                        ruleSubIDs.add(ruleSubID);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ruleSubIDs;
    }

    // marks the rules that use the given device as usable or unusable
    public void updateRuleMapUsableStatusByDeviceID(int factorID, int deviceID, boolean useable) {
        ArrayList<SmartLinkRuleMapContent> datas = queryAllSmartLinkRuleMapContent();
        for (SmartLinkRuleMapContent ruleMapContent : datas) {
            ArrayList<SmartLinkConditionContent> ruleContents
                    = getSmartLinkPlusChildRulesById(ruleMapContent.ruleMapTriggerID);
            for (SmartLinkConditionContent conditionContent : ruleContents) {
                // Conditions may match on card holder factors as well, but tasks below match only
                // appliance and environment factors.
                if (conditionContent.factorID == factorID
                        && (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(conditionContent.factorID)
                        || SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(conditionContent.factorID)
                        || SmartLinkRuleMgr.getInstance().isCardHolder(conditionContent.factorID))
                        && conditionContent.deviceID == deviceID) {
                    // Every matching condition or task repeats the update, the cloud report and
                    // the cache removal for the same rule map.
                    setMainRuleUsableByRuleMapID(ruleMapContent.ruleMapMainID, useable ? 1 : 0);
                    RuleCacheMgr.getInstance().removeAllSmartLinkCacheByRuleMapID(ruleMapContent.ruleMapMainID);
                }
            }

            ArrayList<SmartLinkTaskContent> taskContents = getSmartLinkPlusChildTasksById(ruleMapContent.ruleMapTriggerID);
            for (SmartLinkTaskContent taskContent : taskContents) {
                if (taskContent.targetID == factorID
                        && (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(taskContent.targetID)
                        || SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(taskContent.targetID))
                        && taskContent.deviceID == deviceID) {
                    setMainRuleUsableByRuleMapID(ruleMapContent.ruleMapMainID, useable ? 1 : 0);
                    RuleCacheMgr.getInstance().removeAllSmartLinkCacheByRuleMapID(ruleMapContent.ruleMapMainID);
                }

            }
        }

    }

    // marks the rules that use the given task outlet as usable or unusable
    public void updateRuleMapUsableStatusByTaskOutlet(int factorID, int deviceID, boolean useable) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(SmartLinkTaskContent.CONTENT_URI,
                SmartLinkTaskContent.CONTENT_PROJECTION,
                "deviceid=?",
                new String[]{String.valueOf(deviceID)},
                null);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SmartLinkTaskContent smartLinkTaskContent = SmartLinkTaskContent.toSmartLinkTaskContent(cursor);
                    // Only tasks whose reactWay is 9011 or 9012 cause a rescan. Each such task
                    // rescans every rule map while this cursor is still open.
                    if (smartLinkTaskContent.reactWay == 9011
                            || smartLinkTaskContent.reactWay == 9012) {
                        // The task's deviceID equals deviceID here because of the query filter.
                        updateRuleMapUsableStatusByDeviceID(factorID, smartLinkTaskContent.deviceID, useable);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // marks the rules that use the given room or its devices as usable or unusable
    public void updateRuleMapUsableStatusByRoomID(int roomID, boolean useable) {
        ArrayList<SmartLinkRuleMapContent> datas = queryAllSmartLinkRuleMapContent();
        // The room's devices are queried once and reused for every rule map.
        List<SensorApplianceContent> applianceContents = deviceQuery(roomID, -1, -1, -1);
        for (SmartLinkRuleMapContent ruleMapContent : datas) {
            ArrayList<SmartLinkConditionContent> ruleContents
                    = getSmartLinkPlusChildRulesById(ruleMapContent.ruleMapTriggerID);
            for (SmartLinkConditionContent conditionContent : ruleContents) {
                if (SmartLinkRuleMgr.getInstance().isTriggerSituationFactorID(conditionContent.factorID)) {
                    if (conditionContent.roomID == roomID) {
                        setMainRuleUsableByRuleMapID(ruleMapContent.ruleMapMainID, useable ? 1 : 0);
                        RuleCacheMgr.getInstance().removeAllSmartLinkCacheByRuleMapID(ruleMapContent.ruleMapMainID);
                    }
                } else if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(conditionContent.factorID)
                        || SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(conditionContent.factorID)) {
                    for (SensorApplianceContent applianceContent : applianceContents) {
                        if (conditionContent.deviceID == applianceContent.sensorApplianceId) {
                            setMainRuleUsableByRuleMapID(ruleMapContent.ruleMapMainID, useable ? 1 : 0);
                            RuleCacheMgr.getInstance().removeAllSmartLinkCacheByRuleMapID(ruleMapContent.ruleMapMainID);
                        }
                    }
                }
            }
            ArrayList<SmartLinkTaskContent> taskContents = getSmartLinkPlusChildTasksById(ruleMapContent.ruleMapTriggerID);
            for (SmartLinkTaskContent taskContent : taskContents) {
                if (SmartLinkRuleMgr.getInstance().isTriggerSituationFactorID(taskContent.targetID)) {
                    // For a situation task the room is kept in deviceID, so it is compared with
                    // roomID, while the condition above uses its roomID field.
                    if (taskContent.deviceID == roomID) {
                        setMainRuleUsableByRuleMapID(ruleMapContent.ruleMapMainID, useable ? 1 : 0);
                        RuleCacheMgr.getInstance().removeAllSmartLinkCacheByRuleMapID(ruleMapContent.ruleMapMainID);
                    }
                } else if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(taskContent.targetID)
                        || SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(taskContent.targetID)) {
                    for (SensorApplianceContent applianceContent : applianceContents) {
                        if (taskContent.deviceID == applianceContent.sensorApplianceId) {
                            setMainRuleUsableByRuleMapID(ruleMapContent.ruleMapMainID, useable ? 1 : 0);
                            RuleCacheMgr.getInstance().removeAllSmartLinkCacheByRuleMapID(ruleMapContent.ruleMapMainID);
                        }
                    }
                }
            }
        }
    }

    // when set Defend off or on need to update rule enable status.
    public void updateRuleMapEnableStatusByDefendSituation(boolean entryDefend) {
        List<SmartLinkRuleMapContent> ruleMapContents = queryAllSmartLinkRuleMapContent();
        for (SmartLinkRuleMapContent mapContent : ruleMapContents) {
            // Rule maps with defend set to 0 are never changed by this method.
            if (mapContent.defend != 0) {
                boolean limitResult = false;
                ArrayList<SmartLinkConditionContent> conditionContents = getSmartLinkPlusChildRulesById(mapContent.ruleMapTriggerID);
                for (SmartLinkConditionContent conditionContent : conditionContents) {
                    if (SmartLinkRuleMgr.getInstance().checkIsDefendLimitFactor(conditionContent.factorID)) {
                        limitResult = true;
                        // Entering defend disables the rule (0) and leaving defend enables it (1).
                        // Only rule maps whose defend field is not 0 are touched.
                        SmartLinkRuleMapMgr.getInstance().setRuleMapEnable(mapContent.ruleMapMainID, entryDefend ? 0 : 1);
                        break;
                    }
                }
                // Tasks are checked only when no condition matched, so setRuleMapEnable is called
                // at most once per rule map.
                if (!limitResult) {  // no defend-limited condition, check the tasks
                    ArrayList<SmartLinkTaskContent> taskContents = getSmartLinkPlusChildTasksById(mapContent.ruleMapTriggerID);
                    for (SmartLinkTaskContent taskContent : taskContents) {
                        if (SmartLinkRuleMgr.getInstance().checkIsDefendLimitFactor(taskContent.targetID)) {
                            SmartLinkRuleMapMgr.getInstance().setRuleMapEnable(mapContent.ruleMapMainID, entryDefend ? 0 : 1);
                            break;
                        }
                    }
                }
            }
        }
    }

    // check the device is contained in rules or not
    public boolean checkContainedInSmartLinkRuleByDeviceID(int deviceID, int deviceType) {
        ArrayList<SmartLinkRuleMapContent> datas = queryAllSmartLinkRuleMapContent();
        for (SmartLinkRuleMapContent ruleMapContent : datas) {
            ArrayList<SmartLinkConditionContent> ruleContents
                    = getSmartLinkPlusChildRulesById(ruleMapContent.ruleMapTriggerID);
            for (SmartLinkConditionContent conditionContent : ruleContents) {
                if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(conditionContent.factorID)) {
                    // An appliance condition counts only when both the device and its factor equal
                    // the given deviceID and deviceType.
                    if (conditionContent.deviceID == deviceID && conditionContent.factorID == deviceType) {
                        return true;
                    }
                } else if (SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(conditionContent.factorID)) {
                    // An environment condition counts only when deviceType is 2201, and then its
                    // exact factor need not equal deviceType.
                    if (conditionContent.deviceID == deviceID
                            && deviceType == 2201
                            && SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(conditionContent.factorID)) {
                        return true;
                    }
                }
            }
            ArrayList<SmartLinkTaskContent> taskContents = getSmartLinkPlusChildTasksById(ruleMapContent.ruleMapTriggerID);
            for (SmartLinkTaskContent taskContent : taskContents) {
                if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(taskContent.targetID)) {
                    if (taskContent.deviceID == deviceID && taskContent.targetID == deviceType) {
                        return true;
                    }
                } else if (SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(taskContent.targetID)) {
                    if (taskContent.deviceID == deviceID
                            && deviceType == 2201
                            && SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(taskContent.targetID)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //check the room is contained in rules 。
    public boolean checkContainedInSmartLinkRuleByRoomID(int roomID) {
        ArrayList<SmartLinkRuleMapContent> datas = queryAllSmartLinkRuleMapContent();
        for (SmartLinkRuleMapContent ruleMapContent : datas) {
            ArrayList<SmartLinkConditionContent> ruleContents
                    = getSmartLinkPlusChildRulesById(ruleMapContent.ruleMapTriggerID);
            for (SmartLinkConditionContent conditionContent : ruleContents) {
                if (SmartLinkRuleMgr.getInstance().isTriggerSituationFactorID(conditionContent.factorID)) {
                    if (conditionContent.roomID == roomID) {
                        return true;
                    }
                }
            }
            ArrayList<SmartLinkTaskContent> taskContents = getSmartLinkPlusChildTasksById(ruleMapContent.ruleMapTriggerID);
            for (SmartLinkTaskContent taskContent : taskContents) {
                if (SmartLinkRuleMgr.getInstance().isTriggerSituationFactorID(taskContent.targetID)) {
                    if (taskContent.deviceID == roomID) {
                        return true;
                    }
                }
            }
            // The device query and the nested device check run again for every rule map, and each
            // nested check scans all rule maps, so the cost grows with the square of the rule
            // count.
            List<SensorApplianceContent> applianceContents = deviceQuery(roomID, -1, -1, -1);
            for (SensorApplianceContent applianceContent : applianceContents) {
                if (checkContainedInSmartLinkRuleByDeviceID(applianceContent.sensorApplianceId, applianceContent.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    //return rule IDs by factor and deviceId
    public ArrayList<Integer> queryAllRuleIDsByConditionFactorType(int factorType, int parentID, int childID) {
        // Returns distinct trigger IDs in the order they are first met.
        ArrayList<Integer> ruleArrayIDs = new ArrayList<Integer>();
        List<SmartLinkConditionContent> ruleContents = queryAllSmartLinkRuleContent();
        // Each factor group matches differently: the 25xx group needs both the factor and childID
        // as the device, the 300x group needs only the factor, and the 400x group ignores which of
        // its five factors was passed. Any other factorType returns an empty list.
        switch (factorType) {
            case 2501:
            case 2502:
            case 2504:
            case 2505:
            case 2506:
            case 2508:
                for (SmartLinkConditionContent smartLinkConditionContent : ruleContents) {
                    if (smartLinkConditionContent.factorID == factorType
                            && smartLinkConditionContent.deviceID == childID) {
                        Integer triggerID = smartLinkConditionContent.triggerID;
                        if (!ruleArrayIDs.contains(triggerID)) {
                            ruleArrayIDs.add(triggerID);
                        }
                    }
                }
                break;
            case 3001:
            case 3002:
                for (SmartLinkConditionContent smartLinkConditionContent : ruleContents) {
                    if (smartLinkConditionContent.factorID == factorType) {
                        Integer triggerID = smartLinkConditionContent.triggerID;
                        if (!ruleArrayIDs.contains(triggerID)) {
                            ruleArrayIDs.add(triggerID);
                        }
                    }
                }
                break;
            case 4001:
            case 4002:
            case 4003:
            case 4004:
            case 4005:
                for (SmartLinkConditionContent smartLinkConditionContent : ruleContents) {
                    // && binds tighter than ||, so this reads "room equals parentID, or parentID
                    // is 0". With factorType 4003 and parentID 0, conditions with factor 4001 to
                    // 4005 in every room match.
                    if ((parentID != 0 && smartLinkConditionContent.roomID == parentID || parentID == 0)
                            && (smartLinkConditionContent.factorID == 4001
                            || smartLinkConditionContent.factorID == 4003
                            || smartLinkConditionContent.factorID == 4002
                            || smartLinkConditionContent.factorID == 4005
                            || smartLinkConditionContent.factorID == 4004)) {
                        Integer triggerID = smartLinkConditionContent.triggerID;
                        if (!ruleArrayIDs.contains(triggerID)) {
                            ruleArrayIDs.add(triggerID);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return ruleArrayIDs;
    }

    // deletes the appliance's trigger rules and saves them again under the given room
    public void updateSmartLinkRuleByAppliance(int deviceID, int deviceType, Room room) {
        List<SmartLinkConditionContent> smartLinkConditionContents = queryAllSmartLinkRuleContent();
        for (SmartLinkConditionContent smartLinkConditionContent : smartLinkConditionContents) {
            if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(smartLinkConditionContent.factorID)) {
                if (deviceID == smartLinkConditionContent.deviceID && deviceType == smartLinkConditionContent.factorID) {
                    deleteSmartLinkPlusRulesByTriggerID(deviceID, deviceType);
                }
            }
        }

        for (SmartLinkConditionContent smartLinkConditionContent : smartLinkConditionContents) {
            if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(smartLinkConditionContent.factorID)) {
                if (deviceID == smartLinkConditionContent.deviceID && deviceType == smartLinkConditionContent.factorID) {
                    smartLinkConditionContent.roomID = room.roomId;
                    smartLinkConditionContent.roomType = room.type;
                    saveSmartLinkPlusRule(smartLinkConditionContent);
                }
            }
        }
    }
}
