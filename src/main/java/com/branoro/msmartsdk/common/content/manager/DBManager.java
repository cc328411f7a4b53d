/*
 * Holds one process-wide database and the data access objects built on it. Construction reads the
 * application context from the SDK singleton, opens or creates the database file through the
 * DaoMaster helper, starts one DaoSession and takes every table DAO from that session. It then
 * creates one implementation object for each data interface. The getters only return these fields,
 * so each object handed out is the same for the life of the manager. The SDK must have its
 * application context set before the first getInstance call, or construction throws.
 */
package com.branoro.msmartsdk.common.content.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.branoro.msmartsdk.common.content.AccountDao;
import com.branoro.msmartsdk.common.content.DaoMaster;
import com.branoro.msmartsdk.common.content.DaoSession;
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
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.openapi.MSmartSDK;

/**
 * 
 * ----------------------------------------------
 * <p>
 * DB管理类
 * <p>
 * ----------------------------------------------
 */
public class DBManager implements IDBManager {
    
    /**
     * Tag for the success message logged at the end of initialize.
     */
    private static final String TAG = "DBManager";
    
    /** 实例对象  */
    private static volatile DBManager mInstance;
    
    /** 模块应用上下文  */
    private Context mContext;
    
    /** 数据库名字  */
    private static final String NAME = "MideaSLK.db";
    /** 数据库对象 */
    private SQLiteDatabase mSQLiteDatabase;
    /** 数据库管理者对象  */
    private DaoMaster mDaoMaster;
    /** 数据库会话对象  */
    private DaoSession mDaoSession;
    
    /** 账号表管理对象 */ 
    private AccountDao mAccountDao;
    /** 用户表管理对象   */
    private UserDao mUserDao;
    /** 设备表管理对象    */
    private DeviceDao mDeviceDao;
    /** 设备类型自定义命名表管理对象     */
    private DeviceTypeNameDao mDeviceTypeNameDao;
    /** 家庭表管理对象     */
    private FamilyDao mFamilyDao;
    /** 管理员表管理对象     */
    private ManagerDao mManagerDao;
    /** 我管理的设备表管理对象      */
    private ManagerDeviceDao mManagerDeviceDao;
    /** 我添加的设备表管理对象    */
    private UserDeviceDao mUserDeviceDao;
    /** 我家庭的设备表管理对象   */
    private FamilyDeviceDao mFamilyDeviceDao;
    /** 我的好友表管理对象    */
    private UserFriendDao mUserFriendDao;
    /** 我的家庭用户表管理对象    */
    private FamilyUserDao mFamilyUserDao;
    
    /** 帐号接口实现类（账户）  */
    private IAccountDB mAccountDB;  
    /** 设备接口实现类（设备）   */
    private IDeviceDB mDeviceDB;
    /** 用户信息接口实现类（用户）  */
    private IUserDB mUserDB;
    /** 管理员信息接口实现类（管理员）    */
    private IManagerDB mManagerDB;
    /** 家庭接口实现类（家庭）   */
    private IFamilyDB mFamilyDB;
    /** 设备类型自定义名接口实现类（设备类型自定义名）   */
    private IDeviceTypeNameDB mDeviceTypeNameDB;
    /** 我管理的设备接口实现类（我管理的设备）   */
    private IManagerDeviceDB mManagerDeviceDB;
    /** 我添加的设备接口实现类（我添加的设备）      */
    private IUserDeviceDB mUserDeviceDB;
    /** 我家庭的设备接口实现类（我家庭的设备）     */
    private IFamilyDeviceDB mFamilyDeviceDB;
    /** 我的好友接口实现类（我的好友）   */
    private IUserFriendDB mUserFriendDB;
    /** 我的家庭用户接口实现类（我的家庭用户）    */
    private IFamilyUserDB mFamilyUserDB;

    /**
     * 单例模式
     */
    public DBManager() {
    	// All setup runs inside construction, so creating a manager throws the
    	// NullPointerException from initialize when the SDK has no context yet.
    	initialize();
    }
    /** 获取DBManager实例对象 */
    public static DBManager getInstance() {
        // Double-checked locking: the unlocked check skips the monitor once the instance exists.
        // The second check under the lock stops two threads that both saw null from each building
        // a manager.
        if (mInstance == null) {
			synchronized (DBManager.class) {
				if (mInstance == null) {
					mInstance = new DBManager();
				}
			}
		}
        return mInstance;
    }

	/** 初始化*/
    private void initialize() {
        // The context comes from the SDK singleton rather than a parameter, so the SDK must be
        // initialized before the first call.
        mContext = MSmartSDK.getInstance().getAppContext();
        if (mContext == null) {
        	throw new NullPointerException("MSmartSDK is not initialized!");
		}
        // The helper opens the named database or creates it when missing; passing null for the
        // factory uses the default cursor factory.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mContext, NAME, null);//打开或创建数据库
        // getWritableDatabase opens the file now, on the calling thread, and any schema creation
        // or upgrade happens at this point.
        mSQLiteDatabase = helper.getWritableDatabase();
        // The DaoMaster wraps this single database handle, and newSession builds one session whose
        // DAOs all use it.
        mDaoMaster = new DaoMaster(mSQLiteDatabase);
        mDaoSession = mDaoMaster.newSession();
        
        // Every table DAO is taken from the same session, so they share its database handle and
        // configuration.
        mAccountDao = mDaoSession.getAccountDao();
        mUserDao = mDaoSession.getUserDao();
        mDeviceDao = mDaoSession.getDeviceDao();
        mDeviceTypeNameDao = mDaoSession.getDeviceTypeNameDao();
        mFamilyDao = mDaoSession.getFamilyDao();
        mManagerDao = mDaoSession.getManagerDao();
        mManagerDeviceDao = mDaoSession.getManagerDeviceDao();
        mUserDeviceDao = mDaoSession.getUserDeviceDao();
        mFamilyDeviceDao = mDaoSession.getFamilyDeviceDao();
        mUserFriendDao = mDaoSession.getUserFriendDao();
        mFamilyUserDao = mDaoSession.getFamilyUserDao();
        
        // The implementation objects are created after the session and DAOs, and none of them
        // receives those fields through its constructor here.
        mAccountDB = new AccountDBImpl();
        mDeviceDB = new DeviceDBImpl();
        mUserDB = new UserDBImpl();
        mDeviceTypeNameDB = new DeviceTypeNameDBImpl();
        mFamilyDB = new FamilyDBImpl();
        mManagerDB = new ManagerDBImpl();
        mManagerDeviceDB = new ManagerDeviceDBImpl();
        mUserDeviceDB = new UserDeviceDBImpl();
        mFamilyDeviceDB = new FamilyDeviceDBImpl();
        mUserFriendDB = new UserFriendDBImpl();
        mFamilyUserDB = new FamilyUserDBImpl();
        LogUtils.d(TAG, "initialize success");
    }

    
    /** @return IAccountDB  获取帐号接口实现对象  */
    @Override
    public IAccountDB getAccountDB() {
        // Each getter returns the object created in initialize, and it is the same one on every
        // call.
        return mAccountDB;
    }

    /** @return IDeviceDB  获取设备接口实现对象  */
    @Override
    public IDeviceDB getDeviceDB() {
        return mDeviceDB;
    }

    /** @return IUserDB  获取用户信息接口实现对象  */
    @Override
    public IUserDB getUserDB() {
        return mUserDB;
    }

    @Override
    public IManagerDB getManagerDB() {
        return mManagerDB;
    }

    @Override
    public IFamilyDB getFamilyDB() {
        return mFamilyDB;
    }

    @Override
    public IManagerDeviceDB getManagerDeviceDB() {
        return mManagerDeviceDB;
    }

    /** @return IDeviceTypeNameDB  获取设备类型自定义名接口实现对象  */
    @Override
    public IDeviceTypeNameDB getDeviceTypeNameDB() {
        return mDeviceTypeNameDB;
    }

    /** @return IUserDeviceDB  获取我添加的设备接口实现对象  */
    @Override
    public IUserDeviceDB getUserDeviceDB() {
        return mUserDeviceDB;
    }

    /** @return IFamilyDeviceDB  获取我家庭的设备接口实现对象  */
    @Override
    public IFamilyDeviceDB getFamilyDeviceDB() {
        return mFamilyDeviceDB;
    }

    /** @return IUserFriendDB  获取我的好友接口实现对象  */
    @Override
    public IUserFriendDB getUserFriendDB() {
        return mUserFriendDB;
    }

    /** @return IFamilyUserDB  获取我的家庭用户接口实现对象  */
    @Override
    public IFamilyUserDB getFamilyUserDB() {
        return mFamilyUserDB;
    }

    /** @return AccountDao  获取账号表管理对象 */
    @Override
    public AccountDao getAccountDao() {
        // These DAO getters hand out the instances taken from the single session in initialize.
        return mAccountDao;
    }

    /** @return   UserDao  获取用户表管理对象  */
    @Override
    public UserDao getUserDao() {
        return mUserDao;
    }

    /** @return DeviceDao  获取设备表管理对象  */
    @Override
    public DeviceDao getDeviceDao() {
        return mDeviceDao;
    }

    /** @return  ManagerDao 获取管理员表管理对象 */
    @Override
    public ManagerDao getManagerDao() {
        return mManagerDao;
    }

    /** @return FamilyDao 获取家庭表管理对象 */
    @Override
    public FamilyDao getFamilyDao() {
        return mFamilyDao;
    }

    /** @return FamilyUserDao   获取我的家庭用户表管理对象  */
    @Override
    public FamilyUserDao getFamilyUserDao() {
        return mFamilyUserDao;
    }

    /** @return ManagerDeviceDao  获取我管理的设备表管理对象  */
    @Override
    public ManagerDeviceDao getManagerDeviceDao() {
        return mManagerDeviceDao;
    }

    /** @return DeviceTypeNameDao  获取设备类型自定义名表管理对象  */
    @Override
    public DeviceTypeNameDao getDeviceTypeNameDao() {
        return mDeviceTypeNameDao;
    }

    /** @return UserDeviceDao  获取我添加的设备表管理对象  */
    @Override
    public UserDeviceDao getUserDeviceDao() {
        return mUserDeviceDao;
    }

    /** @return FamilyDeviceDao  获取我家庭的设备表管理对象  */
    @Override
    public FamilyDeviceDao getFamilyDeviceDao() {
        return mFamilyDeviceDao;
    }

    /** @return UserFriendDao  获取我的好友表管理对象  */
    @Override
    public UserFriendDao getUserFriendDao() {
        return mUserFriendDao;
    }

}
