package com.android.turingcatlogic.database;

import android.provider.BaseColumns;

/**
 * use for store the alarm clock setting.
 * columns include the room id、hour、miniute、repeat days etc.
 */
public class AlarmColumn {
	
	public static final String ID = BaseColumns._ID;
	public static final String ROOMID = "roomId";
	public static final String HOUR = "hour";
	/**
	 * "miniute" is the stored column name, spelled as it is. AlarmContent uses this same constant.
	 */
	public static final String MINIUTE = "miniute";
	public static final String REPEAT = "repeat";
	public static final String OPERATE = "operate";
    /**
     * AlarmContent.toContentValues() never writes createTime or modifyTime.
     */
    public static final String CREATETIME = "createTime";
    public static final String MODIFYTIME = "modifyTime";
}
