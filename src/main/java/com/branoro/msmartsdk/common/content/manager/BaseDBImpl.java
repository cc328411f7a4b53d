/*
 * Gives table-manager subclasses protected access to eleven DAOs and four of the other table
 * managers. Each getter fetches its object from DBManager.getInstance() on every call instead of
 * keeping it in a field. Subclasses can therefore query several tables, or delegate to a sibling
 * manager, without holding references. Nothing is cached, so each call returns whatever DBManager
 * returns at that moment.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.AccountDao;
import com.branoro.msmartsdk.common.content.UserDao;
import com.branoro.msmartsdk.common.content.DeviceDao;
import com.branoro.msmartsdk.common.content.DeviceTypeNameDao;
import com.branoro.msmartsdk.common.content.FamilyDao;
import com.branoro.msmartsdk.common.content.FamilyUserDao;
import com.branoro.msmartsdk.common.content.FamilyDeviceDao;
import com.branoro.msmartsdk.common.content.ManagerDao;
import com.branoro.msmartsdk.common.content.ManagerDeviceDao;
import com.branoro.msmartsdk.common.content.UserDeviceDao;
import com.branoro.msmartsdk.common.content.UserFriendDao;

/**
 * Base of the table managers: the DAOs and the other table managers, all from DBManager.
 */
public class BaseDBImpl {

    /**
     * Looks the DAO up again on each call instead of caching it in the subclass.
     */
    protected AccountDao getAccountDao() {
        return DBManager.getInstance().getAccountDao();
    }

    protected UserDao getUserDao() {
        return DBManager.getInstance().getUserDao();
    }

    protected DeviceDao getDeviceDao() {
        return DBManager.getInstance().getDeviceDao();
    }

    protected DeviceTypeNameDao getDeviceTypeNameDao() {
        return DBManager.getInstance().getDeviceTypeNameDao();
    }

    protected FamilyDao getFamilyDao() {
        return DBManager.getInstance().getFamilyDao();
    }

    protected FamilyUserDao getFamilyUserDao() {
        return DBManager.getInstance().getFamilyUserDao();
    }

    protected FamilyDeviceDao getFamilyDeviceDao() {
        return DBManager.getInstance().getFamilyDeviceDao();
    }

    protected ManagerDao getManagerDao() {
        return DBManager.getInstance().getManagerDao();
    }

    protected ManagerDeviceDao getManagerDeviceDao() {
        return DBManager.getInstance().getManagerDeviceDao();
    }

    protected UserDeviceDao getUserDeviceDao() {
        return DBManager.getInstance().getUserDeviceDao();
    }

    protected UserFriendDao getUserFriendDao() {
        return DBManager.getInstance().getUserFriendDao();
    }

    /**
     * The manager getters return interfaces, so subclasses see IDeviceDB, IFamilyDB,
     * IFamilyDeviceDB and IUserDB rather than the classes behind them.
     */
    protected IDeviceDB getDeviceDB() {
        return DBManager.getInstance().getDeviceDB();
    }

    protected IFamilyDB getFamilyDB() {
        return DBManager.getInstance().getFamilyDB();
    }

    protected IFamilyDeviceDB getFamilyDeviceDB() {
        return DBManager.getInstance().getFamilyDeviceDB();
    }

    protected IUserDB getUserDB() {
        return DBManager.getInstance().getUserDB();
    }
}
