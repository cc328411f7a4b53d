/*
 * Maps UserDevice objects to the USER_DEVICE SQLite table through greenDAO's AbstractDao.
 * createTable and dropTable carry the schema, and bindValues fills insert and update statements.
 * readEntity and readKey rebuild objects from cursor rows, and updateKeyAfterInsert writes the
 * generated row id back. Columns 0 to 3 use one order across Properties, the SQL, the 1-based bind
 * indices and the cursor offsets, and DEVICE_SN and BIND_USER_ID are handled as nullable objects
 * in Java.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "USER_DEVICE".
*/
public class UserDeviceDao extends AbstractDao<UserDevice, Long> {

    public static final String TABLENAME = "USER_DEVICE";

    /**
     * Properties of entity UserDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
        public final static Property Device_sn = new Property(2, String.class, "device_sn", false, "DEVICE_SN");
        public final static Property Bind_user_id = new Property(3, Long.class, "bind_user_id", false, "BIND_USER_ID");
    };


    public UserDeviceDao(DaoConfig config) {
        super(config);
    }

    public UserDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DEVICE_SN is TEXT NOT NULL while BIND_USER_ID allows NULL, so a row needs a serial but
        // may have no bound user.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: user_id
                "\"DEVICE_SN\" TEXT NOT NULL ," + // 2: device_sn
                "\"BIND_USER_ID\" INTEGER);"); // 3: bind_user_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_DEVICE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, UserDevice entity) {
        // Clearing first matters because the optional values below are skipped when null; a
        // skipped position then binds NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUser_id());

        String device_sn = entity.getDevice_sn();
        // A null serial is left unbound, and the NOT NULL constraint on DEVICE_SN then makes
        // SQLite reject the insert or update.
        if (device_sn != null) {
            stmt.bindString(3, device_sn);
        }

        Long bind_user_id = entity.getBind_user_id();
        // A null bind_user_id stays NULL in the row and reads back as null.
        if (bind_user_id != null) {
            stmt.bindLong(4, bind_user_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public UserDevice readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before it is read, because reading a NULL
        // column as a long or string would not give back the Java null that readEntity needs for
        // an absent value.
        UserDevice entity = new UserDevice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // device_sn
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // bind_user_id
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UserDevice entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getLong(offset + 1));
        entity.setDevice_sn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBind_user_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(UserDevice entity, long rowId) {
        // The row id from the insert, e.g. 7, is set on the entity and returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(UserDevice entity) {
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
