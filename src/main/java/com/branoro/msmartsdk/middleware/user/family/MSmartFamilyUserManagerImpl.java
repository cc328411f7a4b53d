package com.branoro.msmartsdk.middleware.user.family;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.content.User;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.content.manager.IDeviceDB;
import com.branoro.msmartsdk.common.content.manager.IFamilyDB;
import com.branoro.msmartsdk.common.content.manager.IManagerDB;
import com.branoro.msmartsdk.common.content.manager.IManagerDeviceDB;
import com.branoro.msmartsdk.common.content.manager.IUserDB;
import com.branoro.msmartsdk.common.datas.DataAccount;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataManager;
import com.branoro.msmartsdk.common.datas.DataManagerDevice;
import com.branoro.msmartsdk.common.datas.DataType;
import com.branoro.msmartsdk.common.datas.DataUser;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.BaseJsonHttpResponseHandler;
import com.google.gson.reflect.TypeToken;
import com.branoro.msmartsdk.common.net.http.AsyncClient;
import com.branoro.msmartsdk.common.net.http.DeviceRequest;
import com.branoro.msmartsdk.common.net.http.FamilyRequest;
import com.branoro.msmartsdk.common.net.http.SyncClient;
import com.branoro.msmartsdk.common.net.http.UserRequest;
import com.branoro.msmartsdk.common.net.http.models.AddHomeResult;
import com.branoro.msmartsdk.common.net.http.models.AppInfoGetResult;
import com.branoro.msmartsdk.common.net.http.models.AppUpdateCheckResult;
import com.branoro.msmartsdk.common.net.http.models.ApplianceHomeListGetResult;
import com.branoro.msmartsdk.common.net.http.models.ApplianceManagerGroupGetResult;
import com.branoro.msmartsdk.common.net.http.models.BaseResult;
import com.branoro.msmartsdk.common.net.http.models.HomeListGetResult;
import com.branoro.msmartsdk.common.net.http.models.HomeMemberGetResult;
import com.branoro.msmartsdk.common.net.http.models.LoginIdResult;
import com.branoro.msmartsdk.common.net.http.models.ResetMobilePwdVerify;
import com.branoro.msmartsdk.common.net.http.models.ThirdLoginResult;
import com.branoro.msmartsdk.common.net.http.models.UserInfoGetResult;
import com.branoro.msmartsdk.common.net.http.models.UserLoginResult;
import com.branoro.msmartsdk.common.utils.AES128Coder;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.MD5Encoder;
import com.branoro.msmartsdk.common.utils.RegularManager;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.proxy.MSmartDeviceManagerProxy;
import com.branoro.msmartsdk.middleware.proxy.MSmartFamilyManagerProxy;
import com.branoro.msmartsdk.middleware.proxy.MSmartPluginManagerProxy;
import com.branoro.msmartsdk.middleware.proxy.MSmartServerManagerProxy;
import com.branoro.msmartsdk.middleware.proxy.MSmartTransportManagerProxy;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.user.MSmartUserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Account-side implementation of MSmartUserManager; one instance holds the request builders and
 * the app context used by every method, and it cannot be built before MSmartSDK has an app
 * context.
 */
public class MSmartFamilyUserManagerImpl implements MSmartUserManager {

    /**
     * Log tag shared by every LogUtils call in this class that passes a tag.
     */
    private static final String TAG = "MSmartFamilyUserManagerImpl";
    /**
     * Password written into the local account row after a QQ or WeChat login, because those logins
     * supply no password of their own.
     */
    public static final String DEFAULT_PASSWORD = "123456";

    /**
     * Application context taken from the SDK in initialize; every shared-preferences read and
     * write here goes through it, and initSDK uses it to create the connectivity and broadcast
     * singletons.
     */
    private Context mContext;
    private MSmartSDK mSDK;

    /**
     * Builds the parameter sets for all user requests; replaced each time initialize runs.
     */
    private UserRequest mUserRequest;
    private FamilyRequest mFamilyRequest;

    /**
     * Error accumulator for updateData only: reset to null at the start of each call, written by
     * every failing step, and returned at the end, so after several failures it holds the last
     * one.
     */
    private MSmartError mError = null;

    /**
     * Takes the SDK singleton first because initialize reads the app context from it.
     */
    public MSmartFamilyUserManagerImpl() {
        mSDK = MSmartSDK.getInstance();
        initialize();
    }

    /**
     * Public so the context and request builders can be refreshed; it throws instead of leaving
     * mContext null, which would otherwise fail later inside shared-preferences calls.
     */
    public void initialize() {
        mContext = mSDK.getAppContext();
        if (mContext == null) {
            throw new NullPointerException("SDK is not initialized!");
        }

        mUserRequest = new UserRequest();
        mFamilyRequest = new FamilyRequest();
    }

    @Override
    public void registerSDKWithAccount(String phoneNum, final String password, String nickName, final String thirdToken,
                                       final MSmartListener listener) {
        // The listener is checked before anything else because every outcome, including argument
        // errors, is reported through it.
        Util.notNull(listener, "registerSDKWithAccount listener");

        //check
        boolean isValidName = (RegularManager.checkMobileNumber(phoneNum) | RegularManager.checkMailRegular(phoneNum));
        // Registration requires a name that is a mobile number or an email address, a password
        // accepted by checkPassword, and a non-empty thirdToken; if any of these fails, error 1002
        // is reported and no request is sent.
        if (!RegularManager.checkPassword(password) || !isValidName || TextUtils.isEmpty(thirdToken)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }

        //request
        AsyncClient.post(Urls.command_register_mobile_midea, mUserRequest.getUserMobileRegisterMidea(phoneNum, password, nickName, thirdToken),
                new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                }.getType()) {
                    @Override
                    public void onSuccess(String command, BaseResult<Void> response) {
                        // Success only confirms the server accepted the registration; nothing is
                        // written to preferences or the database, so a login call is still needed
                        // to start a session.
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(final MSmartError error) {
                        // The server's own code and message are passed through unchanged.
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
    }

    @Override
    public void loginSDKWithAccount(final String phoneNum, final String password, final String thirdToken, final MSmartListener listener) {
        // Only the name and thirdToken are validated here; the password is never checked or sent,
        // it is only saved in the local account row on success.
        Util.notNull(listener, "loginSDKWithAccount listener");

        //check
        boolean isValidName = (RegularManager.checkMobileNumber(phoneNum) | RegularManager.checkMailRegular(phoneNum));

        // Same 1002 rule as the other methods: an invalid name or empty token stops before any
        // network work.
        if (!isValidName || TextUtils.isEmpty(thirdToken)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }

        //request
        new AsyncTask<Void, Void, MSmartError>() {
            // Callback methods cannot return a value, so a failed login is recorded here and read
            // after SyncClient.post returns.
            MSmartError mSmartError = null;

            @Override
            protected MSmartError doInBackground(Void... params) {
                // The login request carries the phone number and thirdToken only.
                SyncClient.post(Urls.command_login_midea, mUserRequest.getUserLoginMidea(phoneNum, thirdToken),
                        new BaseJsonHttpResponseHandler<UserLoginResult>(new TypeToken<BaseResult<UserLoginResult>>() {
                        }.getType()) {
                            @Override
                            public void onSuccess(String command, BaseResult<UserLoginResult> response) {
                                UserLoginResult result = response.getResult();
                                // The server's access token is decrypted with the key from
                                // getDynamicKey; the plain result is what gets stored as the data
                                // key.
                                String dataKey = AES128Coder.decode(result.getAccessToken(),getDynamicKey());
                                // These four preference values are what getSessionId, getUserId
                                // and updateData read back later, so they must be written before
                                // updateData runs.
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_SESSION_ID,result.getSessionId());
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_USER_ID,result.getUserId());
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_DATA_KEY,dataKey);
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_USER_NICK_NAME,result.getNickname());

                                // 并更新sqlite数据
                                DataUser user = new DataUser(result.getUserId(), phoneNum, result.getNickname());
                                // The insert result is only logged; a failed insert does not fail
                                // the login.
                                boolean id = getUserDB().insertUser(user.getUserEntity());
                                LogUtils.d(TAG,"第三方手机号登录成功，更新数据库:" + id);

                                // 插入账号和密码
                                DataAccount account = new DataAccount(result.getUserId(), phoneNum, password);
                                // Stores user id, phone number and the password given by the
                                // caller for this account.
                                DBManager.getInstance().getAccountDB().insertDataAccount(account);

                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                mSmartError = error;
                            }
                        });
                // updateData runs only after a successful login, and its result, null or the last
                // sync error, becomes the task result, so a sync failure reports the login as
                // failed even though the session is already saved.
                if (mSmartError != null) {
                    return  mSmartError;
                } else {
                    // 更新本地所有用户、家庭、设备、设备分组相关的信息
                    return updateData();
                }
            }

            @Override
            protected void onPostExecute(MSmartError error) {
                // Null means both the login and the data sync succeeded; the managers are
                // initialized before the caller hears of it so they are ready when onComplete
                // runs.
                if (error == null) {
                    initSDK();
                    listener.onComplete();
                } else {
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }
        }.execute();

    }

    @Override
    public void loginWithAccount(final String account, final String password, final MSmartListener listener) {
        // Password login; unlike the thirdToken variant, the password must also pass
        // checkPassword.
        Util.notNull(listener, "loginWithAccount listener");

        //check
        boolean isValidName = (RegularManager.checkMailRegular(account) || RegularManager.checkMobileNumber(account));
        if (!isValidName || !RegularManager.checkPassword(password)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }

        //request
        new AsyncTask<Void, Void, MSmartError>() { //在后台线程中执行

            // Shared by both requests below, so a failure in either one leaves an error here for
            // the check after them.
            MSmartError mSmartError = null;

            @Override
            protected MSmartError doInBackground(Void... params) {
                // 获取登录流水号
                SyncClient.post(Urls.command_get_login_id, mUserRequest.getLoginId(account),
                        new BaseJsonHttpResponseHandler<LoginIdResult>(new TypeToken<BaseResult<LoginIdResult>>() {
                        }.getType()) {
                            @Override
                            public void onSuccess(String command, BaseResult<LoginIdResult> response) {
                                // Only the login id is kept from this response; nothing else is
                                // read from it.
                                String loginId = response.getResult().getLoginId();
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_LOGIN_ID,loginId);
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                mSmartError = error;
                            }
                        });

                // 美居账号登录
                SyncClient.post(Urls.command_login, mUserRequest.getUserLogin(account, password),
                        new BaseJsonHttpResponseHandler<UserLoginResult>(new TypeToken<BaseResult<UserLoginResult>>() {
                        }.getType()) {
                            @Override
                            public void onSuccess(String command, BaseResult<UserLoginResult> response) {
                                UserLoginResult result = response.getResult();
                                // Same derivation as the other logins: access token decrypted with
                                // the app-key-derived key to give the data key.
                                String dataKey = AES128Coder.decode(result.getAccessToken(),getDynamicKey());
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_SESSION_ID,result.getSessionId());
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_USER_ID,result.getUserId());
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_DATA_KEY,dataKey);
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_USER_NICK_NAME,result.getNickname());

                                // 并更新sqlite数据
                                DataUser user = new DataUser(result.getUserId(), account, result.getNickname());
                                boolean id = getUserDB().insertUser(user.getUserEntity());
                                LogUtils.d(TAG,"美居手机号登录成功，更新数据库:"+id);

                                // 插入账号和密码
                                DataAccount dataAccount = new DataAccount(result.getUserId(), account, password);
                                DBManager.getInstance().getAccountDB().insertDataAccount(dataAccount);

                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                mSmartError = error;
                            }
                        },mSmartError);

                // Any recorded error skips updateData; otherwise the sync result decides what the
                // caller is told.
                if (mSmartError != null) {
                    return  mSmartError;
                } else {
                    // 更新本地所有用户、家庭、设备、设备分组相关的信息
                    return updateData();
                }
            }

            @Override
            protected void onPostExecute(MSmartError error) {
                // initSDK runs only on full success; on failure the managers are left as they
                // were.
                if (error == null) {
                    initSDK();
                    listener.onComplete();
                } else {
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }
        }.execute();
    }

    @Override
    public void loginWithMideaAccount(final String account, final String password, final String pushToken, final MSmartListener listener) {
        // Differs from loginWithAccount in two ways: the password only has to be non-empty, and a
        // push token is sent with the login request.
        Util.notNull(listener, "loginWithMideaAccount listener");
        //check
        boolean isValidName = (RegularManager.checkMailRegular(account) || RegularManager.checkMobileNumber(account));
        // A non-empty password is enough here, so passwords that checkPassword would reject still
        // reach the server.
        if (!isValidName || TextUtils.isEmpty(password)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }

        //request
        new AsyncTask<Void, Void, MSmartError>() {
            MSmartError mSmartError = null;

            @Override
            protected MSmartError doInBackground(Void... params) {
                // 获取登录流水号
                SyncClient.post(Urls.command_get_login_id, mUserRequest.getLoginId(account),
                        new BaseJsonHttpResponseHandler<LoginIdResult>(new TypeToken<BaseResult<LoginIdResult>>() {
                        }.getType()) {
                            @Override
                            public void onSuccess(String command, BaseResult<LoginIdResult> response) {
                                String loginId = response.getResult().getLoginId();
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_LOGIN_ID,loginId);
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                mSmartError = error;
                            }
                        });

                // 美居账号登录
                SyncClient.post(Urls.command_login, mUserRequest.getUserLoginWithPushToken(account, password, pushToken),
                        new BaseJsonHttpResponseHandler<UserLoginResult>(new TypeToken<BaseResult<UserLoginResult>>() {
                        }.getType()) {
                            @Override
                            public void onSuccess(String command, BaseResult<UserLoginResult> response) {
                                UserLoginResult result = response.getResult();
                                String dataKey = AES128Coder.decode(result.getAccessToken(),getDynamicKey());
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_SESSION_ID,result.getSessionId());
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_USER_ID,result.getUserId());
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_DATA_KEY,dataKey);
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_USER_NICK_NAME,result.getNickname());

                                // 并更新sqlite数据
                                DataUser user = new DataUser(result.getUserId(), account, result.getNickname());
                                boolean id = getUserDB().insertUser(user.getUserEntity());
                                LogUtils.d(TAG,"美居手机号登录成功，更新数据库:"+id);

                                // 插入账号和密码
                                DataAccount dataAccount = new DataAccount(result.getUserId(), account, password);
                                DBManager.getInstance().getAccountDB().insertDataAccount(dataAccount);

                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                mSmartError = error;
                            }
                        },mSmartError);

                // The result decides whether initSDK runs in onPostExecute.
                if (mSmartError != null) {
                    return  mSmartError;
                } else {
                    // 更新本地所有用户、家庭、设备、设备分组相关的信息
                    return updateData();
                }
            }

            @Override
            protected void onPostExecute(MSmartError error) {
                if (error == null) {
                    initSDK();
                    listener.onComplete();
                } else {
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }

        }.execute();
    }

    @Override
    public void getVerifyCodeWithPhoneNum(String phoneNum, String type, final MSmartListener listener) {
        // Asks the server to send a verification code to a mobile number; the code is later used
        // by registerWithPhoneNum or resetPhonePwd.
        Util.notNull(listener, "getVerifyCodeWithPhoneNum listener");
        //check
        boolean isValidNum = RegularManager.checkMobileNumber(phoneNum);
        // type is passed through unchanged and is only checked for being non-empty.
        if (!isValidNum || TextUtils.isEmpty(type)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }

        //request
        AsyncClient.post(Urls.command_get_mobile_verify, mUserRequest.getVerifyCode(phoneNum, type),
                new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                }.getType()) {
                    @Override
                    public void onSuccess(String command, BaseResult<Void> response) {
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
    }

    @Override
    public void registerWithPhoneNum(String phoneNum, String password, String verifyCode, String nickName, final MSmartListener listener) {
        // Phone registration needs the code obtained with getVerifyCodeWithPhoneNum; nickName is
        // not checked and may be empty.
        Util.notNull(listener, "registerWithPhoneNum listener");
        //check
        boolean isValidNum = RegularManager.checkMobileNumber(phoneNum);

        // Empty verifyCode, an invalid mobile number or a rejected password gives 1002 before any
        // request.
        if (!isValidNum || TextUtils.isEmpty(verifyCode) || !RegularManager.checkPassword(password)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }

        //request
        AsyncClient.post(Urls.command_register_mobile, mUserRequest.getUserMobileRegister(phoneNum, verifyCode, nickName, password),
                new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                }.getType()) {
                    @Override
                    public void onSuccess(String command, BaseResult<Void> response) {
                        // As with the other registrations, nothing is stored locally on success.
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
    }

    @Override
    public void registerWithEmail(String email, String password, String nickName, final MSmartListener listener) {
        // Email registration needs no verification code but, unlike phone registration, requires a
        // non-empty nickname.
        Util.notNull(listener, "registerWithEmail listener");
        //check
        boolean isValidMail = RegularManager.checkMailRegular(email);
        if (!isValidMail || !RegularManager.checkPassword(password) || TextUtils.isEmpty(nickName)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }

        //request
        AsyncClient.post(Urls.command_register_email, mUserRequest.getUserEmailRegister(email, nickName, password),
                new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                }.getType()) {
                    @Override
                    public void onSuccess(String command, BaseResult<Void> response) {
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        // The failure is logged before being forwarded, which phone registration
                        // does not do.
                        LogUtils.e(TAG,"registerWithEmail failed : " + error.toString());
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
    }

    @Override
    public void logout(final MSmartListener listener) {
        // Logout never reports an error: both callbacks release the transport manager and call
        // onComplete.
        Util.notNull(listener, "logout listener");
        //request
        AsyncClient.post(Urls.command_logout, mUserRequest.getUserLogout(),
                new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                }.getType()) {
                    @Override
                    public void onSuccess(String command, BaseResult<Void> response) {
                        // Only the transport manager is released; stored session values and
                        // database rows are left in place.
                        releaseFamilyTransportManager();
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        // A failed server logout is treated the same as a successful one, so local
                        // teardown still happens.
                        releaseFamilyTransportManager();
                        listener.onComplete();
                    }
                });
    }

    /**
     * Rebuilds local family, member, device-type, group and device data from the server for the
     * user id saved at login. It blocks on every SyncClient post, so it must run off the main
     * thread, as the login tasks do. Steps run in a fixed order and later steps still run after an
     * earlier one fails; the return value is null only if no step failed.
     */
    public MSmartError updateData() {

        // Cleared first so an error left over from an earlier call is not returned for this one.
        mError = null;
        // 更新本地所有用户、家庭、设备、设备分组相关的信息
        Long userId = (Long)SharedPreferencesUtils.getParam(mContext,Const.SP_KEY_USER_ID,0L);
        List<DataFamily> localFamilyList = getFamilyDB().queryAllFamilies(userId);
        // Every local family of this user is deleted first so families removed on the server do
        // not survive the rebuild.
        for ( DataFamily family : localFamilyList ) {
            getFamilyDB().deleteFamily(family.getFamilyId());
        }

        // The families that the rest of this method works on: either those from the server or the
        // single default one created below.
        final List<DataFamily> dataFamilyList = new ArrayList<>();

        // 获取家庭列表
        final List<DataFamily> homeList = new ArrayList<>();
        // Fetches the user's family list; on success all returned families are collected into
        // homeList.
        SyncClient.post(Urls.command_get_homegroup_list, mFamilyRequest.getFamilyList(),

                new BaseJsonHttpResponseHandler<HomeListGetResult>(new TypeToken<BaseResult<HomeListGetResult>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(String command, BaseResult<HomeListGetResult> response) {
                        homeList.addAll(response.getResult().getDataFamilyList());
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        mError = error;
                    }
                });

        // A default family is created only when the list request succeeded and returned no
        // families; a failed request skips creation, so dataFamilyList stays empty and the member
        // loop below does nothing.
        if (mError == null && homeList.size() == 0) {
            // 创建一个默认的家庭，名称为 nickname+的家
            final DataFamily dataFamily = new DataFamily();
            dataFamily.setDescription("");
            dataFamily.setAddress("");
            dataFamily.setCoordinate("");
            // Nickname stored at login, or an empty string when none was saved.
            String nickname = (String)SharedPreferencesUtils.getParam(mContext,Const.SP_KEY_USER_NICK_NAME,"");
            // Name is the nickname followed by the suffix 的家, so a nickname "Ann" gives "Ann的家"
            // and an empty nickname gives just the suffix.
            dataFamily.setFamilyName(nickname +"的家");
            SyncClient.post(Urls.command_add_homegroup,
                    mFamilyRequest.addFamily(dataFamily.getFamilyName(),dataFamily.getDescription(),dataFamily.getAddress(),dataFamily.getCoordinate()),
                    new BaseJsonHttpResponseHandler<AddHomeResult>(new TypeToken<BaseResult<AddHomeResult>>() {}.getType()) {
                        @Override
                        public void onSuccess(String command, BaseResult<AddHomeResult> response) {
                            // Id and number come from the server; the family is added to the list
                            // only on success, so a failed create leaves the list empty.
                            dataFamily.setFamilyId(response.getResult().getHomeId());
                            dataFamily.setFamilyNumber(response.getResult().getNumber());
                            dataFamilyList.add(dataFamily);
                        }

                        @Override
                        public void onFailure(MSmartError error) {
                            LogUtils.e(TAG,"add home failed : code = " + error.getErrorCode() + "   msg = " + error.getErrorMsg());
                            mError = error;
                        }
                    });
        } else {
            dataFamilyList.addAll(homeList);
        }

        // Looks for a family already flagged as default; the first one found ends the scan.
        boolean isContainsDefault = false;
        for (DataFamily dataFamily : dataFamilyList) {
            if (dataFamily.isDefaultFamily()) {
                isContainsDefault = true;
                break;
            }
        }

        // With no default family and at least one family, the server is asked to make the first
        // family the default; the local flag is set only when that request succeeds.
        if( !isContainsDefault && dataFamilyList.size() > 0) {
            // 将第一个设为默认家庭
            final DataFamily dataFamily = dataFamilyList.get(0);
            SyncClient.post(Urls.command_set_default_homegroup, mFamilyRequest.setDefaultFamily(String.valueOf(dataFamily.getFamilyId())),
                    new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                    }.getType()) {
                        @Override
                        public void onSuccess(String command, BaseResult<Void> response) {
                            dataFamilyList.get(0).setIsDefaultFamily(true);
                        }

                        @Override
                        public void onFailure(MSmartError error) {
                            // On failure the first family stays unflagged, so the loop below saves
                            // no current family id.
                            LogUtils.e(TAG,"set default home failed : code = "+ error.getErrorCode() + "  msg = " +error.getErrorMsg());
                            mError = error;
                        }
                    });
        }

        // For each family: if it is the default, its id becomes the current family, then its
        // members are fetched and stored.
        for (final DataFamily dataFamily : dataFamilyList) {
            if (dataFamily.isDefaultFamily()) {
                // 保存当前家庭id
                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_CURRENT_FAMILY_ID,dataFamily.getFamilyId());
                // Read back only to log it; the value is not used further.
                Long id = (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(), Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
                LogUtils.i("get current family id = " + id);
            }

            // 获取家庭成员列表
            SyncClient.post(Urls.command_get_homegroup_member, mFamilyRequest.getFamilyMemberList(String.valueOf(dataFamily.getFamilyId())),
                    new BaseJsonHttpResponseHandler< HomeMemberGetResult >(new TypeToken<BaseResult<HomeMemberGetResult>>() {
                    }.getType()) {
                        @Override
                        public void onSuccess(String command, BaseResult<HomeMemberGetResult> response) {
                            List<HomeMemberGetResult.Container> resultList = response.getResult().getList();
                            // Each member becomes a user row holding only id, nickname, email and
                            // mobile, with the other fields left as empty strings.
                            for (HomeMemberGetResult.Container container :  resultList ) {
                                getUserDB().insertUser(new User(container.getUserId(),container.getNickname(),"","","",
                                        "","",container.getEmail(),container.getMobile()));
                                // A family row is written for each member, linking that member's
                                // user id and role to this family entity and its default flag.
                                getFamilyDB().insertFamily(container.getUserId(),
                                        container.getRoleId(),
                                        dataFamily.getFamilyEntity(),
                                        dataFamily.isDefaultFamily());
                            }
                        }

                        @Override
                        public void onFailure(MSmartError error) {
                            LogUtils.e(TAG, "get home members failed : code =" + error.getErrorCode() + "| msg = " + error.getErrorMsg());
                            mError = error;
                        }
                    });

        }


        // 获取设备类型、分组及分组设备信息
        SyncClient.post(Urls.command_appliance_manager_group_get,
                new DeviceRequest().getAllApplianceType(),
                new BaseJsonHttpResponseHandler< ApplianceManagerGroupGetResult >(new TypeToken<BaseResult<ApplianceManagerGroupGetResult>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(String command, BaseResult<ApplianceManagerGroupGetResult> response) {
                        List<DataType> dataTypeList = response.getResult().getDataTypeList();
                        for (DataType dataType : dataTypeList) {
                            // One insert per device type in the response.
                            getDeviceDB().insertDeviceTypeName(dataType.getDeviceTypeEntity());
                        }

                        List<DataManager> dataGroupList = response.getResult().getDataManagerList();
                        for (DataManager dataManager : dataGroupList) {
                            getManagerDB().insertManager(dataManager.getManagerEntity());
                        }

                        List<DataManagerDevice> dataManagerDeviceList = response.getResult().getDataManagerDeviceList();
                        for (DataManagerDevice dataManagerDevice : dataManagerDeviceList) {
                            getManagerDeviceDB().insertManagerDevice(dataManagerDevice.getManagerDeviceEntity());
                        }

                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        LogUtils.e(TAG, "get type list failed : code = " + error.getErrorCode() + "| msg = " + error.getErrorMsg());
                        mError = error;
                    }
                });

        // 获取所有家庭下所有设备信息
        SyncClient.post(Urls.command_appliance_home_list_get,
                new DeviceRequest().getAllApplianceList(),
                new BaseJsonHttpResponseHandler<ApplianceHomeListGetResult>(new TypeToken<BaseResult<ApplianceHomeListGetResult>>() {}.getType()) {
                    @Override
                    public void onSuccess(String command, BaseResult<ApplianceHomeListGetResult> response) {
                        List<ApplianceHomeListGetResult.HomeContainer> homeContainerList = response.getResult().getList();

                        for (ApplianceHomeListGetResult.HomeContainer homeContainer: homeContainerList) {

                            // 删除所有已经激活的设备
                            List<DataDevice> localDeviceList = getDeviceDB().queryAllDevicesByFamilyId(homeContainer.getHomeId());
                            final List<String> snList = new ArrayList<>();
                            final Map<String,Object> map = new HashMap<>();
                            final List<Map<String,Object>> deviceIdList = new ArrayList<>();
                            for ( DataDevice dataDevice : localDeviceList) {
                                // Only activated devices are marked for deletion; local devices
                                // not yet activated are kept.
                                if (dataDevice.isActivated()) {
                                    snList.add(dataDevice.getSN());
                                }
                                // Records each local device's SN and decimal device id so they can
                                // be written back after the rebuild.
                                map.put(dataDevice.getSN(),dataDevice.getDecDeviceId());
                                deviceIdList.add(map);
                            }
                            // Deletes the activated devices of this home by SN, one call per
                            // device.
                            for ( String s : snList ) {
                                getDeviceDB().deleteDevice(homeContainer.getHomeId(),s);
                            }

                            List<DataDevice> dataDeviceList = homeContainer.getDeviceList();
                            for ( DataDevice dataDevice : dataDeviceList ) {
                                // Server devices are inserted with their own activation flag.
                                getDeviceDB().insertDevice(homeContainer.getHomeId(),dataDevice.getDeviceEntity(),dataDevice.isActivated());
                            }

                            //将本地设备的设备id更新
                            for ( Map<String,Object> stringObjectMap : deviceIdList ) {
                                for( Map.Entry<String,Object> stringObjectEntry : stringObjectMap.entrySet()) {
                                    getDeviceDB().updateDeviceId(stringObjectEntry.getKey(),(String)stringObjectEntry.getValue());
                                }
                            }
                        }

                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        LogUtils.e(TAG, "get appliances list failed : code = " + error.getErrorCode() + "| msg = " + error.getErrorMsg());
                        mError = error;
                    }
                });
        // Null when every step succeeded; otherwise the error from the last step that failed.
        return mError;
    }

    @Override
    public String getSessionId() {
        // Session id saved by a login, or an empty string when none was saved.
        String sessionId = (String)SharedPreferencesUtils.getParam(mContext,Const.SP_KEY_SESSION_ID,"");

        // Returns "0" when there is no session; otherwise the session id is encrypted with
        // AES128Coder using the constant key given here.
        return TextUtils.isEmpty(sessionId) ? "0" : AES128Coder.encode(sessionId,"SESSION_KEY_HERE");
    }

    @Override
    public String getUserId() {
        // User id saved at login, 0 when absent, so for example a saved 1234 is returned as "1234"
        // and no login gives "0".
        Long id = (Long)SharedPreferencesUtils.getParam(mContext,Const.SP_KEY_USER_ID,0L);
        return String.valueOf(id);
    }

    @Override
    public void resetEmailPwd(final String loginAccount, final MSmartListener listener) {
        // Email password reset: only the address is validated; the server does the reset and
        // nothing is stored locally.
        Util.notNull(listener, "resetEmailPwd listener");
        //check
        boolean isValidEmail = RegularManager.checkMailRegular(loginAccount);
        if (!isValidEmail) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }

        //request
        AsyncClient.post(Urls.command_reset_email_pwd, mUserRequest.getResetEmailPwd(loginAccount),
                new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                }.getType()) {
                    @Override
                    public void onSuccess(String command, BaseResult<Void> response) {
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        LogUtils.e(TAG,"reset email password failed : " + error.toString());
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
    }

    @Override
    public void resetPhonePwd(final String mobile, final String verifyCode, final String newPassword, final MSmartListener listener) {
        // Phone password reset in two steps: the verification code is exchanged for a reset id,
        // then the reset id and new password are sent.
        Util.notNull(listener, "resetPhonePwd listener");
        //check
        boolean isValidArgs = RegularManager.checkMobileNumber(mobile) && !TextUtils.isEmpty(verifyCode) &&
                RegularManager.checkPassword(newPassword);
        if (!isValidArgs) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }

        //request
        new AsyncTask<String,Integer,MSmartError>() { //在后台线程中执行

            // Holds the error from whichever of the two requests fails, and is returned as the
            // task result.
            MSmartError mSmartError = null;
            // Filled by the verification request and read by the reset request, so the two posts
            // must stay in this order.
            String resetId = null;

            @Override
            protected MSmartError doInBackground(String[] params) {
                SyncClient.post(Urls.command_reset_mobile_verify, mUserRequest.getMobileVerify(mobile, verifyCode),
                        new BaseJsonHttpResponseHandler<ResetMobilePwdVerify>(new TypeToken<BaseResult<ResetMobilePwdVerify>>() {
                        }.getType()) {
                            @Override
                            public void onSuccess(String command, BaseResult<ResetMobilePwdVerify> response) {
                                // The only value taken from the verification response.
                                resetId = response.getResult().getResetId();

                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                LogUtils.e(TAG,"reset mobile verify : " + error.toString());
                                mSmartError = error;
                            }
                        });

                // The reset request sends the mobile, the reset id obtained above and the new
                // password.
                SyncClient.post(Urls.command_reset_mobile_pwd, mUserRequest.getResetMobilePwd(mobile, resetId, newPassword),
                        new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                        }.getType()) {
                            // Nothing to do on success; the outcome is decided by mSmartError
                            // alone.
                            @Override
                            public void onSuccess(String command, BaseResult<Void> response) {

                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                LogUtils.e(TAG,"reset mobile password failed : " + error.toString());
                                mSmartError = error;
                            }
                        },mSmartError);
                return mSmartError;
            }

            @Override
            protected void onPostExecute(MSmartError error) {
                // Unlike the login tasks, no sync or initSDK follows; only the listener is told.
                if (error == null) {
                    listener.onComplete();
                } else {
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }
        }.execute();
    }

    @Override
    public void modifyPassword(String oldPassword, final String newPassword, final MSmartListener listener) {
        // Both passwords must pass checkPassword before they are compared.
        Util.notNull(listener, "modifyPassword listener");
        //check
        boolean isValidPwd = RegularManager.checkPassword(oldPassword) && RegularManager.checkPassword(newPassword);
        if (!isValidPwd) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }

        // Identical old and new passwords are rejected locally with code 3105, so no request is
        // sent.
        if (oldPassword.equals(newPassword)) {
            listener.onError(3105,Code.getCodeMessage(3105));
            return;
        }

        //request
        AsyncClient.post(Urls.command_modify_password, mUserRequest.modifyPassword(oldPassword,newPassword),
                new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                }.getType()) {
                    @Override
                    public void onSuccess(String command, BaseResult<Void> response) {
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        LogUtils.e(TAG,"modifyPassword failed : " + error.toString());
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
    }

    @Override
    public void searchUserByAccount(final String userAccount, final MSmartMapListener listener) {
        // Looks up a user by mobile number or email and returns the server's user info as a map.
        Util.notNull(listener, "searchUserByAccount listener");
        //check
        boolean isValidParams = RegularManager.checkMobileNumber(userAccount) || RegularManager.checkMailRegular(userAccount);
        // An invalid account reports code 3106 rather than the 1002 the other methods use.
        if (!isValidParams) {
            LogUtils.e(TAG,"search user by account failed: params is invalid");
            listener.onError(3106, Code.getCodeMessage(3106));
            return;
        }

        //request
        AsyncClient.post(Urls.command_get_userinfo_by_account, mUserRequest.searchUserByAccount(userAccount),
                new BaseJsonHttpResponseHandler<UserInfoGetResult>(new TypeToken<BaseResult<UserInfoGetResult>>() {}.getType()) {
                    @Override
                    public void onSuccess(String command, BaseResult<UserInfoGetResult> response) {
                        UserInfoGetResult userInfoGetResult = response.getResult();
                        // Util converts the typed result into the map the listener expects.
                        listener.onComplete(Util.convertUserInfoGetResultToMap(userInfoGetResult));
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        LogUtils.e(TAG,"search user by account failed : code = " + error.getErrorCode() + " | msg= " + error.getErrorMsg());
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
    }

    @Override
    public void modifyUserMobile(String password, String newMobile, String verifyCode, final MSmartListener listener) {
        // Only the new mobile number and the code are checked; the password is passed to the
        // request unchecked.
        Util.notNull(listener, "modifyUserMobile listener");
        //check
        boolean isValidParam = RegularManager.checkMobileNumber(newMobile) && !TextUtils.isEmpty(verifyCode);
        if (!isValidParam) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }

        //request
        AsyncClient.post(Urls.command_user_mobile_modify, mUserRequest.modifyMobile(password,newMobile,verifyCode),
                new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                }.getType()) {
                    @Override
                    public void onSuccess(String command, BaseResult<Void> response) {
                        LogUtils.i(TAG, "modifyUserMobile success! ");
                        listener.onComplete();
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        LogUtils.e(TAG,"modifyUserMobile failed : code = " + error.getErrorCode() + " | msg= " + error.getErrorMsg());
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
    }

    @Override
    public void loginQQ(final String accessToken, final String openId, final String pushToken, final String nickName, final MSmartMapListener listener) {
        // QQ login: the access token and openId must be non-empty; nickName and pushToken are sent
        // as given.
        Util.notNull(listener, "loginQQ listener");
        //check
        boolean isValidParam = !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId);
        if (!isValidParam) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }

        //request
        new AsyncTask<Void, Void, MSmartError>() {

            // Records a failed login for the check after the post.
            MSmartError mSmartError = null;
            // Kept as a field so onPostExecute can build the result map after the background work.
            ThirdLoginResult thirdLoginResult = null;

            @Override
            protected MSmartError doInBackground(Void... params) {
                // Third-party login with login type 41; loginWeChat sends 4 through the same
                // request and URL.
                SyncClient.post(Urls.command_user_third_login, mUserRequest.thirdLogin(accessToken,openId,nickName,41,pushToken),
                        new BaseJsonHttpResponseHandler<ThirdLoginResult>(new TypeToken<BaseResult<ThirdLoginResult>>() {
                        }.getType()) {
                            @Override
                            public void onSuccess(String command, BaseResult<ThirdLoginResult> response) {
                                thirdLoginResult = response.getResult();
                                // The session fields are stored exactly as in the account logins,
                                // using the nickname spelled getNickName on this result type.
                                String dataKey = AES128Coder.decode(thirdLoginResult.getAccessToken(),getDynamicKey());
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_SESSION_ID,thirdLoginResult.getSessionId());
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_USER_ID,thirdLoginResult.getUserId());
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_DATA_KEY,dataKey);
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_USER_NICK_NAME,thirdLoginResult.getNickName());

                                // 并更新sqlite数据
                                DataUser user = new DataUser(thirdLoginResult.getUserId(), thirdLoginResult.getEmail(), thirdLoginResult.getNickName());
                                boolean id = getUserDB().insertUser(user.getUserEntity());
                                LogUtils.d(TAG,"第三方手机号登录成功，更新数据库:"+id);

                                // 插入账号和默认密码
                                DataAccount account = new DataAccount(thirdLoginResult.getUserId(), thirdLoginResult.getEmail(),DEFAULT_PASSWORD);
                                DBManager.getInstance().getAccountDB().insertDataAccount(account);
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                mSmartError = error;
                            }
                        });

                // updateData runs only after a successful login, as in the other login tasks.
                if (mSmartError != null) {
                    return  mSmartError;
                } else {
                    // 更新本地所有用户、家庭、设备、设备分组相关的信息
                    return updateData();
                }
            }

            @Override
            protected void onPostExecute(MSmartError error) {
                if (error == null) {
                    initSDK();
                    // Returns a map built from the caller's token and openId together with the
                    // login result.
                    listener.onComplete(Util.convertThirdLoginToMap(accessToken,openId,thirdLoginResult));
                } else {
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }
        }.execute();
    }

    @Override
    public void loginWeChat(final String accessToken, final String openId, final String pushToken, final String nickName, final MSmartMapListener listener) {
        // WeChat login: the same flow as loginQQ, differing only in the login type passed to
        // thirdLogin.
        Util.notNull(listener, "loginWeChat listener");
        //check
        boolean isValidParam = !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId);
        if (!isValidParam) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }

        //request
        new AsyncTask<Void, Void, MSmartError>() {

            MSmartError mSmartError = null;
            ThirdLoginResult thirdLoginResult = null;

            @Override
            protected MSmartError doInBackground(Void... params) {
                // Login type 4 here, against 41 in loginQQ.
                SyncClient.post(Urls.command_user_third_login, mUserRequest.thirdLogin(accessToken,openId,nickName,4,pushToken),
                        new BaseJsonHttpResponseHandler<ThirdLoginResult>(new TypeToken<BaseResult<ThirdLoginResult>>() {
                        }.getType()) {
                            @Override
                            public void onSuccess(String command, BaseResult<ThirdLoginResult> response) {
                                // The result is kept for the map returned in onPostExecute.
                                thirdLoginResult = response.getResult();
                                String dataKey = AES128Coder.decode(thirdLoginResult.getAccessToken(),getDynamicKey());
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_SESSION_ID,thirdLoginResult.getSessionId());
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_USER_ID,thirdLoginResult.getUserId());
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_DATA_KEY,dataKey);
                                SharedPreferencesUtils.setParam(mContext,Const.SP_KEY_USER_NICK_NAME,thirdLoginResult.getNickName());

                                // 并更新sqlite数据
                                DataUser user = new DataUser(thirdLoginResult.getUserId(), thirdLoginResult.getEmail(), thirdLoginResult.getNickName());
                                boolean id = getUserDB().insertUser(user.getUserEntity());
                                LogUtils.d(TAG,"第三方手机号登录成功，更新数据库:"+id);

                                // 插入账号和默认密码
                                DataAccount account = new DataAccount(thirdLoginResult.getUserId(), thirdLoginResult.getEmail(),DEFAULT_PASSWORD);
                                DBManager.getInstance().getAccountDB().insertDataAccount(account);

                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                mSmartError = error;
                            }
                        });

                if (mSmartError != null) {
                    return  mSmartError;
                } else {
                    // 更新本地所有用户、家庭、设备、设备分组相关的信息
                    return updateData();
                }
            }

            @Override
            protected void onPostExecute(MSmartError error) {
                // On success the managers are initialized first, then the map is delivered.
                if (error == null) {
                    initSDK();
                    listener.onComplete(Util.convertThirdLoginToMap(accessToken,openId,thirdLoginResult));
                } else {
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            }
        }.execute();
    }

    @Override
    public void updateUserSession(final MSmartListener listener) {
            // Refreshes the server session in the background; nothing in preferences is changed on
            // success, it is only logged.
            Util.notNull(listener, "updateUserSession");
            new AsyncTask<Void, Void, MSmartError>() {

                MSmartError mSmartError = null;

                @Override
                protected MSmartError doInBackground(Void... params) {
                    // One synchronous post; its failure is recorded for the check after the post
                    // and also logged.
                    SyncClient.post(Urls.command_user_session_update, mUserRequest.updateUserSession(),
                            new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                            }.getType()) {
                                @Override
                                public void onSuccess(String command, BaseResult<Void> response) {
                                    LogUtils.d(TAG, "updateUserSession success");
                                }

                                @Override
                                public void onFailure(MSmartError error) {
                                    mSmartError = error;
                                    LogUtils.d(TAG, "updateUserSession faild , errorCode = " + error.getErrorCode() + ", errorMessage = " +error.getErrorMsg());
                                }
                            });
                    // Null when the refresh succeeded, otherwise the recorded error.
                    return mSmartError;
                }

                @Override
                protected void onPostExecute(MSmartError error) {
                    if (error == null) {
                        listener.onComplete();
                    } else {
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                }
            }.execute();
    }

    @Override
    public void queryAppUpdateInfo(String deviceType, String appMainVersion, final MSmartListListener listener) {
        // deviceType is required; appMainVersion is sent as given and may be empty.
        if (TextUtils.isEmpty(deviceType)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        AsyncClient.post(Urls.command_app_update_check,
                new DeviceRequest().appCheckUpdate(deviceType,appMainVersion),
                new BaseJsonHttpResponseHandler<AppUpdateCheckResult>(new TypeToken<BaseResult<AppUpdateCheckResult>>() {}.getType()) {
                    @Override
                    public void onSuccess(String command, BaseResult<AppUpdateCheckResult> response) {
                        // Each update entry is converted to a map in the order the server lists
                        // them; an empty server list gives an empty list to onComplete.
                        List<Map<String,Object>> map = new ArrayList<>();
                        for (AppUpdateCheckResult.Container container : response.getResult().getList()) {
                            map.add(Util.convertAppUpdateInfoToMap(container));
                        }
                        listener.onComplete(map);
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        LogUtils.e(TAG, "query app update info failed : errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
    }


    @Override
    public void getAppInfo(String deviceType, String versionCode, String appMainVersion, String appEnterprise, String appModel, final MSmartMapListener listener) {
        // deviceType and versionCode are required; the other three values are passed through
        // unchecked.
        if (TextUtils.isEmpty(deviceType) || TextUtils.isEmpty(versionCode)) {
            listener.onError(1002, Code.getCodeMessage(1002));
            return;
        }
        AsyncClient.post(Urls.command_app_info_get,
                new DeviceRequest().appInfoGet(deviceType, versionCode, appMainVersion, appEnterprise, appModel),
                new BaseJsonHttpResponseHandler<AppInfoGetResult>(new TypeToken<BaseResult<AppInfoGetResult>>() {}.getType()) {
                    @Override
                    public void onSuccess(String command, BaseResult<AppInfoGetResult> response) {
                        AppInfoGetResult appInfoGetResult = response.getResult();
                        // A single result object is converted to one map for the listener.
                        listener.onComplete(Util.convertAppInfoToMap(appInfoGetResult));
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        LogUtils.e(TAG, "get app info failed : errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
    }

    /**
     * Called on the main thread after a successful login. It creates the Wi-Fi and broadcast
     * singletons only when they do not exist yet, then initializes the device, transport, family,
     * plugin and server managers in that order. The managers are cast to their proxy types, so the
     * SDK must return those proxies.
     */
    private void initSDK() {
        if (WifiConnectivityManager.getInstance() == null) {
            WifiConnectivityManager.create(mContext);
        }
        if (BroadcastManager.getInstance() == null) {
            BroadcastManager.create(mContext);
        }
        ((MSmartDeviceManagerProxy)mSDK.getDeviceManager()).initialize();
        ((MSmartTransportManagerProxy)mSDK.getTransportManager()).create();
        ((MSmartFamilyManagerProxy)mSDK.getFamilyManager()).initialize();
        ((MSmartPluginManagerProxy)mSDK.getPluginManager()).initialize();
        ((MSmartServerManagerProxy)mSDK.getServerManager()).initialize();
        LogUtils.d(TAG, " initialize manager success");
    }

    /**
     * Counterpart used by logout; only the transport manager created in initSDK is released here.
     */
    private void releaseFamilyTransportManager() {
        ((MSmartTransportManagerProxy)mSDK.getTransportManager()).release();
    }

    /*动态秘钥：appKey 的 32 位 MD5 转小写后取前 16 位*/
    private String getDynamicKey() {
        // For example, the 32 hex characters of the MD5 are lowercased and cut to the first 16,
        // giving a 16-character key for AES128Coder; lowercasing with the default locale leaves
        // hex digits unchanged.
        return MD5Encoder.encode32(mSDK.getAppKey()).toLowerCase(Locale.getDefault()).substring(0,16) ;
    }

    /**
     * Each call asks the DBManager singleton again, so nothing is cached in this class; the four
     * getters below work the same way.
     */
    private IUserDB getUserDB(){
        return DBManager.getInstance().getUserDB();
    }

    private IFamilyDB getFamilyDB(){
        return DBManager.getInstance().getFamilyDB();
    }

    private IDeviceDB getDeviceDB(){
        return DBManager.getInstance().getDeviceDB();
    }

    private IManagerDB getManagerDB(){
        return DBManager.getInstance().getManagerDB();
    }

    private IManagerDeviceDB getManagerDeviceDB(){
        return DBManager.getInstance().getManagerDeviceDB();
    }

}
