/*
 * Describes one entry of the FactorDict table and converts it into ContentValues for writing
 * through the content provider. Instances are built only through the ten-argument constructor, and
 * toContentValues stamps the modification time on each call. getType sorts factor ids into sensor
 * and appliance ranges with the same 2000 boundary that DeviceDictContent uses. Reading rows back
 * relies on CONTENT_PROJECTION order and the COLUMN_* indexes, which no method in this class uses
 * itself.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.net.Uri;

import java.sql.Timestamp;

public class FactorDictContent extends TuringCatContent {
    /**
     * getType returns only 0 or 1, so it never yields TYPE_CATEGORY -1 or TYPE_OTHERS 2.
     */
    public static final int TYPE_CATEGORY = -1;
    public static final int TYPE_SENSOR = 0;
    public static final int TYPE_APPLIANCE = 1;
    public static final int TYPE_OTHERS = 2;

    public static final int BASE_APPLIANCE_ID = 0;
    public static final int BASE_SENSOR_ID = 2000;
    public static final int BASE_SHOW_SENSOR_ID = 2200;

    public static final String TABLE_NAME = "FactorDict";
    public static final Uri CONTENT_URI =
            Uri.parse(TuringCatContent.CONTENT_URI + "/factordict");

    /**
     * The COLUMN_* indexes below are positions in this array and must change along with it.
     */
    public static final String[] CONTENT_PROJECTION = new String[] {
            FactorDictColumn.ID,
            FactorDictColumn.FACTORID,
            FactorDictColumn.FACTORNAME,
            FactorDictColumn.TYPE,
            FactorDictColumn.TYPENAME,
            FactorDictColumn.SUBTYPE,
            FactorDictColumn.SUBTYPENAME,
            FactorDictColumn.ISSWITCH,
            FactorDictColumn.MEASUREMENT,
            FactorDictColumn.MEASURETYPE,
            FactorDictColumn.DESCRIPTION,
            FactorDictColumn.CREATETIME,
            FactorDictColumn.MODIFYTIME
    };

    public static final int COLUMN_ID = 0;
    public static final int COLUMN_FACTORID = 1;
    public static final int COLUMN_FACTORNAME = 2;
    public static final int COLUMN_TYPE = 3;
    public static final int COLUMN_TYPENAME = 4;
    public static final int COLUMN_SUBTYPE = 5;
    public static final int COLUMN_SUBTYPENAME = 6;
    public static final int COLUMN_ISSWITCH = 7;
    public static final int COLUMN_MEASUREMENT = 8;
    public static final int COLUMN_MEASURETYPE = 9;
    public static final int COLUMN_DESCRIPTION = 10;
    public static final int COLUMN_CREATETIME = 11;
    public static final int COLUMN_MODIFYTIME = 12;

    public int factorId;
    public String factorName;
    public int type;
    public String typeName;
    public int subType;
    public String subTypeName;
    public int isSwitch;
    public String measurement;
    public int measureType;
    public String description;
    /**
     * creatTime is neither set by the constructor nor written by toContentValues, so it stays null
     * unless assigned directly.
     */
    public String creatTime;
    public String modifyTime;

    public FactorDictContent(int factorId, String factorName, int type, String typeName,
                             int subType, String subTypeName, int isSwitch,
                             String measurement, int measureType, String description) {
        this.factorId = factorId;
        this.factorName = factorName;
        this.type = type;
        this.typeName = typeName;
        this.subType = subType;
        this.subTypeName = subTypeName;
        this.isSwitch = isSwitch;
        this.measurement = measurement;
        this.measureType = measureType;
        this.description = description;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(FactorDictColumn.FACTORID, factorId);
        values.put(FactorDictColumn.FACTORNAME, factorName);
        values.put(FactorDictColumn.TYPE, type);
        values.put(FactorDictColumn.TYPENAME, typeName);
        values.put(FactorDictColumn.SUBTYPE, subType);
        values.put(FactorDictColumn.SUBTYPENAME, subTypeName);
        values.put(FactorDictColumn.ISSWITCH, isSwitch);
        values.put(FactorDictColumn.MEASUREMENT, measurement);
        values.put(FactorDictColumn.MEASURETYPE, measureType);
        values.put(FactorDictColumn.DESCRIPTION, description);
        // Timestamp.toString gives "yyyy-mm-dd hh:mm:ss.fffffffff" with fractional seconds in the
        // default time zone, unlike the whole-second strings written by ConvienceServiceContent.
        // Each call restamps the time, so an unchanged entry still gets a new modifyTime, and
        // createTime is never written here.
        values.put(FactorDictColumn.MODIFYTIME, new Timestamp(System.currentTimeMillis()).toString());
        return values;
    }

    /**
     * Follows the same rule as DeviceDictContent.getType: ids below 2000 map to TYPE_APPLIANCE (1)
     * and all others to TYPE_SENSOR (0). For example, 150 gives 1 and 2100 gives 0.
     */
    public static int getType(int factorId) {
        int type = TYPE_SENSOR;
        if (factorId < FactorDictContent.BASE_SENSOR_ID) {
            type = FactorDictContent.TYPE_APPLIANCE;
        } else {
            type = FactorDictContent.TYPE_SENSOR;
        }

        return type;
    }
}
