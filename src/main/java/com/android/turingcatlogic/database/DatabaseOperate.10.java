package com.android.turingcatlogic.database;

import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.KnobDevInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.android.turingcatlogic.App;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes power, control-key, health, health-device, knob and contact records. Most
 * writes go through the context's ContentResolver and then call notifyChange, so observers of that
 * URI can reload; the power deletes and the type or id health deletes do not notify.
 */
public class DatabaseOperate
{
    private Context context;

    public List<PowerContent> powerAllQuery() {
        List<PowerContent> data = new ArrayList<PowerContent>();
        Cursor cursor = query(PowerContent.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    data.add(PowerContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }


    /** 获取某一天的插座功率记录 */
    public List<PowerContent> powerListByDay(int year, int month, int day) {
        List<PowerContent> data = new ArrayList<PowerContent>();
        String where = "day = " + day + " and month = " + month + " and year = " + year;
        Cursor cursor = query(PowerContent.CONTENT_URI, null, where, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    data.add(PowerContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }


    /** 获取一段时间内的插座用电值 */
    public List<PowerContent> powerSumListByDay(Calendar c_start, Calendar c_end) {
        List<PowerContent> data = new ArrayList<PowerContent>();
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        //开始时间为00:00:00
        c_start.set(Calendar.HOUR_OF_DAY, 0);
        c_start.set(Calendar.SECOND, 0);
        c_start.set(Calendar.MINUTE, 0);
        //结束时间为23:59:59
        c_end.set(Calendar.HOUR_OF_DAY, 23);
        c_end.set(Calendar.SECOND, 59);
        c_end.set(Calendar.MINUTE, 59);
        String time_start = sdf.format(c_start.getTime());
        String time_end = sdf.format(c_end.getTime());
        // Only hour-0 rows are matched, one per appliance per day. The bounds compare createDate
        // as text, which sorts correctly because the format is zero-padded. Both bounds are
        // strict, so a row stamped exactly 00:00:00 on the start day is not matched.
        String where = "hour = 0 " +
                "and createDate > '" + time_start + "' " +
                "and createDate < '" + time_end + "' ";
        Cursor cursor = query(PowerContent.CONTENT_URI, null, where, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    PowerContent content = PowerContent.toBean(cursor);
                    //在cursor对应的列下标值，是从0开始的,此处为3，对应“consumption”字段
                    float consumption_start = cursor.getFloat(3);
                    float consumption_end = getLastPowerContent(content.applianceId, content.year, content.month, content.day);
                    // Daily usage is the day's highest reading minus its hour-0 reading. For
                    // example, hour 0 at 120.5 and a day maximum of 128.0 give 7.5.
                    content.consumption = consumption_end - consumption_start;
                    data.add(content);
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Returns, for each applianceId, an array of count monthly usages for the year, where index =
     * month - 1. Usage is the highest minus the lowest reading within that month; readings from
     * 300 to 342 in March put 42 at index 2. The month <= count filter keeps every index below
     * count, and months without rows stay 0.
     */
    public Map<Integer, float[]> powerSumListByMonth(int year, int count) {
        Map<Integer, float[]> map_appliance_power = new HashMap<Integer, float[]>();
        TuringCatDatabaseHelper dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String where = "select applianceId, max(consumption)-min(consumption), month from Power " +
                "where year= " + year + " and month<= "+ count +" " +
                "group by applianceId, month";
        Cursor cursor = db.rawQuery(where, null);
        try {
            while (cursor != null && cursor.moveToNext()) {
                int applianceId = cursor.getInt(0);
                float consumption = cursor.getFloat(1);
                int month = cursor.getInt(2);
                int month_index = month - 1;
                if (month_index >= 0) {// 月份从1至12
                    float[] array_appliance_power = map_appliance_power.get(applianceId);
                    if (array_appliance_power == null) {
                        array_appliance_power = new float[count];// 默认全0，如果查询没有返回月份的电量就保持0即可
                        map_appliance_power.put(applianceId, array_appliance_power);
                    }
                    array_appliance_power[month_index] = consumption;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map_appliance_power;
    }

    /**
     * Runs two separate aggregate queries over the whole Power table. The result can serve as the
     * year_min and year_max arguments of powerSumListByYear.
     */
    public int[] getYearMinMax() {
        int[] year_min_max = new int[2];// [0]最小年份，[1]最大年份
        TuringCatDatabaseHelper dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select min(year) from Power", null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    year_min_max[0] = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }

        cursor = db.rawQuery("select max(year) from Power", null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    year_min_max[1] = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return year_min_max;
    }

    /**
     * Returns, for each applianceId, an array of yearly usages with index = year - year_min. For
     * example, years 2021 to 2023 give length 3, with 2022 at index 1. If year_max < year_min, no
     * query runs and the map is empty. Usage is the highest minus the lowest reading in that year.
     */
    public Map<Integer, float[]> powerSumListByYear(int year_min, int year_max) {
        Map<Integer, float[]> map_appliance_power = new HashMap<Integer, float[]>();
        TuringCatDatabaseHelper dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int count = year_max - year_min + 1;
        if (count > 0) {
            String where = "select applianceId, max(consumption)-min(consumption), year from Power " +
                    "where year>= " + year_min + " and year<=" + year_max + " " +
                    "group by applianceId, year";
            Cursor cursor = db.rawQuery(where, null);
            try {
                while (cursor != null && cursor.moveToNext()) {
                    int applianceId = cursor.getInt(0);
                    float consumption = cursor.getFloat(1);
                    int year = cursor.getInt(2);
                    int year_index = year - year_min;
                    float[] array_appliance_power = map_appliance_power.get(applianceId);
                    if (array_appliance_power == null) {
                        array_appliance_power = new float[count];// 默认全0，如果查询没有返回年份的电量就保持0即可
                        map_appliance_power.put(applianceId, array_appliance_power);
                    }
                    array_appliance_power[year_index] = consumption;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return map_appliance_power;
    }

    
    /** 获取插座结束时间的记录 */
    public float getLastPowerContent(int applianceId, int year, int month, int day) {
        float consumption = 0;
        String where = "select max(consumption) from Power " +
                "where applianceId=" + applianceId + " and " +
                "year=" + year + " and " +
                "month=" + month + " and " +
                "day=" + day;
        TuringCatDatabaseHelper dbHelper = TuringCatDatabaseHelper.getInstance(App.context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(where, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    consumption = cursor.getFloat(0);
                }
            } finally {
                cursor.close();
            }
        }
        return consumption;
    }

    /** 插座用电量入库 */
    public void powerInsert(List<PowerContent> contents) {
        if (contents != null) {
            ArrayList<ContentValues> contentsExisted = new ArrayList<ContentValues>();
            for (PowerContent powerContent : contents) {
                SensorApplianceContent appliance = sensorApplianceQueryById(powerContent.applianceId);
                if (appliance != null) {
                    contentsExisted.add(powerContent.toContentValues());
                }
            }
            ContentValues[] values = new ContentValues[contentsExisted.size()];
            contentsExisted.toArray(values);
            powerInsert(values);
        }
    }

    public void powerDelete() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(PowerContent.CONTENT_URI, null, null);
    }

    /**
     * Deletes only the power rows of one appliance, without a change notification.
     */
    public void powerDelete(int sensorApplianceId) {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(PowerContent.CONTENT_URI,
                "applianceId=?",
                new String[]{String.valueOf(sensorApplianceId)});
    }

    /** 插座用电量入库 */
    public void powerInsert(ContentValues[] values) {
        bulkInsert(PowerContent.CONTENT_URI, values);
    }

    public void powerUpdate(PowerContent content) {
        // Records with a year before 2015 are dropped silently, with no write and no change
        // notification.
        if (content.year >= 2015) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = content.toContentValues();
            // This is an upsert keyed on applianceId plus hour, day, month and year. An existing
            // row for that exact hour is updated in place through its _id, read from column 0 of
            // the projection.
            Cursor cursor = query(PowerContent.CONTENT_URI, PowerContent.CONTENT_PROJECTION,
                    "applianceId = " + content.applianceId + " and " +
                            "hour = " + content.hour + " and " +
                            "day = " + content.day + " and " +
                            "month = " + content.month + " and " +
                            "year = " + content.year,
                    null, null);
            try {
                if (cursor != null && cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    Uri uri = ContentUris.withAppendedId(PowerContent.CONTENT_URI, id);
                    resolver.update(uri, values, null, null);
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    // There is no row for this hour yet. Before inserting one, make sure the day
                    // has an hour-0 row, because powerSumListByDay reads only hour-0 rows as each
                    // day's starting reading.
                    cursor = query(PowerContent.CONTENT_URI, null,
                            "applianceId = " + content.applianceId + " and " +
                                    "hour = " + 0 + " and " +
                                    "day = " + content.day + " and " +
                                    "month = " + content.month + " and " +
                                    "year = " + content.year,
                            null, null);
                    // A null cursor counts the same as finding no hour-0 row.
                    if (cursor == null || !cursor.moveToNext()) {
                        // This changes the caller's object, so content.hour is 0 afterwards. The
                        // insert below still uses values, which were built earlier with the
                        // original hour. For example, a first update at hour 14 on a new day
                        // writes two rows with the same consumption: one for hour 0 and one for
                        // hour 14.
                        content.hour = 0;
                        resolver.insert(PowerContent.CONTENT_URI, content.toContentValues());
                    }
                    resolver.insert(PowerContent.CONTENT_URI, values);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            resolver.notifyChange(PowerContent.CONTENT_URI, null);
        }
    }
    
    
    public void controlKeyDelete() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(ControlKeyContent.CONTENT_URI, null, null);
        resolver.notifyChange(ControlKeyContent.CONTENT_URI, null);
    }

    /**
     * A null list does nothing. An empty list still issues the bulk insert and the notification.
     */
    public void controlKeyInsert(List<ControlKeyContent> controlKeyContents) {
        if (controlKeyContents != null) {
            ContentValues[] values = new ContentValues[controlKeyContents.size()];
            for (int i = 0; i < controlKeyContents.size(); i++) {
                values[i] = controlKeyContents.get(i).toContentValues();
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(ControlKeyContent.CONTENT_URI, values);
            resolver.notifyChange(ControlKeyContent.CONTENT_URI, null);
        }
    }

    public List<ControlKeyContent> controlKeyAllQuery() {
        List<ControlKeyContent> controlKeyContentList = new ArrayList<ControlKeyContent>();
        Cursor cursor = query(ControlKeyContent.CONTENT_URI,
                ControlKeyContent.CONTENT_PROJECTION, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    controlKeyContentList.add(ControlKeyContent.toControlKeyContent(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return controlKeyContentList;
    }

    /**
     * This never returns null. Only isInit comes from the stored row, and it stays 0 when no row
     * matches. The other fields come from the arguments.
     */
    public ControlKeyContent controlKeyQuery(int deviceDictId, int roomId, int keyType) {
        ControlKeyContent content;
        int isInit = 0;
        Cursor cursor = query(ControlKeyContent.CONTENT_URI,
                ControlKeyContent.CONTENT_PROJECTION,
                "roomId = " + roomId + " and " +
                        "deviceDictId = " + deviceDictId + " and " +
                        "keyType = " + keyType
                , null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                isInit = cursor.getInt(4); // isInit列
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        content = new ControlKeyContent(deviceDictId, roomId, keyType, isInit);
        return content;
    }

    /**
     * This is an upsert keyed on roomId, deviceDictId and keyType. If several rows match, only the
     * first one is updated.
     */
    public void controlKeyUpdate(ControlKeyContent content) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = content.toContentValues();
        Cursor cursor = query(ControlKeyContent.CONTENT_URI,
                ControlKeyContent.CONTENT_PROJECTION,
                "roomId = " + content.roomId + " and " +
                        "deviceDictId = " + content.deviceDictId + " and " +
                        "keyType = " + content.keyType,
                null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId
                        (ControlKeyContent.CONTENT_URI, id);
                resolver.update(uri, values, null, null);
            } else {
                resolver.insert(ControlKeyContent.CONTENT_URI, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        resolver.notifyChange(ControlKeyContent.CONTENT_URI, null);
    }
    
    public void healthInsert(HealthContent content) {
        insert(HealthContent.CONTENT_URI, content.toContentValues());
    }

    public void healthInsert(List<HealthContent> healthContents) {
        if (healthContents != null) {
            ContentValues[] values = new ContentValues[healthContents.size()];
            for (int i = 0; i < healthContents.size(); i++) {
                values[i] = healthContents.get(i).toContentValues();
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(HealthContent.CONTENT_URI, values);
            resolver.notifyChange(HealthContent.CONTENT_URI, null);
        }
    }

    public void healthDelete() {
        ContentResolver resolver = context.getContentResolver();
        resolver.delete(HealthContent.CONTENT_URI, null, null);
        resolver.notifyChange(HealthContent.CONTENT_URI, null);
    }

    public List<HealthContent> healthAllQuery() {
        List<HealthContent> data = new ArrayList<HealthContent>();
        // Rows are returned in ascending createTime order, and healthQuery uses the same order.
        Cursor cursor = query(HealthContent.CONTENT_URI,
                HealthContent.CONTENT_PROJECTION, null, null, "createTime");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    data.add(HealthContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }

    public List<HealthContent> healthQuery(int type) {
        List<HealthContent> data = new ArrayList<HealthContent>();
        Cursor cursor = query(HealthContent.CONTENT_URI,
                HealthContent.CONTENT_PROJECTION,
                "type = " + type,
                null, "createTime");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    data.add(HealthContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return data;
    }

    public void healthDelete(int type) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = HealthContent.CONTENT_URI;
        resolver.delete(uri, "type=?",
                new String[]{String.valueOf(type)});
    }

    public void healthDeleteById(int id) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = HealthContent.CONTENT_URI;
        resolver.delete(uri, "_id=?",
                new String[]{String.valueOf(id)});
    }
    
    public List<HealthDeviceContent> getHealthDeviceContent() {
        List<HealthDeviceContent> ret = new ArrayList<HealthDeviceContent>();
        Cursor cursor = query(HealthDeviceContent.CONTENT_URI,
                HealthDeviceContent.CONTENT_PROJECTION,
                null, null, null
        );
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ret.add(HealthDeviceContent.toBean(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Deleting a device type also deletes that type's measurements. Only the device URI is
     * notified, not HealthContent.
     */
    public void healthDeviceDelete(int type) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = HealthDeviceContent.CONTENT_URI;
        resolver.delete(uri, "type=?",
                new String[]{String.valueOf(type)});
        // 删除设备的同时把该类型的测量结果也删除
        uri = HealthContent.CONTENT_URI;
        resolver.delete(uri, "type=?",
                new String[]{String.valueOf(type)});
        resolver.notifyChange(HealthDeviceContent.CONTENT_URI, null);
    }

    public void healthDeviceDelete() {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = HealthDeviceContent.CONTENT_URI;
        resolver.delete(uri, null, null);
        resolver.notifyChange(HealthDeviceContent.CONTENT_URI, null);
    }

    public void healthDeviceInsert(List<HealthDeviceContent> healthDeviceContents) {
        if (healthDeviceContents != null) {
            ContentValues[] values = new ContentValues[healthDeviceContents.size()];
            for (int i = 0; i < healthDeviceContents.size(); i++) {
                values[i] = healthDeviceContents.get(i).toContentValues();
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(HealthDeviceContent.CONTENT_URI, values);
            resolver.notifyChange(HealthDeviceContent.CONTENT_URI, null);
        }
    }

    /**
     * This treats type as the key of a health device: at most the first row of that type is
     * updated, otherwise a new row is inserted.
     */
    public void healthDeviceUpdate(HealthDeviceContent content) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = content.toContentValues();
        Cursor cursor = resolver.query(HealthDeviceContent.CONTENT_URI,
                HealthDeviceContent.CONTENT_PROJECTION,
                "type=?",
                new String[]{String.valueOf(content.type)}, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                int id = cursor.getInt(0);
                Uri uri = ContentUris.withAppendedId
                        (HealthDeviceContent.CONTENT_URI, id);
                resolver.update(uri, values, null, null);
            } else {
                resolver.insert(HealthDeviceContent.CONTENT_URI, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        resolver.notifyChange(HealthDeviceContent.CONTENT_URI, null);
    }

    /**
     * The update matches by knobId rather than _id, so every row with that knobId gets the new
     * values. The in-memory CtrlDeviceInfo copy changes only for device types 0 and 6.
     */
    public void knobDeviceUpdate(KnobDevInfo knobDevInfo) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = knobDevInfo.toContentValues();
        Cursor cursor = resolver.query(KnobDevInfo.CONTENT_URI,
                KnobDevInfo.CONTENT_PROJECTION,
                "knobId=?",
                new String[]{knobDevInfo.getDeviceID()}, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                // The value read here is not used. Only the presence of a row chooses update over
                // insert.
                cursor.getInt(0);
                resolver.update(KnobDevInfo.CONTENT_URI, values,"knobId=?",
                        new String[]{knobDevInfo.getDeviceID()});
            } else {
                resolver.insert(KnobDevInfo.CONTENT_URI, values);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (SystemSetting.getInstance().getDeviceType() == 0
                || SystemSetting.getInstance().getDeviceType() == 6) {
            SystemSetting.getInstance().getCtrlDeviceInfo().setKnobDevInfo(knobDevInfo);
        }

        resolver.notifyChange(KnobDevInfo.CONTENT_URI, null);
    }

    /**
     * The stored row is updated for every device type. The in-memory copy changes only for types 0
     * and 6, and only if it already holds this knob.
     */
    public void knobDeviceUpdateStatus(String knobID, int onlineStatus) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("onlineStatus", onlineStatus);
        resolver.update(KnobDevInfo.CONTENT_URI, values
                , "knobId=?"
                , new String[]{knobID})
        ;

        if (SystemSetting.getInstance().getDeviceType() == 0
                || SystemSetting.getInstance().getDeviceType() == 6) {
            KnobDevInfo knobDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().
                    getKnobDevInfo(knobID);
            if (knobDevInfo != null) {
                knobDevInfo.setOnlineStatus(onlineStatus);
                SystemSetting.getInstance().getCtrlDeviceInfo().setKnobDevInfo(knobDevInfo);
            }
        }
        resolver.notifyChange(KnobDevInfo.CONTENT_URI, null);
    }

    /**
     * Column 0 holds the knobId. Rows whose knob no longer resolves through knobQueryBySN are
     * deleted from the table and from CtrlDeviceInfo during iteration and are left out of the
     * result. The returned map is keyed by getDeviceID().
     */
    public Map<String, KnobDevInfo> knobDeviceQuery() {
        Map<String, KnobDevInfo> ret = new HashMap<String, KnobDevInfo>();
        Cursor cursor = query(KnobDevInfo.CONTENT_URI,
                KnobDevInfo.CONTENT_PROJECTION,
                null, null, null
        );
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String sn = cursor.getString(0);
                    SensorApplianceContent knob = knobQueryBySN(sn);
                    if (knob != null) {
                        KnobDevInfo content = new KnobDevInfo(cursor);
                        ret.put(content.getDeviceID(), content);
                    } else {    //旋钮已不存在时删除其设备信息
                        ContentResolver resolver = context.getContentResolver();
                        Uri uri = KnobDevInfo.CONTENT_URI;
                        resolver.delete(uri, "knobId=?",
                                new String[]{sn});

                        // The null check lets the stale row be removed even when no CtrlDeviceInfo
                        // is present.
                        CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
                        if (ctrlDeviceInfo != null) {
                            ctrlDeviceInfo.deleteKnobDevInfo(sn);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return ret;
    }

    public void knobDeviceDelete(String knobID) {

        ContentResolver resolver = context.getContentResolver();
        Uri uri = KnobDevInfo.CONTENT_URI;
        resolver.delete(uri, "knobId=?",
                new String[]{knobID});

        if (SystemSetting.getInstance().getDeviceType() == 0
                || SystemSetting.getInstance().getDeviceType() == 6) {
            SystemSetting.getInstance().getCtrlDeviceInfo().deleteKnobDevInfo(knobID);
        }

        resolver.notifyChange(KnobDevInfo.CONTENT_URI, null);
    }

    /**
     * Observers are notified before the in-memory knob list is cleared, so a listener that reacts
     * at once can still see the cached knobs.
     */
    public void knobDeviceDelete() {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = KnobDevInfo.CONTENT_URI;
        resolver.delete(uri, null, null);
        resolver.notifyChange(KnobDevInfo.CONTENT_URI, null);

        if (SystemSetting.getInstance().getDeviceType() == 0
                || SystemSetting.getInstance().getDeviceType() == 6)
        {
            SystemSetting.getInstance().getCtrlDeviceInfo().clearKnobDevice();
        }
    }


    public KnobDevInfo knobDeviceQuery(String knobID) {
        KnobDevInfo content = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(KnobDevInfo.CONTENT_URI,
                KnobDevInfo.CONTENT_PROJECTION,
                "knobId=?",
                new String[]{knobID}, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                content = new KnobDevInfo(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return content;
    }

    /**
     * Knobs are collected only on device types 0 and 6. On any other type the bulk insert and
     * notification still run with an empty array. Knobs that knobQueryBySN does not find are
     * skipped. The in-memory copy is updated before the database write.
     */
    public void knobDeviceInsert(List<KnobDevInfo> knobDevInfos) {
        if (knobDevInfos != null) {
            ArrayList<ContentValues> listKnob = new ArrayList<ContentValues>();   //用来存储knob的集合
            for (int i=0;i<knobDevInfos.size();i++)
            {
                if (SystemSetting.getInstance().getDeviceType() == 0
                        || SystemSetting.getInstance().getDeviceType() == 6)
                {
                    KnobDevInfo knobDevInfo = knobDevInfos.get(i);
                    SensorApplianceContent knob = DatabaseOperate.instance().knobQueryBySN(knobDevInfo.getDeviceID());
                    if (knob != null) //已经存在的旋钮才可以添加
                    {
                        // The in-memory copy is updated first, so it holds the knob even if the
                        // bulk insert below fails.
                        SystemSetting.getInstance().getCtrlDeviceInfo().setKnobDevInfo(knobDevInfo);
                        listKnob.add(knobDevInfo.toContentValues());
                    }
                }
            }

            ContentValues[] values = new ContentValues[listKnob.size()];
            for (int i = 0; i< listKnob.size(); i++) {
                values[i] = listKnob.get(i);
            }

            ContentResolver resolver = context.getContentResolver();
            resolver.bulkInsert(KnobDevInfo.CONTENT_URI, values);
            resolver.notifyChange(KnobDevInfo.CONTENT_URI, null);
        }
    }

    public void sfContactsInsert(SFContactsContent contactsContent) {
        insert(SFContactsContent.CONTENT_URI, contactsContent.toContentValues());
    }


}
