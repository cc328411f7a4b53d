/*
 * Column names of the report_success_record table, used by ReportSuccessRecordContent for its
 * projection and ContentValues keys.
 */
package com.android.turingcatlogic.database;

public class ReportSuccessRecordColumn {
    public static final  String TYPE="type";
    public static final  String MODIFY_TIME="modify_time";
    public static final  String IS_SUCCESS="is_success";
    public static final  String ID ="_id";
    public static final  String VERSION ="version";
}
