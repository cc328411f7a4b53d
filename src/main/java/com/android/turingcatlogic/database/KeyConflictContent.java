/*
 * Holds a key id and key type and maps them to and from KeyConflict rows using KeyConflictColumn
 * names and projection indexes.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class KeyConflictContent extends TuringCatContent {
    public static final String TABLE_NAME = "KeyConflict";
    public static final Uri CONTENT_URI =
            Uri.parse(TuringCatContent.CONTENT_URI + "/KeyConflict");
    public static final String[] CONTENT_PROJECTION = new String[]{
            KeyConflictColumn.ID, KeyConflictColumn.KEYID, KeyConflictColumn.KEYTYPE
    };

    //以下定义的INT型，将会成为数据库字段，不可更改！！！！
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_KEYID = 1;
    public static final int COLUMN_KEYTYPE = 2;

    /**
     * The field is keyID while the column is keyId, so the mapping is written by hand in both
     * directions.
     */
    public int keyID;
    public int keyType;

    public KeyConflictContent(int keyid, int keyType) {
        this.keyID = keyid;
        this.keyType = keyType;
    }

    public KeyConflictContent() {
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(KeyConflictColumn.KEYID, keyID);
        cv.put(KeyConflictColumn.KEYTYPE, keyType);
        return cv;
    }


    /**
     * _id is skipped, and the cursor must be on a row and follow CONTENT_PROJECTION order.
     */
    public static KeyConflictContent toBean(Cursor cursor) {
        KeyConflictContent content = new KeyConflictContent();
        content.keyID = cursor.getInt(COLUMN_KEYID);
        content.keyType = cursor.getInt(COLUMN_KEYTYPE);
        return content;
    }

    /**
     * Prints keyId in single quotes and keyType without them, for example KeyConflict{keyId='3',
     * keyType=1}.
     */
    @Override
    public String toString() {
        return "KeyConflict{" +
                "keyId='" + keyID + '\'' +
                ", keyType=" + keyType +
                '}';
    }
}
