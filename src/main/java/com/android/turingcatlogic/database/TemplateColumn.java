/*
 * String constants naming the columns of a template table, beginning with the _id primary key;
 * nothing in this class reads or checks them.
 */
package com.android.turingcatlogic.database;

public class TemplateColumn {

	public static final String ID = "_id";
	public static final String TEMPLATENAME = "templateName";
	public static final String DESCRIPTION = "description";
	public static final String TYPE = "type";
	public static final String TID = "tId";
	public static final String CREATETIME = "createTime";
	public static final String MODIFYTIME = "modifyTime";
	public static final String PRE = "pre";
}
