/*
 * Maps UserFriend objects to the SQLite table USER_FRIEND through the greenDAO AbstractDao base,
 * using the same scheme as the user DAO. Its three columns keep one order (user_id, friend_id,
 * friend_note_name) across Properties, createTable, bindValues and both cursor readers. Only
 * user_id is the primary key, so the table holds at most one row per user_id. friend_id is a
 * required plain column, and the note name may be null.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class UserFriendDao extends AbstractDao<UserFriend, Long> {

    public static final String TABLENAME = "USER_FRIEND";

    /**
     * Properties of entity UserFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the values added to the cursor offset when reading, and each is one
         * less than its bind index when writing.
         */
        public final static Property User_id = new Property(0, long.class, "user_id", true, "USER_ID");
        public final static Property Friend_id = new Property(1, long.class, "friend_id", false, "FRIEND_ID");
        public final static Property Friend_note_name = new Property(2, String.class, "friend_note_name", false, "FRIEND_NOTE_NAME");
    };


    public UserFriendDao(DaoConfig config) {
        super(config);
    }
    
    public UserFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because USER_ID is INTEGER PRIMARY KEY, a second row with the same user_id conflicts
        // with the first. FRIEND_ID is NOT NULL, and FRIEND_NOTE_NAME is optional text.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_FRIEND\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: user_id
                "\"FRIEND_ID\" INTEGER NOT NULL ," + // 1: friend_id
                "\"FRIEND_NOTE_NAME\" TEXT);"); // 2: friend_note_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_FRIEND\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserFriend entity) {
        // Clearing first stops a note name left from an earlier bind from being stored in a row
        // whose note name is null.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUser_id());
        // friend_id is bound at index 2 for every entity; only the note name at index 3 is
        // conditional.
        stmt.bindLong(2, entity.getFriend_id());
 
        String friend_note_name = entity.getFriend_note_name();
        if (friend_note_name != null) {
            stmt.bindString(3, friend_note_name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UserFriend readEntity(Cursor cursor, int offset) {
        // Only the note column is checked with isNull, so SQL NULL there becomes a Java null.
        UserFriend entity = new UserFriend( //
            cursor.getLong(offset + 0), // user_id
            cursor.getLong(offset + 1), // friend_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // friend_note_name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserFriend entity, int offset) {
        entity.setUser_id(cursor.getLong(offset + 0));
        entity.setFriend_id(cursor.getLong(offset + 1));
        entity.setFriend_note_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserFriend entity, long rowId) {
        // The insert's rowid becomes user_id, which is the same value SQLite stores in an INTEGER
        // PRIMARY KEY column.
        entity.setUser_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UserFriend entity) {
        // A null entity gives a null key; otherwise the entity's user_id is returned as a Long.
        if(entity != null) {
            return entity.getUser_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
