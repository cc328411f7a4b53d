/*
 * Maps Account objects to rows of the ACCOUNT table for greenDAO. The static methods create and
 * drop the table, and the overrides convert between an Account and a statement or a cursor row.
 * Column order is fixed at user_id, email, mobile, password, and the Properties ordinals, bind
 * indices and cursor offsets all follow it.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "ACCOUNT".
*/
public class AccountDao extends AbstractDao<Account, Long> {

    /**
     * DaoMaster's upgrade path also uses this name when it lists the version 2 tables.
     */
    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag mark user_id as the primary key, and each ordinal equals the
         * offset that readEntity reads the column from.
         */
        public final static Property User_id = new Property(0, long.class, "user_id", true, "USER_ID");
        public final static Property User_email = new Property(1, String.class, "user_email", false, "USER_EMAIL");
        public final static Property User_mobile = new Property(2, String.class, "user_mobile", false, "USER_MOBILE");
        public final static Property User_password = new Property(3, String.class, "user_password", false, "USER_PASSWORD");
    };


    public AccountDao(DaoConfig config) {
        super(config);
    }
    
    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "ACCOUNT", so
        // running it against an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: user_id
                "\"USER_EMAIL\" TEXT NOT NULL ," + // 1: user_email
                "\"USER_MOBILE\" TEXT NOT NULL ," + // 2: user_mobile
                "\"USER_PASSWORD\" TEXT NOT NULL );"); // 3: user_password
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Account entity) {
        // Bind indices are 1-based, so column ordinal n is bound at n+1. Clearing first drops any
        // values left from the statement's previous use.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUser_id());
        // All three text columns are declared NOT NULL, so each of these getters must return a
        // non-null string for the insert to succeed.
        stmt.bindString(2, entity.getUser_email());
        stmt.bindString(3, entity.getUser_mobile());
        stmt.bindString(4, entity.getUser_password());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // Reads four consecutive columns starting at offset, so the same code works when the
        // Account columns do not begin at column 0 of the cursor.
        Account entity = new Account( //
            cursor.getLong(offset + 0), // user_id
            cursor.getString(offset + 1), // user_email
            cursor.getString(offset + 2), // user_mobile
            cursor.getString(offset + 3) // user_password
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        entity.setUser_id(cursor.getLong(offset + 0));
        entity.setUser_email(cursor.getString(offset + 1));
        entity.setUser_mobile(cursor.getString(offset + 2));
        entity.setUser_password(cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Account entity, long rowId) {
        // USER_ID is an INTEGER PRIMARY KEY, so it aliases SQLite's rowid, and the rowid the
        // insert returns is the account's user_id.
        entity.setUser_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Account entity) {
        // A null entity has no key, so null is returned without calling its getter.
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
