/*
 * Maps a client row, made of a numeric client id and a device string, to and from the database.
 * toContentValues writes only those two columns, leaving _id and createTime out. toBean reads the
 * same two columns by position from a cursor queried with CONTENT_PROJECTION.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public class ClientContent  extends TuringCatContent {
    public static final String TABLE_NAME = "Client";
    /**
     * The path segment is the lowercase "/client", not TABLE_NAME.
     */
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/client");
    public static final String[] CONTENT_PROJECTION ={
            ClientColumn.ID, //0
            ClientColumn.CLIENTID,
            ClientColumn.DEVICE,
            ClientColumn.CREATETIME,
    };

    public static final int COLUMN_ID = 0;
    public static final int COLUMN_CLIENTID = 1;
    public static final int COLUMN_DEVICE = 2;
    /**
     * Position of createTime in the projection; toBean does not read it.
     */
    public static final int CREATETIME = 3;


    public int clientId;
    public String device;

    public ClientContent(){

    }

    public static ClientContent toBean(Cursor cursor) {
        ClientContent content =new ClientContent();
        content.clientId = cursor.getInt(COLUMN_CLIENTID); //ClientID
        content.device = cursor.getString(COLUMN_DEVICE);//device

        return content;
    }

    public ClientContent(int clientId,String device) {
        this.clientId = clientId;
        this.device = device;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues value = new ContentValues();
        value.put(ClientColumn.CLIENTID,clientId);
        value.put(ClientColumn.DEVICE,device);
        return value;
    }
}
