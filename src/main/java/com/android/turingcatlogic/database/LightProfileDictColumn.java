/*
 * Column names of a light profile dictionary table: the row id, profile id and profile name.
 */
package com.android.turingcatlogic.database;

public class LightProfileDictColumn {
    public static final String ID = "_id";
    public static final String PROFILEID = "profileId";
    public static final String PROFILENAME = "profileName";
}
