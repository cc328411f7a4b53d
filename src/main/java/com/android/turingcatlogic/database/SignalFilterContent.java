/*
 * Holds one SignalFilter row: a mac, a signal type and a creation time string. The row converts to
 * ContentValues for writing and is built from a Cursor read in CONTENT_PROJECTION order. Two
 * entries are equal when mac and signal_type match, so id and createTime are ignored by equals and
 * hashCode.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.Serializable;

public class SignalFilterContent  extends TuringCatContent implements Serializable {
    public static final String TABLE_NAME = "SignalFilter";
    public final static Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI
            + "/SignalFilter");

    public static final int COLUMN_ID = 0;
    public static final int COLUMN_MAC = 1;
    public static final int COLUMN_SIGNAL_TYPE = 2;
    public static final int COLUMN_CREATETIME = 3;

    public final static String[] CONTENT_PROJECTION = new String[]{
            "_id",// 0
            "mac",// 1
            "signal_type",// 2
            "create_time"     // 3
    };

    public int id;
    public String mac; //红外码库关联ID
    public int signal_type;   //0=红外 1=射频
    public String createTime;

    public SignalFilterContent() {
    }

    /**
     * _id is not put, so this map never sets the row key.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(SignalFilterColumn.MAC, mac);
        values.put(SignalFilterColumn.SIGNAL_TYPE, signal_type);
        values.put(SignalFilterColumn.CREATETIME, createTime);
        return values;
    }

    /**
     * The cursor must use CONTENT_PROJECTION order, because columns are read by the fixed COLUMN_*
     * positions.
     */
    public static SignalFilterContent toBean(Cursor cur) {
        SignalFilterContent signalFilterContent = new SignalFilterContent();
        signalFilterContent.id = cur.getInt(COLUMN_ID);
        signalFilterContent.mac = cur.getString(COLUMN_MAC);
        signalFilterContent.signal_type = cur.getInt(COLUMN_SIGNAL_TYPE);
        signalFilterContent.createTime = cur.getString(COLUMN_CREATETIME);
        return signalFilterContent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o instanceof SignalFilterContent) {
            SignalFilterContent anotherNode = (SignalFilterContent) o;
            return signal_type==anotherNode.signal_type
                    && mac.equals(anotherNode.mac);
        }
        return false;
    }

    /**
     * Consistent with equals: the mac hash times 31 plus signal_type. The same mac with types 0
     * and 1 gives codes that differ by 1.
     */
    @Override
    public int hashCode() {
        int code = this.mac.hashCode();
        code = 31 * code + this.signal_type;
        return code;
    }
}
