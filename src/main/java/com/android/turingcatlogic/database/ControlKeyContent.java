/*
 * Maps one control-key row, holding a device dictionary id, a room id, a key type and an isInit
 * flag, between an object and the database. The public constructor sets all four values. The
 * private no-argument constructor is used only by toControlKeyContent, which fills the fields from
 * fixed cursor positions. toContentValues writes the four columns and never _id.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class ControlKeyContent extends TuringCatContent {

    public static final String TABLE_NAME = "ControlKey";
    /**
     * The path segment is "/controlkey", not TABLE_NAME.
     */
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/controlkey");
    public static final String[] CONTENT_PROJECTION =
            {ControlKeyColumn.ID, //0
                    ControlKeyColumn.DEVICEDICTID,
                    ControlKeyColumn.ROOMID,
                    ControlKeyColumn.KEYTYPE,
                    ControlKeyColumn.ISINIT,

            };

    /**
     * These indexes match the CONTENT_PROJECTION order and must change with it.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_DEVICEDICTID = 1;
    public static final int COLUMN_ROOMID = 2;
    public static final int COLUMN_KEYTYPE = 3;
    public static final int COLUMN_ISINIT = 4;

    public int deviceDictId;
    public int roomId;
    public int keyType;
    /**
     * isInit is stored and read as an int rather than a boolean.
     */
    public int isInit;

    public ControlKeyContent(int deviceDictId, int roomId, int keyType, int isInit) {
        this.deviceDictId = deviceDictId;
        this.roomId = roomId;
        this.keyType = keyType;
        this.isInit = isInit;
    }

    private ControlKeyContent() {

    }

    @Override
    public ContentValues toContentValues() {
        ContentValues value = new ContentValues();
        value.put(ControlKeyColumn.DEVICEDICTID, this.deviceDictId);
        value.put(ControlKeyColumn.ROOMID, this.roomId);
        value.put(ControlKeyColumn.KEYTYPE, this.keyType);
        value.put(ControlKeyColumn.ISINIT, this.isInit);
        return value;
    }


    /**
     * The cursor must be on a row from a query using CONTENT_PROJECTION; _id is not read and the
     * cursor is not moved or closed.
     */
    public static ControlKeyContent toControlKeyContent(Cursor cursor) {
        ControlKeyContent controlKey = new ControlKeyContent();
        controlKey.deviceDictId = cursor.getInt(COLUMN_DEVICEDICTID);
        controlKey.roomId = cursor.getInt(COLUMN_ROOMID);
        controlKey.keyType = cursor.getInt(COLUMN_KEYTYPE);
        controlKey.isInit = cursor.getInt(COLUMN_ISINIT);
        return controlKey;
    }
}
