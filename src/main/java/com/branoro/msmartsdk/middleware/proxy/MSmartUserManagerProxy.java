/*
 * Exposes the user-account API by delegating every call to an implementation built once in the
 * constructor. BuildConfig.isFamilyType chooses the implementation class, which is instantiated by
 * name through reflection and passed through ProxyHandler.bind. The result is then cast to
 * MSmartUserManager. Because the constructor throws when that result is null, the delegating
 * methods call it without null checks and add no logic of their own.
 */
package com.branoro.msmartsdk.middleware.proxy;

import com.branoro.msmartsdk.BuildConfig;
import com.branoro.msmartsdk.common.utils.HelperReflect;
import com.branoro.msmartsdk.common.utils.ProxyHandler;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.user.MSmartUserManager;

public class MSmartUserManagerProxy implements MSmartUserManager {

    /**
     * Set only in the constructor and never reassigned. It holds the value that ProxyHandler.bind
     * returned for the reflected object, and all calls on this proxy go to it.
     */
    private MSmartUserManager mUserManager;

    /**
     * Construction fails with a NullPointerException rather than leaving a proxy whose methods
     * would all throw later.
     */
    public MSmartUserManagerProxy() {
        ProxyHandler proxyHandler = new ProxyHandler();
        // This is the same flag the transport proxy reads, so the user and transport managers come
        // from the matching family or user variant.
        if (BuildConfig.isFamilyType) {
            mUserManager = (MSmartUserManager) proxyHandler.bind(HelperReflect.getObject("com.branoro.msmartsdk.middleware.user.family.MSmartFamilyUserManagerImpl"));
        } else {
            mUserManager = (MSmartUserManager) proxyHandler.bind(HelperReflect.getObject("com.branoro.msmartsdk.middleware.user.user.MSmartUserUserManagerImpl"));
        }

        if (mUserManager == null) {
            throw new NullPointerException("reflect MSmartUserManager failed !");
        }
    }

    /**
     * Arguments reach the implementation unchanged and the callback is handed on as is. Any
     * validation happens there, not in the proxy.
     */
    @Override
    public void registerSDKWithAccount(String account, String password, String nickName, String thirdToken, MSmartListener callBack) {
        mUserManager.registerSDKWithAccount(account, password, nickName, thirdToken, callBack);
    }

    @Override
    public void loginSDKWithAccount(String account, String password, String thirdToken, MSmartListener callBack) {
        mUserManager.loginSDKWithAccount(account, password, thirdToken, callBack);
    }

    @Override
    public void loginWithAccount(String account, String password, MSmartListener callBack) {
        mUserManager.loginWithAccount(account, password, callBack);
    }

    @Override
    public void loginWithMideaAccount(String account, String password, String pushToken, MSmartListener callBack) {
        mUserManager.loginWithMideaAccount(account, password, pushToken, callBack);
    }

    @Override
    public void getVerifyCodeWithPhoneNum(String phoneNum, String type, MSmartListener callBack) {
        mUserManager.getVerifyCodeWithPhoneNum(phoneNum, type, callBack);
    }

    @Override
    public void registerWithPhoneNum(String phoneNum, String password, String verifyCode, String nickName, MSmartListener callBack) {
        mUserManager.registerWithPhoneNum(phoneNum, password, verifyCode, nickName, callBack);
    }

    @Override
    public void registerWithEmail(String email, String password, String nickName, MSmartListener callBack) {
        mUserManager.registerWithEmail(email, password, nickName, callBack);
    }

    @Override
    public void logout(MSmartListener callBack) {
        mUserManager.logout(callBack);
    }

    /**
     * The session id and user id are read from the implementation on each call, and the proxy
     * caches nothing.
     */
    @Override
    public String getSessionId() {
        return mUserManager.getSessionId();
    }

    @Override
    public String getUserId() {
        return mUserManager.getUserId();
    }

    @Override
    public void resetEmailPwd(String loginAccount, MSmartListener callBack) {
        mUserManager.resetEmailPwd(loginAccount, callBack);
    }

    @Override
    public void resetPhonePwd(String mobile, String verifyCode, String newPassword, MSmartListener callBack) {
        mUserManager.resetPhonePwd(mobile, verifyCode, newPassword, callBack);
    }

    @Override
    public void modifyPassword(String oldPassword, String newPassword, MSmartListener callBack) {
        mUserManager.modifyPassword(oldPassword, newPassword, callBack);
    }

    /**
     * Map-based callbacks pass through like the other listener types, and the proxy never wraps or
     * adapts them.
     */
    @Override
    public void searchUserByAccount(String userAccount, MSmartMapListener callBack) {
        mUserManager.searchUserByAccount(userAccount, callBack);
    }

    @Override
    public void modifyUserMobile(String password, String newMobile, String verifyCode, MSmartListener callBack) {
        mUserManager.modifyUserMobile(password, newMobile, verifyCode, callBack);
    }

    @Override
    public void loginQQ(String accessToken, String openId, String pushToken, String nickName, MSmartMapListener callBack) {
        mUserManager.loginQQ(accessToken, openId, pushToken, nickName, callBack);
    }

    @Override
    public void loginWeChat(String accessToken, String openId, String pushToken, String nickName, MSmartMapListener callBack) {
        mUserManager.loginWeChat(accessToken, openId, pushToken, nickName, callBack);
    }

    @Override
    public void updateUserSession(MSmartListener callBack) {
        mUserManager.updateUserSession(callBack);
    }

    /**
     * Takes a list-based listener and forwards it unchanged, like the other methods.
     */
    @Override
    public void queryAppUpdateInfo(String deviceType, String appMainVersion, MSmartListListener callBack) {
        mUserManager.queryAppUpdateInfo(deviceType, appMainVersion, callBack);
    }

    /**
     * Forwards all five strings in the same order. Because every one is a String, a reordered
     * argument here would still compile but send the wrong values.
     */
    @Override
    public void getAppInfo(String deviceType, String versionCode, String appMainVersion, String appEnterprise, String appModel, MSmartMapListener callBack) {
        mUserManager.getAppInfo(deviceType, versionCode, appMainVersion, appEnterprise, appModel, callBack);
    }
}
