/*
 * User account API: register and log in by account, phone, email or third-party token, verify
 * codes, reset and change passwords, and query app information. Calls answer through listeners
 * except getSessionId and getUserId, which return strings at once.
 */
package com.branoro.msmartsdk.openapi.user;

import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;

/**
 * Methods of MSmartUserManager, as its implementations declare them.
 */
public interface MSmartUserManager {

    /**
     * This and loginSDKWithAccount take a thirdToken that the plain account calls below do not.
     */
    void registerSDKWithAccount(String account, String password, String nickName, String thirdToken, MSmartListener callBack);

    void loginSDKWithAccount(String account, String password, String thirdToken, MSmartListener callBack);

    void loginWithAccount(String account, String password, MSmartListener callBack);

    void loginWithMideaAccount(String account, String password, String pushToken, MSmartListener callBack);

    void getVerifyCodeWithPhoneNum(String phoneNum, String type, MSmartListener callBack);

    void registerWithPhoneNum(String phoneNum, String password, String verifyCode, String nickName, MSmartListener callBack);

    void registerWithEmail(String email, String password, String nickName, MSmartListener callBack);

    void logout(MSmartListener callBack);

    String getSessionId();

    String getUserId();

    void resetEmailPwd(String loginAccount, MSmartListener callBack);

    /**
     * Phone reset needs the verify code; email reset takes only the login account.
     */
    void resetPhonePwd(String mobile, String verifyCode, String newPassword, MSmartListener callBack);

    void modifyPassword(String oldPassword, String newPassword, MSmartListener callBack);

    void searchUserByAccount(String userAccount, MSmartMapListener callBack);

    void modifyUserMobile(String password, String newMobile, String verifyCode, MSmartListener callBack);

    /**
     * This and the next call share one parameter list and answer with a map, unlike the account
     * logins above, which use MSmartListener.
     */
    void loginQQ(String accessToken, String openId, String pushToken, String nickName, MSmartMapListener callBack);

    void loginWeChat(String accessToken, String openId, String pushToken, String nickName, MSmartMapListener callBack);

    void updateUserSession(MSmartListener callBack);

    void queryAppUpdateInfo(String deviceType, String appMainVersion, MSmartListListener callBack);

    /**
     * Five string arguments with no type difference, so their order must match at each call site.
     */
    void getAppInfo(String deviceType, String versionCode, String appMainVersion, String appEnterprise, String appModel, MSmartMapListener callBack);
}
