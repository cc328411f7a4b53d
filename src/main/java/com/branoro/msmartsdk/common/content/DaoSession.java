/*
 * Gives each session its own set of the eleven DAOs over one database. The constructor clones
 * every DAO config from the master's map, attaches a fresh identity scope of the requested type to
 * each clone, builds a DAO on each clone and registers it under its entity class. clear empties
 * those scopes, and each getter returns the DAO built once in the constructor.
 */
package com.branoro.msmartsdk.common.content;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one session, each with its own identity scope.
 */
public class DaoSession extends AbstractDaoSession {
    /**
     * Per-session copies of the master's configs. Each copy carries this session's own identity
     * scope, so separate sessions do not share cached entities.
     */
    private final DaoConfig accountDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig familyDaoConfig;
    private final DaoConfig familyUserDaoConfig;
    private final DaoConfig deviceDaoConfig;
    private final DaoConfig managerDaoConfig;
    private final DaoConfig familyDeviceDaoConfig;
    private final DaoConfig deviceTypeNameDaoConfig;
    private final DaoConfig managerDeviceDaoConfig;
    private final DaoConfig userFriendDaoConfig;
    private final DaoConfig userDeviceDaoConfig;

    private final AccountDao accountDao;
    private final UserDao userDao;
    private final FamilyDao familyDao;
    private final FamilyUserDao familyUserDao;
    private final DeviceDao deviceDao;
    private final ManagerDao managerDao;
    private final FamilyDeviceDao familyDeviceDao;
    private final DeviceTypeNameDao deviceTypeNameDao;
    private final ManagerDeviceDao managerDeviceDao;
    private final UserFriendDao userFriendDao;
    private final UserDeviceDao userDeviceDao;

    /**
     * daoConfigMap must hold an entry for each of the eleven DAO classes, as DaoMaster's
     * constructor registers them. A missing entry makes get return null and the clone call throw.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope off the master's shared config, so
        // other sessions built from the same map start with their own scopes.
        accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        accountDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        familyDaoConfig = daoConfigMap.get(FamilyDao.class).clone();
        familyDaoConfig.initIdentityScope(type);

        familyUserDaoConfig = daoConfigMap.get(FamilyUserDao.class).clone();
        familyUserDaoConfig.initIdentityScope(type);

        deviceDaoConfig = daoConfigMap.get(DeviceDao.class).clone();
        deviceDaoConfig.initIdentityScope(type);

        managerDaoConfig = daoConfigMap.get(ManagerDao.class).clone();
        managerDaoConfig.initIdentityScope(type);

        familyDeviceDaoConfig = daoConfigMap.get(FamilyDeviceDao.class).clone();
        familyDeviceDaoConfig.initIdentityScope(type);

        deviceTypeNameDaoConfig = daoConfigMap.get(DeviceTypeNameDao.class).clone();
        deviceTypeNameDaoConfig.initIdentityScope(type);

        managerDeviceDaoConfig = daoConfigMap.get(ManagerDeviceDao.class).clone();
        managerDeviceDaoConfig.initIdentityScope(type);

        userFriendDaoConfig = daoConfigMap.get(UserFriendDao.class).clone();
        userFriendDaoConfig.initIdentityScope(type);

        userDeviceDaoConfig = daoConfigMap.get(UserDeviceDao.class).clone();
        userDeviceDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs are ready, and each one is given this session.
        accountDao = new AccountDao(accountDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        familyDao = new FamilyDao(familyDaoConfig, this);
        familyUserDao = new FamilyUserDao(familyUserDaoConfig, this);
        deviceDao = new DeviceDao(deviceDaoConfig, this);
        managerDao = new ManagerDao(managerDaoConfig, this);
        familyDeviceDao = new FamilyDeviceDao(familyDeviceDaoConfig, this);
        deviceTypeNameDao = new DeviceTypeNameDao(deviceTypeNameDaoConfig, this);
        managerDeviceDao = new ManagerDeviceDao(managerDeviceDaoConfig, this);
        userFriendDao = new UserFriendDao(userFriendDaoConfig, this);
        userDeviceDao = new UserDeviceDao(userDeviceDaoConfig, this);

        // Registering by entity class lets the base session's generic calls, such as insert or
        // load given an entity class, find the matching DAO.
        registerDao(Account.class, accountDao);
        registerDao(User.class, userDao);
        registerDao(Family.class, familyDao);
        registerDao(FamilyUser.class, familyUserDao);
        registerDao(Device.class, deviceDao);
        registerDao(Manager.class, managerDao);
        registerDao(FamilyDevice.class, familyDeviceDao);
        registerDao(DeviceTypeName.class, deviceTypeNameDao);
        registerDao(ManagerDevice.class, managerDeviceDao);
        registerDao(UserFriend.class, userFriendDao);
        registerDao(UserDevice.class, userDeviceDao);
    }
    
    /**
     * Only the in-memory scopes are emptied and database rows are untouched. Objects loaded after
     * this are new instances read from the database rather than cached ones.
     */
    public void clear() {
        accountDaoConfig.getIdentityScope().clear();
        userDaoConfig.getIdentityScope().clear();
        familyDaoConfig.getIdentityScope().clear();
        familyUserDaoConfig.getIdentityScope().clear();
        deviceDaoConfig.getIdentityScope().clear();
        managerDaoConfig.getIdentityScope().clear();
        familyDeviceDaoConfig.getIdentityScope().clear();
        deviceTypeNameDaoConfig.getIdentityScope().clear();
        managerDeviceDaoConfig.getIdentityScope().clear();
        userFriendDaoConfig.getIdentityScope().clear();
        userDeviceDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the single instance made in the constructor, so repeated calls share
     * that DAO's identity scope.
     */
    public AccountDao getAccountDao() {
        return accountDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public FamilyDao getFamilyDao() {
        return familyDao;
    }

    public FamilyUserDao getFamilyUserDao() {
        return familyUserDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public ManagerDao getManagerDao() {
        return managerDao;
    }

    public FamilyDeviceDao getFamilyDeviceDao() {
        return familyDeviceDao;
    }

    public DeviceTypeNameDao getDeviceTypeNameDao() {
        return deviceTypeNameDao;
    }

    public ManagerDeviceDao getManagerDeviceDao() {
        return managerDeviceDao;
    }

    public UserFriendDao getUserFriendDao() {
        return userFriendDao;
    }

    public UserDeviceDao getUserDeviceDao() {
        return userDeviceDao;
    }

}
