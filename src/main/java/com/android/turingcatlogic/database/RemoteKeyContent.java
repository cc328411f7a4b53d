/*
 * Maps one row of the RemoteKey table to and from a bean. Column names come from RemoteKeyColumn,
 * both in CONTENT_PROJECTION and in the keys toContentValues writes. toBean reads the current
 * cursor row by the COLUMN_ constants, so those indexes, the projection order and the query that
 * produced the cursor must all agree.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class RemoteKeyContent extends TuringCatContent {
    public static final String TABLE_NAME = "RemoteKey";
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/" + TABLE_NAME);

    /**
     * Positions in CONTENT_PROJECTION: COLUMN_FUNCTION 1 reads keyFunction, and so on up to
     * COLUMN_REMOTEID 5 for keyRemoteId. Reordering the array means changing these too.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_FUNCTION = 1;
    public static final int COLUMN_PANEL_ID = 2;
    public static final int COLUMN_INDEX = 3;
    public static final int COLUMN_NAME = 4;
    public static final int COLUMN_REMOTEID = 5;
    public static final String[] CONTENT_PROJECTION = {"_id",
            RemoteKeyColumn.KEY_FUNCTION, RemoteKeyColumn.REMOTE_PANEL_ID, RemoteKeyColumn.INDEX
            , RemoteKeyColumn.KEY_NAME, RemoteKeyColumn.KEY_REMOTEID};


    public int keyFunction;
    public int remotePanelId;
    /**
     * Stored under the column keyIndex (RemoteKeyColumn.INDEX), not under a column named index.
     */
    public int index;
    public String name;
    public int remoteid;

    public RemoteKeyContent(int keyFunction, int remotePanelId, int index, String name,int remoteid) {
        this.keyFunction = keyFunction;
        this.remotePanelId = remotePanelId;
        this.index = index;
        this.name = name;
        this.remoteid = remoteid;
    }

    public RemoteKeyContent() {

    }


    /**
     * Writes all five data columns; _id is left out, so the row key is never set from here.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(RemoteKeyColumn.KEY_FUNCTION, keyFunction);
        values.put(RemoteKeyColumn.REMOTE_PANEL_ID, remotePanelId);
        values.put(RemoteKeyColumn.INDEX, index);
        values.put(RemoteKeyColumn.KEY_NAME, name);
        values.put(RemoteKeyColumn.KEY_REMOTEID, remoteid);
        return values;
    }

    /**
     * Expects a cursor positioned on a row and queried with CONTENT_PROJECTION; the _id at index 0
     * is not read.
     */
    public static RemoteKeyContent toBean(Cursor cursor) {
        RemoteKeyContent remoteKeyContent = new RemoteKeyContent();

        remoteKeyContent.keyFunction = cursor.getInt(COLUMN_FUNCTION);
        remoteKeyContent.remotePanelId = cursor.getInt(COLUMN_PANEL_ID);
        remoteKeyContent.index = cursor.getInt(COLUMN_INDEX);
        remoteKeyContent.name = cursor.getString(COLUMN_NAME);
        remoteKeyContent.remoteid = cursor.getInt(COLUMN_REMOTEID);

        return remoteKeyContent;
    }

}
