/*
 * Maps one row of the RoomSet table, a link between a room and a situation set. toContentValues
 * writes the two ids and stamps the modify time. toBean rebuilds the link from the current cursor
 * row by the COLUMN_ indexes of CONTENT_PROJECTION, reading only the two ids.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.Calendar;

public class RoomSetContent extends TuringCatContent {
    public static final String TABLE_NAME = "RoomSet";
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/roomset");

    public static final int COLUMN_ID = 0;
    public static final int COLUMN_ROOMID = 1;
    public static final int COLUMN_SITUATIONSETID = 2;
    public static final int COLUMN_CREATETIME = 3;
    public static final int COLUMN_MODIFYTIME = 4;


    public static final String[] CONTENT_PROJECTION = {"_id",
            RoomSetColumn.ROOMID, RoomSetColumn.SITUATIONSETID, RoomSetColumn.CREATETIME
            , RoomSetColumn.MODIFYTIME};

    public int roomId;
    public int situationSetId;
    public RoomSetContent() {
    }
    public RoomSetContent(int roomId, int situationSetId) {
        this.roomId = roomId;
        this.situationSetId = situationSetId;
    }
    /**
     * modifyTime is set at each call to the current moment in Date.toString text form. createTime
     * is never written here, and _id is left out.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(RoomSetColumn.ROOMID, roomId);
        values.put(RoomSetColumn.SITUATIONSETID, situationSetId);
        values.put(RoomSetColumn.MODIFYTIME, Calendar.getInstance().getTime().toString());
        return values;
    }


    /**
     * Needs a cursor on a row of a CONTENT_PROJECTION query. Only roomId and sid (indexes 1 and 2)
     * are read; the times are dropped.
     */
    public static RoomSetContent toBean(Cursor cursor) {

        int roomID = cursor.getInt(COLUMN_ROOMID);
        int sid = cursor.getInt(COLUMN_SITUATIONSETID);
        RoomSetContent roomSetContent = new RoomSetContent(roomID, sid);
        return roomSetContent;
    }

}
