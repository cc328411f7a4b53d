/*
 * Column names of the RemotePanel table, used by RemotePanelContent for its projection and
 * ContentValues keys; the panel id, page and attribute columns are spelled panelID, panelPage and
 * panelAttribute.
 */
package com.android.turingcatlogic.database;

public class RemotePanelColumn {
    public static final  String ID="_id";
    public static final  String TYPE="type";
    public static final  String REMOTE_ID="remoteId";
    public static final  String KEYCOUNT="keyCount";
    public static final  String NAME="name";
    public static final  String X="x";
    public static final  String Y="y";
    public static final String PANEL_ID="panelID";
    public static final String PANEL_PAGE="panelPage";
    public static final String PANEL_ATTRIBUTE="panelAttribute";
}
