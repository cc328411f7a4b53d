/*
 * Maps FamilyDevice entities, which link a family id to a device serial with an activation flag,
 * to the FAMILY_DEVICE table for greenDAO. Properties fixes each field's ordinal, which is also
 * its column index in the generated SQL. createTable and dropTable manage the table, bindValues
 * writes one entity into a reused prepared statement, and the readEntity variants fill an entity
 * from a cursor at a given offset. After an insert, the new row id is copied into the entity.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FAMILY_DEVICE".
*/
public class FamilyDeviceDao extends AbstractDao<FamilyDevice, Long> {

    public static final String TABLENAME = "FAMILY_DEVICE";

    /**
     * Properties of entity FamilyDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal equals the column position used by bindValues (ordinal + 1) and by the
         * readers (offset + ordinal).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Family_id = new Property(1, long.class, "family_id", false, "FAMILY_ID");
        public final static Property Device_sn = new Property(2, String.class, "device_sn", false, "DEVICE_SN");
        /**
         * SQLite has no boolean type, so the flag is an INTEGER NOT NULL holding 1 or 0.
         */
        public final static Property Is_activated = new Property(3, boolean.class, "is_activated", false, "IS_ACTIVATED");
    };


    public FamilyDeviceDao(DaoConfig config) {
        super(config);
    }

    public FamilyDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAMILY_DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FAMILY_ID\" INTEGER NOT NULL ," + // 1: family_id
                "\"DEVICE_SN\" TEXT NOT NULL ," + // 2: device_sn
                "\"IS_ACTIVATED\" INTEGER NOT NULL);"); // 3: is_activated
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMILY_DEVICE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FamilyDevice entity) {
        // Clearing the bindings stops values of the previously bound entity from leaking into this
        // row when a field is null.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFamily_id());

        String device_sn = entity.getDevice_sn();
        // A null serial leaves parameter 3 unbound, so it would be written as NULL, which the NOT
        // NULL column rejects.
        if (device_sn != null) {
            stmt.bindString(3, device_sn);
        }
        // true is stored as 1 and false as 0.
        stmt.bindLong(4, entity.getIs_activated() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FamilyDevice readEntity(Cursor cursor, int offset) {
        // The flag reads back as true for any nonzero value, so a stored 1 (or any other nonzero
        // number) gives true.
        FamilyDevice entity = new FamilyDevice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // family_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // device_sn
            cursor.getShort(offset + 3) != 0 // is_activated
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FamilyDevice entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFamily_id(cursor.getLong(offset + 1));
        entity.setDevice_sn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIs_activated(cursor.getShort(offset + 3) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FamilyDevice entity, long rowId) {
        // Stores the new row id in the entity so later updates target the right row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FamilyDevice entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing rows of this table.
        return true;
    }

}
