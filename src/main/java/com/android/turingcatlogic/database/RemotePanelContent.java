/*
 * Maps one row of the RemotePanel table to and from a bean. toContentValues writes the nine data
 * columns under the names from RemotePanelColumn. toBean reads them back from the current cursor
 * row by the COLUMN_ constants, which follow CONTENT_PROJECTION, so a cursor from any other
 * projection yields wrong fields.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class RemotePanelContent extends TuringCatContent {
    public static final String TABLE_NAME = "RemotePanel";
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/" + TABLE_NAME);

    /**
     * Indexes follow CONTENT_PROJECTION, where x and y (2, 3) come before remoteId (4). This is
     * not the declaration order in RemotePanelColumn, so the two must not be matched by position.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_TYPE = 1;
    public static final int COLUMN_X = 2;
    public static final int COLUMN_Y = 3;
    public static final int COLUMN_REMOTE_ID = 4;
    public static final int COLUMN_KEY_COUNT = 5;
    public static final int COLUMN_NAME = 6;
    public static final int COLUMN_PANEL_ID = 7;
    public static final int COLUMN_PANEL_PAGE = 8;
    public static final int COLUMN_PANEL_ATTRIBUTE = 9;
    public static final String[] CONTENT_PROJECTION = {"_id",
            RemotePanelColumn.TYPE, RemotePanelColumn.X, RemotePanelColumn.Y, RemotePanelColumn.REMOTE_ID
            , RemotePanelColumn.KEYCOUNT, RemotePanelColumn.NAME, RemotePanelColumn.PANEL_ID, RemotePanelColumn.PANEL_PAGE, RemotePanelColumn.PANEL_ATTRIBUTE};


    public int id;
    public int type;
    public int x;
    public int y;
    public int remoteId;
    public int keyCount;
    public String name;
    public int panelId;
    /**
     * Kept in the panelPage column.
     */
    public int page;
    /**
     * Kept in the panelAttribute column.
     */
    public int attribute;

    public RemotePanelContent(int type, int x, int y, int remoteId, int keyCount, String name, int panelId, int page, int attribute) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.remoteId = remoteId;
        this.keyCount = keyCount;
        this.name = name;
        this.panelId = panelId;
        this.page = page;
        this.attribute = attribute;
    }

    public RemotePanelContent() {

    }


    /**
     * The _id column is not written, so an insert does not choose the row key here.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(RemotePanelColumn.TYPE, type);
        values.put(RemotePanelColumn.X, x);
        values.put(RemotePanelColumn.Y, y);
        values.put(RemotePanelColumn.REMOTE_ID, remoteId);
        values.put(RemotePanelColumn.KEYCOUNT, keyCount);
        values.put(RemotePanelColumn.NAME, name);
        values.put(RemotePanelColumn.PANEL_ID, panelId);
        values.put(RemotePanelColumn.PANEL_PAGE, page);
        values.put(RemotePanelColumn.PANEL_ATTRIBUTE, attribute);
        return values;
    }

    /**
     * Fills every data field from the row by position; index 0 (_id) is not read.
     */
    public static RemotePanelContent toBean(Cursor cursor) {
        RemotePanelContent remotePanelContent = new RemotePanelContent();

        remotePanelContent.type = cursor.getInt(COLUMN_TYPE);
        remotePanelContent.x = cursor.getInt(COLUMN_X);
        remotePanelContent.y = cursor.getInt(COLUMN_Y);
        remotePanelContent.remoteId = cursor.getInt(COLUMN_REMOTE_ID);
        remotePanelContent.keyCount = cursor.getInt(COLUMN_KEY_COUNT);
        remotePanelContent.name = cursor.getString(COLUMN_NAME);
        remotePanelContent.panelId = cursor.getInt(COLUMN_PANEL_ID);
        remotePanelContent.page = cursor.getInt(COLUMN_PANEL_PAGE);
        remotePanelContent.attribute = cursor.getInt(COLUMN_PANEL_ATTRIBUTE);

        return remotePanelContent;
    }

}
