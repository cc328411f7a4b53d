/*
 * Maps one row of the report_success_record table, holding a type code with its modify time,
 * success flag and version. toContentValues writes the four data columns.
 * toReportSuccessRecordContent reads them back from the current cursor row by the COLUMN_ indexes,
 * which follow CONTENT_PROJECTION. CONTENT_TYPE lists the seven type codes as strings.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class ReportSuccessRecordContent extends TuringCatContent {
    public static final String TABLE_NAME = "report_success_record";
    /**
     * The URI path segment is ReportSuccessRecord, while TABLE_NAME is report_success_record, so
     * neither can be built from the other.
     */
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/ReportSuccessRecord");
    /**
     * Codes 1 to 7 stored in the type column.
     */
    public static final int TYPE_DEVICE = 1;
    public static final int TYPE_SITUATION = 2;
    public static final int TYPE_TRIGGER_TEMPLATE = 3;
    public static final int TYPE_ROOM = 4;
    public static final int TYPE_SITUATION_TEMPLATE = 5;
    public static final int TYPE_ROOM_SITUATION = 6;
    public static final int TYPE_ALL_ROOM_SITUATION = 7;

    public static final int COLUMN_ID = 0;
    public static final int COLUMN_TYPE = 1;
    public static final int COLUMN_MODIFY_TIME = 2;
    public static final int COLUMN_IS_SUCCESS = 3;
    public static final int COLUMN_VERSION = 4;

    public static final int REPORT_SUCCESS = 0;

    public static final String[] CONTENT_PROJECTION = {
            ReportSuccessRecordColumn.ID, ReportSuccessRecordColumn.TYPE
            , ReportSuccessRecordColumn.MODIFY_TIME, ReportSuccessRecordColumn.IS_SUCCESS,ReportSuccessRecordColumn.VERSION};
    /**
     * The same seven codes as strings, in ascending order, in the String form that query selection
     * arguments take.
     */
    public static final String[] CONTENT_TYPE = {String.valueOf(TYPE_DEVICE),
            String.valueOf(TYPE_SITUATION),
            String.valueOf(TYPE_TRIGGER_TEMPLATE),
            String.valueOf(TYPE_ROOM),
            String.valueOf(TYPE_SITUATION_TEMPLATE),
            String.valueOf(TYPE_ROOM_SITUATION),
            String.valueOf(TYPE_ALL_ROOM_SITUATION)};
    public int type;
    public String modifyTime;
    public int isSuccess;
    public String version;


    /**
     * Writes modifyTime and version as given, with no default time, so a null field is stored as
     * SQL NULL. _id is left out.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(ReportSuccessRecordColumn.TYPE, type);
        contentValues.put(ReportSuccessRecordColumn.MODIFY_TIME, modifyTime);
        contentValues.put(ReportSuccessRecordColumn.IS_SUCCESS, isSuccess);
        contentValues.put(ReportSuccessRecordColumn.VERSION, version);
        return contentValues;


    }

    /**
     * Needs a cursor on a row of a query that used CONTENT_PROJECTION; the _id at index 0 is not
     * read.
     */
    public static ReportSuccessRecordContent toReportSuccessRecordContent(Cursor cursor) {
        ReportSuccessRecordContent reportSuccessRecordContent = new ReportSuccessRecordContent();
        reportSuccessRecordContent.type = cursor.getInt(COLUMN_TYPE);
        reportSuccessRecordContent.modifyTime = cursor.getString(COLUMN_MODIFY_TIME);
        reportSuccessRecordContent.isSuccess = cursor.getInt(COLUMN_IS_SUCCESS);
        reportSuccessRecordContent.version = cursor.getString(COLUMN_VERSION);
        return reportSuccessRecordContent;
    }


}
