/*
 * Column names of the Room table, used by RoomContent for its projection and ContentValues keys.
 * Most are the camel-case field names; the local row key is _id.
 */
package com.android.turingcatlogic.database;

public class RoomColumn {
    public static final String ID = "_id";
    public static final String ROOMID = "roomId";
    public static final String ROOMTYPE = "roomType";
    public static final String DESCRIPTION = "description";
    public static final String ROOMNAME = "roomName";
    /**
     * The name starts with a space, and RoomContent uses the same spaced string as a JSON key, so
     * any lookup must match it exactly.
     */
    public static final String ROOMTYPENAME = " roomTypeName";
    public static final String FORCESENSOR = "forceSensor";
    public static final String MOTHERPLUG = "motherPlug";
    public static final String CREATETIME = "createTime";
    public static final String MODIFYTIME = "modifyTime";
    public static final String CTRLNODE = "ctrlNode";
    public static final String HINTHOME = "hintHome";
    public static final String HINTREMOTECONTROL = "hintRemoteControl";
}
