/*
 * Maps Family objects to the FAMILY table for greenDAO, using family_id, a primitive long, as the
 * primary key. Because family_id is always bound on insert, the caller supplies the key, and the
 * row id SQLite reports equals that value. createTable and dropTable manage the schema.
 * bindValues, readKey and the readEntity methods move values between Family objects and SQLite
 * statements and cursors, using the column positions listed in Properties.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FAMILY".
*/
public class FamilyDao extends AbstractDao<Family, Long> {

    public static final String TABLENAME = "FAMILY";

    /**
     * Properties of entity Family.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Positions 0 to 7 are cursor offsets and one less than the bind indices:
         * Family_coordinate at 5 is bound at 6 and read from offset+5. Creator_user_id is a Long,
         * so it can hold NULL.
         */
        public final static Property Family_id = new Property(0, long.class, "family_id", true, "FAMILY_ID");
        public final static Property Family_number = new Property(1, String.class, "family_number", false, "FAMILY_NUMBER");
        public final static Property Family_name = new Property(2, String.class, "family_name", false, "FAMILY_NAME");
        public final static Property Family_description = new Property(3, String.class, "family_description", false, "FAMILY_DESCRIPTION");
        public final static Property Family_address = new Property(4, String.class, "family_address", false, "FAMILY_ADDRESS");
        public final static Property Family_coordinate = new Property(5, String.class, "family_coordinate", false, "FAMILY_COORDINATE");
        public final static Property Family_create_time = new Property(6, String.class, "family_create_time", false, "FAMILY_CREATE_TIME");
        public final static Property Creator_user_id = new Property(7, Long.class, "creator_user_id", false, "CREATOR_USER_ID");
    };


    public FamilyDao(DaoConfig config) {
        super(config);
    }
    
    public FamilyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Adds IF NOT EXISTS when asked, so creating a table that already exists is skipped
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // FAMILY_ID is INTEGER PRIMARY KEY and so serves as SQLite's row id. Among the other
        // columns, only the number and the name are required.
        db.execSQL("CREATE TABLE " + constraint + "\"FAMILY\" (" + //
                "\"FAMILY_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: family_id
                "\"FAMILY_NUMBER\" TEXT NOT NULL ," + // 1: family_number
                "\"FAMILY_NAME\" TEXT NOT NULL ," + // 2: family_name
                "\"FAMILY_DESCRIPTION\" TEXT," + // 3: family_description
                "\"FAMILY_ADDRESS\" TEXT," + // 4: family_address
                "\"FAMILY_COORDINATE\" TEXT," + // 5: family_coordinate
                "\"FAMILY_CREATE_TIME\" TEXT," + // 6: family_create_time
                "\"CREATOR_USER_ID\" INTEGER);"); // 7: creator_user_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists picks DROP TABLE IF EXISTS "FAMILY" or a plain drop that fails on a missing
        // table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMILY\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Family entity) {
        // Clearing first leaves each skipped optional index NULL, instead of holding a value from
        // an earlier binding of this statement.
        stmt.clearBindings();
 
        // The key is bound unconditionally, so an unset family_id is stored as 0, and a second
        // insert with that key hits the primary-key constraint.
        stmt.bindLong(1, entity.getFamily_id());
        // The number and the name must be non-null, because bindString rejects null.
        stmt.bindString(2, entity.getFamily_number());
        stmt.bindString(3, entity.getFamily_name());
 
        // The four optional strings and the creator id are each bound only when set, so a null
        // value becomes a NULL column.
        String family_description = entity.getFamily_description();
        if (family_description != null) {
            stmt.bindString(4, family_description);
        }
 
        String family_address = entity.getFamily_address();
        if (family_address != null) {
            stmt.bindString(5, family_address);
        }
 
        String family_coordinate = entity.getFamily_coordinate();
        if (family_coordinate != null) {
            stmt.bindString(6, family_coordinate);
        }
 
        String family_create_time = entity.getFamily_create_time();
        if (family_create_time != null) {
            stmt.bindString(7, family_create_time);
        }
 
        Long creator_user_id = entity.getCreator_user_id();
        if (creator_user_id != null) {
            stmt.bindLong(8, creator_user_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is made, because FAMILY_ID is declared NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Family readEntity(Cursor cursor, int offset) {
        // Columns 3 to 7 are nullable in the schema and are tested with isNull; columns 0 to 2 are
        // NOT NULL and are read directly. offset is added to each index, so the columns may begin
        // anywhere in the row.
        Family entity = new Family( //
            cursor.getLong(offset + 0), // family_id
            cursor.getString(offset + 1), // family_number
            cursor.getString(offset + 2), // family_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // family_description
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // family_address
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // family_coordinate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // family_create_time
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // creator_user_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Family entity, int offset) {
        // Updates an existing Family in place with the same mapping as the constructor version, so
        // keep both in step.
        entity.setFamily_id(cursor.getLong(offset + 0));
        entity.setFamily_number(cursor.getString(offset + 1));
        entity.setFamily_name(cursor.getString(offset + 2));
        entity.setFamily_description(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFamily_address(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFamily_coordinate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFamily_create_time(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCreator_user_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Family entity, long rowId) {
        // Since the key was bound directly, rowId equals the family_id already set. Inserting
        // family_id 42 gives rowId 42, so this write leaves the value unchanged.
        entity.setFamily_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Family entity) {
        if(entity != null) {
            // The long key is boxed into a Long, and a null entity gives null.
            return entity.getFamily_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Family objects may be modified, as readEntity with
        // an existing entity and updateKeyAfterInsert do.
        return true;
    }
    
}
