/*
 * Maps FamilyUser objects to the FAMILY_USER SQLite table through greenDAO's AbstractDao. The
 * static createTable and dropTable issue the schema SQL. The base class calls bindValues to fill
 * insert and update statements, readEntity and readKey to turn cursor rows back into entities, and
 * updateKeyAfterInsert to copy the new row id into the entity. Columns 0 to 4 keep one order
 * across the Properties indices, the CREATE TABLE statement, the 1-based bind positions and the
 * cursor offsets, so a change to one must be made in all.
 */
package com.branoro.msmartsdk.common.content;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "FAMILY_USER".
*/
public class FamilyUserDao extends AbstractDao<FamilyUser, Long> {

    public static final String TABLENAME = "FAMILY_USER";

    /**
     * Properties of entity FamilyUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Only Id is marked as the primary key; it maps to the _id column, and the other
         * properties map to upper-case column names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Family_id = new Property(1, long.class, "family_id", false, "FAMILY_ID");
        public final static Property User_id = new Property(2, long.class, "user_id", false, "USER_ID");
        public final static Property Role_id = new Property(3, int.class, "role_id", false, "ROLE_ID");
        public final static Property Is_default_family = new Property(4, boolean.class, "is_default_family", false, "IS_DEFAULT_FAMILY");
    };


    public FamilyUserDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passes the owning DaoSession on to AbstractDao along with the table config.
     */
    public FamilyUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "FAMILY_USER"
        // (...), so running it against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FAMILY_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FAMILY_ID\" INTEGER NOT NULL ," + // 1: family_id
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: user_id
                "\"ROLE_ID\" INTEGER NOT NULL ," + // 3: role_id
                "\"IS_DEFAULT_FAMILY\" INTEGER NOT NULL);"); // 4: is_default_family
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FAMILY_USER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, FamilyUser entity) {
        // Cleared first because the statement is reused; without this, a null id would leave the
        // previous entity's _id bound at position 1.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves position 1 unbound (NULL), so SQLite assigns the next AUTOINCREMENT
        // key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFamily_id());
        stmt.bindLong(3, entity.getUser_id());
        stmt.bindLong(4, entity.getRole_id());
        // SQLite has no boolean type, so the flag is stored as 1 or 0 in an INTEGER column.
        stmt.bindLong(5, entity.getIs_default_family() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public FamilyUser readEntity(Cursor cursor, int offset) {
        // Reads columns offset + 0 to offset + 4, where offset is where this table's columns start
        // in the cursor; the flag is true for any non-zero value, e.g. a stored 1.
        FamilyUser entity = new FamilyUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // family_id
            cursor.getLong(offset + 2), // user_id
            cursor.getInt(offset + 3), // role_id
            cursor.getShort(offset + 4) != 0 // is_default_family
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, FamilyUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFamily_id(cursor.getLong(offset + 1));
        entity.setUser_id(cursor.getLong(offset + 2));
        entity.setRole_id(cursor.getInt(offset + 3));
        entity.setIs_default_family(cursor.getShort(offset + 4) != 0);
     }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(FamilyUser entity, long rowId) {
        // Called after an insert with the SQLite row id, e.g. 42, which becomes both the entity's
        // id and the returned key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(FamilyUser entity) {
        // A null entity yields a null key instead of a NullPointerException.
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
