/*
 * Column names of the UnrestoredDevice table as string constants.
 */
package com.android.turingcatlogic.database;

public class UnrestoredDeviceColumn {
    public static final String ID = "_id";
    public static final String DEVICE_ID = "device_id";
    public static final String DEVICE_TYPE = "device_type";
}
