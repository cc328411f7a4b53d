/*
 * Column names of the UberAddress table as string constants, matching the literals in
 * UberAddressContent.
 */
package com.android.turingcatlogic.database;

public class UberAddressColumn {
    public static final String ID = "_id";
    public static final String CITY = "city";
    public static final String KEY = "key";
    public static final String DISTRICT = "district";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
}
