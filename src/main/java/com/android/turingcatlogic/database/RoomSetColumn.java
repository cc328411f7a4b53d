/*
 * Column names of the RoomSet table, linking a room id to a situation set id stored in the column
 * sid.
 */
package com.android.turingcatlogic.database;

public class RoomSetColumn {

    public static final String ID = "_id";
    public static final String ROOMID = "roomId";
    public static final String SITUATIONSETID = "sid";
    public static final String CREATETIME = "createTime";
    public static final String MODIFYTIME = "modifyTime";
}
