/*
 * Column names of the Wall table as string constants.
 */
package com.android.turingcatlogic.database;

public class WallColumn {
    public static final String ID = "_id";
    public static final String WALL = "wall";
    public static final String NAME = "name";
}
