package com.android.turingcatlogic.database;
import LogicLayer.DataReport.PanelController;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.android.turingcatlogic.util.StringUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 对设备、场景、房间、模板等数据表的增删改查操作
 */
public class DatabaseOperate {
    private Context context;

    public void templateDetailClear(int tid) {
        ContentResolver contentResolver = context.getContentResolver();
        String where = null;
        // A tid of 0 or less leaves where null, which deletes every template detail row.
        if (tid > 0) {
            where = "tId=" + tid;
        }
        contentResolver.delete(TemplateDetailContent.CONTENT_URI, where, null);
    }

    public void templateUpdate(TemplateContent content) {
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = content.toContentValues();

        // Upsert keyed by tId: column 0 of the first match is the row id to update. With no match,
        // the values are inserted as a new template.
        Cursor cursor = cr.query(TemplateContent.CONTENT_URI, TemplateContent.CONTENT_PROJECTION, "tId=" + content.tid, null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(TemplateContent.CONTENT_URI, id);
                cr.update(uri, cv, null, null);
            } else {
                cr.insert(TemplateContent.CONTENT_URI, cv);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 从场景模板表获取到模板ID
     * @param indexId
     * @return
     */
    public int templateIdQuery(int indexId) {
        Cursor cursor = query(TemplateContent.CONTENT_URI, TemplateContent.CONTENT_PROJECTION,
                "_id = " + indexId, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // Column 1 holds the tId. -1 is returned when no row has this _id.
                    return cursor.getInt(1);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return -1;
    }

    /**
     * 获取所有的场景模板
     * @return
     */
    public List<TemplateContent> templateQueryAll() {
        List<TemplateContent> templateContentList = new ArrayList<>();
        Cursor cursor = query(TemplateContent.CONTENT_URI, TemplateContent.CONTENT_PROJECTION,
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    TemplateContent content = TemplateContent.toBean(cursor);
                    templateContentList.add(content);
                }
            } finally {
                cursor.close();
            }
        }
        return templateContentList;
    }

    /**
     * 添加单个场景模板详情数据
     * @param content
     * @return
     */
    public Uri templateDetailInsert(TemplateDetailContent content) {
        return insert(TemplateDetailContent.CONTENT_URI, content.toContentValues());
    }


    /**
     * 批量添加场景模板详情数据
     * @param values
     * @return
     */
    public int templateDetailInsert(ContentValues[] values) {
        return bulkInsert(TemplateDetailContent.CONTENT_URI, values);
    }

    public List<TemplateDetailContent> templateDetailAllQuery() {
        List<TemplateDetailContent> templateDetailContentList = new ArrayList<>();
        Cursor cursor = query(TemplateDetailContent.CONTENT_URI, TemplateDetailContent.CONTENT_PROJECTION,
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    templateDetailContentList.add(TemplateDetailContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        return templateDetailContentList;
    }

    /**
     * 删除本地有而传入列表中没有的模板（模板5除外）
     */
    public void templateMinus(List<Integer> templateContentList) {
        // Template 5 is always kept. An empty list deletes every other template along with its
        // detail rows.
        List<Integer> templateIds = templateIdsQuery();
        for (Integer templateId : templateIds) {
            if (templateContentList.contains(templateId)) {
                continue;
            }
            if (templateId == 5) {
                continue;
            }
            templateDelete(templateId);
        }


    }


    /**
     * 获取场景模板ID列表
     *
     * @return
     */
    public List<Integer> templateIdsQuery() {
        List<Integer> templateIds = new ArrayList<>();
        Cursor cursor = query(TemplateContent.CONTENT_URI, TemplateContent.CONTENT_PROJECTION,
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int tid = cursor.getInt(1);
                    templateIds.add(tid);
                }
            } finally {
                cursor.close();
            }
        }

        return templateIds;
    }

    /**
     * 删除场景模板
     *
     * @param templateId
     */
    public void templateDelete(int templateId) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri url = TemplateContent.CONTENT_URI;
        // The template row and its detail rows are both keyed by tId, so they are removed
        // together.
        contentResolver.delete(url, "tId=?", new String[]{String.valueOf(templateId)});

        contentResolver.delete(TemplateDetailContent.CONTENT_URI, "tId=" + templateId, null);
    }


    public Uri situationSetInsert(SituationContent content) {
        return insert(SituationContent.CONTENT_URI, content.toContentValues());
    }

    public void situationUpdate(SituationContent content) {
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = content.toContentValues();

        // Same upsert pattern, keyed by sId. Observers are notified after either path, once the
        // cursor is closed.
        Cursor cursor = cr.query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION, "sId=" + content.sid, null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId(SituationContent.CONTENT_URI, id);
                cr.update(uri, cv, null, null);
            } else {
                cr.insert(SituationContent.CONTENT_URI, cv);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        cr.notifyChange(SituationContent.CONTENT_URI, null);
    }

    /**
     * 更新场景的生效状态
     * @param sid
     * @param effected
     * @return
     */
    public int situationUpdate(int sid, int effected) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("isEffected", effected);
        values.put("modifyTime", StringUtil.getDateString());
        String where = "sId=" + sid;
        // Also stamps modifyTime, which situationCompare reads. Observers are notified even when
        // no row matched sid.
        int updateNum = cr.update(SituationContent.CONTENT_URI, values, where, null);
        cr.notifyChange(SituationContent.CONTENT_URI, null);
        return updateNum;
    }

    /**
     * 把与模板ID相对应的场景的生效状态设置成1
     * @param situId
     */
    public void situationReset(int situId) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("isEffected", 1);
        values.put("modifyTime", StringUtil.getDateString());
        // The argument is matched against tId, not sId, so every situation of that template
        // becomes effected.
        String where = "tId=?";
        cr.update(SituationContent.CONTENT_URI, values, where, new String[]{situId + ""});
        cr.notifyChange(SituationContent.CONTENT_URI, null);

    }

    /**
     * 获取场景模板名
     *
     * @param situationId
     * @return
     */
    public String templateQuery(int situationId) {
        Cursor cursor = query(TemplateContent.CONTENT_URI, TemplateContent.CONTENT_PROJECTION,
                "tId = " + situationId, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    // Column 2 is passed to getTemplateName. null is returned when no template has
                    // this tId.
                    String ret = cursor.getString(2);
                    return TemplateContent.getTemplateName(ret);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    /**
     * 查找房间下的场景（不含模板5）
     *
     * @param roomId
     * @return
     */
    public Cursor situationQuery(int roomId) {
        // The caller owns the returned cursor and must close it. Room 0 delegates to
        // situationTemplateQuery(false); any other room excludes template 5.
        Cursor cursor = null;
        if (roomId == 0) {
            cursor = situationTemplateQuery(false);
        } else {
            cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                    "roomId = " + roomId + " and tId <> 5", null, null);
        }
        return cursor;
    }

    /**
     * 查询房间下所有的场景模板关系
     * @param roomId
     * @return
     */
    public Cursor situationQueryAll(int roomId) {
        Cursor cursor = null;
        if (roomId == 0) {
            // Unlike situationQuery, a non-zero room here keeps template 5 and sorts rows by tId.
            cursor = situationTemplateQuery(false);
        } else {
            cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                    "roomId = " + roomId, null, "tId asc");
        }
        return cursor;
    }

    public int situationMaxSID() {
        // Starts at 0, so an empty table or one with no positive sId returns 0. For example, sIds
        // 3, 7 and 5 give 7.
        int MaxSID = 0;
        Cursor cursor = query(SituationContent.CONTENT_URI, new String[]{"sId"}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    int sid = cursor.getInt(0);
                    if (sid > MaxSID) {
                        MaxSID = sid;
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return MaxSID;
    }

    public SituationContent situationQueryByTid(int tid) {
        SituationContent content = null;
        Cursor cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                "tId = " + tid, null, null);
        if (cursor != null) {
            try {
                // Only the first matching row is read; null means no match.
                if (cursor.moveToFirst()) {
                    content = new SituationContent(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return content;
    }

    public SituationContent situationQueryByTidRoomId(int tid, int roomId) {
        SituationContent content = null;
        Cursor cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                "tId = " + tid + " and roomId = " + roomId, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    content = new SituationContent(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return content;
    }

    public SituationContent situationQueryBySId(int sid) {
        SituationContent content = null;
        Cursor cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                "sId = " + sid, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    content = new SituationContent(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return content;
    }

    public SituationContent situationQueryByRoomTemplate(int roomId, int tid) {
        SituationContent content = null;
        Cursor cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                "roomId = " + roomId + " and tId = " + tid, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    content = new SituationContent(cursor);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return content;
    }

    /**
     * 查询模板ID对应的所有场景
     * @param templateId
     * @return
     */
    public List<SituationContent> situationQueryByTemplateId(int templateId) {
        List<SituationContent> situationContents = new ArrayList<>();
        Cursor cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                "tId = " + templateId, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    situationContents.add(new SituationContent(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        return situationContents;
    }

    /**
     * 获取所有场景
     *
     * @return
     */
    public List<SituationContent> situationAllQuery() {
        Cursor cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION, null, null, null);
        List<SituationContent> situationContents = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    SituationContent situationContent = new SituationContent(cursor);
                    situationContents.add(situationContent);
                }
            } finally {
                cursor.close();
            }
        }
        return situationContents;
    }

    /**
     * 批量插入场景
     *
     * @param situationContents
     */
    public void situationContentInsert(List<SituationContent> situationContents) {
        // A null list is ignored, but an empty list still reaches bulkInsert and sends a change
        // notification.
        if (situationContents != null) {
            ContentValues[] values = new ContentValues[situationContents.size()];
            for (int i = 0; i < situationContents.size(); i++) {
                values[i] = situationContents.get(i).toContentValues();
            }
            ContentResolver cr = context.getContentResolver();
            cr.bulkInsert(SituationContent.CONTENT_URI, values);
            cr.notifyChange(SituationContent.CONTENT_URI, null);
        }
    }

    public void situationContentDelete() {
        ContentResolver cr = context.getContentResolver();
        // Removes every situation row. Situation detail rows are left in place.
        cr.delete(SituationContent.CONTENT_URI, null, null);

        cr.notifyChange(SituationContent.CONTENT_URI, null);
    }

    public List<SituationContent> situationQueryByRoom(int roomId) {
        Cursor cursor = query(SituationContent.CONTENT_URI, SituationContent.CONTENT_PROJECTION,
                "roomId = " + roomId, null, "tId asc");
        List<SituationContent> situationContentList = new ArrayList<>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    situationContentList.add(new SituationContent(cursor));
                }
            } finally {
                cursor.close();
            }
        }

        return situationContentList;
    }

    public Uri situationSetDetailInsert(SituationDetailContent content) {
        return insert(SituationDetailContent.CONTENT_URI, content.toContentValues());
    }

    /**
     * 对比数据库中的场景和传进来的场景的最后修改时间
     *
     * @param situationContent 传进来的修改时间
     * @return dbTime < param
     */
    public boolean situationCompare(int situationId, String situationContent) {
        // Returns true when the passed time is strictly later than the stored modifyTime. It also
        // returns true when the situation is missing or either string fails to parse, so a missing
        // or unreadable time counts as newer.
        boolean ret = true;
        SituationContent situation = situationQueryBySId(situationId);
        if (situation != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date1 = format.parse(situationContent);
                Date date2 = format.parse(situation.modifyTime);
                // Both strings have second resolution. Times in the same second compare equal and
                // give false; a passed time one second later gives true.
                ret = date1.getTime() > date2.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public boolean situationCompare(int situationId, Date date1) {
        boolean ret = true;
        SituationContent situation = situationQueryBySId(situationId);
        if (situation != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // Follows the same rule as the String overload, but only the stored time is
                // parsed. Milliseconds in date1 still count, so a date1 500 ms into the same
                // second as the stored time gives true.
                Date date2 = format.parse(situation.modifyTime);
                ret = date1.getTime() > date2.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public List<SituationDetailContent> situationDetailAllQuery() {
        List<SituationDetailContent> data = new ArrayList<>();
        Cursor cursor = query(SituationDetailContent.CONTENT_URI,
                SituationDetailContent.CONTENT_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    data.add(new SituationDetailContent(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 批量插入场景详情数据
     *
     * @param situationDetailContents situationDetailContents
     */
    public void situationDetailInsert(List<SituationDetailContent> situationDetailContents) {
        // A null or empty list returns without touching the provider or notifying.
        if (situationDetailContents == null) return;
        if (situationDetailContents.isEmpty()) return;
        ContentValues[] values = new ContentValues[situationDetailContents.size()];
        for (int i = 0; i < situationDetailContents.size(); i++) {
            values[i] = situationDetailContents.get(i).toContentValues();
        }
        ContentResolver cr = context.getContentResolver();
        cr.bulkInsert(SituationDetailContent.CONTENT_URI, values);
        cr.notifyChange(SituationDetailContent.CONTENT_URI, null);
    }

    public void situationDetailDelete() {
        ContentResolver cr = context.getContentResolver();
        cr.delete(SituationDetailContent.CONTENT_URI, null, null);

        cr.notifyChange(SituationDetailContent.CONTENT_URI, null);
    }

    public void situationDetailDelete(int deviceId) {
        ContentResolver cr = context.getContentResolver();
        String where = "deviceId =?";
        cr.delete(SituationDetailContent.CONTENT_URI, where, new String[]{deviceId + ""});//设备Id

        cr.notifyChange(SituationDetailContent.CONTENT_URI, null);
    }

    public void situationDetailDelete(int situationId, int deviceId) {
        ContentResolver cr = context.getContentResolver();
        String where = "situationId=? and deviceId =?;";
        cr.delete(SituationDetailContent.CONTENT_URI, where, new String[]{situationId + "", deviceId + ""});//场景Id, 设备Id

        cr.notifyChange(SituationDetailContent.CONTENT_URI, null);
    }

    public void situationDetailDeleteBySid(int situationId) {
        ContentResolver cr = context.getContentResolver();
        String where = "situationId=?;";
        cr.delete(SituationDetailContent.CONTENT_URI, where, new String[]{situationId + ""});//场景Id

        cr.notifyChange(SituationDetailContent.CONTENT_URI, null);
    }


    /**
     * 按设备ID查询第一条场景详情
     * @param deviceId
     * @return
     */
    public SituationDetailContent situationDetailQueryByDeviceId(int deviceId) {
        SituationDetailContent content = null;
        Cursor cursor = query(SituationDetailContent.CONTENT_URI, SituationDetailContent.CONTENT_PROJECTION,
                "deviceId = ?", new String[]{deviceId + ""}, null);
        if (cursor != null) {
            try {
                // Only the first detail for this device, in the provider's order, is returned;
                // null when there is none.
                if (cursor.moveToNext()) {
                    content = new SituationDetailContent(cursor);
                }
            } finally {
                cursor.close();
            }
        }

        return content;
    }

    public List<SituationDetailContent> situationDetailQuery(int sid, int roomId, int deviceId) {
        List<SituationDetailContent> data = new ArrayList<>();
        // " 1=1 " lets each filter be appended with " and ". A value of 0 or less drops that
        // filter, so (-1, -1, -1) returns every detail.
        String where = " 1=1 ";
        if (sid > 0) {
            where += " and situationId = " + sid;
        }
        if (roomId > 0) {
            where += " and roomId = " + roomId;
        }

        if (deviceId > 0) {
            where += " and deviceId = " + deviceId;
        }
        Cursor cursor = query(SituationDetailContent.CONTENT_URI, SituationDetailContent.CONTENT_PROJECTION, where, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    data.add(new SituationDetailContent(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 更新已生效场景详情的 stable 值，stable 不大于 -0.1 时不更新
     * @param deviceID
     * @param situationId
     * @param stable
     * @return 更新的行数
     */
    public int situationDetailUpdate(int deviceID, int situationId, float stable) {
        int res = 0;
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = new ContentValues();
        // stable is a float compared with the double -0.1, so -0.1f widens to about -0.10000000149
        // and is skipped just like -1. A value of 0, or anything above -0.1, is written.
        if (stable > -0.1) {
            cv.put("stable", stable);
        }
        // When stable was skipped, no row changes, modifyTime is left alone, no change is notified
        // and 0 is returned.
        if (cv.size() != 0) {
            cv.put("modifyTime", StringUtil.getDateString());
            // Only rows whose effected column is 1 are touched. A detail that matches the device
            // and situation but is not effected keeps its old stable value.
            res = cr.update(SituationDetailContent.CONTENT_URI, cv,
                    "deviceId =? and situationId =? and effected == 1",
                    new String[]{String.valueOf(deviceID), String.valueOf(situationId)});
            cr.notifyChange(SituationDetailContent.CONTENT_URI, null);
        }
        return res;
    }

    /**
     * 同步主设备和从设备在同一模板下的场景详情（联动、生效和开关状态）
     * @param mainContent
     * @param subContent
     */
    public void SituationDetail(SensorApplianceContent mainContent, SensorApplianceContent subContent) {
        context.getContentResolver();
        // Both lists are read once, up front. The loop edits these objects and saves each one
        // through updateSimpleSituationDetail, which sends no change notification.
        List<SituationDetailContent> mainDetails = situationDetailQuery(-1, -1, mainContent.sensorApplianceId);
        List<SituationDetailContent> subDetails = situationDetailQuery(-1, -1, subContent.sensorApplianceId);
        for (SituationDetailContent mainDetail : mainDetails) {
            SituationContent mainSituation = situationQueryBySId(mainDetail.sid);
            // Each main detail's situation must exist, and the sub device must have a detail under
            // the same template. Both results are dereferenced without a check.
            SituationDetailContent subDetail = getSituationDetailContentByTid(subDetails, mainSituation.tid);
            // isUnion is raised on both objects, but only the detail that the branch below writes
            // is saved. The other detail keeps its stored isUnion.
            if (mainSituation.roomId == subDetail.roomId
                    && (mainDetail.isUnion == 1 || subDetail.isUnion == 1)) {
                mainDetail.isUnion = 1;
                subDetail.isUnion = 1;
            }
            if (mainDetail.effected == 1) {
                // 主设备已生效：关则从设备跟随关；从设备已生效且关则主设备关；否则从设备生效并开
                if (mainDetail.onoff == 0) {
                    subDetail.effected = 1;
                    subDetail.onoff = 0;
                    updateSimpleSituationDetail(subDetail);
                    continue;
                }
                if (subDetail.effected == 1 && subDetail.onoff == 0) {
                    mainDetail.onoff = 0;
                    updateSimpleSituationDetail(mainDetail);
                    continue;
                }
                subDetail.effected = 1;
                subDetail.onoff = 1;
                updateSimpleSituationDetail(subDetail);
                continue;
            }
            // If main is not effected but sub is, main adopts the effected flag and the sub's
            // on/off state. The sub row is left as stored.
            if (subDetail.effected == 1) {
                mainDetail.effected = 1;
                mainDetail.onoff = subDetail.onoff;
                updateSimpleSituationDetail(mainDetail);
                continue;
            }
            // 都未生效：两者都开才开，否则都关
            if (mainDetail.onoff != 0 && subDetail.onoff != 0) {
                mainDetail.onoff = 1;
                updateSimpleSituationDetail(mainDetail);
                subDetail.onoff = 1;
                updateSimpleSituationDetail(subDetail);
                continue;
            }
            mainDetail.onoff = 0;
            updateSimpleSituationDetail(mainDetail);
            subDetail.onoff = 0;
            updateSimpleSituationDetail(subDetail);
        }
    }

    /**
     * Writes every column from toContentValues to the row with content._id. Unlike
     * situationDetailUpdate, it does not call notifyChange.
     */
    private void updateSimpleSituationDetail(SituationDetailContent content) {
        ContentResolver cr = context.getContentResolver();
        Uri uri = ContentUris.withAppendedId(SituationDetailContent.CONTENT_URI, content._id);
        ContentValues cv = content.toContentValues();
        cr.update(uri, cv, null, null);
    }

    /**
     * 在列表中查找所属场景模板ID为 tid 的场景详情，找不到返回 null
     */
    private SituationDetailContent getSituationDetailContentByTid(List<SituationDetailContent> list, int tid) {
        Iterator<SituationDetailContent> iterator = list.iterator();
        while (iterator.hasNext()) {
            SituationDetailContent content = iterator.next();
            // Runs one situation query per list item, and the first detail whose situation has
            // this template wins. Every item's sid must resolve to a situation row.
            SituationContent situation = situationQueryBySId(content.sid);
            if (tid == situation.tid) {
                return content;
            }
        }
        return null;
    }

    /**
     * 更新场景详情，开关面板设备同时更新其关联设备在同一模板下的场景详情
     * @param content
     * @return
     */
    public int situationDetailUpdate(SituationDetailContent content) {
        ContentResolver cr = context.getContentResolver();
        // For a switch-panel device with a related device (relateId > 0), the related device's
        // details under the same template receive this detail's effected, onoff and isUnion before
        // this row is written.
        if (PanelController.isSwitchPanelDevice(content.factorId)) {
            SensorApplianceContent switchContent = deviceDetailQuery(content.deviceId);
            if (switchContent != null && switchContent.relateId > 0) {
                List<SituationDetailContent> details = situationDetailQuery(-1,-1,switchContent.relateId);
                for(SituationDetailContent detail : details) {
                    SituationContent former = situationQueryBySId(content.sid);
                    SituationContent latter = situationQueryBySId(detail.sid);
                    // Matching is by template, not by situation id. Related details under that
                    // template in any room are overwritten.
                    if(former.tid == latter.tid) {
                        detail.effected = content.effected;
                        detail.onoff = content.onoff;
                        detail.isUnion = content.isUnion;
                        Uri uri = ContentUris.withAppendedId(SituationDetailContent.CONTENT_URI, detail._id);
                        ContentValues cv = detail.toContentValues();
                        cr.update(uri, cv, null, null);
                    }
                }
            }
        }

        Uri uri = ContentUris.withAppendedId(SituationDetailContent.CONTENT_URI, content._id);
        ContentValues cv = content.toContentValues();
        // The returned count covers only this row, not the related rows updated above. The single
        // notifyChange below covers all of them.
        int res = cr.update(uri, cv, null, null);

        cr.notifyChange(SituationDetailContent.CONTENT_URI, null);

        return res;
    }
}
