/*
 * Holds SDK-wide configuration and the six public manager objects behind a lazily created
 * singleton. getInstance() builds a bare object, and initSDKWithAppID must then run before the
 * getters return anything useful, because it stores the context and credentials, creates the
 * database singleton and builds each manager proxy. Until then the manager getters return null and
 * the string getters return empty strings. The transport manager implementation reads
 * getAppContext() and throws while it is still null.
 */
package com.branoro.msmartsdk.openapi;

import android.content.Context;

import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.net.http.MSmartAPI;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.middleware.proxy.MSmartDeviceManagerProxy;
import com.branoro.msmartsdk.middleware.proxy.MSmartFamilyManagerProxy;
import com.branoro.msmartsdk.middleware.proxy.MSmartPluginManagerProxy;
import com.branoro.msmartsdk.middleware.proxy.MSmartServerManagerProxy;
import com.branoro.msmartsdk.middleware.proxy.MSmartTransportManagerProxy;
import com.branoro.msmartsdk.middleware.proxy.MSmartUserManagerProxy;
import com.branoro.msmartsdk.openapi.device.MSmartDeviceManager;
import com.branoro.msmartsdk.openapi.family.MSmartFamilyManager;
import com.branoro.msmartsdk.openapi.plugin.MSmartPluginManager;
import com.branoro.msmartsdk.openapi.server.MSmartServerManager;
import com.branoro.msmartsdk.openapi.transport.MSmartTransportManager;
import com.branoro.msmartsdk.openapi.user.MSmartUserManager;

/**
 * MSmart SDK base interface.
 */
public class MSmartSDK {

    private static final String TAG = MSmartSDK.class.getSimpleName();
    /**
     * volatile is what makes the double-checked locking in getInstance() work: without it another
     * thread could see a non-null reference before the constructor's writes are visible.
     */
    private static volatile MSmartSDK mInstance = null;
    /**
     * Stays null until initSDKWithAppID receives a context; the transport manager implementation
     * checks it to detect an uninitialized SDK.
     */
    private Context mContext;
    //开发平台申请的AppId，以及此AppId对应的key
    private String appId = "";
    private String appKey = "";
    //开发平台申请的渠道
    private String appSrc = "";
    //客户端类型
    private String mClientType = "";

    private MSmartUserManager userManager;
    private MSmartFamilyManager familyManager;
    private MSmartDeviceManager deviceManager;
    private MSmartTransportManager transportManager;
    private MSmartPluginManager pluginManager;
    private MSmartServerManager serverManager;

    /**
     * 初始化SDK
     *
     * @param context 上下文
     * @param appId   开发平台的Appid
     * @param appKey  开发平台申请的AppKey,对应appId
     * @param appSrc  开发平台申请的渠道
     */
    public void initSDKWithAppID(Context context, String appId, String appKey, String appSrc) {
        // The context is stored before it is checked, so a null argument throws after clearing
        // this field but before the credentials or managers change, and managers from an earlier
        // successful call remain.
        mContext = context;
        if (mContext == null) {
            throw new NullPointerException("Initializing SDK failed ! Context is null!");
        }
        // The client type is fixed to the phone value on every initialization, and its setter is
        // private, so callers cannot change it.
        setClientType(MSmartAPI.CLIENT_TYPE_PHONE);
        setAppId(appId);
        setAppKey(appKey);
        setAppSrc(appSrc);

        //创建生成数据库对象
        DBManager.getInstance();

        //初始话各业务类
        userManager = new MSmartUserManagerProxy();
        // Each call creates new proxies for all six managers. References taken from the getters
        // before a repeated initSDKWithAppID keep pointing to the old objects.
        deviceManager = new MSmartDeviceManagerProxy();
        familyManager = new MSmartFamilyManagerProxy();
        transportManager = new MSmartTransportManagerProxy();
        pluginManager = new MSmartPluginManagerProxy();
        serverManager = new MSmartServerManagerProxy();

        LogUtils.d(TAG, "initSDKWithAppID(),appID:" + appId + ",appSrc:" + appSrc);
    }

    /**
     * SDK单例模式构造类
     *
     * @return
     */
    public static MSmartSDK getInstance() {
        //Double Lock check
        if (mInstance == null) {
            // Locking on the class object serializes first construction, and the second null check
            // stops a thread that waited on the lock from creating another instance.
            synchronized (MSmartSDK.class) {
                if (mInstance == null) {
                    mInstance = new MSmartSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * 是否允许输出Log
     *
     * @param enable
     */
    public void enableLog(boolean enable) {
        LogUtils.enableLog(enable);
    }

    /**
     * 记录写入SDCard
     *
     * @return
     */
    private boolean startSaveLogs() {
        // Returns false and leaves LogUtils untouched when no SD card is available; otherwise it
        // passes mContext, which is null before initSDKWithAppID.
        if (LogUtils.isSDCardAvailable()) {
            LogUtils.create(mContext);
            LogUtils.startSaveLogs();
            return true;
        }

        return false;
    }

    /**
     * 停止写入
     */
    private void stopSaveLogs() {
        LogUtils.stopSaveLogs();
    }

    /**
     * 获取应用程序的上下文
     *
     * @return 返回应用上下文Context
     */
    public Context getAppContext() {
        return mContext;
    }

    /**
     * 获取客户端类型
     *
     * @return
     */
    public String getClientType() {
        return mClientType;
    }

    /**
     * 设置客户端类型
     */
    private void setClientType(String clientType) {
        mClientType = clientType;
    }

    /**
     * 获取SDK在开发者平台申请的渠道
     */
    public String getAppSrc() {
        return appSrc;
    }

    /**
     * 设置SDK在开发者平台申请的渠道
     */
    private void setAppSrc(String appSrc) {
        this.appSrc = appSrc;
    }

    /**
     * 获取SDK在开发者平台申请的appKey
     *
     * @return 返回appKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * 设置SDK在开发者平台申请的appKey
     *
     * @param appKey
     */
    private void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 设置SDK在开发者平台申请的appId
     *
     * @param appId
     */
    private void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 获取SDK在开发者平台申请的appId
     *
     * @return 返回appId
     */
    public String getAppId() {
        return this.appId;
    }

    /**
     * 获取家庭管理器
     *
     * @return
     */
    public MSmartFamilyManager getFamilyManager() {
        return familyManager;
    }

    /**
     * 获取设备管理器
     *
     * @return
     */
    public MSmartDeviceManager getDeviceManager() {
        return deviceManager;
    }

    /**
     * 获取传输管理器
     *
     * @return
     */
    public MSmartTransportManager getTransportManager() {
        return transportManager;
    }

    /**
     * 获取用户管理器
     */
    public MSmartUserManager getUserManager() {
        return userManager;
    }

    /**
     * 获取设备插件管理器
     *
     * @return
     */
    public MSmartPluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * 获取服务器管理器
     *
     * @return
     */
    public MSmartServerManager getServerManager() {
        return serverManager;
    }
}
