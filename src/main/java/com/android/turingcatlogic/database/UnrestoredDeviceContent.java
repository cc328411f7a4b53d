/*
 * Maps a row of the UnrestoredDevice table, a device id and type pair, to and from an object. One
 * constructor reads a cursor by the private column positions and the other takes the values
 * directly. toContentValues writes both back without _id.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class UnrestoredDeviceContent extends TuringCatContent {
    private static final int COLUMN_ID = 0;
    private static final int COLUMN_DEVICEID = 1;
    private static final int COLUMN_DEVICETYPE = 2;
    public static final String TABLE_NAME = "UnrestoredDevice";
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/unrestoreddevice");
    public static final String[] CONTENT_PROJECTION = new String[]{"_id", "device_id", "device_type"};

    private int deviceId;
    private int deviceType;

    /**
     * The cursor must sit on a row in CONTENT_PROJECTION order, since positions 1 and 2 are read.
     */
    public UnrestoredDeviceContent(Cursor cursor) {
        deviceId = cursor.getInt(COLUMN_DEVICEID);
        deviceType = cursor.getInt(COLUMN_DEVICETYPE);
    }

    public UnrestoredDeviceContent(int id, int type) {
        deviceId = id;
        deviceType = type;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("device_id", getDeviceId());
        values.put("device_type", getDeviceType());
        return values;
    }
}
