/*
 * Declares one accessor for each of eleven table managers, returned as I...DB interfaces, and one
 * for each of eleven greenDAO DAO classes. BaseDBImpl calls the same-named methods on
 * DBManager.getInstance(), so table managers can use raw DAOs for direct queries and sibling
 * managers for shared logic.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.AccountDao;
import com.branoro.msmartsdk.common.content.DeviceDao;
import com.branoro.msmartsdk.common.content.DeviceTypeNameDao;
import com.branoro.msmartsdk.common.content.FamilyDao;
import com.branoro.msmartsdk.common.content.FamilyDeviceDao;
import com.branoro.msmartsdk.common.content.FamilyUserDao;
import com.branoro.msmartsdk.common.content.ManagerDao;
import com.branoro.msmartsdk.common.content.ManagerDeviceDao;
import com.branoro.msmartsdk.common.content.UserDao;
import com.branoro.msmartsdk.common.content.UserDeviceDao;
import com.branoro.msmartsdk.common.content.UserFriendDao;

/**
 * Methods of IDBManager, as its implementations declare them.
 */
public interface IDBManager {

    IAccountDB getAccountDB();

    IDeviceDB getDeviceDB();

    IUserDB getUserDB();

    IManagerDB getManagerDB();

    IFamilyDB getFamilyDB();

    IManagerDeviceDB getManagerDeviceDB();

    IDeviceTypeNameDB getDeviceTypeNameDB();

    IUserDeviceDB getUserDeviceDB();

    IFamilyDeviceDB getFamilyDeviceDB();

    IUserFriendDB getUserFriendDB();

    IFamilyUserDB getFamilyUserDB();

    /**
     * These accessors expose the greenDAO layer directly, bypassing the boolean-returning methods
     * of the manager interfaces.
     */
    AccountDao getAccountDao();

    UserDao getUserDao();

    DeviceDao getDeviceDao();

    ManagerDao getManagerDao();

    FamilyDao getFamilyDao();

    FamilyUserDao getFamilyUserDao();

    ManagerDeviceDao getManagerDeviceDao();

    DeviceTypeNameDao getDeviceTypeNameDao();

    UserDeviceDao getUserDeviceDao();

    FamilyDeviceDao getFamilyDeviceDao();

    UserFriendDao getUserFriendDao();
}
