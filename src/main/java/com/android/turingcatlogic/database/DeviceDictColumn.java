/*
 * Column names of the DeviceDict table, shared by DeviceDictContent's projection and its
 * ContentValues keys so both use the same spelling. The last four columns hold the reminder and
 * intrusion-detection settings of each device type.
 */
package com.android.turingcatlogic.database;

public class DeviceDictColumn {
    public static final String ID = "_id";
    public static final String DEVICEDICTID = "deviceDictId";
    public static final String DEVICEDICTNAME = "deviceDictName";
    public static final String TYPE = "type";
    public static final String TYPENAME = "typeName";
    public static final String SUBTYPE = "subType";
    public static final String SUBTYPENAME = "subTypeName";
    public static final String ADVISEPLUGIN = "advisePlugin";//新机器接入提醒
    public static final String ADVISECONTROL = "adviseControl";//控制冲突提醒
    public static final String BREAKIN = "breakIn";//入侵检测
    public static final String BREAKINDEFAULT = "breakInDefault";//入侵检测安防默认触发
}
