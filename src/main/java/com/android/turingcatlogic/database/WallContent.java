/*
 * Holds a wall value and name for the Wall table and turns them into ContentValues for the
 * provider; this class has no cursor reader.
 */
package com.android.turingcatlogic.database;

import android.content.ContentValues;
import android.net.Uri;

public class WallContent extends TuringCatContent {
    public static final String TABLE_NAME = "Wall";
    public static final Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI + "/wall");
    /**
     * _id is in the projection but has no field, and toContentValues writes only wall and name.
     */
    public static final String[] CONTENT_PROJECTION = new String[]{"_id", "wall", "name"};

    public static final int COLUMN_ID = 0;
    public static final int COLUMN_WALL = 1;
    public static final int COLUMN_NAME = 2;

    private int wall;
    private String name;

    public WallContent(int wall, String name) {
        this.wall = wall;
        this.name = name;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("wall", wall);
        values.put("name", name);
        return values;
    }

}
