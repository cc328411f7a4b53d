/*
 * Column-name constants for the ControlKey table; ControlKeyContent uses them in this order for
 * its projection.
 */
package com.android.turingcatlogic.database;

import android.provider.BaseColumns;

public class ControlKeyColumn {
    public final static String ID = BaseColumns._ID;

    public final static String DEVICEDICTID = "deviceDictId";
    public final static String ROOMID = "roomId";
    public final static String KEYTYPE = "keyType";
    public final static String ISINIT = "isInit";
}
