package com.android.turingcatlogic.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMapMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMgr;
import com.android.turingcatlogic.util.StringUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps ContentResolver access to the condition, task and rule map tables. A rule map main ID may
 * own several rule map rows, so the setters loop over every matching row while the getters read
 * only the first.
 */
public class DatabaseOperate {
    private Context context;

    // collects the tasks of every trigger referenced by the rule map relation
    public ArrayList<SmartLinkTaskContent> getSmartLinkPlusChildTasksByRuleMapId(int ruleMapMainID) {
        ArrayList<SmartLinkTaskContent> allSmartLinkTaskContents = new ArrayList<SmartLinkTaskContent>();
        // Tasks are appended in the order the relation lists trigger IDs, so a trigger ID listed
        // twice adds its tasks twice.
        String ruleMapRelation = instance().getSmartLinkPlusRuleMapRelation(ruleMapMainID);
        ArrayList<Integer> triggerIds = SmartLinkRuleMapMgr.getInstance().parseLogicRuleMapString(ruleMapRelation);
        for (Integer triggerId : triggerIds) {
            ArrayList<SmartLinkTaskContent> smartLinkTaskContents = getSmartLinkPlusChildTasksById(triggerId);
            allSmartLinkTaskContents.addAll(smartLinkTaskContents);
        }
        return allSmartLinkTaskContents;
    }

    public ArrayList<Integer> getSmartLinkPlusChildIdsByRuleMapId(int ruleMapMainID) {
        ArrayList<Integer> triggerIDs = new ArrayList<Integer>();
        ArrayList<SmartLinkConditionContent> smartLinkConditionContents = getSmartLinkPlusChildConditionsByRuleMapId(ruleMapMainID);
        for (SmartLinkConditionContent smartLinkConditionContent : smartLinkConditionContents) {
            // Keeps each trigger ID once, in the order its first condition appears.
            if (!triggerIDs.contains(smartLinkConditionContent.triggerID)) {
                triggerIDs.add(Integer.valueOf(smartLinkConditionContent.triggerID));
            }
        }
        return triggerIDs;
    }

    public ArrayList<SmartLinkTaskContent> getSmartLinkPlusChildTasksById(int triggerID) {
        ArrayList<SmartLinkTaskContent> smartLinkTaskContents = new ArrayList<SmartLinkTaskContent>();
        // Returns an empty list when no task has this trigger ID or the query returns null. The
        // cursor is closed even if row conversion throws.
        Cursor cursor = query(SmartLinkTaskContent.CONTENT_URI, SmartLinkTaskContent.CONTENT_PROJECTION, "triggerid=?",
                new String[]{String.valueOf(triggerID)}, null);

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    smartLinkTaskContents.add(SmartLinkTaskContent.toSmartLinkTaskContent(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return smartLinkTaskContents;
    }

    /**
     * Rows are sorted by triggerid ascending. The caller owns the cursor, must close it, and must
     * allow for null.
     */
    public Cursor ruleTriggerIDsQueryByTaskDatas() {
        return query(SmartLinkTaskContent.CONTENT_URI, SmartLinkTaskContent.CONTENT_PROJECTION, null, null, "triggerid");
    }

    //  内部阀值，需要大于 所有Rule的triggerID
    public int getSmartLinkEndTriggerIDByTaskDatas() {
        int triggerID = 1000;
        Cursor cursor = ruleTriggerIDsQueryByTaskDatas();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Rows arrive sorted by triggerid, so after the loop this holds column 2 of
                    // the last row. 1000 is returned only when the table is empty or the cursor is
                    // null; otherwise the stored value wins, even if it is below 1000.
                    triggerID = cursor.getInt(2);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return triggerID;
    }

    // get smart link rule content
    public List<SmartLinkConditionContent> queryAllSmartLinkRuleContent() {
        List<SmartLinkConditionContent> smartLinkConditionContents = new ArrayList<SmartLinkConditionContent>();
        // Goes straight to the resolver and returns every row unfiltered. A null cursor gives an
        // empty list.
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(SmartLinkConditionContent.CONTENT_URI, SmartLinkConditionContent.CONTENT_PROJECTION, null, null, null);

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    smartLinkConditionContents.add(SmartLinkConditionContent.toSmartLinkRuleContent(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return smartLinkConditionContents;
    }

    // delete all smart link rule content
    public void smartLinkRuleContentDelete() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(SmartLinkConditionContent.CONTENT_URI, null, null);
        // The notification goes out after the delete, so observers reload an empty table.
        resolver.notifyChange(SmartLinkConditionContent.CONTENT_URI, null);
    }

    // insert smart link rule content
    public void smartLinkRuleContentInsert(List<SmartLinkConditionContent> smartLinkConditionContents) {
        // A null list is ignored. An empty list still calls bulkInsert with an empty array and
        // sends a change notification.
        if (smartLinkConditionContents != null) {
            ContentValues[] values = new ContentValues[smartLinkConditionContents.size()];
            for (int i = 0; i < smartLinkConditionContents.size(); i++) {
                values[i] = smartLinkConditionContents.get(i).toContentValues();
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(SmartLinkConditionContent.CONTENT_URI, values);
            resolver.notifyChange(SmartLinkConditionContent.CONTENT_URI, null);
        }
    }

    /*
     *  Smart Link Task Manager functions
     */

    // get smart link task content
    public List<SmartLinkTaskContent> queryAllSmartLinkTaskContent() {
        List<SmartLinkTaskContent> smartLinkTaskContents = new ArrayList<SmartLinkTaskContent>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(SmartLinkTaskContent.CONTENT_URI, SmartLinkTaskContent.CONTENT_PROJECTION, null, null, null);

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    smartLinkTaskContents.add(SmartLinkTaskContent.toSmartLinkTaskContent(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return smartLinkTaskContents;
    }

    // delete all smart link task content
    public void smartLinkTaskContentDelete() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(SmartLinkTaskContent.CONTENT_URI, null, null);
        // The notification follows the delete, so observers see the cleared table.
        resolver.notifyChange(SmartLinkTaskContent.CONTENT_URI, null);
    }

    // insert smart link task content
    public void smartLinkTaskContentInsert(List<SmartLinkTaskContent> smartLinkTaskContents) {
        // Same null and empty handling as the condition insert.
        if (smartLinkTaskContents != null) {
            ContentValues[] values = new ContentValues[smartLinkTaskContents.size()];
            for (int i = 0; i < smartLinkTaskContents.size(); i++) {
                values[i] = smartLinkTaskContents.get(i).toContentValues();
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(SmartLinkTaskContent.CONTENT_URI, values);
            resolver.notifyChange(SmartLinkTaskContent.CONTENT_URI, null);
        }
    }

    /*
     *  Smart Link Rule Map functions
     */

    public Cursor ruleMapsMainIDQuery(int shortcutEnable) {
        // Sorted by rulemapmainid. The caller owns the cursor and must close it.
        return query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "shortcutenable = ?", new String[]{String.valueOf(shortcutEnable)}, "rulemapmainid");
    }

    public Cursor ruleMapsMainIDQuery(int enable, int shortcutEnable) {
        // Both flags must match. Rows are sorted by rulemapmainid, and the caller closes the
        // cursor.
        return query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapenable = ? and shortcutenable = ?",
                new String[]{String.valueOf(enable), String.valueOf(shortcutEnable)}, "rulemapmainid");
    }

    /**
     * All rule map rows, sorted by rulemapmainid. The caller closes the cursor.
     */
    public Cursor ruleMapsMainIDQuery() {
        return query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION, null, null,
                "rulemapmainid");
    }

    // largest rule map main ID, at least 10000
    public int getSmartLinkPlusMaxRuleMapID() {
        // This is a floor on the result. With IDs 10002 and 10005 the method returns 10005; with
        // only 9000, or an empty table, it returns 10000.
        int ruleMapID = 10000;
        Cursor cursor = ruleMapsMainIDQuery();
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int retRuleMapID = cursor.getInt(1);
                    if (retRuleMapID > ruleMapID) {
                        ruleMapID = retRuleMapID;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ruleMapID;
    }

    /**
     * Ordered by _id rather than by main ID.
     */
    public Cursor ruleMapsIndexQuery() {
        return query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION, null, null, "_id");
    }

    public ArrayList<SmartLinkRuleMapContent> ruleMapsDetailQuery(int shortcutEnable) {
        ArrayList<SmartLinkRuleMapContent> datas = new ArrayList<SmartLinkRuleMapContent>();
        Cursor cursor = ruleMapsMainIDQuery(shortcutEnable);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    datas.add(SmartLinkRuleMapContent.toSmartLinkRuleContent(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return datas;
    }

    public ArrayList<SmartLinkRuleMapContent> ruleMapsDetailQuery(int enablem, int shortcutEnable) {
        ArrayList<SmartLinkRuleMapContent> datas = new ArrayList<SmartLinkRuleMapContent>();
        Cursor cursor = ruleMapsMainIDQuery(enablem, shortcutEnable);
        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    datas.add(SmartLinkRuleMapContent.toSmartLinkRuleContent(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return datas;
    }

    // get smart link rule map content
    public ArrayList<SmartLinkRuleMapContent> queryAllSmartLinkRuleMapContent() {
        ArrayList<SmartLinkRuleMapContent> smartLinkRuleMapContents = new ArrayList<SmartLinkRuleMapContent>();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                null, null, null);

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    smartLinkRuleMapContents.add(SmartLinkRuleMapContent.toSmartLinkRuleContent(cursor));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return smartLinkRuleMapContents;
    }

    // delete all smart link rule map content
    public void smartLinkRuleMapContentDelete() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(SmartLinkRuleMapContent.CONTENT_URI, null, null);
        // The notification follows the delete, so observers see the cleared table.
        resolver.notifyChange(SmartLinkRuleMapContent.CONTENT_URI, null);
    }

    // insert smart link rule map content
    public void smartLinkRuleMapContentInsert(List<SmartLinkRuleMapContent> smartLinkRuleMapContents) {
        // Same null and empty handling as the condition insert.
        if (smartLinkRuleMapContents != null) {
            ContentValues[] values = new ContentValues[smartLinkRuleMapContents.size()];
            for (int i = 0; i < smartLinkRuleMapContents.size(); i++) {
                values[i] = smartLinkRuleMapContents.get(i).toContentValues();
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(SmartLinkRuleMapContent.CONTENT_URI, values);
            resolver.notifyChange(SmartLinkRuleMapContent.CONTENT_URI, null);
        }
    }

    public ArrayList<SmartLinkRuleMapContent> ruleMapsDetailQueryByMapID(int ruleMapMainID) {
        ArrayList<SmartLinkRuleMapContent> ruleMapContents = new ArrayList<SmartLinkRuleMapContent>();
        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SmartLinkRuleMapContent content = SmartLinkRuleMapContent.toSmartLinkRuleContent(cursor);
                    ruleMapContents.add(content);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ruleMapContents;
    }

    // distinct rule map main IDs
    public ArrayList<Integer> ruleMapsSimpleQuery() {
        ArrayList<Integer> ruleMapIds = new ArrayList<Integer>();
        ArrayList<SmartLinkRuleMapContent> datas = queryAllSmartLinkRuleMapContent();
        for (SmartLinkRuleMapContent ruleMapContent : datas) {
            // Keeps each main ID once, in the order the provider returns the full rule map table.
            if (!ruleMapIds.contains(ruleMapContent.ruleMapMainID)) {
                ruleMapIds.add(Integer.valueOf(ruleMapContent.ruleMapMainID));
            }
        }
        return ruleMapIds;
    }

    public String getSmartLinkPlusRuleModifyTime(int ruleMapMainID) {
        // Returns null when no row matches. When several rows share the main ID, only the first
        // row's column 8 is read.
        String modifyTime = null;
        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);

        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    modifyTime = cursor.getString(8);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return modifyTime;
    }

    public String getSmartLinkPlusRuleMapRelation(int ruleMapMainID) {
        // Returns null when no row matches. Only the first row's column 3 is read.
        String ruleMapRelation = null;
        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);

        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    ruleMapRelation = cursor.getString(3);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ruleMapRelation;
    }

    /**
     * 停用／启用规则多场景时，调用
     *
     * @param ruleMapMainID
     * @param enableTag
     */
    public void setMainRuleEnableStatusByRuleMapId(int ruleMapMainID, int enableTag) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("rulemapenable", enableTag);
        // 保存修改的数据至数据库
        String dateString = StringUtil.getDateString();
        value.put("modifytime", dateString);

        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);
        try {
            if (cursor != null) {
                // Every row sharing the main ID gets the same flag and timestamp. Observers are
                // notified once per updated row.
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    // add the uri object which is for updating
                    Uri uri = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
                    resolver.update(uri, value, null, null);
                    resolver.notifyChange(SmartLinkRuleMapContent.CONTENT_URI, null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // 根据规则ID，返回场景的停用／启用状态
    public boolean getMainRuleEnableStatusByRuleMapId(int ruleMapMainID) {
        // A missing row reads as enabled. Otherwise only a stored 1 in column 6 of the first row
        // counts as enabled.
        boolean enbale = true;

        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);

        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int ruleMapEnabled = cursor.getInt(6);
                    if (ruleMapEnabled == 1) {
                        enbale = true;
                    } else {
                        enbale = false;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return enbale;
    }

    // 根据规则ID，返回场景可用状态
    public boolean getMainRuleUsableStatusByRuleMapId(int ruleMapMainID) {
        // A missing row reads as usable. Otherwise only a stored 1 in column 5 of the first row
        // counts as usable.
        boolean isUsable = true;

        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);

        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    int ruleMapEnabled = cursor.getInt(5);
                    if (ruleMapEnabled == 1) {
                        isUsable = true;
                    } else {
                        isUsable = false;
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isUsable;
    }

    // type 100 checks the IF factors, 101 the THEN factors;
    // returns 0 if all usable, -100 if some and -101 if all are unusable
    public int getRuleFactorUsableByRuleMapId(int ruleMapMainID, int type) {
        // Unknown types fall through with no error counted and return 0. A rule map with no
        // conditions or tasks also returns 0.
        int resultCode = 0;

        int totalFactorNumber = 0;
        int errorFactorNumber = 0;

        switch (type) {
            case 100:
                ArrayList<SmartLinkConditionContent> conditionContents = getSmartLinkPlusChildConditionsByRuleMapId(ruleMapMainID);

                for (SmartLinkConditionContent conditionContent : conditionContents) {
                    // Appliance and environment factors need their device to still exist, and
                    // situation factors need their room.
                    if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(conditionContent.factorID) ||
                            SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(conditionContent.factorID)) {
                        // 设备因子or环境传感器因子
                        SensorApplianceContent deviceContent = deviceDetailQuery(conditionContent.deviceID);
                        if (deviceContent == null) {
                            errorFactorNumber++;
                        }
                    } else if (SmartLinkRuleMgr.getInstance().isTriggerSituationFactorID(conditionContent.factorID)) {
                        // 情景模式-房间
                        RoomContent roomContent = roomQueryFromRoomId(conditionContent.roomID);
                        if (roomContent == null) {
                            errorFactorNumber++;
                        }
                    }
                }
                // Every condition counts toward the total, including ones whose factor matches
                // none of the branches and so can never be an error. With 3 conditions and 1
                // missing device the result is -100; only 3 missing out of 3 gives -101.
                totalFactorNumber = totalFactorNumber + conditionContents.size();
                break;
            case 101:
                ArrayList<SmartLinkTaskContent> taskContents = getSmartLinkPlusChildTasksByRuleMapId(ruleMapMainID);

                for (SmartLinkTaskContent taskContent : taskContents) {
                    // Appliance and environment targets are both checked against the device table
                    // by deviceID.
                    if (SmartLinkRuleMgr.getInstance().isTriggerApplianceFactorID(taskContent.targetID)) {
                        SensorApplianceContent deviceContent = deviceDetailQuery(taskContent.deviceID);
                        if (deviceContent == null) {
                            errorFactorNumber++;
                        }
                    } else if (SmartLinkRuleMgr.getInstance().isTriggerEnvFactorID(taskContent.targetID)) {
                        SensorApplianceContent deviceContent = deviceDetailQuery(taskContent.deviceID);
                        if (deviceContent == null) {
                            errorFactorNumber++;
                        }
                    } else if (SmartLinkRuleMgr.getInstance().isTriggerSituationFactorID(taskContent.targetID)) {
                        // Situation tasks keep the room ID in deviceID. A value of 0 or below
                        // skips the room check and the task still counts as usable.
                        if (taskContent.deviceID > 0) {
                            // 情景模式-房间
                            RoomContent roomContent = roomQueryFromRoomId(taskContent.deviceID);
                            if (roomContent == null) {
                                errorFactorNumber++;
                            }
                        }
                    }
                }

                // As with conditions, tasks whose target matches no branch add to the total but
                // never to the errors.
                totalFactorNumber = totalFactorNumber + taskContents.size();

                break;
            default:
                break;
        }

        if (errorFactorNumber > 0) {
            if (totalFactorNumber == errorFactorNumber) {
                resultCode = -101;
            } else {
                resultCode = -100;
            }
        }

        return resultCode;
    }

    public String getMainRuleNameByRuleMapId(int ruleMapMainID) {
        // Returns "" when no row matches, unlike the relation and modify time getters, which
        // return null.
        String name = "";
        Cursor cursor = query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);

        try {
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    name = cursor.getString(4);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return name;
    }

    public void renameMainRuleByRuleMapId(int ruleMapMainID, String name) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues value = new ContentValues();
        value.put("rulemapname", name);
        // 保存修改的数据至数据库
        String dateString = StringUtil.getDateString();
        value.put("modifytime", dateString);

        Cursor cursor = resolver.query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);
        try {
            if (cursor != null) {
                // Every row sharing the main ID gets the new name and the same timestamp.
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
     * Swaps the stored contents of the two rule maps' rows and gives each a fresh modify time. If
     * either query returns null or either ID has no row, nothing is written.
     */
    public void exchangeRuleOrder(int ruleMapMainID, int otherRuleMapMainID) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor1 = resolver.query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(ruleMapMainID)}, null);
        Cursor cursor2 = resolver.query(SmartLinkRuleMapContent.CONTENT_URI, SmartLinkRuleMapContent.CONTENT_PROJECTION,
                "rulemapmainid=?", new String[]{String.valueOf(otherRuleMapMainID)}, null);

        if ((cursor1 == null) || (cursor2 == null)) {
            if (cursor1 != null) {
                cursor1.close();
            }

            if (cursor2 != null) {
                cursor2.close();
            }
            return;
        }

        Uri uri1 = null, uri2 = null;
        ContentValues value1 = null, value2 = null;

        try {
            // 保存修改的数据至数据库
            while (cursor1.moveToNext()) {
                SmartLinkRuleMapContent tempRuleMapContent = SmartLinkRuleMapContent.toSmartLinkRuleContent(cursor1);
                // Each row's own values are copied with a new timestamp before being written to
                // the other row.
                tempRuleMapContent.modifyTime = StringUtil.getDateString();
                value1 = tempRuleMapContent.toContentValues();

                int id = cursor1.getInt(0);
                // add the uri object which is for updating
                uri1 = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
            }

            while (cursor2.moveToNext()) {
                SmartLinkRuleMapContent tempRuleMapContent = SmartLinkRuleMapContent.toSmartLinkRuleContent(cursor2);
                tempRuleMapContent.modifyTime = StringUtil.getDateString();
                value2 = tempRuleMapContent.toContentValues();

                int id = cursor2.getInt(0);
                // add the uri object which is for updating
                uri2 = ContentUris.withAppendedId(SmartLinkRuleMapContent.CONTENT_URI, id);
            }

            if ((uri1 == null) || (uri2 == null) || (value1 == null) || (value2 == null)) {
                return;
            }

            // Both value sets are read before either update, so the second write does not pick up
            // the first one.
            resolver.update(uri1, value2, null, null);
            resolver.update(uri2, value1, null, null);
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }

            if (cursor2 != null) {
                cursor2.close();
            }
        }
    }
}
