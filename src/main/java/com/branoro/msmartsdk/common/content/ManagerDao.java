/*
 * Maps Manager objects to the three-column MANAGER table for greenDAO, keyed by the primitive
 * manager_id. The key and both names are always bound, so the caller supplies the key and every
 * insert writes all three columns. Reads rebuild a Manager from three consecutive cursor columns
 * starting at offset.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MANAGER".
*/
public class ManagerDao extends AbstractDao<Manager, Long> {

    public static final String TABLENAME = "MANAGER";

    /**
     * Properties of entity Manager.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Positions 0 to 2 are cursor offsets, and the bind indices are one higher:
         * Manager_eng_name at 2 binds at index 3.
         */
        public final static Property Manager_id = new Property(0, long.class, "manager_id", true, "MANAGER_ID");
        public final static Property Manager_chs_name = new Property(1, String.class, "manager_chs_name", false, "MANAGER_CHS_NAME");
        public final static Property Manager_eng_name = new Property(2, String.class, "manager_eng_name", false, "MANAGER_ENG_NAME");
    };


    public ManagerDao(DaoConfig config) {
        super(config);
    }
    
    public ManagerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Adds IF NOT EXISTS when asked, so creating a table that already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MANAGER_ID is INTEGER PRIMARY KEY, which makes it the table's row id, and every column
        // is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MANAGER\" (" + //
                "\"MANAGER_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: manager_id
                "\"MANAGER_CHS_NAME\" TEXT NOT NULL ," + // 1: manager_chs_name
                "\"MANAGER_ENG_NAME\" TEXT NOT NULL );"); // 2: manager_eng_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists picks DROP TABLE IF EXISTS "MANAGER" or a plain drop that fails on a missing
        // table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MANAGER\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Manager entity) {
        // No column is optional here, so every index is bound again below; clearing only resets
        // values left over from an earlier use.
        stmt.clearBindings();
 
        // Binds manager_id as given, so an unset id is stored as 0. Both names must be non-null
        // for bindString.
        stmt.bindLong(1, entity.getManager_id());
        stmt.bindString(2, entity.getManager_chs_name());
        stmt.bindString(3, entity.getManager_eng_name());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is made, since MANAGER_ID is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Manager readEntity(Cursor cursor, int offset) {
        // All three columns are NOT NULL, so none is tested with isNull. offset lets them start
        // anywhere in the row.
        Manager entity = new Manager( //
            cursor.getLong(offset + 0), // manager_id
            cursor.getString(offset + 1), // manager_chs_name
            cursor.getString(offset + 2) // manager_eng_name
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Manager entity, int offset) {
        // Refills an existing Manager with the same mapping as the constructor version.
        entity.setManager_id(cursor.getLong(offset + 0));
        entity.setManager_chs_name(cursor.getString(offset + 1));
        entity.setManager_eng_name(cursor.getString(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Manager entity, long rowId) {
        // rowId equals the bound manager_id, so an id of 7 yields 7 and the entity keeps its key.
        entity.setManager_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Manager entity) {
        if(entity != null) {
            // The long key is boxed into a Long, and a null entity gives null.
            return entity.getManager_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Manager objects may be modified, as readEntity
        // with an existing entity and updateKeyAfterInsert do.
        return true;
    }
    
}
