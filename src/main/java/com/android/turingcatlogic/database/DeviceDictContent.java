/*
 * Holds one device-type dictionary entry and fills the DeviceDict table from a bundled CSV asset.
 * initLocalDeviceType reads the asset line by line, stores the optional version header in
 * preferences and turns each data line into an instance. It then hands the list to DatabaseOperate
 * after clearing the table. toContentValues and toDeviceDictContent map instances to and from
 * rows, and getType classifies a device id by its numeric range.
 */
package com.android.turingcatlogic.database;

import LogicLayer.Util.SPUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DeviceDictContent extends TuringCatContent {
    public static final String TABLE_NAME = "DeviceDict";
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/devicedict");

    public static final String[] CONTENT_PROJECTION = new String[]{
            DeviceDictColumn.ID,
            DeviceDictColumn.DEVICEDICTID,
            DeviceDictColumn.DEVICEDICTNAME,
            DeviceDictColumn.TYPE,
            DeviceDictColumn.TYPENAME,
            DeviceDictColumn.SUBTYPE,
            DeviceDictColumn.SUBTYPENAME,
            DeviceDictColumn.ADVISEPLUGIN,
            DeviceDictColumn.ADVISECONTROL,
            DeviceDictColumn.BREAKIN,
            DeviceDictColumn.BREAKINDEFAULT
    };
    /**
     * Positions within CONTENT_PROJECTION, so reading through a cursor with another projection
     * shifts every field.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_DEVICEDICTID = 1;
    public static final int COLUMN_DEVICEDICTNAME = 2;
    public static final int COLUMN_TYPE = 3;
    public static final int COLUMN_TYPENAME = 4;
    public static final int COLUMN_SUBTYPE = 5;
    public static final int COLUMN_SUBTYPENAME = 6;
    public static final int COLUMN_ADVISEPLUGIN = 7;//新机器接入提醒
    public static final int COLUMN_ADVISECONTROL = 8;//控制冲突提醒
    public static final int COLUMN_BREAKIN = 9;//入侵检测
    public static final int COLUMN_BREAKINDEFAULT = 10;//入侵检测安防默认触发

    /**
     * Id ranges: ids below BASE_SENSOR_ID are appliances and ids from it upward are sensors, as
     * getType applies them.
     */
    public static final int BASE_APPLIANCE_ID = 0;
    public static final int BASE_SENSOR_ID = 2000;
    public static final int BASE_SHOW_SENSOR_ID = 2200;

    //以下定义的INT型，将会成为数据库字段，不可更改！！！！
    public static final int TYPE_SENSOR = 0;
    /**
     * TYPE_SENSOR 0 and TYPE_APPLIANCE 1 are the values stored in the type column.
     */
    public static final int TYPE_APPLIANCE = 1;

    /**
     * When loaded from the CSV, every int field whose column is blank becomes 0.
     */
    public int deviceDictId;
    public String deviceDictName;
    public int type;
    public String typeName;
    public int subType;
    public String subTypeName;
    public int advisePlugin;//提醒新设备接入
    public int adviseControl;//控制冲突提醒
    public int breakIn;//入侵检测
    public int breakInDefault;//入侵检测中安防默认

    private static final String FILE_DEVICEDICT = "DeviceDict.csv";
    private static final String VERSION_HEAD = "version";//版本说明

    public DeviceDictContent() {
    }

    /**
     * Used by the CSV loader, and its argument order matches the CSV column order.
     */
    public DeviceDictContent(int deviceDictId, String deviceDictName, int type, String typeName, int subType, String subTypeName, int advisePlugin, int adviseControl, int breakIn, int breakInDefault) {
        this.deviceDictId = deviceDictId;
        this.deviceDictName = deviceDictName;
        this.type = type;
        this.typeName = typeName;
        this.subType = subType;
        this.subTypeName = subTypeName;
        this.advisePlugin = advisePlugin;
        this.adviseControl = adviseControl;
        this.breakIn = breakIn;
        this.breakInDefault = breakInDefault;
    }

    /**
     * The "_id" column is not written, so the database assigns it on insert.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(DeviceDictColumn.DEVICEDICTID, deviceDictId);
        values.put(DeviceDictColumn.DEVICEDICTNAME, deviceDictName);
        values.put(DeviceDictColumn.TYPE, type);
        values.put(DeviceDictColumn.TYPENAME, typeName);
        values.put(DeviceDictColumn.SUBTYPE, subType);
        values.put(DeviceDictColumn.SUBTYPENAME, subTypeName);
        values.put(DeviceDictColumn.ADVISEPLUGIN, advisePlugin);
        values.put(DeviceDictColumn.ADVISECONTROL, adviseControl);
        values.put(DeviceDictColumn.BREAKIN, breakIn);
        values.put(DeviceDictColumn.BREAKINDEFAULT, breakInDefault);
        return values;
    }

    public String getDeviceDictName() {
        return deviceDictName;
    }

    public String getDeviceTypeName() {
        return typeName;
    }

    public int getDeviceType() {
        return type;
    }

    /**
     * Returns TYPE_APPLIANCE for ids below 2000 and TYPE_SENSOR otherwise. For example, 1999 gives
     * 1, while 2000 and 2200 both give 0, so the BASE_SHOW_SENSOR_ID boundary plays no part here.
     * Negative ids count as appliances.
     */
    @JSONField(serialize = false, deserialize = false)
    public static int getType(int deviceType) {
        int type = TYPE_SENSOR;
        if (deviceType < BASE_SENSOR_ID) {
            type = TYPE_APPLIANCE;
        } else {
            type = TYPE_SENSOR;
        }
        return type;
    }

    /**
     * Reads from the cursor's current row without copying _id. A null cursor throws
     * NullPointerException.
     */
    public static DeviceDictContent toDeviceDictContent(Cursor cursor) {
        DeviceDictContent content = new DeviceDictContent();
        content.deviceDictId = cursor.getInt(COLUMN_DEVICEDICTID);
        content.deviceDictName = cursor.getString(COLUMN_DEVICEDICTNAME);
        content.type = cursor.getInt(COLUMN_TYPE);
        content.typeName = cursor.getString(COLUMN_TYPENAME);
        content.subType = cursor.getInt(COLUMN_SUBTYPE);
        content.subTypeName = cursor.getString(COLUMN_SUBTYPENAME);
        content.advisePlugin = cursor.getInt(COLUMN_ADVISEPLUGIN);
        content.adviseControl = cursor.getInt(COLUMN_ADVISECONTROL);
        content.breakIn = cursor.getInt(COLUMN_BREAKIN);
        content.breakInDefault = cursor.getInt(COLUMN_BREAKINDEFAULT);
        return content;
    }

    /**
     * Rebuilds the dictionary from the bundled asset DeviceDict.csv. Once the whole file has
     * parsed, the table is cleared and every parsed row is written in one deviceTypeUpdate call.
     * Each data line needs ten comma-separated fields with integers in the numeric positions,
     * otherwise this method throws.
     */
    public static void initLocalDeviceType(Context context) throws IOException {
        List<DeviceDictContent> localInfos = new ArrayList<>();
        DatabaseOperate op = DatabaseOperate.instance();
        // The asset is opened through the given context, while the name lookups below use
        // App.context.
        InputStreamReader inputReader = new InputStreamReader(context.getAssets().open(FILE_DEVICEDICT));
        BufferedReader buffReader = new BufferedReader(inputReader);
        String line;
        int lineNumber = 0;
        try {
        while ((line = buffReader.readLine()) != null) {
            // Only the first line can be a version header, and only if it contains "version";
            // otherwise it is parsed as data. The number is taken after the first colon, so
            // "version:12" stores 12 under key_devicedict_version. A header that fails to parse,
            // such as one with a space after the colon, is logged and the load continues.
            if (lineNumber == 0 && line.contains(VERSION_HEAD)) {//第一行 记录版本信息
                try {
                    int startPosition = line.indexOf(":") + 1;
                    int version = Integer.valueOf(line.substring(startPosition));
                    SPUtils.setPrefInt("key_devicedict_version", version);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Each line of the file
                String[] params = line.split(",", -1);
                // Correct to 0 for invalid value
                for (int i = 0; i < params.length; i++) {
                    // Blank fields become "0" before parsing, so an empty numeric column stores 0
                    // rather than throwing. Blank name columns also reach the resource lookup as
                    // "0".
                    if ("".equals(params[i])) {
                        params[i] = String.valueOf(0);
                    }
                }
                int deviceDictId = Integer.valueOf(params[0]);
                // Name columns hold resource names that Utils.getResourceByName turns into display
                // strings, while subTypeName at index 5 is stored as written.
                String deviceDictName = Utils.getResourceByName(App.context, params[1]);
                int type = Integer.valueOf(params[2]);
                String typeName = Utils.getResourceByName(App.context, params[3]);
                int subType = Integer.valueOf(params[4]);
                String subTypeName = params[5];
                int advisePlugin = Integer.valueOf(params[6]);
                int adviseControl = Integer.valueOf(params[7]);
                int breakIn = Integer.valueOf(params[8]);
                int breakInDefault = Integer.valueOf(params[9]);

                DeviceDictContent localInfo = new DeviceDictContent(deviceDictId, deviceDictName, type, typeName, subType, subTypeName, advisePlugin, adviseControl, breakIn, breakInDefault);
                localInfos.add(localInfo);
            }
            lineNumber++;
        }
        } finally {
            // Closing the BufferedReader also closes the wrapped asset stream. It runs even when a
            // line fails to parse, and in that case the clear below is never reached, so the table
            // keeps its old rows.
            buffReader.close();
        }
        // The clear comes first so that old rows are not left beside the new ones. An asset
        // holding only a header still clears the table, and deviceTypeUpdate then gets an empty
        // list.
        op.deviceDictClear();
        op.deviceTypeUpdate(localInfos);
    }
}
