/*
 * Represents one health device record (type, type name, model name and creation time) and maps it
 * to and from HealthDevice rows. Rows are read by fixed index, so cursors must come from
 * CONTENT_PROJECTION.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class HealthDeviceContent extends TuringCatContent {
    public static final String TABLE_NAME="HealthDevice";
    public static final Uri CONTENT_URI=Uri.parse(TuringCatContent.CONTENT_URI + "/healthdevice");
    /**
     * The COLUMN_* indexes below follow the order of this array.
     */
    public static final String[] CONTENT_PROJECTION=new String[]{HealthDeviceColumn.ID,
            HealthDeviceColumn.TYPE,HealthDeviceColumn.TYPENAME,
            HealthDeviceColumn.DEVICENAME,HealthDeviceColumn.CREATETIME};

    //以下定义的INT型，将会成为数据库字段，不可更改！！！！
    public static final int COLUMN_ID=0;
    public static final int COLUMN_TYPE=1;
    public static final int COLUMN_TYPENAME=2;
    public static final int COLUMN_DEVICENAME=3;
    public static final int COLUMN_CREATETIME=4;

    /**
     * There is no id field, so a row read back loses its _id.
     */
    public int type;
    public String typeName;
    public String deviceName;
    public String createTime;

    public HealthDeviceContent(){}

    public HealthDeviceContent(int type, String typeName, String deviceName,String createTime) {
        super();
        this.type = type;
        this.typeName = typeName;
        this.deviceName = deviceName;
        this.createTime=createTime;
    }

    /**
     * createTime is written as given, with no default when it is null.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(HealthDeviceColumn.TYPE, type);
        cv.put(HealthDeviceColumn.TYPENAME, typeName);
        cv.put(HealthDeviceColumn.DEVICENAME, deviceName);
        cv.put(HealthDeviceColumn.CREATETIME, createTime);
        return cv;
    }


    /**
     * Reading starts at index 1 and skips _id, and the cursor must already be on a row.
     */
    public static HealthDeviceContent toBean(Cursor cursor) {
        int type=cursor.getInt(COLUMN_TYPE);
        String typeName=cursor.getString(COLUMN_TYPENAME);
        String deviceName=cursor.getString(COLUMN_DEVICENAME);
        String createTime=cursor.getString(COLUMN_CREATETIME);
        return new HealthDeviceContent(type,typeName,deviceName,createTime);
    }

}
