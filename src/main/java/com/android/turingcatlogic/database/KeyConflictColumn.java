/*
 * Column names of the KeyConflict table, used by KeyConflictContent.
 */
package com.android.turingcatlogic.database;

public class KeyConflictColumn {
    public static final String ID = "_id";
    public static final String KEYID = "keyId";
    public static final String KEYTYPE = "keyType";
}
