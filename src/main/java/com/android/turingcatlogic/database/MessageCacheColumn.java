/*
 * Column names of the MessageCache table; MessageCacheContent uses them as ContentValues keys and
 * lists them, in cursor-index order, as its projection.
 */
package com.android.turingcatlogic.database;

public class MessageCacheColumn {
	public static final String ID = "_id";
	public static final String BUSINESSTYPE = "businessType";
	public static final String CONTENT = "content";
	public static final String SENDSTATUS = "sendStatus";
	public static final String ENDTIME = "endTime";
	public static final String CREATETIME = "createTime";
	public static final String RESENDTIME = "resendTime";
	public static final String USERNAME = "username";
}
