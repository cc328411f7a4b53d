/*
 * Column-name constants for the camera configuration table, with _id taken from BaseColumns;
 * CameraConfigContent uses them for its projection and as its ContentValues keys.
 */
package com.android.turingcatlogic.database;

import android.provider.BaseColumns;

public class CameraConfigColumn {
    public final static String ID = BaseColumns._ID;

    public final static String APPLIANCEID = "applianceId";
    public final static String TOKEN = "TOKEN";
    public final static String UUID = "UUID";
    public final static String URL = "URL";
    public final static String IP = "IP";
    public final static String USERNAME = "username";
    public final static String PASSWORD = "password";
    public final static String DEVICEMODEL = "deviceModel";
    /**
     * Both the constant and the stored column are spelled HIGHTPROFILE; CameraConfigContent maps
     * this column to its heightProfile field.
     */
    public final static String HIGHTPROFILE = "HIGHTPROFILE";
    public final static String LOWPROFILE = "LOWPROFILE";
    public final static String SERIALNUMBER = "serialNumber";
}
