/*
 * Receives raw push messages from the cloud, checks that each one is addressed to the logged-in
 * user, and routes it by push code to a handler. Handlers update the local device, family and user
 * tables, post EventBus events for device state, and forward the push payload under a status code
 * through the transport manager proxy. Control runs from handlePushMessage, which unwraps the JSON
 * and parses a DataPush, to handleDataPush, which switches on the code. Handlers share the
 * logged-in user id and current family id from shared preferences, plus the DBManager tables. Some
 * handlers finish later in an HTTP callback or an AsyncTask, so their database writes can land
 * after handlePushMessage has already returned true.
 */
package com.branoro.msmartsdk.middleware.push.family;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.content.Device;
import com.branoro.msmartsdk.common.content.FamilyDevice;
import com.branoro.msmartsdk.common.content.FamilyUser;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.content.manager.IDeviceDB;
import com.branoro.msmartsdk.common.content.manager.IFamilyDB;
import com.branoro.msmartsdk.common.content.manager.IFamilyDeviceDB;
import com.branoro.msmartsdk.common.content.manager.IFamilyUserDB;
import com.branoro.msmartsdk.common.content.manager.IUserDB;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataFamilyUser;
import com.branoro.msmartsdk.common.datas.DataPush;
import com.branoro.msmartsdk.common.datas.DataPushApplianceActive;
import com.branoro.msmartsdk.common.datas.DataPushApplianceStatusReport;
import com.branoro.msmartsdk.common.datas.DataPushUserLogin;
import com.branoro.msmartsdk.common.datas.DataUser;
import com.branoro.msmartsdk.common.event.MakeApplianceReactivateEvent;
import com.branoro.msmartsdk.common.event.MakeLanDeviceOfflineEvent;
import com.branoro.msmartsdk.common.event.MakeLanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.event.MakeWanDeviceOfflineEvent;
import com.branoro.msmartsdk.common.event.MakeWanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.event.PushApplianceStatusReportEvent;
import com.branoro.msmartsdk.common.event.PushUserLoginEvent;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.BaseJsonHttpResponseHandler;
import de.greenrobot.event.EventBus;
import com.google.gson.reflect.TypeToken;
import com.branoro.msmartsdk.common.net.http.AsyncClient;
import com.branoro.msmartsdk.common.net.http.DeviceRequest;
import com.branoro.msmartsdk.common.net.http.FamilyRequest;
import com.branoro.msmartsdk.common.net.http.SyncClient;
import com.branoro.msmartsdk.common.net.http.UserRequest;
import com.branoro.msmartsdk.common.net.http.models.ApplianceInfoGetResult;
import com.branoro.msmartsdk.common.net.http.models.ApplianceListGetResult;
import com.branoro.msmartsdk.common.net.http.models.BaseResult;
import com.branoro.msmartsdk.common.net.http.models.HomeGroup;
import com.branoro.msmartsdk.common.net.http.models.HomeMemberGetResult;
import com.branoro.msmartsdk.common.net.http.models.HomeNumberSearch;
import com.branoro.msmartsdk.common.net.http.models.UserInfoGetResult;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.proxy.MSmartDeviceManagerProxy;
import com.branoro.msmartsdk.middleware.proxy.MSmartFamilyManagerProxy;
import com.branoro.msmartsdk.middleware.proxy.MSmartPluginManagerProxy;
import com.branoro.msmartsdk.middleware.proxy.MSmartServerManagerProxy;
import com.branoro.msmartsdk.middleware.proxy.MSmartTransportManagerProxy;
import com.branoro.msmartsdk.middleware.push.MSmartPushManager;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MSmartFamilyPushManagerImpl implements MSmartPushManager {


    private static final String TAG = "MSmartPushManagerImpl";
    /**
     * Read once from the SDK singleton when the instance is created. Field initializers run before
     * the constructor body, so the null check in the constructor sees this value.
     */
    protected Context mContext = MSmartSDK.getInstance().getAppContext();

    /**
     * Fails fast with NullPointerException when the SDK has no app context yet, so later
     * preference reads through mContext need no null check. It also builds the three request
     * helpers that the handlers use to form HTTP bodies.
     */
    public MSmartFamilyPushManagerImpl() {
        if (mContext == null) {
            throw new NullPointerException("MSmart SDK is not initialized!");
        }

        mUserRequest = new UserRequest();
        mDeviceRequest = new DeviceRequest();
        mRequest = new FamilyRequest();
    }


    /**
     * Expects a JSON object whose "message" field holds the push body as a string; that inner
     * string, not the outer object, goes to DataPush.parse. Returns true only when the push
     * belongs to the logged-in user and its handler ran without throwing. A runtime exception from
     * a handler is caught below, leaves result false and reports 4058.
     */
    @Override
    public boolean handlePushMessage(String message) {

        boolean result = false;

        LogUtils.d(TAG, "Receive message: " + message);

        // Null or empty input reports code 3103 and returns false without any parsing.
        if (TextUtils.isEmpty(message)) {
            LogUtils.e("handle push message failed: message is invalid");
            callOnFailure(Code.getCodeMessage(3103));
            return result;
        }

        JSONObject obj = null;
        try {
            obj = new JSONObject(message);
            if (obj.has("message")) {

                String msg = obj.getString("message");

                DataPush dataPush = DataPush.parse(msg);

                if (dataPush != null) {
                    LogUtils.i("parse push : " + dataPush.toString());

                    // The pushed user id is a string while the login id is a Long from
                    // preferences, so the Long is turned into a string; with nobody logged in the
                    // comparison is against "-1". A null mUserId throws here and ends in the 4058
                    // branch.
                    if (dataPush.mUserId.equals(String.valueOf(getLoginUserId()))) {
                        handleDataPush(dataPush);
                        result = true;
                    } else {
                        LogUtils.e(TAG, "message is not compare with current user :  push user = " + dataPush.mUserId + " | login user = " + getLoginUserId());
                        callOnFailure(Code.getCodeMessage(3104));
                    }
                } else {
                    LogUtils.e("handle push message failed: parse message failed");
                    // DataPush.parse returned null, so the body was not a recognized push type.
                    callOnFailure(Code.getCodeMessage(4058));
                }
            } else {
                LogUtils.e("handle push message failed: message is invalid");
                callOnFailure(Code.getCodeMessage(3103));
            }

        } catch (Exception e) {
            // Reached on malformed JSON, on a non-string "message" value, or on any runtime
            // exception from the dispatched handler; all of these are reported as 4058.
            LogUtils.e("handle push message failed: " + e.toString());
            callOnFailure(Code.getCodeMessage(4058));
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds request bodies for user lookups: the session check on a login push, and the account
     * searches on join and invite responses.
     */
    protected UserRequest mUserRequest;

    /**
     * Builds request bodies for single-appliance info and for the appliance list of one family.
     */
    protected DeviceRequest mDeviceRequest;

    /**
     * Builds request bodies for searching a family by id and for listing a family's members.
     */
    private FamilyRequest mRequest;


    /**
     * Releases the device, plugin, server and family managers through their proxy types; if the
     * SDK returned a non-proxy instance, the cast would throw ClassCastException. The transport
     * manager is not released here, so status notifications still reach listeners afterwards. This
     * is also called from the failure path of the login push.
     */
    @Override
    public void release() {

        ((MSmartDeviceManagerProxy)MSmartSDK.getInstance().getDeviceManager()).release();

        ((MSmartPluginManagerProxy)MSmartSDK.getInstance().getPluginManager()).release();

        ((MSmartServerManagerProxy)MSmartSDK.getInstance().getServerManager()).release();

        ((MSmartFamilyManagerProxy)MSmartSDK.getInstance().getFamilyManager()).release();

        LogUtils.i(TAG, "MSmartFamilyPushManagerImpl release");
    }

    /**
     * Maps each push code to its handler. Most handlers re-emit the payload under a different
     * status code: for example, push 6006 becomes status 6008 and 6017 becomes 6110. Codes not
     * listed, such as 6013, fall to default and are dropped silently, while handlePushMessage
     * still returns true.
     */
    private void handleDataPush(DataPush dataPush) {
        switch (dataPush.getPushCode()) {
            case 6001:
                handleApplianceReport(dataPush);
                break;
            case 6002:
                handleApplianceOnline(dataPush);
                break;
            case 6003:
                handleApplianceOffline(dataPush);
                break;
            case 6004:
                handleApplianceReactivate(dataPush);
                break;
            case 6000:
                handleUserLogin(dataPush);
                break;
            case 6005:
                handleProToBase(dataPush);
                break;
            case 6006:
                handleDeleteFamily(dataPush);
                break;
            case 6007:
                handleDeleteFamilyMember(dataPush);
                break;
            case 6008:
                handleJoinFamilyRequest(dataPush);
                break;
            case 6009:
                handleJoinFamilyResponse(dataPush);
                break;
            case 6010:
                handleInviteFamilyMemberRequest(dataPush);
                break;
            case 6011:
                handleInviteFamilyMemberResponse(dataPush);
                break;
            case 6012:
                handleQuitFamily(dataPush);
                break;
            case 6016:
                handleFamilyAddDevice(dataPush);
                break;
            case 6017:
                handleFamilyDeleteDevice(dataPush);
                break;
            default:
                break;
        }
    }

    /**
     * delete device from local db
     *
     * @param familyId family id of the device row
     * @param sn device sn
     * @return true if the device and its family binding were both deleted
     */
    private boolean removeDeviceFromSQL(Long familyId, String sn) {
        // Both deletes always run, so the family-device binding is removed even if the device row
        // is not deleted.
        return getDeviceDB().deleteDevice(familyId, sn)
                & getFamilyDeviceDB().deleteFamilyDeviceBySN(sn);
    }

    /**
     * Unlike removeDeviceFromSQL, this drops only the family binding for the SN and keeps the
     * device row; the reactivate handler uses it.
     */
    private boolean removeDeviceFromSQLForReactivate(String sn) {
        return getFamilyDeviceDB().deleteFamilyDeviceBySN(sn);
    }

    /**
     * app received push code 6001 (appliance status report)
     */
    private void handleApplianceReport(DataPush dataPush) {
        LogUtils.d(TAG, "handle appliance report : " + dataPush.toString());
        // The cast assumes DataPush.parse produced the status-report subclass for code 6001; any
        // other type throws ClassCastException, which handlePushMessage turns into 4058.
        EventBus.getDefault().post(new PushApplianceStatusReportEvent((DataPushApplianceStatusReport) dataPush));
    }

    /**
     * app received push code 6002 (appliance online)
     */
    private void handleApplianceOnline(DataPush dataPush) {
        LogUtils.d(TAG, "handle appliance online : " + dataPush.toString());

        // Response-map values are cast to String. A missing key yields null, and then no stored
        // device matches, because equals(null) is false.
        String deviceId = (String) dataPush.getResponse().get("applianceId");
        String pushMessage = (String) dataPush.getResponse().get("pushMessage");

        // Lists the devices of the logged-in user across all families, so an appliance id is found
        // whatever family it belongs to.
        List<DataDevice> devices = queryAllDevice();

        DataDevice find = null;
        for (DataDevice item : devices) {
            // Exact, case-sensitive match on the decimal device id, whereas the reactivate handler
            // matches case-insensitively.
            if (item.getDecDeviceId().equals(deviceId)) {
                find = item;
                break;
            }
        }

        // An unknown appliance is ignored: no event and no status notification. For a known one,
        // the push text is attached to the DataDevice before it travels in the WAN online event.
        if (find != null) {
            find.setPushMessage(pushMessage);
            EventBus.getDefault().post(new MakeWanDeviceOnlineEvent(find));
        }

    }

    /**
     * app received push code 6003 (appliance offline)
     */
    private void handleApplianceOffline(DataPush dataPush) {
        LogUtils.d(TAG, "handle appliance offline : " + dataPush.toString());

        // Same lookup as the online handler; the offline event is built with true as its second
        // argument, while the family device removal path passes false.
        String deviceId = (String) dataPush.getResponse().get("applianceId");
        String pushMessage = (String) dataPush.getResponse().get("pushMessage");

        List<DataDevice> devices = queryAllDevice();

        DataDevice find = null;
        for (DataDevice item : devices) {
            if (item.getDecDeviceId().equals(deviceId)) {
                find = item;
                break;
            }
        }

        if (find != null) {
            find.setPushMessage(pushMessage);
            EventBus.getDefault().post(new MakeWanDeviceOfflineEvent(find, true));
        }
    }

    /**
     * app received push code 6004 (appliance reactivate)
     */
    private void handleApplianceReactivate(DataPush dataPush) {

        LogUtils.d(TAG, "handleApplianceReactivate push:" + dataPush.toString());

        // Cast to the reactivate subclass, whose mApplianceId replaces the response-map lookup
        // used by the online and offline handlers.
        DataPushApplianceActive applianceActive = (DataPushApplianceActive) dataPush;
        String deviceId = applianceActive.mApplianceId;

        // Status 6004 is forwarded at the end whether or not the device was found locally.
        List<DataDevice> devices = queryAllDevice();

        DataDevice find = null;
        for (DataDevice item : devices) {
            if (item.getDecDeviceId().equalsIgnoreCase(deviceId)) {
                find = item;
                break;
            }
        }

        // The reactivate event is posted even when deleting the binding fails; that failure is
        // only logged.
        if (find != null) {
            LogUtils.d(TAG, "find device in SQL,remove : " + find.toString());
            boolean isDelete = removeDeviceFromSQLForReactivate(find.getSN());

            EventBus.getDefault().post(new MakeApplianceReactivateEvent(find));

            if (!isDelete) {
                LogUtils.e("removeDeviceFromSQL  failed");
            }
        }

        ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).notifyStatus(6004, dataPush.getResponse());
    }


    /**
     * app received push code 6000 (user login)
     */
    private void handleUserLogin(final DataPush dataPush) {
        LogUtils.d(TAG, "handle user login : " + dataPush.toString());

        // Re-checks the current session by requesting user info. A successful reply changes
        // nothing. Any failure, including a network error, clears the stored session id, posts the
        // login event and releases the managers.
        AsyncClient.post(Urls.command_user_info_get, mUserRequest.getUserInfo(), new BaseJsonHttpResponseHandler<UserInfoGetResult>(new TypeToken<BaseResult<UserInfoGetResult>>() {
        }.getType()) {
            @Override
            public void onSuccess(String rawJsonResponse, BaseResult<UserInfoGetResult> response) {

            }

            @Override
            public void onFailure(MSmartError error) {
                // The session id is overwritten with an empty string rather than removed; the log
                // below reads it back to show the cleared value.
                SharedPreferencesUtils.setParam(mContext, Const.SP_KEY_SESSION_ID, "");

                LogUtils.d(TAG, "remove session : " + SharedPreferencesUtils.getParam(mContext, Const.SP_KEY_SESSION_ID, "get session invalid"));

                EventBus.getDefault().post(new PushUserLoginEvent((DataPushUserLogin) dataPush));

                // Qualified with the outer class so that this manager's own release runs from
                // inside the anonymous handler.
                MSmartFamilyPushManagerImpl.this.release();
            }


        });
    }


    /**
     * app received push code 6005 (protocol pass-through)
     */
    private void handleProToBase(DataPush dataPush) {
        LogUtils.d(TAG, "handle pro to base : " + dataPush.toString());

        String messageId = dataPush.mId;

        // The push id is split on "/" to tell where the protocol message is addressed. More than
        // three segments, such as "a/b/c/d" giving four, means a plugin message, which is only
        // logged. Three or fewer, such as "a/b/c", are forwarded to the app as status 6115. A null
        // mId throws and ends in 4058.
        String[] tmp = messageId.split("/");

        if (tmp.length > 3) {
            LogUtils.d(TAG, "handle pro to base : to plugin,not deal!!!");
        }else {
            LogUtils.d(TAG, "handle pro to base : to APP,to deal!!!");
            ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).notifyStatus(6115, dataPush.getResponse());
        }
    }

    /**
     * app received push code 6006 (family deleted)
     */
    private void handleDeleteFamily(DataPush dataPush) {
        LogUtils.d(TAG, "handle delete family : " + dataPush.toString());

        // homegroupId arrives as a string and is parsed to a Long for the database call. A
        // non-numeric value throws NumberFormatException, which handlePushMessage reports as 4058
        // before any status is sent.
        String familyId = (String) dataPush.getResponse().get("homegroupId");

        // Removes the family from local storage for the logged-in user.
        getFamilyDB().deleteFamilyKeepAssignUserInUserTable(getLoginUserId(), Long.parseLong(familyId));

        // Both ids are compared as strings: "12" against String.valueOf(12L), which is "12". When
        // the deleted family is the currently selected one, the transport manager is released
        // before the 6008 notification.
        if (familyId.equalsIgnoreCase(String.valueOf(getFamilyId()))) {
            ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).release();
        }

        ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).notifyStatus(6008, dataPush.getResponse());
    }


    /**
     * app received push code 6007 (family member deleted)
     */
    private void handleDeleteFamilyMember(DataPush dataPush) {
        LogUtils.d(TAG, "handle delete family member : " + dataPush.toString());

        String familyId = (String) dataPush.getResponse().get("homegroupId");
        String memberAccount = (String) dataPush.getResponse().get("loginAccount");

        // The account is looked up in the local user table only. An account not stored locally
        // skips every delete, but the 6009 notification is still sent.
        DataUser dataUser = getUserDB().queryUserByAccount(memberAccount);
        Long userId = getLoginUserId();

        if (dataUser != null) {
            // When the removed member is the logged-in user, the whole family is dropped locally;
            // otherwise only that member's family row and user row are removed.
            if (dataUser.getUserId().equals(userId)) {
                getFamilyDB().deleteFamily(Long.parseLong(familyId));
            } else {
                getFamilyUserDB().deleteFamilyUser(Long.parseLong(familyId), dataUser.getUserId());
                getUserDB().deleteUser(dataUser.getUserId());
            }
        }

        ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).notifyStatus(6009, dataPush.getResponse());

    }


    /**
     * app received push code 6008 (join family request)
     */
    private void handleJoinFamilyRequest(DataPush dataPush) {
        // The payload is forwarded unchanged as status 6010; no local state changes until the
        // matching response push arrives.
        LogUtils.d(TAG, "handle join family request: " + dataPush.toString());

        ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).notifyStatus(6010, dataPush.getResponse());
    }

    /**
     * app received push code 6009 (join family response)
     */
    private void handleJoinFamilyResponse(DataPush dataPush) {
        LogUtils.d(TAG, "handle join family response : " + dataPush.toString());
        // SyncClient calls block, so the whole flow runs on an AsyncTask background thread and
        // this method returns at once.
        new AsyncTask<Void, Void, MSmartError>() {
            // Task fields carry callback results out of the handlers. Each onFailure overwrites
            // mSmartError, so the last failing request wins.
            MSmartError mSmartError = null;
            Long userId = null;
            BaseResult<UserInfoGetResult> userInfoGetResultBaseResult = null;

            @Override
            protected MSmartError doInBackground(Void... voids) {
                try {
                    // accept is unboxed from the response map. The account key here is memAccount,
                    // unlike the loginAccount key in the invite response.
                    boolean isAccept = (boolean) dataPush.getResponse().get("accept");
                    String memberAccount = (String) dataPush.getResponse().get("memAccount");
                    String familyId = (String) dataPush.getResponse().get("homegroupId");

                    if (isAccept) {
                        // The handler sets userId and userInfoGetResultBaseResult. The check below
                        // reads them right after post returns, so it relies on SyncClient running
                        // the handler before it returns.
                        SyncClient.post(Urls.command_get_userinfo_by_account, mUserRequest.searchUserByAccount(memberAccount), new BaseJsonHttpResponseHandler<UserInfoGetResult>(new TypeToken<BaseResult<UserInfoGetResult>>() {
                        }.getType()) {
                            @Override
                            public void onSuccess(String rawJsonResponse, BaseResult<UserInfoGetResult> response) {
                                Long id = response.getResult().getId();
                                userId = id;
                                userInfoGetResultBaseResult = response;
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                mSmartError = error;
                            }
                        });

                        // getLoginUserId() is the receiver, so a failed lookup that leaves userId
                        // null simply compares false. Since the result is then also null, the
                        // else-if skips too and nothing is stored.
                        if (getLoginUserId().equals(userId)) {
                            //the joining member is the current user
                            SyncClient.post(Urls.command_homegroup_id_search, mRequest.searchFamilyByFamilyId(familyId), new BaseJsonHttpResponseHandler<HomeGroup<HomeNumberSearch>>(new TypeToken<BaseResult<HomeGroup<HomeNumberSearch>>>() {
                            }.getType()) {
                                @Override
                                public void onSuccess(String rawJsonResponse, BaseResult<HomeGroup<HomeNumberSearch>> response) {
                                    //search family success, add in local sql
                                    DataFamily dataFamily = response.getResult().getHomegroup().getDataFamily();
                                    // Stores the family with the logged-in user in ROLE_MEMBER,
                                    // before any devices and members are added under the same
                                    // family id.
                                    getFamilyDB().insertFamily(getLoginUserId(), DataFamilyUser.ROLE_MEMBER, dataFamily.getFamilyEntity(), false);
                                }

                                @Override
                                public void onFailure(MSmartError error) {
                                    //search family failed
                                    LogUtils.e(TAG, "search family by family id failed : code = " + error.getErrorCode() + " | msg = " + error.getErrorMsg());
                                    mSmartError = error;
                                }
                            }, mSmartError);

                            // Runs after the family search even if that search failed; each of the
                            // three requests is independent and records its own failure.
                            SyncClient.post(Urls.command_appliance_list_get, mDeviceRequest.getApplianceListByHomeId(familyId), new BaseJsonHttpResponseHandler<ApplianceListGetResult>(new TypeToken<BaseResult<ApplianceListGetResult>>() {
                            }.getType()) {
                                @Override
                                public void onSuccess(String rawJsonResponse, BaseResult<ApplianceListGetResult> response) {
                                    //get device list of family success, add in local sql
                                    for (DataDevice dataDevice : response.getResult().getList()) {
                                        // Devices are taken straight from the list response and
                                        // keyed by the pushed family id.
                                        DBManager.getInstance().getDeviceDB().insertDevice(Long.parseLong(familyId), dataDevice.getDeviceEntity(), dataDevice.isActivated());
                                    }
                                }

                                @Override
                                public void onFailure(MSmartError error) {
                                    //get device list of family failed
                                    LogUtils.e(TAG, "join family failed : getApplianceListByHomeId failed, errorCode =  " + error.getErrorCode() + ", errorMsg =" + error.getErrorMsg());
                                    mSmartError = error;
                                }
                            }, mSmartError);

                            SyncClient.post(Urls.command_get_homegroup_member, mRequest.getFamilyMemberList(familyId), new BaseJsonHttpResponseHandler<HomeMemberGetResult>(new TypeToken<BaseResult<HomeMemberGetResult>>() {
                            }.getType()) {
                                @Override
                                public void onSuccess(String rawJsonResponse, BaseResult<HomeMemberGetResult> response) {
                                    //get member list of family success, add in local sql
                                    for (HomeMemberGetResult.Container container : response.getResult().getList()) {
                                        // Each returned member becomes a user row plus a
                                        // family_user row, with the server-given role and
                                        // is_default_family set to false.
                                        getUserDB().insertUser(container.getUser());

                                        FamilyUser familyUser = new FamilyUser();
                                        familyUser.setFamily_id(Long.parseLong(familyId));
                                        familyUser.setUser_id(container.getUser().getUser_id());
                                        familyUser.setRole_id(container.getRoleId());
                                        familyUser.setIs_default_family(false);
                                        getFamilyUserDB().insertFamilyUser(familyUser);
                                    }
                                }

                                @Override
                                public void onFailure(MSmartError error) {
                                    //get member list of family failed
                                    LogUtils.e(TAG, "join family failed : getHomeMemberList failed, errorCode =  " + error.getErrorCode() + ", errorMsg =" + error.getErrorMsg());
                                    mSmartError = error;
                                }
                            }, mSmartError);

                        } else if (userInfoGetResultBaseResult != null) {
                            //the joining member is another user
                            FamilyUser familyUser = new FamilyUser();
                            // Another user joined a family the current user belongs to, so only
                            // that user's membership row, as ROLE_MEMBER, and user record are
                            // added.
                            familyUser.setFamily_id(Long.parseLong(familyId));
                            familyUser.setIs_default_family(false);
                            familyUser.setRole_id(DataFamilyUser.ROLE_MEMBER);
                            familyUser.setUser_id(userId);
                            getFamilyUserDB().insertFamilyUser(familyUser);

                            getUserDB().insertUser(userInfoGetResultBaseResult.getResult().getUser());
                        }

                    }

                    ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).notifyStatus(6011, dataPush.getResponse());

                } catch (MSmartError e) {
                    // An MSmartError thrown by any step becomes the task result and skips the 6011
                    // notification; otherwise the task returns the last recorded callback error,
                    // or null.
                    return e;
                }
                return mSmartError;
            }
        }.execute();
    }

    /**
     * app received push code 6010 (invite family member request)
     */
    private void handleInviteFamilyMemberRequest(DataPush dataPush) {
        // The payload is forwarded unchanged as status 6012.
        LogUtils.d(TAG, "handle invite family member request : " + dataPush.toString());

        ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).notifyStatus(6012, dataPush.getResponse());
    }

    /**
     * app received push code 6011 (invite family member response)
     */
    private void handleInviteFamilyMemberResponse(DataPush dataPush) {
        LogUtils.d(TAG, "handle invite family member response : " + dataPush.toString());

        // Exceptions are caught and logged here, so a malformed payload never reaches the 4058
        // path in handlePushMessage and no 6013 is sent.
        try {
            boolean isAccept = (boolean) dataPush.getResponse().get("accept");
            String memberAccount = (String) dataPush.getResponse().get("loginAccount");
            final String familyId = (String) dataPush.getResponse().get("homegroupId");

            // On acceptance, the invited account is looked up asynchronously. The 6013
            // notification below does not wait for it, so listeners may see it before the member
            // rows are written.
            if (isAccept) {
                //the invitation was accepted by the invited member
                AsyncClient.post(Urls.command_get_userinfo_by_account, mUserRequest.searchUserByAccount(memberAccount), new BaseJsonHttpResponseHandler<UserInfoGetResult>(new TypeToken<BaseResult<UserInfoGetResult>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(String rawJsonResponse, BaseResult<UserInfoGetResult> response) {
                        // Adds the invited user to the pushed family as ROLE_MEMBER and stores the
                        // user record; a failed lookup is only logged.
                        FamilyUser familyUser = new FamilyUser();
                        familyUser.setFamily_id(Long.parseLong(familyId));
                        familyUser.setIs_default_family(false);
                        familyUser.setRole_id(DataFamilyUser.ROLE_MEMBER);
                        familyUser.setUser_id(response.getResult().getId());
                        getFamilyUserDB().insertFamilyUser(familyUser);

                        getUserDB().insertUser(response.getResult().getUser());
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        LogUtils.d(TAG, "search userInfo by account failed : code = " + error.getErrorCode() + "|msg = " + error.getErrorMsg());
                    }
                });
            }

            ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).notifyStatus(6013, dataPush.getResponse());
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
    }

    /**
     * app received push code 6012 (member quit family)
     */
    private void handleQuitFamily(DataPush dataPush) {
        LogUtils.d(TAG, "handle quit family : " + dataPush.toString());

        try {
            String familyId = (String) dataPush.getResponse().get("homegroupId");
            String memberAccount = (String) dataPush.getResponse().get("loginAccount");

            // If the account is not in the local user table, dataUser is null and the next line
            // throws; the catch logs it and the 6014 notification is skipped.
            DataUser dataUser = getUserDB().queryUserByAccount(memberAccount);

            FamilyUser familyUser = getFamilyUserDB().queryFamilyUserByFamilyIdAndUserId(Long.parseLong(familyId), dataUser.getUserId());
            // Deletes using the ids read back from the stored row; a missing membership row
            // likewise throws and skips 6014.
            getFamilyUserDB().deleteFamilyUser(familyUser.getFamily_id(), familyUser.getUser_id());
            getUserDB().deleteUser(dataUser.getUserId());


            ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).notifyStatus(6014, dataPush.getResponse());
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }

    }

    /**
     * app received push code 6016 (device added to family)
     */
    private void handleFamilyAddDevice(DataPush dataPush) {
        LogUtils.d(TAG, "handleFamilyAddDevice : " + dataPush.toString());
        try {
            // deviceId and familyId are used inside the asynchronous handler, so they must stay
            // effectively final.
            String deviceId = (String) dataPush.getResponse().get("applianceId");
            final String familyId = (String) dataPush.getResponse().get("homegroupId");

            // Fetches the appliance details from the server, since the push itself carries only
            // ids.
            AsyncClient.post(Urls.command_appliance_info_bind_get, mDeviceRequest.appliancesInfoGet(deviceId), new BaseJsonHttpResponseHandler<ApplianceInfoGetResult>(new TypeToken<BaseResult<ApplianceInfoGetResult>>() {
            }.getType()) {
                @Override
                public void onSuccess(String rawJsonResponse, BaseResult<ApplianceInfoGetResult> response) {

                    LogUtils.i(TAG, "appliance batch info get success");

                    ApplianceInfoGetResult result = response.getResult();
                    // Builds a Device from the reply: the SSID is derived from the SN and type,
                    // the protocol version is fixed at 0, and the model number is stored as the
                    // sub type.
                    Device device = new Device();
                    device.setDevice_sn(result.getSn());
                    device.setDevice_id(deviceId);
                    device.setDevice_name(result.getName());
                    device.setDevice_ssid(Util.getSSIDFromSN(result.getSn(), result.getType()));
                    device.setDevice_type(result.getType());
                    device.setDevice_protocol_version(Byte.parseByte("0"));
                    device.setDevice_sub_type(result.getModelNumber());
                    device.setIs_wan_online(result.isOnline());
                    device.setDevice_description(result.getDes());
                    // The device row and its family binding are written separately, both keyed by
                    // the pushed family id.
                    getDeviceDB().insertDevice(Long.parseLong(familyId), device, result.isActivated());

                    FamilyDevice familyDevice = new FamilyDevice();
                    familyDevice.setIs_activated(result.isActivated());
                    familyDevice.setFamily_id(Long.parseLong(familyId));
                    familyDevice.setDevice_sn(result.getSn());
                    getFamilyDeviceDB().insertFamilyDevice(familyDevice);

                    // The stored device is read back and announced with a LAN online event only
                    // when it was added to the currently selected family.
                    if (familyId.equalsIgnoreCase(String.valueOf(getFamilyId()))) {
                        DataDevice find = getDeviceDB().queryDeviceByDeviceId((String) dataPush.getResponse().get("applianceId"));
                        if (find != null) {
                            EventBus.getDefault().post(new MakeLanDeviceOnlineEvent(find));
                        }
                    }

                    // This is the push's own response map, so the keys added below change the
                    // DataPush payload itself before it goes out as 6109.
                    Map<String, Object> map = dataPush.getResponse();
                    device.setDevice_protocol_version(Byte.parseByte("0"));
                    device.setDevice_description(result.getDes());
                    getDeviceDB().insertDevice(Long.parseLong(familyId), device, result.isActivated());


                    map.put("SN", device.getDevice_sn());
                    map.put("deviceName", device.getDevice_name());
                    map.put("deviceType", Util.convertDeviceTypeToString(device.getDevice_type()));
                    map.put("deviceSubType", device.getDevice_sub_type());
                    map.put("deviceSSID", device.getDevice_ssid());

                    // The device is reported online if either its LAN flag or its WAN flag is set.
                    boolean isOnline = device.getIs_lan_online() || device.getIs_wan_online();
                    map.put("isOnline", isOnline);
                    map.put("isAdded", true);
                    map.put("isActivated", result.isActivated());
                    map.put("deviceDes", device.getDevice_description());

                    ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).notifyStatus(6109, map);

                }

                @Override
                public void onFailure(MSmartError error) {
                    // On failure the untouched payload is still sent as 6109. Listeners get the
                    // code either way, but only a success carries SN and the other device keys.
                    LogUtils.e(TAG, "activate failed :Code  =" + error.getErrorCode() + "   msg = " + error.getErrorMsg());

                    ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).notifyStatus(6109, dataPush.getResponse());
                }
            });
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
    }

    /**
     * app received push code 6017 (device removed from family)
     */
    private void handleFamilyDeleteDevice(DataPush dataPush) {
        LogUtils.d(TAG, "handleFamilyDeleteDevice : " + dataPush.toString());
        try {
            String familyId = (String) dataPush.getResponse().get("homegroupId");
            // Looks the device up by appliance id in the local table. An unknown device is only
            // logged, but 6110 is still sent.
            DataDevice find = getDeviceDB().queryDeviceByDeviceId((String) dataPush.getResponse().get("applianceId"));

            if (find != null) {

                // Offline events go out only when the device is in the current family; both carry
                // false, whereas the WAN offline push passes true.
                if (familyId.equalsIgnoreCase(String.valueOf(getFamilyId()))) {
                    EventBus.getDefault().post(new MakeLanDeviceOfflineEvent(find, false));
                    EventBus.getDefault().post(new MakeWanDeviceOfflineEvent(find, false));
                }
                // Local rows for the pushed family and the device SN are removed whether or not
                // that family is the current one.
                removeDeviceFromSQL(Long.parseLong(familyId), find.getSN());
            } else {
                LogUtils.d(TAG, "handleFamilyDeleteDevice : the device not in local!");
            }

            ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).notifyStatus(6110, dataPush.getResponse());
        } catch (Exception e) {
            LogUtils.d(e.getMessage());
        }
    }

    /**
     * Each table accessor fetches from the DBManager singleton on every call rather than holding a
     * reference.
     */
    private IFamilyUserDB getFamilyUserDB() {
        return DBManager.getInstance().getFamilyUserDB();
    }

    private IFamilyDB getFamilyDB() {
        return DBManager.getInstance().getFamilyDB();
    }

    private IFamilyDeviceDB getFamilyDeviceDB() {
        return DBManager.getInstance().getFamilyDeviceDB();
    }

    private Long getFamilyId() {
        // Current family id from preferences, defaulting to DataFamily.INVALID_FAMILY_ID; callers
        // compare it with pushed ids as strings.
        return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(), Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
    }

    /**
     * Reports dispatch failures on status 6007, with the code's message under "msg"; the push
     * handlers themselves use other status codes.
     */
    private void callOnFailure(String errorMsg) {
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("msg", errorMsg);

        ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).notifyStatus(
                6007, map);
    }

    private Long getLoginUserId() {
        // Logged-in user id from preferences, -1 when none is stored. The stored value must be a
        // Long, or the cast throws ClassCastException.
        return (Long)SharedPreferencesUtils.getParam(mContext, Const.SP_KEY_USER_ID, -1L);
    }

    private IUserDB getUserDB() {
        return DBManager.getInstance().getUserDB();
    }

    private IDeviceDB getDeviceDB() {
        return DBManager.getInstance().getDeviceDB();
    }

    /**
     * Returns the devices in every family of the logged-in user; the online, offline and
     * reactivate handlers scan this list in order until the first match.
     */
    private List<DataDevice> queryAllDevice() {
        return getDeviceDB().queryAllDevicesByUserId(getLoginUserId());
    }

}
