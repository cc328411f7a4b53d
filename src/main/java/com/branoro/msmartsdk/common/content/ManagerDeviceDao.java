/*
 * Maps ManagerDevice objects to the MANAGER_DEVICE SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable hold the schema SQL, and bindValues fills insert and update
 * statements. The two readEntity methods and readKey rebuild objects from cursor rows, and
 * updateKeyAfterInsert stores the new row id in the entity. Columns 0 to 2 keep the same order in
 * Properties, the SQL, the 1-based bind indices and the cursor offsets.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "MANAGER_DEVICE".
*/
public class ManagerDeviceDao extends AbstractDao<ManagerDevice, Long> {

    public static final String TABLENAME = "MANAGER_DEVICE";

    /**
     * Properties of entity ManagerDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Manager_id = new Property(1, long.class, "manager_id", false, "MANAGER_ID");
        /**
         * Declared as byte while its column is INTEGER; the read and write methods below convert
         * between the two.
         */
        public final static Property Device_type = new Property(2, byte.class, "device_type", false, "DEVICE_TYPE");
    };


    public ManagerDeviceDao(DaoConfig config) {
        super(config);
    }

    public ManagerDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MANAGER_DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MANAGER_ID\" INTEGER NOT NULL ," + // 1: manager_id
                "\"DEVICE_TYPE\" INTEGER NOT NULL);"); // 2: device_type
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MANAGER_DEVICE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, ManagerDevice entity) {
        // Clears earlier values so that a null id is bound as NULL rather than left over from the
        // previous entity, letting AUTOINCREMENT pick the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getManager_id());
        // The byte widens to a long for binding, so a device type of -16 is stored as -16.
        stmt.bindLong(3, entity.getDevice_type());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public ManagerDevice readEntity(Cursor cursor, int offset) {
        // The device type is read as a short and narrowed to byte, so a stored value outside -128
        // to 127 wraps, e.g. 200 becomes -56.
        ManagerDevice entity = new ManagerDevice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // manager_id
            (byte) cursor.getShort(offset + 2) // device_type
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ManagerDevice entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setManager_id(cursor.getLong(offset + 1));
        entity.setDevice_type((byte) cursor.getShort(offset + 2));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(ManagerDevice entity, long rowId) {
        // Copies the SQLite row id into the entity so that later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(ManagerDevice entity) {
        if(entity != null) {
            return entity.getId();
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
