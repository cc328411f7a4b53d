/*
 * Maps Device objects to rows of the DEVICE SQLite table for greenDAO's AbstractDao, keyed by a
 * nullable Long id. The static createTable and dropTable calls build and remove the schema.
 * bindValues writes an entity's fields into an insert or update statement, and readKey and the
 * readEntity methods rebuild objects from cursor rows. Column order is shared by Properties, the
 * CREATE TABLE text, the 1-based bind indices and the 0-based cursor offsets, so all four must
 * change together. After an insert, updateKeyAfterInsert copies SQLite's row id into the entity.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DEVICE".
*/
public class DeviceDao extends AbstractDao<Device, Long> {

    public static final String TABLENAME = "DEVICE";

    /**
     * Properties of entity Device.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column position. It equals the cursor offset used
         * by readEntity and is one less than the bind index: Device_type at 5 is read from
         * offset+5 and bound at index 6. Only Id is marked as the primary key, and it maps to the
         * "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Device_sn = new Property(1, String.class, "device_sn", false, "DEVICE_SN");
        public final static Property Device_id = new Property(2, String.class, "device_id", false, "DEVICE_ID");
        public final static Property Device_name = new Property(3, String.class, "device_name", false, "DEVICE_NAME");
        public final static Property Device_ssid = new Property(4, String.class, "device_ssid", false, "DEVICE_SSID");
        public final static Property Device_type = new Property(5, byte.class, "device_type", false, "DEVICE_TYPE");
        public final static Property Device_protocol_version = new Property(6, byte.class, "device_protocol_version", false, "DEVICE_PROTOCOL_VERSION");
        public final static Property Device_sub_type = new Property(7, short.class, "device_sub_type", false, "DEVICE_SUB_TYPE");
        public final static Property Is_lan_online = new Property(8, boolean.class, "is_lan_online", false, "IS_LAN_ONLINE");
        public final static Property Is_wan_online = new Property(9, boolean.class, "is_wan_online", false, "IS_WAN_ONLINE");
        public final static Property Device_description = new Property(10, String.class, "device_description", false, "DEVICE_DESCRIPTION");
    };


    public DeviceDao(DaoConfig config) {
        super(config);
    }
    
    public DeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "DEVICE", so
        // running it against an existing table is not an error. With false the keyword is empty,
        // and an existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY, which SQLite treats as the row id, so inserting NULL there
        // makes SQLite choose the next id. Every other column except DEVICE_DESCRIPTION is NOT
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DEVICE_SN\" TEXT NOT NULL ," + // 1: device_sn
                "\"DEVICE_ID\" TEXT NOT NULL ," + // 2: device_id
                "\"DEVICE_NAME\" TEXT NOT NULL ," + // 3: device_name
                "\"DEVICE_SSID\" TEXT NOT NULL ," + // 4: device_ssid
                "\"DEVICE_TYPE\" INTEGER NOT NULL ," + // 5: device_type
                "\"DEVICE_PROTOCOL_VERSION\" INTEGER NOT NULL ," + // 6: device_protocol_version
                "\"DEVICE_SUB_TYPE\" INTEGER NOT NULL ," + // 7: device_sub_type
                "\"IS_LAN_ONLINE\" INTEGER NOT NULL ," + // 8: is_lan_online
                "\"IS_WAN_ONLINE\" INTEGER NOT NULL ," + // 9: is_wan_online
                "\"DEVICE_DESCRIPTION\" TEXT);"); // 10: device_description
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists chooses between DROP TABLE IF EXISTS "DEVICE" and a plain drop that fails when
        // the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEVICE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Device entity) {
        // Clearing first makes every index skipped below NULL. Without it, a skipped id or
        // description would keep the value bound on an earlier use of the same statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 NULL, which lets SQLite assign the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // These four strings must be non-null, since SQLiteStatement.bindString rejects null; this
        // matches their NOT NULL columns.
        stmt.bindString(2, entity.getDevice_sn());
        stmt.bindString(3, entity.getDevice_id());
        stmt.bindString(4, entity.getDevice_name());
        stmt.bindString(5, entity.getDevice_ssid());
        // The byte and short values widen to long with their sign. A device_type of -56 is stored
        // as -56 and comes back as -56 after readEntity's short read and byte cast.
        stmt.bindLong(6, entity.getDevice_type());
        stmt.bindLong(7, entity.getDevice_protocol_version());
        stmt.bindLong(8, entity.getDevice_sub_type());
        // Booleans are stored as 1 or 0, and readEntity turns any non-zero value back into true.
        stmt.bindLong(9, entity.getIs_lan_online() ? 1L: 0L);
        stmt.bindLong(10, entity.getIs_wan_online() ? 1L: 0L);
 
        String device_description = entity.getDevice_description();
        // Description is the only optional column, so a null value leaves index 11 NULL.
        if (device_description != null) {
            stmt.bindString(11, device_description);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id gives a null key rather than 0, matching the Long key type.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Device readEntity(Cursor cursor, int offset) {
        // offset is added to every column index, so the entity's columns may begin anywhere in the
        // row. Only id and description are tested with isNull; the other columns are NOT NULL in
        // the schema and are read directly.
        Device entity = new Device( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // device_sn
            cursor.getString(offset + 2), // device_id
            cursor.getString(offset + 3), // device_name
            cursor.getString(offset + 4), // device_ssid
            (byte) cursor.getShort(offset + 5), // device_type
            (byte) cursor.getShort(offset + 6), // device_protocol_version
            cursor.getShort(offset + 7), // device_sub_type
            cursor.getShort(offset + 8) != 0, // is_lan_online
            cursor.getShort(offset + 9) != 0, // is_wan_online
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // device_description
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Device entity, int offset) {
        // Fills an existing Device in place using the same column mapping as the constructor-based
        // readEntity, so the two must be edited together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDevice_sn(cursor.getString(offset + 1));
        entity.setDevice_id(cursor.getString(offset + 2));
        entity.setDevice_name(cursor.getString(offset + 3));
        entity.setDevice_ssid(cursor.getString(offset + 4));
        entity.setDevice_type((byte) cursor.getShort(offset + 5));
        entity.setDevice_protocol_version((byte) cursor.getShort(offset + 6));
        entity.setDevice_sub_type(cursor.getShort(offset + 7));
        entity.setIs_lan_online(cursor.getShort(offset + 8) != 0);
        entity.setIs_wan_online(cursor.getShort(offset + 9) != 0);
        entity.setDevice_description(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Device entity, long rowId) {
        // Writes SQLite's new row id into the entity, so a Device inserted with a null id holds
        // its key afterward; the same value is returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Device entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that Device objects may be modified, as readEntity with
        // an existing entity and updateKeyAfterInsert do.
        return true;
    }
    
}
