/*
 * Maps DeviceTypeName entities to the DEVICE_TYPE_NAME SQLite table for greenDAO. Properties fixes
 * each field's ordinal, which is also its column index in the generated SQL. createTable and
 * dropTable build and remove the table, bindValues writes an entity into a prepared statement, and
 * the readEntity variants read a cursor row back from a given offset. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DEVICE_TYPE_NAME".
*/
public class DeviceTypeNameDao extends AbstractDao<DeviceTypeName, Long> {

    public static final String TABLENAME = "DEVICE_TYPE_NAME";

    /**
     * Properties of entity DeviceTypeName.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal must equal the column's position: bindValues uses ordinal + 1 and the
         * readers use offset + ordinal.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A Java byte held in an INTEGER column that must not be NULL.
         */
        public final static Property Device_type = new Property(1, byte.class, "device_type", false, "DEVICE_TYPE");
        public final static Property Device_type_chs_name = new Property(2, String.class, "device_type_chs_name", false, "DEVICE_TYPE_CHS_NAME");
        public final static Property Device_type_eng_name = new Property(3, String.class, "device_type_eng_name", false, "DEVICE_TYPE_ENG_NAME");
    };


    public DeviceTypeNameDao(DaoConfig config) {
        super(config);
    }

    public DeviceTypeNameDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE_TYPE_NAME\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEVICE_TYPE\" INTEGER NOT NULL ," + // 1: device_type
                "\"DEVICE_TYPE_CHS_NAME\" TEXT ," + // 2: device_type_chs_name
                "\"DEVICE_TYPE_ENG_NAME\" TEXT);"); // 3: device_type_eng_name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE_TYPE_NAME\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DeviceTypeName entity) {
        // The statement is reused across inserts. Clearing it first means a null field goes in as
        // NULL, not as the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // With no id yet, parameter 1 stays unbound, the row gets a new key, and
        // updateKeyAfterInsert writes it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The byte is widened to long; negative bytes are stored as negative numbers.
        stmt.bindLong(2, entity.getDevice_type());

        String device_type_chs_name = entity.getDevice_type_chs_name();
        if (device_type_chs_name != null) {
            stmt.bindString(3, device_type_chs_name);
        }

        String device_type_eng_name = entity.getDevice_type_eng_name();
        if (device_type_eng_name != null) {
            stmt.bindString(4, device_type_eng_name);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets these readers work on a cursor whose columns start later, such as a
        // joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DeviceTypeName readEntity(Cursor cursor, int offset) {
        // The type column is read as a short and narrowed to byte; a stored 200 would come back as
        // -56.
        DeviceTypeName entity = new DeviceTypeName( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            (byte) cursor.getShort(offset + 1), // device_type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // device_type_chs_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // device_type_eng_name
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DeviceTypeName entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevice_type((byte) cursor.getShort(offset + 1));
        entity.setDevice_type_chs_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDevice_type_eng_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DeviceTypeName entity, long rowId) {
        // Copies SQLite's new row id into the entity so later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DeviceTypeName entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changes to existing rows.
        return true;
    }

}
