/*
 * Column names of the HealthDevice table, used as projection entries and ContentValues keys by
 * HealthDeviceContent.
 */
package com.android.turingcatlogic.database;

public class HealthDeviceColumn {
    public static final String ID="_id";
    public static final String TYPE="type";
    public static final String TYPENAME="typeName";
    public static final String DEVICENAME="deviceName";//具体型号
    public static final String CREATETIME="createTime";
}
