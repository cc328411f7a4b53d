/*
 * Column names of the RemoteKey table, shared by RemoteKeyContent for its projection and its
 * ContentValues keys.
 */
package com.android.turingcatlogic.database;

public class RemoteKeyColumn {
    public static final String ID="_id";
    public static final String KEY_FUNCTION="keyFunction";
    public static final String REMOTE_PANEL_ID ="remotePanelId";
    public static final String INDEX="keyIndex";
    public static final String KEY_NAME="keyName";
    public static final String KEY_REMOTEID="keyRemoteId";
}
