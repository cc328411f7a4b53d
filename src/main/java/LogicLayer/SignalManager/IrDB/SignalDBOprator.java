/*
 * Wraps two SQLite databases. The bundled read-only ird.db is opened afresh and closed by each
 * query. The app database from TuringCatDatabaseHelper holds stored signals, save info, air
 * conditioner state and RF keys. init must run first, since it sets both the helper and the ird.db
 * path and copies the asset on first use. Reads map cursor rows to plain objects, and writes use
 * replace, so a row with a conflicting key is swapped rather than duplicated; only the formats
 * table is cached.
 */
package LogicLayer.SignalManager.IrDB;

import LogicLayer.SignalManager.SignalStorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.turingcatlogic.database.TuringCatDatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * 信号数据库操作。品牌、型号、格式从码库ird.db（随程序发布，只读）读取；
 * 学习信号、保存方式、空调状态、射频按键存在TuringCatProvider.db的signals、signal_save_info、airkey、RFKey表
 */
public class SignalDBOprator {
    /**
     * Used both as the asset name and as the database file name under the app's database
     * directory.
     */
    public static final String IRD_DB_NAME = "ird.db";
    public static final String TABLE_SIGNALS = "signals";
    public static final String TABLE_SIGNAL_SAVE_INFO = "signal_save_info";
    public static final String TABLE_AIRKEY = "airkey";

    private TuringCatDatabaseHelper dbHelper;
    private File irdFile;
    /**
     * Lazily filled cache of the formats table, keyed by getKey; it stays null until getAllMaches
     * first runs.
     */
    private Map<Integer, IrDataFormate> matches;

    public void init(Context context) {
        // Sets the helper behind db(); every app-table method depends on it.
        dbHelper = TuringCatDatabaseHelper.getInstance(context);
        irdFile = context.getDatabasePath(IRD_DB_NAME);
        // The asset is copied only when the file is missing, so an existing file is kept as it is.
        if (!irdFile.exists()) {
            AssetsDbMng.copyAssetsToFilesystem(context, IRD_DB_NAME, irdFile.getPath());
        }
    }

    /**
     * 格式表的键：码库文件ID与码库设备ID组合
     */
    public static int getKey(int fid, int classType) {
        // For example, fid 12 and class type 3 give 1203. Keys stay distinct only while the class
        // type is between 0 and 99.
        return fid * 100 + classType;
    }

    /**
     * Opens read-only and without localized collators; each caller closes the handle in a finally
     * block.
     */
    private SQLiteDatabase openIrd() {
        return SQLiteDatabase.openDatabase(irdFile.getPath(), null,
                SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Writable handle from the helper, used for both reads and writes of the app tables.
     */
    private SQLiteDatabase db() {
        return dbHelper.getWritableDatabase();
    }

    /* ------------------------------ ird.db ------------------------------ */

    public synchronized Map<Integer, IrDataFormate> getAllMaches() {
        // Synchronized so two first calls do not both load. Later calls return the same map
        // object, so edits made by callers change the cache.
        if (matches == null) {
            Map<Integer, IrDataFormate> map = new HashMap<Integer, IrDataFormate>();
            SQLiteDatabase ird = openIrd();
            try (Cursor c = ird.query(IrDataFormate.TABLE_FORMAT, new String[]{
                    IrDataFormateColumn.ID, IrDataFormateColumn.DEVICEID, IrDataFormateColumn.FID,
                    IrDataFormateColumn.FORMATNAME, IrDataFormateColumn.FORMATSTRING, IrDataFormateColumn.MATCHS,
                    IrDataFormateColumn.MATCHSBYTE, IrDataFormateColumn.C3RV}, null, null, null, null, null)) {
                while (c.moveToNext()) {
                    IrDataFormate f = new IrDataFormate();
                    // Columns are read by position, matching the projection order above.
                    f.id = c.getInt(0);
                    f.deviceId = c.getInt(1);
                    f.fid = c.getInt(2);
                    f.formatName = c.getString(3);
                    f.formatString = c.getString(4);
                    f.matchs = c.getString(5);
                    f.matchsByte = c.getString(6);
                    f.c3rv = c.getString(7);
                    // Rows that share fid and deviceId collapse into one entry, and the last row
                    // read wins.
                    map.put(getKey(f.fid, f.deviceId), f);
                }
            } finally {
                // A failed query still closes the database here before the exception propagates.
                ird.close();
            }
            // Assigned only after the whole table is read, so a failed load leaves the cache null
            // and the next call tries again.
            matches = map;
        }
        return matches;
    }

    public List<Brand> brandAllQuery(int deviceId) {
        List<Brand> brands = new ArrayList<Brand>();
        SQLiteDatabase ird = openIrd();
        // Returns the brands for one codebook device ID in ID order, or an empty list when there
        // are none.
        try (Cursor c = ird.query(Brand.TABLE_BRAND, Brand.CONTENT_PROJECTION, BrandColumn.DEVICEID + " = ?",
                new String[]{String.valueOf(deviceId)}, null, null, BrandColumn.ID)) {
            while (c.moveToNext()) {
                brands.add(Brand.toBean(c));
            }
        } finally {
            ird.close();
        }
        return brands;
    }

    /**
     * 按型号码与码库设备ID查型号，没有时为null
     */
    public ModelInfo modelInfoQuery(String code, int deviceId, String brandName) {
        // Model code and codebook device ID must both match.
        return queryModelInfo(ModelInfoColumn.CODE + " = ? and " + ModelInfoColumn.DEVICEID + " = ?",
                code, String.valueOf(deviceId));
    }

    /**
     * 按码库文件ID查型号，没有时为null
     */
    public ModelInfo modelInfoQueryByFormatId(String formatId) {
        return queryModelInfo(ModelInfoColumn.FORMARID + " = ?", formatId);
    }

    /**
     * Only the first matching row is used; the result is null when nothing matches.
     */
    private ModelInfo queryModelInfo(String selection, String... selectionArgs) {
        ModelInfo info = null;
        SQLiteDatabase ird = openIrd();
        try (Cursor c = ird.query(ModelInfo.TABLE_MODEL, new String[]{ModelInfoColumn.FORMARID,
                        ModelInfoColumn.SEARCHSTRING, ModelInfoColumn.KEYSQUENCY},
                selection, selectionArgs, null, null, null)) {
            if (c.moveToFirst()) {
                info = new ModelInfo();
                info.formateId = c.getString(0);
                info.searchString = c.getString(1);
                info.keySequence = c.getInt(2);
            }
        } finally {
            ird.close();
        }
        return info;
    }

    /**
     * 码库文件ID所属品牌名：型号的m_code在品牌的model_list中；找不到时为""
     */
    public String brandNameQueryByFormatId(String formatId, int deviceId) {
        String brandName = "";
        SQLiteDatabase ird = openIrd();
        // The model list is wrapped in commas and searched for ",code,". So code 12 matches
        // "5,12,30" but not "5,112,30", and the first row found gives the name.
        try (Cursor c = ird.rawQuery("select b." + BrandColumn.BRANDNAME + " from " + Brand.TABLE_BRAND + " b, "
                        + ModelInfo.TABLE_MODEL + " m where m." + ModelInfoColumn.FORMARID + " = ? and m."
                        + ModelInfoColumn.DEVICEID + " = ? and b." + BrandColumn.DEVICEID + " = m." + ModelInfoColumn.DEVICEID
                        + " and (',' || b." + BrandColumn.MODELLIST + " || ',') like ('%,' || m." + ModelInfoColumn.CODE
                        + " || ',%')",
                new String[]{formatId, String.valueOf(deviceId)})) {
            if (c.moveToFirst()) {
                brandName = c.getString(0);
            }
        } finally {
            ird.close();
        }
        return brandName;
    }

    /* ------------------------------ signals ------------------------------ */

    /**
     * 逐条保存；列表为null时什么也不做
     */
    private static <T> void saveAll(List<T> items, Consumer<T> save) {
        if (items == null) {
            return;
        }
        for (T item : items) {
            // Each item is written by its own call, with no enclosing transaction.
            save.accept(item);
        }
    }

    private static SignalData toSignalData(Cursor c) {
        SignalData s = new SignalData();
        // Columns are found by name because the queries pass a null projection and get every
        // column; a missing column throws IllegalArgumentException.
        s.id = c.getString(c.getColumnIndexOrThrow(SignalDataColumn.ID));
        s.signalType = c.getInt(c.getColumnIndexOrThrow(SignalDataColumn.SIGNALTYPE));
        s.deviceType = c.getInt(c.getColumnIndexOrThrow(SignalDataColumn.DEVICETYPE));
        s.modelID = c.getString(c.getColumnIndexOrThrow(SignalDataColumn.MODELID));
        s.keyType = c.getInt(c.getColumnIndexOrThrow(SignalDataColumn.KEYTYPE));
        s.data = c.getBlob(c.getColumnIndexOrThrow(SignalDataColumn.DATA));
        s.onOffEqualFlag = c.getInt(c.getColumnIndexOrThrow(SignalDataColumn.ONOFFEQUAL_FLAG));
        return s;
    }

    private static ContentValues toValues(SignalData s) {
        ContentValues v = new ContentValues();
        // A null id is derived from model and key with the same makeID that signalDataQuery
        // searches by.
        v.put(SignalDataColumn.ID, s.id == null ? SignalData.makeID(s.modelID, s.keyType) : s.id);
        v.put(SignalDataColumn.SIGNALTYPE, s.signalType);
        v.put(SignalDataColumn.DEVICETYPE, s.deviceType);
        v.put(SignalDataColumn.MODELID, s.modelID);
        v.put(SignalDataColumn.KEYTYPE, s.keyType);
        v.put(SignalDataColumn.DATA, s.data);
        v.put(SignalDataColumn.ONOFFEQUAL_FLAG, s.onOffEqualFlag);
        return v;
    }

    public SignalData signalDataQuery(String modelId, short keyType) {
        // The cursor closes through try-with-resources even when the method returns from inside
        // the block.
        try (Cursor c = db().query(TABLE_SIGNALS, null, SignalDataColumn.ID + " = ?",
                new String[]{SignalData.makeID(modelId, keyType)}, null, null, null)) {
            return c.moveToFirst() ? toSignalData(c) : null;
        }
    }

    public List<SignalData> getAllDeviceSignalDatas() {
        List<SignalData> list = new ArrayList<SignalData>();
        try (Cursor c = db().query(TABLE_SIGNALS, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                list.add(toSignalData(c));
            }
        }
        return list;
    }

    /**
     * 同一型号同一按键的信号被替换
     */
    public void saveSignalData(SignalData signalData) {
        // SQLite's replace deletes a row with a conflicting unique key before inserting, so the
        // new row takes its place.
        db().replace(TABLE_SIGNALS, null, toValues(signalData));
    }

    public void insertDeviceSignalData(List<SignalData> signalDatas) {
        // Delegates to saveSignalData for each item, so every signal gets the same id derivation.
        saveAll(signalDatas, this::saveSignalData);
    }

    public void deleteDeviceSignalData() {
        db().delete(TABLE_SIGNALS, null, null);
    }

    public void deleteOneSignalData(String modelId) {
        db().delete(TABLE_SIGNALS, SignalDataColumn.MODELID + " = ?", new String[]{modelId});
    }

    public void deleteSignalByType(String signalType) {
        db().delete(TABLE_SIGNALS, SignalDataColumn.SIGNALTYPE + " = ?", new String[]{signalType});
    }

    public void updateOnOffEqualFlag(String modelId, int flag) {
        ContentValues v = new ContentValues();
        v.put(SignalDataColumn.ONOFFEQUAL_FLAG, flag);
        // Changes the flag on every signal row of the model, not on just one key.
        db().update(TABLE_SIGNALS, v, SignalDataColumn.MODELID + " = ?", new String[]{modelId});
    }

    /* ------------------------------ signal_save_info ------------------------------ */

    public Map<String, SignalSaveInfo> getAllSignalSaveInfo() {
        Map<String, SignalSaveInfo> map = new HashMap<String, SignalSaveInfo>();
        // Rows are keyed by modelID, so a repeated modelID keeps the last row read.
        try (Cursor c = db().query(TABLE_SIGNAL_SAVE_INFO, new String[]{SignalSaveInfoColumn.MODELID,
                SignalSaveInfoColumn.SAVETYPE, SignalSaveInfoColumn.SIGNALTYPE, SignalSaveInfoColumn.KEYSEQUENCE,
                SignalSaveInfoColumn.MODELTYPE}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                // The stored save type number is turned back into a SignalStorage by
                // instanceByType. Cursor positions follow the projection, with modelID at column
                // 0.
                SignalSaveInfo info = new SignalSaveInfo(SignalStorage.instanceByType(c.getInt(1)), c.getString(0),
                        c.getInt(2), c.getInt(3), c.getInt(4));
                map.put(info.modelID, info);
            }
        }
        return map;
    }

    public void saveSignalSaveInfo(SignalSaveInfo info) {
        ContentValues v = new ContentValues();
        v.put(SignalSaveInfoColumn.MODELID, info.modelID);
        // A missing save type is stored as 0.
        v.put(SignalSaveInfoColumn.SAVETYPE, info.eSaveType == null ? 0 : info.eSaveType.getTypeValue());
        v.put(SignalSaveInfoColumn.SIGNALTYPE, info.signalType);
        v.put(SignalSaveInfoColumn.KEYSEQUENCE, info.keySequence);
        v.put(SignalSaveInfoColumn.MODELTYPE, info.modelType);
        db().replace(TABLE_SIGNAL_SAVE_INFO, null, v);
    }

    public void insertSignalSaveInfo(List<SignalSaveInfo> infos) {
        saveAll(infos, this::saveSignalSaveInfo);
    }

    public void deleteSignalSaveInfo() {
        db().delete(TABLE_SIGNAL_SAVE_INFO, null, null);
    }

    public void deleteOneSignalSaveInfo(String modelId) {
        db().delete(TABLE_SIGNAL_SAVE_INFO, SignalSaveInfoColumn.MODELID + " = ?", new String[]{modelId});
    }

    public void deleteSignalSaveInfoBySaveType(String saveType) {
        db().delete(TABLE_SIGNAL_SAVE_INFO, SignalSaveInfoColumn.SAVETYPE + " = ?", new String[]{saveType});
    }

    public void deleteSignalSaveInfoByType(String saveType, String signalType) {
        // A row is deleted only when both the save type and the signal type match.
        db().delete(TABLE_SIGNAL_SAVE_INFO, SignalSaveInfoColumn.SAVETYPE + " = ? and "
                + SignalSaveInfoColumn.SIGNALTYPE + " = ?", new String[]{saveType, signalType});
    }

    /* ------------------------------ airkey ------------------------------ */

    public Map<Integer, AirKeysInfo> getAllAirKeysInfos() {
        Map<Integer, AirKeysInfo> map = new HashMap<Integer, AirKeysInfo>();
        // Used by AirConStatusManager.init. stableChangeFlag has no column, so loaded objects keep
        // it false.
        try (Cursor c = db().query(TABLE_AIRKEY, new String[]{AirKeysInfoColumn.APPLIANCEID, AirKeysInfoColumn.ROOMID,
                AirKeysInfoColumn.MODELID, AirKeysInfoColumn.SWITCHBTN, AirKeysInfoColumn.MODELBTN,
                AirKeysInfoColumn.TEMPERATUREBTN, AirKeysInfoColumn.WINDSPEEDBTN, AirKeysInfoColumn.WINDDIRECTBTN,
                AirKeysInfoColumn.KEYVALUE, AirKeysInfoColumn.STABLE}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                AirKeysInfo a = new AirKeysInfo();
                a.applianceID = c.getInt(0);
                a.roomID = c.getInt(1);
                a.modelID = c.getString(2);
                a.switchBtn = c.getInt(3);
                a.modeBtn = c.getInt(4);
                a.temperatureBtn = c.getInt(5);
                a.windSpeedBtn = c.getInt(6);
                a.windDirectBtn = c.getInt(7);
                a.keyValue = c.getInt(8);
                // stable is read as a float, so fractional constant temperatures survive the round
                // trip.
                a.stable = c.getFloat(9);
                map.put(a.applianceID, a);
            }
        }
        return map;
    }

    public void saveAirKeysInfo(AirKeysInfo a) {
        ContentValues v = new ContentValues();
        v.put(AirKeysInfoColumn.APPLIANCEID, a.applianceID);
        v.put(AirKeysInfoColumn.ROOMID, a.roomID);
        v.put(AirKeysInfoColumn.MODELID, a.modelID);
        v.put(AirKeysInfoColumn.SWITCHBTN, a.switchBtn);
        v.put(AirKeysInfoColumn.MODELBTN, a.modeBtn);
        v.put(AirKeysInfoColumn.TEMPERATUREBTN, a.temperatureBtn);
        v.put(AirKeysInfoColumn.WINDSPEEDBTN, a.windSpeedBtn);
        v.put(AirKeysInfoColumn.WINDDIRECTBTN, a.windDirectBtn);
        v.put(AirKeysInfoColumn.KEYVALUE, a.keyValue);
        v.put(AirKeysInfoColumn.STABLE, a.stable);
        // Written with replace; stableChangeFlag is not stored.
        db().replace(TABLE_AIRKEY, null, v);
    }

    public void insertAirKeysInfo(List<AirKeysInfo> infos) {
        saveAll(infos, this::saveAirKeysInfo);
    }

    public void clearAirKeysTable() {
        db().delete(TABLE_AIRKEY, null, null);
    }

    public void deleteAirKeysInfo(int applianceID) {
        // Removes the appliance's row; AirConStatusManager.removeAirCondition calls this after
        // dropping its cache entries.
        db().delete(TABLE_AIRKEY, AirKeysInfoColumn.APPLIANCEID + " = ?", new String[]{String.valueOf(applianceID)});
    }

    /* ------------------------------ RFKey ------------------------------ */

    private static RFKeyInfoContent toRFKey(Cursor c) {
        // Reads by the fixed column constants, so the cursor must come from a query using
        // CONTENT_PROJECTION, as both callers here do.
        return new RFKeyInfoContent(c.getInt(RFKeyInfoContent.COLUMN_ID), c.getInt(RFKeyInfoContent.COLUMN_DEVICEID),
                c.getInt(RFKeyInfoContent.COLUMN_ROOMID), c.getInt(RFKeyInfoContent.COLUMN_KEYTYPE),
                c.getInt(RFKeyInfoContent.COLUMN_SIGNALTYPE), c.getInt(RFKeyInfoContent.COLUMN_CTRLID));
    }

    public RFKeyInfoContent queryRFKeyInfo(int deviceID, int keyType) {
        try (Cursor c = db().query(RFKeyInfoContent.TABLE_RFKEY, RFKeyInfoContent.CONTENT_PROJECTION,
                RFKeyInfoColumn.DEVICEID + " = ? and " + RFKeyInfoColumn.KEYTYPE + " = ?",
                new String[]{String.valueOf(deviceID), String.valueOf(keyType)}, null, null, null)) {
            // Returns the first row for the device and key, or null.
            return c.moveToFirst() ? toRFKey(c) : null;
        }
    }

    public List<RFKeyInfoContent> rfKeyInfoContentQueryAll() {
        List<RFKeyInfoContent> list = new ArrayList<RFKeyInfoContent>();
        // Returns every RF key in ID order.
        try (Cursor c = db().query(RFKeyInfoContent.TABLE_RFKEY, RFKeyInfoContent.CONTENT_PROJECTION,
                null, null, null, null, RFKeyInfoColumn.ID)) {
            while (c.moveToNext()) {
                list.add(toRFKey(c));
            }
        }
        return list;
    }

    public void saveRFKeyInfo(RFKeyInfoContent content) {
        db().replace(RFKeyInfoContent.TABLE_RFKEY, null, content.toContentValues());
    }

    public void insertRFKeyInfo(List<RFKeyInfoContent> contents) {
        saveAll(contents, this::saveRFKeyInfo);
    }

    public void rFKeyInfoDelete() {
        db().delete(RFKeyInfoContent.TABLE_RFKEY, null, null);
    }

    public void deleteRFKeyInfo(int deviceID) {
        // Removes every RF key of the device at once.
        db().delete(RFKeyInfoContent.TABLE_RFKEY, RFKeyInfoColumn.DEVICEID + " = ?",
                new String[]{String.valueOf(deviceID)});
    }
}
