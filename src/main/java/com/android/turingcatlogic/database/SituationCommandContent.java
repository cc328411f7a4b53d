/*
 * Maps one SituationCommand row between a Cursor and ContentValues, with the projection built from
 * SituationCommandColumn so the names stay in one place. toBean reads by the fixed COLUMN_*
 * positions and skips _id, which the class has no field for. toContentValues likewise writes every
 * column except _id. createTime is held as a long timestamp rather than a string.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.Serializable;

public class SituationCommandContent extends TuringCatContent implements Serializable {

    public static final int LIGHT_NORMAL = 10;
    public static final int LIGHT_LETTER = 1;
    public static final int LIGHT_OFF = 0;

    public static final String TABLE_NAME = "SituationCommand";
    public final static Uri CONTENT_URI   = Uri.parse(TuringCatContent.CONTENT_URI + "/SituationCommand");

    /**
     * COLUMN_ID:0<br>
     * COLUMN_ROOMID:1<br>
     * COLUMN_SITUATIONID:2<br>
     * COLUMN_CREATETIME:3<br>
     * COLUMN_DEVICEARRAY:4<br>
     * COLUMN_BACK_LIGHT:5<br>
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_ROOMID = 1;
    public static final int COLUMN_SITUATIONID = 2;
    public static final int COLUMN_CREATETIME = 3;
    public static final int COLUMN_DEVICEARRAY = 4;
    public static final int COLUMN_BACK_LIGHT = 5;

    public final static String[] CONTENT_PROJECTION = new String[] {
                "_id",// 0
                SituationCommandColumn.ROOMID,// 1
                SituationCommandColumn.SITUATIONID,// 2
                SituationCommandColumn.CREATETIME,// 3
                SituationCommandColumn.DEVICEARRAY,// 4
                SituationCommandColumn.BACKLIGHT    // 5
    };

    /**
     * The class has no id field, so a bean read back cannot name its own row.
     */
    public int roomId;
    /**
     * Read with getLong, so timestamps beyond the int range come back intact.
     */
    public long createTime;
    public int situationId;
    public String deviceArray;
    public int backLight;

    @Override
    public ContentValues toContentValues() {

        ContentValues values = new ContentValues();
        values.put(SituationCommandColumn.ROOMID, roomId);
        values.put(SituationCommandColumn.SITUATIONID, situationId);
        values.put(SituationCommandColumn.CREATETIME, createTime);
        values.put(SituationCommandColumn.DEVICEARRAY, deviceArray);
        values.put(SituationCommandColumn.BACKLIGHT, backLight);
        return values;
    }

    /**
     * Needs a cursor from CONTENT_PROJECTION. Position 0 (_id) is not read.
     */
    public static SituationCommandContent toBean(Cursor cur) {
        SituationCommandContent situationCommandContent = new SituationCommandContent();
        situationCommandContent.roomId = cur.getInt(COLUMN_ROOMID);
        situationCommandContent.situationId = cur.getInt(COLUMN_SITUATIONID);
        situationCommandContent.createTime = cur.getLong(COLUMN_CREATETIME);
        situationCommandContent.deviceArray = cur.getString(COLUMN_DEVICEARRAY);
        situationCommandContent.backLight = cur.getInt(COLUMN_BACK_LIGHT);
        return situationCommandContent;
    }
}
