/*
 * Maps one camera configuration row between a Java object and the database. toContentValues builds
 * insert or update values from the public fields and never includes _id. toBean reads the row the
 * caller's cursor is on, using fixed indexes that are only valid for a cursor queried with
 * CONTENT_PROJECTION. The class implements Serializable, so a filled instance can be passed on as
 * a serialized object.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.Serializable;

public class CameraConfigContent extends TuringCatContent implements Serializable {

    /**
     * Built from the parent content URI followed by "/cameraConfig".
     */
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/"
            + CameraConfigContent.TABLE_NAME);
    public static final String TABLE_NAME = "cameraConfig";
    /**
     * The order here fixes the COLUMN_ indexes below. TOKEN and UUID come after LOWPROFILE, at
     * positions 9 and 10, which is not the order the column class declares them in. Adding or
     * moving a column requires updating both lists together.
     */
    public static final String[] CONTENT_PROJECTION = {CameraConfigColumn.ID, //0
            CameraConfigColumn.APPLIANCEID,
            CameraConfigColumn.URL,
            CameraConfigColumn.IP,
            CameraConfigColumn.USERNAME,
            CameraConfigColumn.PASSWORD,
            CameraConfigColumn.DEVICEMODEL,
            CameraConfigColumn.HIGHTPROFILE,
            CameraConfigColumn.LOWPROFILE,
            CameraConfigColumn.TOKEN,
            CameraConfigColumn.UUID,
            CameraConfigColumn.SERIALNUMBER,
    };

    /**
     * Each value is a position in CONTENT_PROJECTION; for example, COLUMN_TOKEN is 9 because TOKEN
     * is the tenth entry.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_APPLIANCEID = 1;
    public static final int COLUMN_URL = 2;
    public static final int COLUMN_IP = 3;
    public static final int COLUMN_USERNAME = 4;
    public static final int COLUMN_PASSWORD = 5;
    public static final int COLUMN_DEVICEMODEL = 6;
    public static final int COLUMN_HIGHTPROFILE = 7;
    public static final int COLUMN_LOWPROFILE = 8;
    public static final int COLUMN_TOKEN = 9;
    public static final int COLUMN_UUID = 10;
    public static final int COLUMN_SERIALNUMBER = 11;

    /**
     * applianceId is the only int field and is read with getInt; every other field is text.
     */
    public int applianceId;
    public String url;
    public String ip;
    public String userName;
    public String password;
    public String deviceModel;
    /**
     * Holds the HIGHTPROFILE column.
     */
    public String heightProfile;
    public String lowProfile;
    public String token;
    public String uuid;
    public String serialNumber;

    /**
     * The _id column is left out, so these values never set the row id.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(CameraConfigColumn.APPLIANCEID, applianceId);
        values.put(CameraConfigColumn.URL, url);
        values.put(CameraConfigColumn.IP, ip);
        values.put(CameraConfigColumn.USERNAME, userName);
        values.put(CameraConfigColumn.PASSWORD, password);
        values.put(CameraConfigColumn.DEVICEMODEL, deviceModel);
        values.put(CameraConfigColumn.HIGHTPROFILE, heightProfile);
        values.put(CameraConfigColumn.LOWPROFILE, lowProfile);
        values.put(CameraConfigColumn.TOKEN, token);
        values.put(CameraConfigColumn.UUID, uuid);
        values.put(CameraConfigColumn.SERIALNUMBER, serialNumber);
        return values;
    }

    /**
     * The cursor must already be on a row; it is not moved or closed here, and _id is not read.
     */
    public static CameraConfigContent toBean(Cursor cursor) {
        CameraConfigContent cameraConfigContent = new CameraConfigContent();
        cameraConfigContent.applianceId = cursor.getInt(COLUMN_APPLIANCEID);
        cameraConfigContent.url = cursor.getString(COLUMN_URL);
        cameraConfigContent.ip = cursor.getString(COLUMN_IP);
        cameraConfigContent.userName = cursor.getString(COLUMN_USERNAME);
        cameraConfigContent.password = cursor.getString(COLUMN_PASSWORD);
        cameraConfigContent.deviceModel = cursor.getString(COLUMN_DEVICEMODEL);
        cameraConfigContent.heightProfile = cursor.getString(COLUMN_HIGHTPROFILE);
        cameraConfigContent.lowProfile = cursor.getString(COLUMN_LOWPROFILE);
        cameraConfigContent.token = cursor.getString(COLUMN_TOKEN);
        cameraConfigContent.uuid = cursor.getString(COLUMN_UUID);
        cameraConfigContent.serialNumber = cursor.getString(COLUMN_SERIALNUMBER);
        return cameraConfigContent;
    }
}
