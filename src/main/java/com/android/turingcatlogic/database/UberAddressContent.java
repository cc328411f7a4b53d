/*
 * Maps a row of the UberAddress table, holding a city, key and district with coordinates, to and
 * from an object. toContentValues writes all six columns including _id. toBean reads the columns
 * through the COLUMN_ constants.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.io.Serializable;

public class UberAddressContent extends TuringCatContent implements Serializable, Cloneable {
    public static final String TABLE_NAME = "UberAddress";
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/UberAddress");
    public static final String[] CONTENT_PROJECTION = new String[]{"_id", "city", "key", "district", "latitude", "longitude"};

    public static final int COLUMN_ID = 0;
    public static final int COLUMN_CITY = 1;
    public static final int COLUMN_KEY = 2;
    public static final int COLUMN_DISTRICT = 3;
    public static final int COLUMN_LATITUDE = 4;
    public static final int COLUMN_LONGITUDE = 5;

    public String id;
    public String city;
    public String key;
    public String district;
    public double latitude;
    public double longitude;

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // _id is part of the values here and is taken from the id field.
        values.put("_id", id);
        values.put("city", city);
        values.put("key", key);
        values.put("district", district);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        return values;
    }

    public static UberAddressContent toBean(Cursor cursor) {
        UberAddressContent contentItem = new UberAddressContent();
        // The _id column is not read, so id stays null on beans built here.
        contentItem.key = cursor.getString(COLUMN_KEY);
        contentItem.city = cursor.getString(COLUMN_CITY);
        contentItem.district = cursor.getString(COLUMN_DISTRICT);
        contentItem.latitude = cursor.getDouble(COLUMN_LATITUDE);
        contentItem.longitude = cursor.getDouble(COLUMN_LONGITUDE);
        return contentItem;
    }
}
