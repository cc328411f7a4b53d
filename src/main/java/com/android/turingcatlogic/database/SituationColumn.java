/*
 * Column-name constants for the situation table, kept in one place so queries and value maps use
 * the same spellings.
 */
package com.android.turingcatlogic.database;

public class SituationColumn {
	public static final String ID = "_id";
	public static final String SID = "sId";
	public static final String ROOMID = "roomId";
	public static final String SITUATIONNAME = "situationName";
	public static final String TID = "tId";
	public static final String CREATETIME = "createTime";
	public static final String MODIFYTIME = "modifyTime";
    public static final String ROOMTYPE = "roomType";
	public static final String ISEFFECTED = "isEffected";
}
