/*
 * Fixes the schema version and the set of eleven tables, creates or drops those tables together,
 * and supplies the SQLiteOpenHelper that creates them on a new database and migrates them on
 * upgrade. The constructor registers each DAO class so the base class can build a config map, and
 * newSession hands that map to a DaoSession. When upgrading to version 2, the helper first renames
 * the three old tables whose names clash with new ones. It then creates every new table, copies
 * the old rows across by column position and drops the old tables.
 */
package com.branoro.msmartsdk.common.content;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * Master of DAO (schema version 2): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper, so raising it makes Android call onUpgrade with the stored
     * version and the new one the next time the database opens.
     */
    public static final int SCHEMA_VERSION = 2;
    private static final String TAG = "DaoMaster";

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, the first table that already exists makes execSQL throw, and
        // none of the tables after it are created.
        AccountDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        FamilyDao.createTable(db, ifNotExists);
        FamilyUserDao.createTable(db, ifNotExists);
        DeviceDao.createTable(db, ifNotExists);
        ManagerDao.createTable(db, ifNotExists);
        FamilyDeviceDao.createTable(db, ifNotExists);
        DeviceTypeNameDao.createTable(db, ifNotExists);
        ManagerDeviceDao.createTable(db, ifNotExists);
        UserFriendDao.createTable(db, ifNotExists);
        UserDeviceDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        AccountDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        FamilyDao.dropTable(db, ifExists);
        FamilyUserDao.dropTable(db, ifExists);
        DeviceDao.dropTable(db, ifExists);
        ManagerDao.dropTable(db, ifExists);
        FamilyDeviceDao.dropTable(db, ifExists);
        DeviceTypeNameDao.dropTable(db, ifExists);
        ManagerDeviceDao.dropTable(db, ifExists);
        UserFriendDao.dropTable(db, ifExists);
        UserDeviceDao.dropTable(db, ifExists);
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Every helper opens the file at SCHEMA_VERSION, so the stored version and the DAOs
            // always describe the same schema.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtils.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Uses ifNotExists false because Android runs onCreate only for a database with no
            // stored version, where no table is expected yet.
            createAllTables(db, false);
        }
    }
    
    /** On upgrade to version 2 migrates the old tables' data; for any other version drops and recreates all tables. */
    public static class DevOpenHelper extends OpenHelper {

        /**
         * Holds the old table names that version 2 reuses, filled in by renameOldTable.
         */
        private List<String> clashTables = new ArrayList<String>();
        private List<String> newTables = new ArrayList<String>();
        /**
         * Appended to each clashing name, so USER becomes USER_TMP, which is the name insertBak
         * reads from and then drops.
         */
        private final String DATABASE_TMP_SUFFIX = "_TMP";

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                LogUtils.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
                // Switches on the target version rather than the old one, so any upgrade that ends
                // at version 2 takes the migrating branch whatever oldVersion is.
                switch  (newVersion) {
                    case 2:
                        // Renaming must come first: onCreate creates USER, DEVICE and
                        // DEVICE_TYPE_NAME again without IF NOT EXISTS, which would fail while the
                        // old tables still hold those names.
                        renameOldTable(db);
                        onCreate(db);
                        newTables.add(AccountDao.TABLENAME);
                        newTables.add(UserDao.TABLENAME);
                        newTables.add(FamilyDao.TABLENAME);
                        newTables.add(FamilyUserDao.TABLENAME);
                        newTables.add(DeviceDao.TABLENAME);
                        newTables.add(ManagerDao.TABLENAME);
                        newTables.add(FamilyDeviceDao.TABLENAME);
                        newTables.add(DeviceTypeNameDao.TABLENAME);
                        newTables.add(ManagerDeviceDao.TABLENAME);
                        newTables.add(UserFriendDao.TABLENAME);
                        newTables.add(UserDeviceDao.TABLENAME);
                        // Copies rows only after the new tables exist. It reads from the renamed
                        // _TMP tables and from old tables whose names match no new table.
                        insertBak(db);
                        break;
                    default:
                        // Any other target version discards all data: each table is dropped if
                        // present and the schema is created again empty.
                        dropAllTables(db, true);
                        onCreate(db);
                        break;
                }
            } catch (Exception e) {
                // Every exception is caught and logged here, so onUpgrade returns normally even
                // when one of its steps fails.
                e.printStackTrace();
                LogUtils.e("DaoMaster","migration DB exception = " + e.toString());
            }
        }

        private void renameOldTable(SQLiteDatabase db) {
            clashTables.add(UserDao.TABLENAME);
            clashTables.add(DeviceDao.TABLENAME);
            clashTables.add(DeviceTypeNameDao.TABLENAME);
            for (String clashTable : clashTables) {
                // Only tables that exist are renamed, so a database without one of them skips it
                // instead of failing on ALTER TABLE.
                if(isTableExist(db,clashTable)) {
                    db.execSQL("alter table "+clashTable+" rename to "+clashTable+DATABASE_TMP_SUFFIX);
                    LogUtils.d("DaoMaster", "把老表重命名： alter table "+clashTable+" rename to "+clashTable+DATABASE_TMP_SUFFIX);
                }
            }
        }

        private boolean isTableExist(SQLiteDatabase db,String tableName) {
            boolean result = false;
            // A null name returns false before any query runs.
            if(tableName == null) {
                return false;
            }
            Cursor cursor = null;
            try {
                // Counts sqlite_master entries of type table with the given name, passing the
                // trimmed name as a bound argument; a count above zero means the table exists.
                String sql = "select count(*) from Sqlite_master  where type ='table' and name =? ";
                cursor = db.rawQuery(sql, new String[]{tableName.trim()});
                if(cursor.moveToNext()){
                    int count = cursor.getInt(0);
                    if(count>0){
                        result = true;
                    }
                }
            } catch (Exception e) {
                // A failed query leaves result false, so an error is reported the same way as a
                // missing table.
                e.printStackTrace();
            }
            // Closed after the try block, so the cursor is released whether or not the query
            // threw.
            if (cursor != null) {
                cursor.close();
            }
            return result;
        }

        private void insertBak(SQLiteDatabase db) {
            // Each INSERT ... SELECT fills the new table by column position, not by name, so every
            // select list must match its target's column count and order. FAMILY, FAMILY_USER and
            // FAMILY_DEVICE get one value more than their source provides, and that extra column
            // receives ''.
            db.execSQL("INSERT INTO USER SELECT USER_ID,USER_NICK_NAME,USER_NAME, USER_SEX,USER_AGE, USER_ADDRESS, USER_TELEPHONE, USER_EMAIL,USER_MOBILE_PHONE FROM USER_TMP");
            db.execSQL("INSERT INTO FAMILY SELECT HOME_ID,HOME_NUMBER, HOME_NAME,HOME_DESCRIPTION,HOME_ADDRESS,HOME_COORDINATE, HOME_CREATE_TIME,''  FROM HOME");
            db.execSQL("INSERT INTO FAMILY_USER SELECT _id ,HOME_ID, USER_ID,ROLE_ID,'' FROM HOME_USER");
            db.execSQL("INSERT INTO FAMILY_DEVICE SELECT _id, HOME_ID, DEVICE_SN, '' FROM HOME_GROUP_DEVICE");
            db.execSQL("INSERT INTO DEVICE SELECT _id,DEVICE_SN, DEVICE_ID,DEVICE_NAME,DEVICE_SSID,DEVICE_TYPE, DEVICE_PROTOCOL_VERSION,DEVICE_SUB_TYPE, IS_LAN_ONLINE, IS_WAN_ONLINE,DEVICE_DESCRIPTION FROM DEVICE_TMP");
            // GROUP is an SQL keyword, so the old table name has to be quoted here and in its DROP
            // below.
            db.execSQL("INSERT INTO MANAGER SELECT GROUP_ID, GROUP_CHS_NAME, GROUP_ENG_NAME FROM \"GROUP\"");
            db.execSQL("INSERT INTO DEVICE_TYPE_NAME SELECT _id,DEVICE_TYPE, DEVICE_TYPE_CHS_NAME,DEVICE_TYPE_ENG_NAME FROM DEVICE_TYPE_NAME_TMP");
            // MANAGER_DEVICE is filled from DEVICE_TYPE_NAME_TMP, so this insert must run before
            // that table is dropped below.
            db.execSQL("INSERT INTO MANAGER_DEVICE SELECT _id,GROUP_ID, DEVICE_TYPE FROM DEVICE_TYPE_NAME_TMP");
            // The drops come only after every copy, because DEVICE_TYPE_NAME_TMP feeds two of the
            // inserts. PUSH is dropped without any of its data being carried over.
            db.execSQL("DROP TABLE IF EXISTS USER_TMP ");
            db.execSQL("DROP TABLE IF EXISTS HOME ");
            db.execSQL("DROP TABLE IF EXISTS\"GROUP\"");
            db.execSQL("DROP TABLE IF EXISTS DEVICE_TMP ");
            db.execSQL("DROP TABLE IF EXISTS HOME_USER ");
            db.execSQL("DROP TABLE IF EXISTS HOME_GROUP_DEVICE ");
            db.execSQL("DROP TABLE IF EXISTS DEVICE_TYPE_NAME_TMP ");
            db.execSQL("DROP TABLE IF EXISTS PUSH ");
        }

    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration lets the base class put a DaoConfig for that DAO into daoConfigMap,
        // which every session clones. A DAO missing from this list would make DaoSession's
        // constructor fail on a null lookup.
        registerDaoClass(AccountDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(FamilyDao.class);
        registerDaoClass(FamilyUserDao.class);
        registerDaoClass(DeviceDao.class);
        registerDaoClass(ManagerDao.class);
        registerDaoClass(FamilyDeviceDao.class);
        registerDaoClass(DeviceTypeNameDao.class);
        registerDaoClass(ManagerDeviceDao.class);
        registerDaoClass(UserFriendDao.class);
        registerDaoClass(UserDeviceDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Default sessions use a session-wide identity scope, so loading the same key twice in one
        // session returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
