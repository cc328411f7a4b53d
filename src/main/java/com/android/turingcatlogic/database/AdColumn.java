/*
 * Column names of the AdInfo table. ID reuses BaseColumns._ID, and the declaration order matches
 * AdContent's CONTENT_PROJECTION and its COLUMN_ indexes.
 */
package com.android.turingcatlogic.database;

import android.provider.BaseColumns;

public class AdColumn {
    public static final String ID = BaseColumns._ID;
    public static final String MSGID = "msgid";
    public static final String LIVETIME = "livetime";
    public static final String MEDIAURL = "mediaurl";
    public static final String MSGCONTENT = "msgcontent";
    public static final String EXPIRES = "expires";// 截止时间
    public static final String ROOMTYPE = "roomtype";
    public static final String DEVTYPE = "devtype";
    public static final String WEEKSEG = "weekseg";
    public static final String TIMESEG = "timeseg";
    public static final String LINKURL = "linkurl";
    public static final String TITLE = "title";
}
