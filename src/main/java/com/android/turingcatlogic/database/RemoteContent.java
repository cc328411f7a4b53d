/*
 * Maps one row of the Remote table to and from a plain bean. toContentValues builds the values for
 * an insert or update, and toBean reads the current cursor row back into a new instance. Both use
 * the column names in CONTENT_PROJECTION, and toBean also relies on the COLUMN_ index constants
 * following that array's order.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class RemoteContent extends TuringCatContent{
    public static final String TABLE_NAME = "Remote";
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/"+TABLE_NAME);

    /**
     * Named values for the isCombine column; neither toContentValues nor toBean checks that the
     * field holds one of them.
     */
    public static final int COMBINE_OFF = 0;
    public static final int COMBINE_ON = 1;

    public static final int COLUMN_ID = 0;
    public static final int COLUMN_SENSORAPPLIANCE_ID= 1;
    public static final int COLUMN_ISCOMBINE = 2;
    public static final int COLUMN_NAME = 3;

    public static final String[] CONTENT_PROJECTION = {"_id", "sensorApplianceId", "isCombine", "name"};




    public int sensorApplianceId;
    public int isCombine;
    public String name;

    public RemoteContent(int sensorApplianceId, int isCombine, String name) {
        this.sensorApplianceId = sensorApplianceId;
        this.isCombine = isCombine;
        this.name = name;
    }

    public RemoteContent(){};

    /**
     * The _id column is left out, so these values never set the row key.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("sensorApplianceId", sensorApplianceId);
        values.put("isCombine", isCombine);
        values.put("name", name);
        return values;
    }

    /**
     * Reads by fixed position, so the cursor must already sit on a row of a query that used
     * CONTENT_PROJECTION; index 0 (_id) is not read.
     */
    public static RemoteContent toBean(Cursor cursor){
        RemoteContent remoteContent = new RemoteContent();

        remoteContent.sensorApplianceId = cursor.getInt(COLUMN_SENSORAPPLIANCE_ID);
        remoteContent.isCombine = cursor.getInt(COLUMN_ISCOMBINE);
        remoteContent.name = cursor.getString(COLUMN_NAME);

        return remoteContent;
    }
}
