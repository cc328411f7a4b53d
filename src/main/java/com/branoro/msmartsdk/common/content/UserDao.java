/*
 * Maps User objects to and from the SQLite table USER for the greenDAO AbstractDao base. The
 * column list in createTable, the ordinals in Properties, the 1-based bind indexes in bindValues
 * and the cursor offsets in both readEntity methods all follow one order, from user_id first to
 * user_mobile ninth. A change to a column must therefore be made in every one of them together.
 * Nullable text columns are left unbound on write and are read back as null when the cursor
 * reports SQL NULL.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class UserDao extends AbstractDao<User, Long> {

    /**
     * Table name, identical to the quoted name used in the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property is built from its ordinal, Java type, field name, primary-key flag and
         * column name, and only User_id is flagged as the key. The ordinal is the zero-based
         * cursor index relative to the read offset: User_email at ordinal 7 is read from offset +
         * 7 and bound at index 8.
         */
        public final static Property User_id = new Property(0, long.class, "user_id", true, "USER_ID");
        public final static Property User_nick_name = new Property(1, String.class, "user_nick_name", false, "USER_NICK_NAME");
        public final static Property User_name = new Property(2, String.class, "user_name", false, "USER_NAME");
        public final static Property User_sex = new Property(3, String.class, "user_sex", false, "USER_SEX");
        public final static Property User_age = new Property(4, String.class, "user_age", false, "USER_AGE");
        public final static Property User_address = new Property(5, String.class, "user_address", false, "USER_ADDRESS");
        public final static Property User_telephone = new Property(6, String.class, "user_telephone", false, "USER_TELEPHONE");
        public final static Property User_email = new Property(7, String.class, "user_email", false, "USER_EMAIL");
        public final static Property User_mobile = new Property(8, String.class, "user_mobile", false, "USER_MOBILE");
    };


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "USER" (...), so
        // running it against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // USER_ID is INTEGER PRIMARY KEY, which SQLite treats as an alias of the rowid.
        // USER_NICK_NAME, USER_EMAIL and USER_MOBILE are NOT NULL, and the other four text columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: user_id
                "\"USER_NICK_NAME\" TEXT NOT NULL ," + // 1: user_nick_name
                "\"USER_NAME\" TEXT," + // 2: user_name
                "\"USER_SEX\" TEXT," + // 3: user_sex
                "\"USER_AGE\" TEXT," + // 4: user_age
                "\"USER_ADDRESS\" TEXT," + // 5: user_address
                "\"USER_TELEPHONE\" TEXT," + // 6: user_telephone
                "\"USER_EMAIL\" TEXT NOT NULL ," + // 7: user_email
                "\"USER_MOBILE\" TEXT NOT NULL );"); // 8: user_mobile
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, the drop succeeds quietly when the table is absent; without it,
        // dropping a missing table is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // A statement may be reused for many entities, so clearing first is what leaves a skipped
        // field as SQL NULL. Without it, binding a user whose user_name is "x" and then one whose
        // user_name is null would store "x" again.
        stmt.clearBindings();
        // Parameter indexes are 1-based: ordinal 0 (user_id) binds at 1 and ordinal 8
        // (user_mobile) binds at 9.
        stmt.bindLong(1, entity.getUser_id());
        // Nick name, email and mobile are bound without a null check, matching their NOT NULL
        // columns.
        stmt.bindString(2, entity.getUser_nick_name());
 
        // Each nullable field is bound only when non-null; an index that is skipped stays NULL
        // because of the clear above.
        String user_name = entity.getUser_name();
        if (user_name != null) {
            stmt.bindString(3, user_name);
        }
 
        String user_sex = entity.getUser_sex();
        if (user_sex != null) {
            stmt.bindString(4, user_sex);
        }
 
        String user_age = entity.getUser_age();
        if (user_age != null) {
            stmt.bindString(5, user_age);
        }
 
        String user_address = entity.getUser_address();
        if (user_address != null) {
            stmt.bindString(6, user_address);
        }
 
        String user_telephone = entity.getUser_telephone();
        if (user_telephone != null) {
            stmt.bindString(7, user_telephone);
        }
        stmt.bindString(8, entity.getUser_email());
        stmt.bindString(9, entity.getUser_mobile());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block. The block starts at offset rather
        // than 0, so the same reader works when other columns come before it in the cursor.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Builds a new User in constructor argument order. Columns offset+2 to offset+6 are
        // checked with isNull, so SQL NULL in any of them becomes a Java null field.
        User entity = new User( //
            cursor.getLong(offset + 0), // user_id
            cursor.getString(offset + 1), // user_nick_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // user_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // user_sex
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // user_age
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // user_address
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // user_telephone
            cursor.getString(offset + 7), // user_email
            cursor.getString(offset + 8) // user_mobile
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Fills an existing User in place from the same column positions, so a caller can refresh
        // an object it already holds instead of creating another one.
        entity.setUser_id(cursor.getLong(offset + 0));
        entity.setUser_nick_name(cursor.getString(offset + 1));
        entity.setUser_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUser_sex(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUser_age(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUser_address(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser_telephone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUser_email(cursor.getString(offset + 7));
        entity.setUser_mobile(cursor.getString(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // The rowid returned by the insert is written back as user_id. Because USER_ID aliases the
        // rowid, the two are the same number: an insert returning rowid 42 leaves the entity with
        // user_id 42.
        entity.setUser_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(User entity) {
        // A null entity yields a null key rather than an exception; otherwise the entity's user_id
        // is returned as a Long.
        if(entity != null) {
            return entity.getUser_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that User objects may be changed and written back.
        return true;
    }
    
}
