/*
 * Column-name constants for the Client table, used by ClientContent for its projection and value
 * keys.
 */
package com.android.turingcatlogic.database;

import android.provider.BaseColumns;

public class ClientColumn {
    public final static String ID = BaseColumns._ID;
    public final static String CLIENTID = "clientId";
    public final static String DEVICE = "device";
    public final static String CREATETIME = "createTime";
}
