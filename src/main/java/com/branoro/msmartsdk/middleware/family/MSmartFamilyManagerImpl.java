/*
 * Implements the SDK's family operations against a remote server, with the local database serving
 * as both mirror and fallback: joining, quitting, deleting, inviting, switching, editing and
 * listing families, their members and their devices. Multi-step operations run in an AsyncTask
 * whose doInBackground chains blocking SyncClient.post calls. Each response handler writes flags,
 * results or the task's own mSmartError field, and onPostExecute turns the returned error into
 * onComplete or onError. Single-request operations use AsyncClient.post and call the listener
 * straight from the handler. The logged-in user id and the current family id are read from shared
 * preferences, and switching family restarts the transport manager.
 */
package com.branoro.msmartsdk.middleware.family;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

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
import com.branoro.msmartsdk.common.datas.DataUser;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.BaseJsonHttpResponseHandler;
import com.google.gson.reflect.TypeToken;
import com.branoro.msmartsdk.common.interfaces.IRelease;
import com.branoro.msmartsdk.common.net.http.AsyncClient;
import com.branoro.msmartsdk.common.net.http.DeviceRequest;
import com.branoro.msmartsdk.common.net.http.FamilyRequest;
import com.branoro.msmartsdk.common.net.http.SyncClient;
import com.branoro.msmartsdk.common.net.http.UserRequest;
import com.branoro.msmartsdk.common.net.http.models.AddHomeResult;
import com.branoro.msmartsdk.common.net.http.models.ApplianceListGetResult;
import com.branoro.msmartsdk.common.net.http.models.BaseResult;
import com.branoro.msmartsdk.common.net.http.models.HomeGroup;
import com.branoro.msmartsdk.common.net.http.models.HomeListGetResult;
import com.branoro.msmartsdk.common.net.http.models.HomeMemberGetResult;
import com.branoro.msmartsdk.common.net.http.models.HomeNameSearch;
import com.branoro.msmartsdk.common.net.http.models.HomeNumberSearch;
import com.branoro.msmartsdk.common.net.http.models.UserInfoGetResult;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.RegularManager;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.proxy.MSmartTransportManagerProxy;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.family.MSmartFamilyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no per-call state in its own fields. Each operation holds its flags, partial results and
 * error inside its own anonymous AsyncTask or handler instance, so overlapping calls do not share
 * them. The fields below are set once by initialize and are then only read by every operation.
 */
public class MSmartFamilyManagerImpl implements MSmartFamilyManager,IRelease{
    private static final String TAG = "MSmartFamilyManagerImpl";

    /**
     * Application context taken from MSmartSDK at construction. It is used for the
     * shared-preference reads of the login user id and for the current-family write in
     * switchCurrentFamily. It is never null once the constructor returns, because initialize
     * throws instead of storing null.
     */
    private Context mContext;
    /**
     * Once true, initialize does nothing. release sets it back to false, but within this class
     * initialize is called only from the constructor, so clearing it does not by itself rebuild
     * anything.
     */
    private boolean isInitialized = false;  // Control initialize MSmartFamilyManagerImpl
    private MSmartSDK mSDK;
    /**
     * Builds the parameter sets posted with the family requests. Created once and shared by every
     * call of this instance.
     */
    private FamilyRequest familyRequest;
    /**
     * Builds the appliance-list parameters used by the join, invite-accept, switch and device-list
     * paths.
     */
    private DeviceRequest deviceRequest;
    /**
     * Used only by joinFamilyResponse, to resolve a member account to a user id.
     */
    private UserRequest userRequest;
    /**
     * Server error code that getDeviceListByFamilyId passes back as an error. Every other failure
     * there falls back to the cached device list.
     */
    private final int CODE_FAMILY_INEXISTENCE = 3201;

    /**
     * Default constructor
     */
    public MSmartFamilyManagerImpl(){
        // Runs the one-time setup at once. Constructing this class before MSmartSDK has an
        // application context therefore throws NullPointerException from initialize.
        initialize();
    }

    /**
     * initialize MSmartFamilyManagerImpl
     */
    private void initialize() {
        // With this guard, calling initialize again keeps the existing request builders and SDK
        // reference.
        if(!isInitialized){
            // Both the SDK reference and the context are taken from the same singleton. mSDK is
            // later used for getTransportManager and for the context in getFamilyId.
            mSDK = MSmartSDK.getInstance();
            mContext = MSmartSDK.getInstance().getAppContext();
            // Fails at construction when the SDK has no context. Without this check, the first
            // shared-preference read in a callback would receive a null context.
            if (mContext == null)
                throw new NullPointerException("MSmartSDK is not initialized!");

            familyRequest = new FamilyRequest();
            deviceRequest = new DeviceRequest();
            userRequest = new UserRequest();
            // Set only after every field above is assigned. A throw above leaves the flag false.
            isInitialized = true;
            LogUtils.i(TAG, "MSmartFamilyManagerImpl initialize success");
        }
    }

    @Override
    public void joinFamily(final String familyId, final MSmartListener listener) {

        // A null or empty familyId is rejected on the caller's thread with code 7000 and its Code
        // message. No task is started and no request is sent.
        if(TextUtils.isEmpty(familyId)){
            listener.onError(7000, Code.getCodeMessage(7000));
            LogUtils.e(TAG, "join family failed : params is invalid");
        }else {
            // The task instance carries this call's state. Handlers write the two fields, and
            // doInBackground reads them after each post returns, so the flow relies on
            // SyncClient.post having run its handler before returning.
            new AsyncTask<Void, Void, MSmartError>() {
                // Holds the last error written by any handler. A later failure overwrites an
                // earlier one, so only the most recent error reaches the listener.
                MSmartError mSmartError = null;
                // Set only when the join request fails with code 3301. It decides whether the
                // family, device and member sync below runs at all.
                boolean isAlreadyJoin = false;

                @Override
                protected MSmartError doInBackground(Void... params) {
                    // The join request has no payload worth keeping; its handler only sorts
                    // failures. Code 3301 is treated as "already a member" rather than as an
                    // error, and that case goes on to pull the family into the local database.
                    try {
                        // Request to join family
                        SyncClient.post(Urls.command_homegroup_member_join_send, familyRequest.familyMemberJoinSend(familyId), new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {}.getType()) {

                            // A successful first join stores nothing locally and ends the task
                            // with no error. Only the already-joined path below pulls the family,
                            // its devices and its members.
                            @Override
                            public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                // Example: a 3301 failure leaves mSmartError null and sets
                                // isAlreadyJoin, so the task can still end in onComplete once the
                                // syncs succeed. Any other code is kept, the flag stays false, the
                                // syncs are skipped, and that code reaches onError.
                                if (error.getErrorCode() == 3301) {
                                    isAlreadyJoin = true;
                                } else {
                                    mSmartError = error;
                                }
                            }
                        });

                        // Reads the flag set inside the handler above. The three requests that
                        // follow each pass the current mSmartError along with the request, and any
                        // of their failures overwrites it.
                        if (isAlreadyJoin) {
                            // Get family info
                            SyncClient.post(Urls.command_homegroup_id_search, familyRequest.searchFamilyByFamilyId(familyId), new BaseJsonHttpResponseHandler<HomeGroup<HomeNumberSearch>>(new TypeToken<BaseResult<HomeGroup<HomeNumberSearch>>>() {}.getType()) {

                                @Override
                                public void onSuccess(String rawJsonResponse, BaseResult<HomeGroup<HomeNumberSearch>> response) {
                                    // The family is stored under the logged-in user with member
                                    // role, and the trailing false stores it as not the default
                                    // family.
                                    DataFamily dataFamily = response.getResult().getHomegroup().getDataFamily();
                                    getFamilyDB().insertFamily(getLoginUserId(), DataFamilyUser.ROLE_MEMBER, dataFamily.getFamilyEntity(), false);
                                }

                                @Override
                                public void onFailure(MSmartError error) {
                                    LogUtils.e(TAG, "search family by family id failed : " + "code = " + error.getErrorCode() + " | msg = " + error.getErrorMsg());
                                    mSmartError = error;
                                }
                            }, mSmartError);

                            // Get appliance list
                            SyncClient.post(Urls.command_appliance_list_get, deviceRequest.getApplianceListByHomeId(familyId), new BaseJsonHttpResponseHandler<ApplianceListGetResult>(new TypeToken<BaseResult<ApplianceListGetResult>>() {}.getType()) {
                                @Override
                                public void onSuccess(String rawJsonResponse, BaseResult<ApplianceListGetResult> response) {
                                    // Each device is stored under this family id. familyId must
                                    // parse as a long here, or Long.parseLong throws
                                    // NumberFormatException, which is not an MSmartError and so is
                                    // not caught below.
                                    for (DataDevice dataDevice : response.getResult().getList()) {
                                        getDeviceDB().insertDevice(Long.parseLong(familyId), dataDevice.getDeviceEntity(), dataDevice.isActivated());
                                    }
                                }

                                @Override
                                public void onFailure(MSmartError error) {
                                    LogUtils.e(TAG, "join family failed : getApplianceListByHomeId failed, errorCode =  " + error.getErrorCode() + ", errorMsg =" + error.getErrorMsg());
                                    mSmartError = error;
                                }
                            }, mSmartError);

                            // Get family member list
                            SyncClient.post(Urls.command_get_homegroup_member, familyRequest.getFamilyMemberList(familyId), new BaseJsonHttpResponseHandler<HomeMemberGetResult>(new TypeToken<BaseResult<HomeMemberGetResult>>() {}.getType()) {
                                @Override
                                public void onSuccess(String rawJsonResponse, BaseResult<HomeMemberGetResult> response) {
                                    // For each member, both the user row and the family-user link
                                    // are written. The link copies the member's role id from the
                                    // server and is never marked as the default family on this
                                    // path.
                                    for (HomeMemberGetResult.Container container : response.getResult().getList()) {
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
                                    mSmartError = error;
                                }
                            }, mSmartError);
                        }
                    } catch (MSmartError e) {
                        // An MSmartError thrown out of any request ends the task at once and is
                        // reported as is. Errors recorded by handlers are returned by the line
                        // below instead.
                        return e;
                    }

                    return mSmartError;
                }

                @Override
                protected void onPostExecute(MSmartError error) {
                    // Runs on the main thread once doInBackground has returned. A null error means
                    // every step either succeeded or was not needed, and this is the only place
                    // the listener hears the outcome.
                    super.onPostExecute(error);
                    /**
                     * Callback
                     */
                    if (error == null) {
                        listener.onComplete();
                    } else {
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                }
            }.execute();
        }

    }

    @Override
    public void joinFamilyResponse(final boolean isAccept, final String familyId,final String memberAccount,
                                   final MSmartListener listener) {

        // Both the family id and the member account must be non-empty. Otherwise code 7001 is
        // reported at once and no request is sent.
        if(TextUtils.isEmpty(familyId) || TextUtils.isEmpty(memberAccount)){
            listener.onError(7001, Code.getCodeMessage(7001));
            LogUtils.e(TAG, "join family response failed : params is invalid");
        }else {

            // Per-call state: the member's user id as resolved from the account, and the full
            // lookup result. Both are filled by the first handler and read by the steps after it.
            new AsyncTask<Void, Void, MSmartError>() {
                MSmartError mSmartError = null;
                String userId = null;
                // Starts as an empty result rather than null and is replaced only when the account
                // lookup succeeds. It is read only on the accept path, which the empty-id check
                // has already guarded.
                BaseResult<UserInfoGetResult> userInfoGetResultBaseResult = new BaseResult<>();

                @Override
                protected MSmartError doInBackground(Void... params) {
                    try {
                        // Get userId by memberAccount(mail or phone)
                        SyncClient.post(Urls.command_get_userinfo_by_account, userRequest.searchUserByAccount(memberAccount), new BaseJsonHttpResponseHandler<UserInfoGetResult>(new TypeToken<BaseResult<UserInfoGetResult>>() {}.getType()) {
                            @Override
                            public void onSuccess(String rawJsonResponse, BaseResult<UserInfoGetResult> response) {
                                // The numeric id from the server becomes a string for the request
                                // builder. For example, id 42 becomes "42", which the accept path
                                // later parses back with Long.valueOf for the database insert.
                                String s = String.valueOf(response.getResult().getId());
                                userId = s;
                                // Kept whole so that the accept path can store the member's user
                                // record without a second lookup.
                                userInfoGetResultBaseResult = response;
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                LogUtils.e(TAG, "join family response failed : code = " + error.getErrorCode() + " | msg = " + error.getErrorMsg());
                                mSmartError = error;
                            }
                        });
                        // An empty userId covers both a failed lookup and a missing result. A
                        // failed lookup returns its own error; a missing result returns 7001.
                        if (TextUtils.isEmpty(userId)) {
                            LogUtils.e(TAG, "join family response failed : params is invalid");
                            return mSmartError != null ? mSmartError : new MSmartError(7001, Code.getCodeMessage(7001));
                        }

                        // Join family response
                        SyncClient.post(Urls.command_homegroup_member_join_response, familyRequest.familyMemberJoinResponse(familyId, userId, isAccept), new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {}.getType()) {

                            // The response request returns nothing to keep. If it fails, the
                            // failure is only recorded, and the family lookup below is still
                            // posted with that error passed along.
                            @Override
                            public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {

                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                LogUtils.e(TAG, "join family response failed: code = " + error.getErrorCode() + " | msg = " + error.getErrorMsg());
                                mSmartError = error;
                            }

                        }, mSmartError);

                        // Get family info
                        SyncClient.post(Urls.command_homegroup_id_search, familyRequest.searchFamilyByFamilyId(familyId), new BaseJsonHttpResponseHandler<HomeGroup<HomeNumberSearch>>(new TypeToken<BaseResult<HomeGroup<HomeNumberSearch>>>() {}.getType()) {
                            @Override
                            public void onSuccess(String rawJsonResponse, BaseResult<HomeGroup<HomeNumberSearch>> response) {
                                // Only an accept stores anything. The family is built field by
                                // field from the search result and inserted under the member's
                                // user id, not the logged-in user's, with member role and as not
                                // default. On a reject the lookup still runs but writes nothing.
                                if (isAccept) {
                                    DataFamily dataFamily = new DataFamily();
                                    dataFamily.setFamilyId(response.getResult().getHomegroup().getId());
                                    dataFamily.setFamilyName(response.getResult().getHomegroup().getName());
                                    dataFamily.setCoordinate(response.getResult().getHomegroup().getCoordinate());
                                    dataFamily.setDescription(response.getResult().getHomegroup().getDes());
                                    dataFamily.setFamilyNumber(response.getResult().getHomegroup().getNumber());
                                    // Parses the id string captured by the first handler. The
                                    // early return above guarantees it is non-empty here.
                                    getFamilyDB().insertFamily(Long.valueOf(userId), DataFamilyUser.ROLE_MEMBER, dataFamily.getFamilyEntity(), false);
                                    // Stores the member's own user record, taken from the account
                                    // lookup kept earlier.
                                    getUserDB().insertUser(userInfoGetResultBaseResult.getResult().getUser());
                                }
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                LogUtils.e(TAG, "search family by family id failed : code = " + error.getErrorCode() + " | msg = " + error.getErrorMsg());
                                mSmartError = error;
                            }
                        }, mSmartError);
                    } catch (MSmartError e) {
                        return e;
                    }
                    // Null only when the lookup, the response and the family search all succeeded.
                    return mSmartError;
                }

                @Override
                protected void onPostExecute(MSmartError error) {
                    super.onPostExecute(error);
                    /**
                     * Callback
                     */
                    if (error == null) {
                        listener.onComplete();
                    } else {
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                }
            }.execute();
        }

    }

    @Override
    public void quitFamily(final String familyId, final MSmartListener listener) {

        // An empty id is rejected with code 7002 before any request is sent.
        if (TextUtils.isEmpty(familyId)) {
            LogUtils.e(TAG, "quit family failed: params is invalid");
            listener.onError(7002, Code.getCodeMessage(7002));
        }else {

            // Per-call state: whether the server lists this family for the user, and that family's
            // data for the owner check. dataFamily starts as an empty object, so the check below
            // reads that object whenever no entry matches.
            new AsyncTask<Void, Void, MSmartError>() {
                MSmartError mSmartError = null;
                boolean isAlreadyInFamily = false;
                DataFamily dataFamily = new DataFamily();

                @Override
                protected MSmartError doInBackground(Void... params) {
                    try {
                        // Get family list(first query)
                        SyncClient.post(Urls.command_get_homegroup_list, familyRequest.getFamilyList(), new BaseJsonHttpResponseHandler<HomeListGetResult>(new TypeToken<BaseResult<HomeListGetResult>>() {}.getType()) {
                            @Override
                            public void onSuccess(String rawJsonResponse, BaseResult<HomeListGetResult> response) {
                                LogUtils.i(TAG, "quite family first query from network success!!!");

                                // Ids are compared as strings ignoring case, and the first match
                                // wins. The matched container's DataFamily replaces the empty
                                // placeholder.
                                List<HomeListGetResult.Container> dataFamilyList = response.getResult().getList();
                                for (HomeListGetResult.Container container : dataFamilyList) {
                                    if (familyId.equalsIgnoreCase(container.getId())) {
                                        isAlreadyInFamily = true;
                                        DataFamily dataFamily1 = container.getDataFamily();
                                        dataFamily = dataFamily1;
                                        break;
                                    }
                                }

                                // Owners cannot quit. Both ids are compared in string form, for
                                // example 12 and 12L both become "12". A match records code 7016,
                                // which is then passed with the quit request below.
                                if (String.valueOf(getLoginUserId()).equalsIgnoreCase(String.valueOf(dataFamily.getCreatorUserId()))) {
                                    LogUtils.e(TAG, "quit family failed : you are homeowners!");
                                    MSmartError e = new MSmartError(7016);
                                    mSmartError = e;
                                }
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                LogUtils.e(TAG, "quite family failed, first query from network failed : code= " + error.getErrorCode() + " | msg= " + error.getErrorMsg());
                                mSmartError = error;
                            }
                        });

                        // Reads the flag set inside the list handler, which relies on the handler
                        // having run by the time post returns.
                        if (isAlreadyInFamily) {
                            LogUtils.i(TAG, "from network in this family!");
                            SyncClient.post(Urls.command_homegroup_member_quit, familyRequest.familyMemberQuit(familyId), new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {}.getType()) {
                                @Override
                                public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                                    // After the server accepts the quit, the family is removed for
                                    // the logged-in user from the local database through
                                    // deleteFamilyKeepAssignUserInUserTable.
                                    getFamilyDB().deleteFamilyKeepAssignUserInUserTable(getLoginUserId(), Long.parseLong(familyId));
                                    // When the family left is the current one, the transport
                                    // manager is released. The current id is a Long from
                                    // preferences, compared in string form: "12" against 12L
                                    // matches.
                                    if (familyId.equalsIgnoreCase(String.valueOf(getFamilyId()))) {
                                        releaseFamilyTransportManager();
                                    }
                                }

                                @Override
                                public void onFailure(MSmartError error) {
                                    LogUtils.e(TAG, "quit family failed : code = " + error.getErrorCode() + " | msg= " + error.getErrorMsg());
                                    mSmartError = error;
                                }
                            }, mSmartError);
                        } else {
                            // The family is not on the server, so the local copy is dropped and
                            // the call succeeds. A failed list query returns its error and keeps
                            // the local copy.
                            if (mSmartError != null) {
                                return mSmartError;
                            }
                            getFamilyDB().deleteFamilyKeepAssignUserInUserTable(getLoginUserId(), Long.parseLong(familyId));
                            if (familyId.equalsIgnoreCase(String.valueOf(getFamilyId()))) {
                                releaseFamilyTransportManager();
                            }
                            LogUtils.i(TAG, "from network not in this family, quite family success!");
                            return null;
                        }
                    } catch (MSmartError e) {
                        return e;
                    }

                    // Reached only on the in-family path. It is null when the owner check passed
                    // and the quit request succeeded.
                    return mSmartError;
                }

                @Override
                protected void onPostExecute(MSmartError error) {
                    // Delivers the task result on the main thread: onComplete for null, and
                    // otherwise the recorded code and message.
                    super.onPostExecute(error);
                    /**
                     * Callback
                     */
                    if (error == null) {
                        listener.onComplete();
                    } else {
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                }
            }.execute();
        }

    }

    @Override
    public void deleteFamily(final String familyId, final MSmartListener listener) {

        // An empty id is rejected with code 7003 before any request is sent.
        if (TextUtils.isEmpty(familyId)) {
            LogUtils.e(TAG, "delete family failed: params is invalid");
            listener.onError(7003, Code.getCodeMessage(7003));
        }else {

            // Same per-call state as quitFamily: the membership flag and the matched family used
            // for the ownership check.
            new AsyncTask<Void, Void, MSmartError>() {
                MSmartError mSmartError = null;
                boolean isAlreadyInFamily = false;
                DataFamily dataFamily = new DataFamily();

                @Override
                protected MSmartError doInBackground(Void... params) {
                    try {
                        // Get family list(first query)
                        SyncClient.post(Urls.command_get_homegroup_list, familyRequest.getFamilyList(), new BaseJsonHttpResponseHandler<HomeListGetResult>(new TypeToken<BaseResult<HomeListGetResult>>() {}.getType()) {
                            @Override
                            public void onSuccess(String rawJsonResponse, BaseResult<HomeListGetResult> response) {
                                LogUtils.i(TAG, "delete family first query from network success!!!");

                                // Same matching as quitFamily: string ids compared ignoring case,
                                // first match kept.
                                List<HomeListGetResult.Container> dataFamilyList = response.getResult().getList();
                                for (HomeListGetResult.Container container : dataFamilyList) {
                                    if (familyId.equalsIgnoreCase(container.getId())) {
                                        isAlreadyInFamily = true;
                                        DataFamily dataFamily1 = container.getDataFamily();
                                        dataFamily = dataFamily1;
                                        break;
                                    }
                                }

                                // Only the creator may delete. If the stored creator id does not
                                // equal the logged-in user id, code 7017 is recorded and passed
                                // with the delete request below. Here the values are compared with
                                // equals, not in string form as in quitFamily.
                                if (!dataFamily.getCreatorUserId().equals(getLoginUserId())) {
                                    LogUtils.e(TAG, "delete family failed : you are not homeowners!");
                                    MSmartError e = new MSmartError(7017);
                                    mSmartError = e;
                                }
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                LogUtils.e(TAG, "delete family failed, first query from network failed : code= " + error.getErrorCode() + " | msg= " + error.getErrorMsg());
                                mSmartError = error;
                            }
                        });

                        if (isAlreadyInFamily) {
                            LogUtils.i(TAG, "from network in this family!");
                            // Asks the server to delete the whole family, not merely to remove the
                            // user from it.
                            SyncClient.post(Urls.command_delete_homegroup, familyRequest.deleteFamilyByFamilyId(familyId), new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {}.getType()) {
                                @Override
                                public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                                    // Local removal, and release of the transport manager when
                                    // this is the current family, happen only after the server
                                    // accepts the delete.
                                    getFamilyDB().deleteFamilyKeepAssignUserInUserTable(getLoginUserId(), Long.parseLong(familyId));
                                    if (familyId.equalsIgnoreCase(String.valueOf(getFamilyId()))) {
                                        releaseFamilyTransportManager();
                                    }
                                }

                                @Override
                                public void onFailure(MSmartError error) {
                                    LogUtils.e(TAG, "delete family failed : code = " + error.getErrorCode() + " | msg= " + error.getErrorMsg());
                                    mSmartError = error;
                                }
                            }, mSmartError);
                        } else {
                            /**
                             * Not in this family on the server, remove it from the database
                             */
                            getFamilyDB().deleteFamilyKeepAssignUserInUserTable(getLoginUserId(), Long.parseLong(familyId));
                            // In this branch the local copy is dropped without looking at
                            // mSmartError, so it also runs after a failed list query. Any recorded
                            // error is still returned at the end.
                            if (familyId.equalsIgnoreCase(String.valueOf(getFamilyId()))) {
                                releaseFamilyTransportManager();
                            }
                            LogUtils.i(TAG, "from network not in this family, delete family success!");
                        }
                    } catch (MSmartError e) {
                        return e;
                    }

                    // Returns the ownership error, the delete failure, or a list-query failure,
                    // whichever a handler wrote last.
                    return mSmartError;
                }

                @Override
                protected void onPostExecute(MSmartError error) {
                    super.onPostExecute(error);
                    /**
                     * Callback
                     */
                    if (error == null) {
                        listener.onComplete();
                    } else {
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                }
            }.execute();
        }

    }

    @Override
    public void inviteFamilyMember(final String familyId, String account, final MSmartListener listener) {

        // Requires a non-empty family id and an account that passes either the RegularManager mail
        // check or its mobile check. Anything else is reported as 7004 on the caller's thread.
        if (!TextUtils.isEmpty(familyId) && (RegularManager.checkMailRegular(account) || RegularManager.checkMobileNumber(account))) {
            // A final copy lets the anonymous classes read the account, because the parameter
            // itself is not final.
            final String finalAccount = account;
            new AsyncTask<Void, Void, MSmartError>() {
                MSmartError mSmartError = null;
                boolean isAlreadyHave = false;
                // An empty result is built only so that an inner Container can exist as a
                // placeholder for the matched member. Inner-class construction needs an outer
                // instance.
                HomeMemberGetResult memberGetResult = new HomeMemberGetResult();
                HomeMemberGetResult.Container alreadyContainer = memberGetResult.new Container();

                @Override
                protected MSmartError doInBackground(Void... params) {
                    try {
                        SyncClient.post(Urls.command_get_homegroup_member, familyRequest.getFamilyMemberList(familyId), new BaseJsonHttpResponseHandler<HomeMemberGetResult>(new TypeToken<BaseResult<HomeMemberGetResult>>() {}.getType()) {
                            @Override
                            public void onSuccess(String rawJsonResponse, BaseResult<HomeMemberGetResult> response) {
                                LogUtils.i(TAG, "invite add member to family, first query member exist, success!!!");
                                List<HomeMemberGetResult.Container> memberList = response.getResult().getList();
                                for (HomeMemberGetResult.Container container : memberList) {
                                    // A member matches when the account equals their email or
                                    // their mobile exactly, case included. Example: inviting a
                                    // mail address already listed as some member's email sets
                                    // isAlreadyHave and keeps that container.
                                    if (container.getEmail().equals(finalAccount) || container.getMobile().equals(finalAccount)) {
                                        isAlreadyHave = true;
                                        alreadyContainer = container;
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                LogUtils.e(TAG, "invite add member to family, first query member exist, failed!!!, " + "code = " + error.getErrorCode() + ", msg = " + error.getErrorMsg());
                                mSmartError = error;
                            }
                        });

                        // Reads the flag set by the handler. An existing member is not invited
                        // again: their user record and family link are written locally, and the
                        // call completes without an invite request.
                        if (isAlreadyHave) {
                            getUserDB().insertUser(alreadyContainer.getUser());
                            FamilyUser familyUser = new FamilyUser();
                            familyUser.setFamily_id(Long.parseLong(familyId));
                            familyUser.setUser_id(alreadyContainer.getUser().getUser_id());
                            familyUser.setRole_id(alreadyContainer.getRoleId());
                            // Unlike the other member syncs in this class, this path leaves
                            // is_default_family at the value a new FamilyUser starts with.
                            getFamilyUserDB().insertFamilyUser(familyUser);
                        } else {
                            // A new account gets an invite request. If the member query failed,
                            // its error is passed along with the request.
                            SyncClient.post(Urls.command_homegroup_member_add_send, familyRequest.familyMemberAddSend(familyId, finalAccount), new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {}.getType()) {
                                @Override
                                public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                                    // Do nothing
                                }

                                @Override
                                public void onFailure(MSmartError error) {
                                    LogUtils.e(TAG, "invite family failed : code = " + error.getErrorCode() + " | msg= " + error.getErrorMsg());
                                    mSmartError = error;
                                }
                            }, mSmartError);
                        }
                    } catch (MSmartError e) {
                        return e;
                    }
                    // Null when the member was already listed or the invite request succeeded.
                    return mSmartError;
                }

                @Override
                protected void onPostExecute(MSmartError error) {
                    super.onPostExecute(error);
                    /**
                     * Callback
                     */
                    if (error == null) {
                        listener.onComplete();
                    } else {
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                }
            }.execute();
        } else {
            LogUtils.e(TAG, "invite family failed: params is invalid");
            listener.onError(7004, Code.getCodeMessage(7004));
        }

    }

    @Override
    public void inviteFamilyMemberResponse(final String familyId, final boolean isAccept, final MSmartListener listener) {

        // An empty id is rejected with code 7005 before any request is sent.
        if (TextUtils.isEmpty(familyId)) {
            LogUtils.e(TAG, "invite family response failed: params is invalid");
            listener.onError(7005, Code.getCodeMessage(7005));
        }else {

            new AsyncTask<Void, Void, MSmartError>() {
                MSmartError mSmartError = null;

                @Override
                protected MSmartError doInBackground(Void... params) {
                    try {
                        // Sends the accept or reject first. A failure here is only recorded, and
                        // the accept steps below still post, each carrying the error so far.
                        SyncClient.post(Urls.command_homegroup_member_add_response, familyRequest.familyMemberAddResponse(familyId, isAccept), new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {}.getType()) {

                            @Override
                            public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {

                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                mSmartError = error;
                            }

                        });

                        // The three blocks below run only on accept and mirror joinFamily's
                        // already-joined sync: family info first, then devices, then members.
                        if (isAccept) {
                            SyncClient.post(Urls.command_homegroup_id_search, familyRequest.searchFamilyByFamilyId(familyId), new BaseJsonHttpResponseHandler<HomeGroup<HomeNumberSearch>>(new TypeToken<BaseResult<HomeGroup<HomeNumberSearch>>>() {}.getType()) {

                                @Override
                                public void onSuccess(String rawJsonResponse, BaseResult<HomeGroup<HomeNumberSearch>> response) {
                                    DataFamily dataFamily = response.getResult().getHomegroup().getDataFamily();
                                    // Stored under the logged-in user with member role and as not
                                    // the default family.
                                    getFamilyDB().insertFamily(getLoginUserId(), DataFamilyUser.ROLE_MEMBER, dataFamily.getFamilyEntity(), false);
                                }

                                @Override
                                public void onFailure(MSmartError error) {
                                    LogUtils.e(TAG, "invite family response failed: search family by family id failed : code = " + error.getErrorCode() + " | msg = " + error.getErrorMsg());
                                    mSmartError = error;
                                }
                            }, mSmartError);
                        }

                        if (isAccept) {
                            SyncClient.post(Urls.command_appliance_list_get, deviceRequest.getApplianceListByHomeId(familyId), new BaseJsonHttpResponseHandler<ApplianceListGetResult>(new TypeToken<BaseResult<ApplianceListGetResult>>() {}.getType()) {
                                @Override
                                public void onSuccess(String rawJsonResponse, BaseResult<ApplianceListGetResult> response) {
                                    for (DataDevice dataDevice : response.getResult().getList()) {
                                        // familyId must parse as a long here, or Long.parseLong
                                        // throws NumberFormatException outside the MSmartError
                                        // catch.
                                        getDeviceDB().insertDevice(Long.parseLong(familyId), dataDevice.getDeviceEntity(), dataDevice.isActivated());
                                    }
                                }

                                @Override
                                public void onFailure(MSmartError error) {
                                    LogUtils.e(TAG, "invite family response failed: getApplianceListByHomeId failed, errorCode =  " + error.getErrorCode() + ", errorMsg =" + error.getErrorMsg());
                                    mSmartError = error;
                                }
                            }, mSmartError);
                        }

                        if (isAccept) {
                            SyncClient.post(Urls.command_get_homegroup_member, familyRequest.getFamilyMemberList(familyId), new BaseJsonHttpResponseHandler<HomeMemberGetResult>(new TypeToken<BaseResult<HomeMemberGetResult>>() {}.getType()) {

                                @Override
                                public void onSuccess(String rawJsonResponse, BaseResult<HomeMemberGetResult> response) {
                                    for (HomeMemberGetResult.Container container : response.getResult().getList()) {
                                        getUserDB().insertUser(container.getUser());

                                        FamilyUser familyUser = new FamilyUser();
                                        familyUser.setFamily_id(Long.parseLong(familyId));
                                        familyUser.setUser_id(container.getUser().getUser_id());
                                        familyUser.setRole_id(container.getRoleId());
                                        // Invitation acceptance never marks the family as default
                                        // for any member.
                                        familyUser.setIs_default_family(false);
                                        getFamilyUserDB().insertFamilyUser(familyUser);
                                    }
                                }

                                @Override
                                public void onFailure(MSmartError error) {
                                    LogUtils.e(TAG, "invite family response failed: : getHomeMemberList failed, errorCode =  " + error.getErrorCode() + ", errorMsg =" + error.getErrorMsg());
                                    mSmartError = error;
                                }
                            }, mSmartError);
                        }
                    } catch (MSmartError e) {
                        return e;
                    }
                    // Null when the response and, on accept, all three syncs succeeded. A reject
                    // succeeds after the single response request.
                    return mSmartError;
                }

                @Override
                protected void onPostExecute(MSmartError error) {
                    super.onPostExecute(error);
                    /**
                     * Callback
                     */
                    if (error == null) {
                        listener.onComplete();
                    } else {
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                }
            }.execute();
        }

    }

    @Override
    public void deleteFamilyMember(final String userId, final String familyId, final MSmartListener listener) {
        // Both ids must be non-empty. Otherwise code 7006 is reported and no request is sent.
        if (!TextUtils.isEmpty(familyId) && !TextUtils.isEmpty(userId)) {
            new AsyncTask<Void, Void, MSmartError>() {
                // Whether the server lists userId as a member of this family. Set by the
                // member-list handler and read right after the post.
                boolean isMemberExist = false;
                MSmartError mSmartError = null;

                @Override
                protected MSmartError doInBackground(Void... params) {
                    try {
                        SyncClient.post(Urls.command_get_homegroup_member, familyRequest.getFamilyMemberList(familyId), new BaseJsonHttpResponseHandler<HomeMemberGetResult>(new TypeToken<BaseResult<HomeMemberGetResult>>() {}.getType()) {
                            @Override
                            public void onSuccess(String rawJsonResponse, BaseResult<HomeMemberGetResult> response) {
                                List<HomeMemberGetResult.Container> homeMemberList = response.getResult().getList();
                                for (HomeMemberGetResult.Container container : homeMemberList) {
                                    // Matches on the exact string form of the server id. For
                                    // example, userId "42" matches 42, but "042" or " 42" would
                                    // not.
                                    if (String.valueOf(container.getUserId()).equals(userId)) {
                                        isMemberExist = true;
                                        break;
                                    }
                                }
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                mSmartError = error;
                            }
                        });

                        // A member missing from the server list is removed locally and reported as
                        // 7018. A failed member query returns its own error and keeps the local
                        // rows.
                        if (!isMemberExist) {
                            if (mSmartError != null) {
                                return mSmartError;
                            }
                            // Both ids must parse as longs, or Long.valueOf throws
                            // NumberFormatException, which the MSmartError catch does not handle.
                            getUserDB().deleteUser(Long.valueOf(userId));
                            getFamilyUserDB().deleteFamilyUser(Long.valueOf(familyId), Long.valueOf(userId));
                            return new MSmartError(7018); //MemberNotFound
                        }

                        // The server delete is posted only for a listed member. The local user row
                        // and family link are removed only after the server accepts.
                        SyncClient.post(Urls.command_homegroup_member_delete, familyRequest.familyMemberDelete(familyId, userId), new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {}.getType()) {
                            @Override
                            public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                                getUserDB().deleteUser(Long.valueOf(userId));
                                getFamilyUserDB().deleteFamilyUser(Long.valueOf(familyId), Long.valueOf(userId));
                                LogUtils.i(TAG, "delete family memmber success！");
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                LogUtils.e(TAG, "delete family member failed : code = " + error.getErrorCode() + " | msg= " + error.getErrorMsg());
                                mSmartError = error;
                            }
                        }, mSmartError);
                    } catch (MSmartError e) {
                        return e;
                    }
                    // Null only when the member was listed and the delete request succeeded.
                    return mSmartError;
                }

                @Override
                protected void onPostExecute(MSmartError error) {
                    super.onPostExecute(error);
                    /**
                     * Call back
                     */
                    if (error == null) {
                        listener.onComplete();
                    } else {
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                }
            }.execute();
        } else {
            LogUtils.e(TAG, "delete family member failed: params is invalid");
            listener.onError(7006, Code.getCodeMessage(7006));
        }

    }

    @Override
    public void createFamily(String familyName, String description, String address, String coordinate, final MSmartMapListener listener) {
        // Only the name is required. An empty name is reported as 7007 and nothing is sent.
        if (TextUtils.isEmpty(familyName)) {
            LogUtils.e(TAG, "create family failed: params is invalid");
            listener.onError(7007, Code.getCodeMessage(7007));
        } else {
            // Built before the request so the handler can complete it with the server-issued id
            // and number. It is marked as parent because the caller creates and therefore owns it.
            final DataFamily dataFamily = new DataFamily();
            dataFamily.setFamilyName(familyName);
            dataFamily.setIsParent(true);
            // Optional fields are set only when non-empty. Otherwise the request builder receives
            // whatever DataFamily returns for an unset field.
            if (!TextUtils.isEmpty(description)) {
                dataFamily.setDescription(description);
            }
            if (!TextUtils.isEmpty(address)) {
                dataFamily.setAddress(address);
            }
            if (!TextUtils.isEmpty(coordinate)) {
                dataFamily.setCoordinate(coordinate);
            }
            // A single request, so it goes through AsyncClient, and the handler calls the listener
            // directly instead of through an AsyncTask.
            AsyncClient.post(Urls.command_add_homegroup, familyRequest.addFamily(familyName, dataFamily.getDescription(), dataFamily.getAddress(), dataFamily.getCoordinate()), new BaseJsonHttpResponseHandler<AddHomeResult>(new TypeToken<BaseResult<AddHomeResult>>() {}.getType()) {
                @Override
                public void onSuccess(String rawJsonResponse, BaseResult<AddHomeResult> response) {
                    // Fills in the server-issued id and family number before the local insert, so
                    // the stored row and the returned map carry them.
                    dataFamily.setFamilyId(response.getResult().getHomeId());
                    dataFamily.setFamilyNumber(response.getResult().getNumber());
                    // Stored under the logged-in user with parent role and as not default, then
                    // returned as a map built by Util.
                    getFamilyDB().insertFamily(getLoginUserId(), DataFamilyUser.ROLE_PARENT, dataFamily.getFamilyEntity(), false);
                    listener.onComplete(Util.convertDataFamilyToMap(dataFamily));
                }

                @Override
                public void onFailure(MSmartError error) {
                    LogUtils.e(TAG, "create family member failed : code = " + error.getErrorCode() + " | msg= " + error.getErrorMsg());
                    // Errors go straight to the listener, and nothing is stored locally.
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            });
        }

    }

    @Override
    public void switchCurrentFamily(final String familyId, final MSmartMapListener listener) {

        // An empty id is rejected with code 7021 before any request is sent.
        if (TextUtils.isEmpty(familyId)) {
            LogUtils.e(TAG, "switch family failed: params is invalid");
            listener.onError(7021, Code.getCodeMessage(7021));
        }else {
            // Per-call state filled by the list handler: the matched family, the user's role in
            // it, and whether the server marks it as default. Role starts as member and default
            // starts as false, so an unmatched entry keeps those values.
            new AsyncTask<Void, Void, MSmartError>() {
                // The result map, filled only at the very end of a run in which no error was
                // recorded.
                Map<String, Object> map = new HashMap<>();
                MSmartError mSmartError = null;
                boolean isAlreadyInFamily = false;
                DataFamily alreadyFamily = new DataFamily();
                int alreadyRole = DataFamilyUser.ROLE_MEMBER;
                boolean isDefaultFamily = false;

                @Override
                protected MSmartError doInBackground(Void... params) {
                    // Get family info by familyId from mobile server
                    SyncClient.post(Urls.command_get_homegroup_list, familyRequest.getFamilyList(), new BaseJsonHttpResponseHandler<HomeListGetResult>(new TypeToken<BaseResult<HomeListGetResult>>() {}.getType()) {
                        @Override
                        public void onSuccess(String rawJsonResponse, BaseResult<HomeListGetResult> response) {
                            LogUtils.i(TAG, "switch current family, first query from network success!!!");

                            // Looks for the family in the user's own server list, matching ids as
                            // strings ignoring case.
                            List<HomeListGetResult.Container> dataFamilyList = response.getResult().getList();
                            for (HomeListGetResult.Container container : dataFamilyList) {
                                if (familyId.equalsIgnoreCase(container.getId())) {
                                    isAlreadyInFamily = true;
                                    DataFamily dataFamily = container.getDataFamily();
                                    alreadyFamily = dataFamily;
                                    // roleId and isDefault arrive as strings and are parsed with
                                    // Integer.parseInt. Example: a roleId equal to ROLE_PARENT
                                    // upgrades the role, and isDefault "1" marks the family as
                                    // default, while any other number leaves the defaults in
                                    // place.
                                    if (Integer.parseInt(container.getRoleId()) == DataFamilyUser.ROLE_PARENT) {
                                        alreadyRole = DataFamilyUser.ROLE_PARENT;
                                    }
                                    if (Integer.parseInt(container.getIsDefault()) == 1) {
                                        isDefaultFamily = true;
                                    }
                                    break;
                                }
                            }

                            // Not listed on the server: code 3302 is recorded, and the device and
                            // member steps below receive it with their requests.
                            if (!isAlreadyInFamily) {
                                LogUtils.i(TAG, "from network not in this family!!!");
                                MSmartError e = new MSmartError(3302);
                                mSmartError = e;
                            } else {
                                LogUtils.i(TAG, "from network already in this family!!!");
                                // The family is added locally only when no row exists, using the
                                // role and default flag found above. An existing row keeps its
                                // stored values.
                                DataFamily dataFamily = getFamilyDB().queryFamilyByFamilyId(Long.valueOf(Long.parseLong(familyId)));
                                if (dataFamily == null) {
                                    getFamilyDB().insertFamily(getLoginUserId(), alreadyRole, alreadyFamily.getFamilyEntity(), isDefaultFamily);
                                }
                            }
                        }

                        @Override
                        public void onFailure(MSmartError error) {
                            LogUtils.e(TAG, "switch current family failed, first query from network failed : code= " + error.getErrorCode() + " | msg= " + error.getErrorMsg());
                            mSmartError = error;
                        }
                    });

                    // Get device list from mobile server
                    SyncClient.post(Urls.command_appliance_list_get, deviceRequest.getApplianceListByHomeId(familyId), new BaseJsonHttpResponseHandler<ApplianceListGetResult>(new TypeToken<BaseResult<ApplianceListGetResult>>() {}.getType()) {
                        @Override
                        public void onSuccess(String rawJsonResponse, BaseResult<ApplianceListGetResult> response) {
                            for (DataDevice dataDevice : response.getResult().getList()) {
                                // Each device is stored under this family id, which must parse as
                                // a long.
                                getDeviceDB().insertDevice(Long.parseLong(familyId), dataDevice.getDeviceEntity()
                                        , dataDevice.isActivated());
                            }
                        }

                        @Override
                        public void onFailure(MSmartError error) {
                            LogUtils.e(TAG, "switch current family failed : getApplianceListByHomeId failed, errorCode =  " + error.getErrorCode() + ", errorMsg =" + error.getErrorMsg());
                            mSmartError = error;
                        }
                    }, mSmartError);

                    // Get family member list from mobile server
                    SyncClient.post(Urls.command_get_homegroup_member, familyRequest.getFamilyMemberList(familyId), new BaseJsonHttpResponseHandler<HomeMemberGetResult>(new TypeToken<BaseResult<HomeMemberGetResult>>() {}.getType()) {
                        @Override
                        public void onSuccess(String rawJsonResponse, BaseResult<HomeMemberGetResult> response) {
                            for (HomeMemberGetResult.Container container : response.getResult().getList()) {
                                getUserDB().insertUser(container.getUser());

                                FamilyUser familyUser = new FamilyUser();
                                familyUser.setFamily_id(Long.parseLong(familyId));
                                familyUser.setUser_id(container.getUser().getUser_id());
                                familyUser.setRole_id(container.getRoleId());
                                familyUser.setIs_default_family(false);
                                // Only the logged-in user's link takes the server's default flag;
                                // everyone else's stays false. The Long user id is unboxed with
                                // longValue for the comparison.
                                if (container.getUser().getUser_id() == getLoginUserId().longValue()) {
                                    familyUser.setIs_default_family(isDefaultFamily);
                                }
                                getFamilyUserDB().insertFamilyUser(familyUser);
                            }
                        }

                        @Override
                        public void onFailure(MSmartError error) {
                            mSmartError = error;
                        }
                    }, mSmartError);

                    // This is written only when the steps above all succeeded. It is stored as a
                    // long, which the (Long) cast in getFamilyId needs.
                    if (mSmartError != null) {
                        return mSmartError;
                    }
                    SharedPreferencesUtils.setParam(mContext, Const.SP_KEY_CURRENT_FAMILY_ID, Long.parseLong(familyId));

                    // Release comes before init, so the transport manager starts again after the
                    // new current family id has been written.
                    releaseFamilyTransportManager();
                    initFamilyTransportManager();

                    // The parent flag is read back from the local family-user row that the member
                    // sync above has just written, not from the list result. The embedded note
                    // gives 1001 for parent and 1002 otherwise.
                    boolean isParent = false;
                        /*  return =1001, is parent
                            return =1002, not parent
                        */
                    if (DataFamilyUser.ROLE_PARENT == getFamilyUserDB().queryFamilyUserByFamilyIdAndUserId(Long.parseLong(familyId), getLoginUserId().longValue()).getRole_id()) {
                        isParent = true;
                    }
                    // The map carries the family id as a Long, the logged-in user id and the
                    // parent flag. onPostExecute hands it out only on success.
                    map.put("familyId", Long.parseLong(familyId));
                    map.put("userId", getLoginUserId());
                    map.put("isParent", isParent);
                    // The map is filled only when no error is set; onPostExecute hands it out
                    // only on success.
                    return mSmartError;
                }

                @Override
                protected void onPostExecute(MSmartError error) {
                    super.onPostExecute(error);
                    /**
                     * Callback
                     */
                    if (error == null) {
                        // Called on the main thread with the filled map.
                        listener.onComplete(map);
                    } else {
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                }
            }.execute();
        }

    }

    @Override
    public void getFamilyByFamilyIdFromCurrentUser(final String familyId, final MSmartMapListener listener) {

        // An empty id is rejected with code 7015 before any request is sent.
        if (TextUtils.isEmpty(familyId)) {
            LogUtils.e(TAG, "get family by familyId failed: params is invalid");
            listener.onError(7015, Code.getCodeMessage(7015));
        }else {
            // Looks the family up in the user's server list rather than searching by id, so only
            // families the user belongs to are found.
            AsyncClient.post(Urls.command_get_homegroup_list, familyRequest.getFamilyList(), new BaseJsonHttpResponseHandler<HomeListGetResult>(new TypeToken<BaseResult<HomeListGetResult>>() {}.getType()) {
                @Override
                public void onSuccess(String rawJsonResponse, BaseResult<HomeListGetResult> response) {
                    DataFamily mDataFamily = null;
                    List<HomeListGetResult.Container> containerList = response.getResult().getList();
                    for (HomeListGetResult.Container container : containerList) {
                        // An exact, case-sensitive match, where several other methods use
                        // equalsIgnoreCase. The matched server entry also refreshes the local row
                        // before the reply.
                        if (container.getId().equals(familyId)) {
                            mDataFamily = container.getDataFamily();
                            /**
                             * 更新服务端查询的数据到本地
                             */
                            getFamilyDB().updateFamilyEntity(container.getDataFamily().getFamilyEntity());
                            break;
                        }
                    }

                    // Not in the server list: code 3302 goes to onError, and the local database is
                    // not consulted on this path.
                    if (mDataFamily == null) {
                        LogUtils.e(TAG, "get family by family id failed : family not exist!");
                        MSmartError error = new MSmartError(3302);
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    } else {
                        listener.onComplete(Util.convertDataFamilyToMap(mDataFamily));
                    }
                }

                @Override
                public void onFailure(MSmartError error) {
                    // On any request failure the answer comes from the local families of the
                    // logged-in user. Only a family missing there too gives 3302.
                    DataFamily mDataFamily = null;
                    LogUtils.e(TAG, "get family from server failed : code = " + error.getErrorCode() + " | msg = " + error.getErrorMsg());

                    //server failed,get from database
                    LogUtils.i(TAG, "get from database");
                    List<DataFamily> dataFamilyList = getFamilyDB().queryAllFamilies(getLoginUserId());
                    for (DataFamily dataFamily : dataFamilyList) {
                        // Local ids are numbers, so they are compared in string form. For example,
                        // 12 matches "12".
                        if (String.valueOf(dataFamily.getFamilyId()).equals(familyId)) {
                            mDataFamily = dataFamily;
                            break;
                        }
                    }
                    if (mDataFamily == null) {
                        LogUtils.e(TAG, "get family by family id failed : family not exist!");
                        MSmartError error1 = new MSmartError(3302);
                        listener.onError(error1.getErrorCode(), error1.getErrorMsg());
                    } else {
                        listener.onComplete(Util.convertDataFamilyToMap(mDataFamily));
                    }
                }
            });
        }

    }

    @Override
    public void modifyFamilyInfo(final String familyId, final String familyName, final String description, final MSmartMapListener listener) {

        // Both the family id and the new name are required. Otherwise code 7010 is reported and
        // nothing is sent.
        if (TextUtils.isEmpty(familyId) || TextUtils.isEmpty(familyName)) {
            LogUtils.e(TAG, "modify family name failed: params is invalid");
            listener.onError(7010, Code.getCodeMessage(7010));
        }else {

            // Per-call state: the family being edited and the list it was found in, taken from the
            // server or, on failure, from the local database.
            new AsyncTask<Void, Void, MSmartError>() {
                DataFamily mDataFamily = null;
                MSmartError mSmartError = null;
                List<DataFamily> familyList = new ArrayList<>();

                @Override
                protected MSmartError doInBackground(Void... params) {
                    /**
                     * Get family info by familyId from mobile server
                     */
                    SyncClient.post(Urls.command_get_homegroup_list, familyRequest.getFamilyList(), new BaseJsonHttpResponseHandler<HomeListGetResult>(new TypeToken<BaseResult<HomeListGetResult>>() {}.getType()) {
                        @Override
                        public void onSuccess(String rawJsonResponse, BaseResult<HomeListGetResult> response) {
                            // Every server family is written to the local database before the
                            // lookup, so this refreshes all rows, not only the one being edited.
                            List<DataFamily> families = response.getResult().getDataFamilyList();
                            for (DataFamily family : families) {
                                getFamilyDB().updateFamilyEntity(family.getFamilyEntity());
                            }
                            // Collected after the updates, so the lookup below searches the same
                            // families that were just written.
                            familyList.addAll(families);

                            for (DataFamily dataFamily : familyList) {
                                if (String.valueOf(dataFamily.getFamilyId()).equalsIgnoreCase(familyId)) {
                                    mDataFamily = dataFamily;
                                    break;
                                }
                            }

                            // Lookup outcome: no match gives 7009, and a match not created by the
                            // logged-in user gives 7019. Otherwise the name, and the description
                            // when one is given, are changed on the in-memory copy; an empty
                            // description keeps the old one.
                            if (mDataFamily == null) {//not find family by familyId
                                LogUtils.e(TAG, "modify family failed: cannot find family by familyId = " + familyId);
                                MSmartError e = new MSmartError(7009);
                                mSmartError = e;
                            } else if (!mDataFamily.getCreatorUserId().equals(getLoginUserId())) {
                                //not parent,not have access to modify family info
                                LogUtils.e(TAG, "modify family failed: not parent, have no access to modify family info");
                                MSmartError e = new MSmartError(7019);
                                mSmartError = e;
                            } else {
                                //parent, have access to modify family info
                                mDataFamily.setFamilyName(familyName);
                                if (!TextUtils.isEmpty(description)) {
                                    mDataFamily.setDescription(description);
                                }
                            }
                        }

                        @Override
                        public void onFailure(MSmartError error) {
                            LogUtils.w(TAG, "query familyList from server failed : code = " + error.getErrorCode() + " | msg = " + error.getErrorMsg());

                            //query familyList from server failed,get from database
                            List<DataFamily> dataFamilyList = queryAllFamilies();
                            // On a failed list query the same checks run against the locally
                            // stored families of the logged-in user. The lookup and owner check
                            // can therefore still pass without a server reply.
                            familyList.addAll(dataFamilyList);

                            for (DataFamily dataFamily : familyList) {
                                if (String.valueOf(dataFamily.getFamilyId()).equalsIgnoreCase(familyId)) {
                                    mDataFamily = dataFamily;
                                    break;
                                }
                            }

                            if (mDataFamily == null) {//not find family by familyId
                                LogUtils.e(TAG, "modify family failed: cannot find family by familyId = " + familyId);
                                MSmartError e = new MSmartError(7009);
                                mSmartError = e;
                            } else if (!mDataFamily.getCreatorUserId().equals(getLoginUserId())) {
                                //not parent,not have access to modify family info
                                LogUtils.e(TAG, "modify family failed: not parent, have no access to modify family info");
                                MSmartError e = new MSmartError(7019);
                                mSmartError = e;
                            } else {
                                //parent, have access to modify family info
                                mDataFamily.setFamilyName(familyName);
                                if (!TextUtils.isEmpty(description)) {
                                    mDataFamily.setDescription(description);
                                }
                            }
                        }
                    });

                    /**
                     * Modify on the server, then update the database
                     */
                    SyncClient.post(Urls.command_modify_homegroup, familyRequest.modifyFamily(familyId, familyName, description), new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {}.getType()) {

                        // The modify request carries any error from the lookup. On success the
                        // edited copy is written locally, and a false result from
                        // updateFamilyEntity records 7011.
                        @Override
                        public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                            boolean updateResult = getFamilyDB().updateFamilyEntity(mDataFamily.getFamilyEntity());

                            if (!updateResult) {
                                LogUtils.e(TAG, "update family name failed : update sql failed");
                                MSmartError e = new MSmartError(7011);
                                mSmartError = e;
                            }
                        }

                        @Override
                        public void onFailure(MSmartError error) {
                            mSmartError = error;
                        }
                    }, mSmartError);

                    // Null only when the lookup, the server modify and the local update all
                    // succeeded.
                    return mSmartError;
                }

                @Override
                protected void onPostExecute(MSmartError error) {
                    super.onPostExecute(error);
                    /**
                     * Callback
                     */
                    if (error == null) {
                        // Returns the edited in-memory family as a map, with the new name and
                        // description.
                        listener.onComplete(Util.convertDataFamilyToMap(mDataFamily));
                    } else {
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                }
            }.execute();
        }

    }

    @Override
    public void setDefaultFamily(final String familyId, final MSmartMapListener listener) {

        // An empty id is rejected with code 7014 before any request is sent.
        if (TextUtils.isEmpty(familyId)) {
            LogUtils.e(TAG, "set default family failed: params is invalid");
            listener.onError(7014, Code.getCodeMessage(7014));
        }else {

            AsyncClient.post(Urls.command_set_default_homegroup, familyRequest.setDefaultFamily(familyId), new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {}.getType()) {
                @Override
                public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                    // After the server accepts, the local default flag moves to this family for
                    // the logged-in user. The family is then read back from the database to build
                    // the result map.
                    getFamilyDB().updateDefaultFamily(getLoginUserId(), Long.valueOf(familyId));
                    listener.onComplete(Util.convertDataFamilyToMap(getFamilyDB().queryFamilyByFamilyId(Long.valueOf(Long.parseLong(familyId)), getLoginUserId())));
                }

                @Override
                public void onFailure(MSmartError error) {
                    // Code.getSDKCode maps the server code. When it maps to 3302, the family is
                    // deleted locally before the error is reported; any other failure leaves the
                    // local data alone.
                    if (Code.getSDKCode(error.getErrorCode()).intValue() == 3302) {
                        getFamilyDB().deleteFamily(Long.valueOf(familyId));
                    }
                    LogUtils.e(TAG, "set default family failed : request to set default family failed code = " + error.getErrorCode() + " | msg = " + error.getErrorMsg());
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            });
        }

    }

    @Override
    public void getFamilyList(final MSmartListListener listener) {
        // Created per call and filled by whichever handler runs.
        final List<Map<String, Object>> mMapList = new ArrayList<>();
        AsyncClient.post(Urls.command_get_homegroup_list, familyRequest.getFamilyList(), new BaseJsonHttpResponseHandler<HomeListGetResult>(new TypeToken<BaseResult<HomeListGetResult>>() {}.getType()) {
            @Override
            public void onSuccess(String rawJsonResponse, BaseResult<HomeListGetResult> response) {
                List<DataFamily> dataFamilyList = new ArrayList<>();
                // The starting empty list is replaced at once by the server's DataFamily list. The
                // returned maps come from that list, while the database inserts come from the raw
                // containers.
                dataFamilyList = response.getResult().getDataFamilyList();
                List<HomeListGetResult.Container> containers = response.getResult().getList();
                for (HomeListGetResult.Container container : containers) {
                    // Each family is stored with the role parsed from the container's roleId
                    // string and with the container's own default flag.
                    getFamilyDB().insertFamily(getLoginUserId(), Integer.parseInt(container.getRoleId()), container.getDataFamily().getFamilyEntity(), container.getDataFamily().isDefaultFamily());
                }
                for (DataFamily dataFamily : dataFamilyList) {
                    mMapList.add(Util.convertDataFamilyToMap(dataFamily));
                }
                // A successful server reply is both saved locally and returned, one map per
                // family.
                listener.onComplete(mMapList);
            }

            @Override
            public void onFailure(MSmartError error) {
                // A failed request never reaches onError. The locally stored families of the
                // logged-in user are returned instead, as an empty list when none are stored.
                List<DataFamily> dataFamilyList = new ArrayList<>();
                List<DataFamily> familyList = queryAllFamilies();
                dataFamilyList = familyList;
                for (DataFamily dataFamily : dataFamilyList) {
                    mMapList.add(Util.convertDataFamilyToMap(dataFamily));
                }
                listener.onComplete(mMapList);
            }
        });

    }

    @Override
    public void getFamilyListFromLocal(final MSmartListListener listener) {

        // Reads the database on the AsyncTask background thread and delivers the maps on the main
        // thread. This path always completes, with an empty list when nothing is stored.
        new AsyncTask<Void, Void, List<Map<String, Object>>>() {

            @Override
            protected List<Map<String, Object>> doInBackground(Void... voids) {
                List<Map<String, Object>> mMapList = new ArrayList<>();
                List<DataFamily> dataFamilyList = queryAllFamilies();
                for (DataFamily dataFamily : dataFamilyList) {
                    mMapList.add(Util.convertDataFamilyToMap(dataFamily));
                }
                return mMapList;
            }

            @Override
            protected void onPostExecute(List<Map<String, Object>> maps) {
                super.onPostExecute(maps);
                listener.onComplete(maps);
            }
        }.execute();

    }

    @Override
    public void getFamilyMemberList(final String familyId, final MSmartListListener listener) {

        // An empty id is rejected with code 7020 before any request is sent.
        if (TextUtils.isEmpty(familyId)) {
            LogUtils.e(TAG, "get family member list failed: params is invalid");
            listener.onError(7020, Code.getCodeMessage(7020));
        }else {
            final List<Map<String, Object>> list = new ArrayList<>();
            AsyncClient.post(Urls.command_get_homegroup_member, familyRequest.getFamilyMemberList(familyId), new BaseJsonHttpResponseHandler<HomeMemberGetResult>(new TypeToken<BaseResult<HomeMemberGetResult>>() {}.getType()) {
                @Override
                public void onSuccess(String rawJsonResponse, BaseResult<HomeMemberGetResult> response) {
                    List<HomeMemberGetResult.Container> containerList = response.getResult().getList();
                    for (HomeMemberGetResult.Container container : containerList) {
                        // Each server member updates its stored user row, and its map is marked
                        // with the container's parent flag.
                        getUserDB().updateUser(container.getUser());
                        list.add(Util.convertDataUserToMap(new DataUser(container.getUser()), container.isParent()));
                    }
                    listener.onComplete(list);
                }

                @Override
                public void onFailure(MSmartError error) {
                    // On failure the members come from the local family-user links, each joined
                    // with its stored user row. The listener still receives onComplete. familyId
                    // must parse as a long here.
                    List<DataFamilyUser> dataFamilyUserList = getFamilyDB().queryAllFamilyUsersByFamilyId(Long.valueOf(familyId));
                    for (DataFamilyUser dataFamilyUser : dataFamilyUserList) {
                        list.add(Util.convertDataUserToMap(getUserDB().queryUserByUserId(dataFamilyUser.getUserId()), dataFamilyUser.isParent()));
                    }
                    listener.onComplete(list);
                }
            });
        }

    }

    @Override
    public void searchFamilyByFamilyId(String familyId, final MSmartMapListener listener) {

        // An empty id is rejected with code 7015, the same code the other search and lookup
        // methods use.
        if (TextUtils.isEmpty(familyId)) {
            LogUtils.e(TAG, "search family by family id failed: params is invalid");
            listener.onError(7015, Code.getCodeMessage(7015));
        }else {

            AsyncClient.post(Urls.command_homegroup_id_search, familyRequest.searchFamilyByFamilyId(familyId), new BaseJsonHttpResponseHandler<HomeGroup<HomeNumberSearch>>(new TypeToken<BaseResult<HomeGroup<HomeNumberSearch>>>() {}.getType()) {
                @Override
                public void onSuccess(String rawJsonResponse, BaseResult<HomeGroup<HomeNumberSearch>> response) {
                    // Copies the server home group into a DataFamily and converts it with the
                    // by-id converter. Nothing is stored locally.
                    DataFamily mDataFamily = new DataFamily();

                    mDataFamily.setFamilyId(response.getResult().getHomegroup().getId());
                    mDataFamily.setFamilyNumber(response.getResult().getHomegroup().getNumber());
                    mDataFamily.setFamilyName(response.getResult().getHomegroup().getName());
                    mDataFamily.setDescription(response.getResult().getHomegroup().getDes());
                    mDataFamily.setAddress(response.getResult().getHomegroup().getAddress());
                    mDataFamily.setCoordinate(response.getResult().getHomegroup().getCoordinate());
                    mDataFamily.setCreateTime(response.getResult().getHomegroup().getCreateTime());
                    listener.onComplete(Util.convertDataFamilyBySearchIdToMap(mDataFamily));
                }

                @Override
                public void onFailure(MSmartError error) {
                    // Server errors go straight to the listener.
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            });
        }

    }

    @Override
    public void searchFamilyByFamilyNumber(final String familyNumber, final MSmartMapListener listener) {

        // An empty number is rejected with code 7015.
        if (TextUtils.isEmpty(familyNumber)) {
            LogUtils.e(TAG, "search family by family number failed: params is invalid");
            listener.onError(7015, Code.getCodeMessage(7015));
        }else {

            AsyncClient.post(Urls.command_homegroup_number_search, familyRequest.searchFamilyByFamilyNumber(familyNumber), new BaseJsonHttpResponseHandler<HomeGroup<HomeNumberSearch>>(new TypeToken<BaseResult<HomeGroup<HomeNumberSearch>>>() {}.getType()) {
                @Override
                public void onSuccess(String rawJsonResponse, BaseResult<HomeGroup<HomeNumberSearch>> response) {
                    // Fills the same fields as the id search plus the creator's email, mobile and
                    // nickname, and converts with the by-name converter. Nothing is stored
                    // locally.
                    DataFamily mDataFamily = new DataFamily();

                    mDataFamily.setFamilyId(response.getResult().getHomegroup().getId());
                    mDataFamily.setFamilyNumber(response.getResult().getHomegroup().getNumber());
                    mDataFamily.setFamilyName(response.getResult().getHomegroup().getName());
                    mDataFamily.setDescription(response.getResult().getHomegroup().getDes());
                    mDataFamily.setAddress(response.getResult().getHomegroup().getAddress());
                    mDataFamily.setCoordinate(response.getResult().getHomegroup().getCoordinate());
                    mDataFamily.setCreateTime(response.getResult().getHomegroup().getCreateTime());
                    mDataFamily.setCreateUserEmail(response.getResult().getHomegroup().getCreatorEmail());
                    mDataFamily.setCreateUserMobile(response.getResult().getHomegroup().getCreatorMobile());
                    mDataFamily.setCreateUserNickName(response.getResult().getHomegroup().getCreatorNickname());
                    listener.onComplete(Util.convertDataFamilyBySearchNameToMap(mDataFamily));
                }

                @Override
                public void onFailure(MSmartError error) {
                    LogUtils.e(TAG, "search family by family number failed : code = " + error.getErrorCode() + " | msg = " + error.getErrorMsg());
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            });
        }
    }

    /**
     * Carries no Override annotation. It returns every home group whose name the server matches,
     * one map per result, and stores nothing locally.
     */
    public void searchFamilyByFamilyName(final String familyName, final MSmartListListener listener) {

        if (TextUtils.isEmpty(familyName)) {
            LogUtils.e(TAG, "search family by family name failed: params is invalid");
            listener.onError(7015, Code.getCodeMessage(7015));
        }else {

            AsyncClient.post(Urls.command_homegroup_name_search, familyRequest.searchFamilyByFamilyName(familyName), new BaseJsonHttpResponseHandler<HomeNameSearch>(new TypeToken<BaseResult<HomeNameSearch>>() {}.getType()) {
                @Override
                public void onSuccess(String rawJsonResponse, BaseResult<HomeNameSearch> response) {
                    List<Map<String, Object>> mMapList = new ArrayList<Map<String, Object>>();
                    List<HomeNameSearch.Container> list = response.getResult().getList();
                    // Each container becomes a DataFamily with the same fields as the number
                    // search, so both searches produce maps from the same converter.
                    for (HomeNameSearch.Container container : list) {
                        DataFamily dataFamily = new DataFamily();
                        dataFamily.setFamilyId(container.getId());
                        dataFamily.setFamilyNumber(container.getNumber());
                        dataFamily.setFamilyName(container.getName());
                        dataFamily.setDescription(container.getDes());
                        dataFamily.setAddress(container.getAddress());
                        dataFamily.setCoordinate(container.getCoordinate());
                        dataFamily.setCreateTime(container.getCreateTime());
                        dataFamily.setCreateUserEmail(container.getCreatorEmail());
                        dataFamily.setCreateUserMobile(container.getCreatorMobile());
                        dataFamily.setCreateUserNickName(container.getCreatorNickname());
                        mMapList.add(Util.convertDataFamilyBySearchNameToMap(dataFamily));
                    }
                    // An empty server list completes with an empty list, not an error.
                    listener.onComplete(mMapList);
                }

                @Override
                public void onFailure(MSmartError error) {
                    LogUtils.e(TAG, "search family by family name failed : code = " + error.getErrorCode() + " | msg = " + error.getErrorMsg());
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
            });
        }
    }

    @Override
    public void getDeviceListByFamilyId(final String familyId, final MSmartListListener listener) {

        // An empty id is rejected with code 7015 before any request is sent.
        if (TextUtils.isEmpty(familyId)) {
            LogUtils.e(TAG, "get family deviceList by family id failed: params is invalid");
            listener.onError(7015, Code.getCodeMessage(7015));
        }else {

            AsyncClient.post(Urls.command_appliance_list_get, deviceRequest.getApplianceListByHomeId(familyId), new BaseJsonHttpResponseHandler<ApplianceListGetResult>(new TypeToken<BaseResult<ApplianceListGetResult>>() {}.getType()) {
                @Override
                public void onSuccess(String rawJsonResponse, BaseResult<ApplianceListGetResult> response) {
                    List<Map<String, Object>> mMapList = new ArrayList<Map<String, Object>>();
                    List<DataDevice> dataDeviceList = response.getResult().getList();
                    for (DataDevice dataDevice : dataDeviceList) {
                        // Every server device is stored under this family id and then mapped. The
                        // true flag given to the converter is the same for server devices and
                        // cached ones.
                        getDeviceDB().insertDevice(Long.parseLong(familyId), dataDevice.getDeviceEntity(), dataDevice.isActivated());
                        mMapList.add(Util.convertDataDeviceToMap(dataDevice, true));
                    }
                    listener.onComplete(mMapList);
                }

                @Override
                public void onFailure(MSmartError error) {
                    // Failure handling splits on CODE_FAMILY_INEXISTENCE. That code is passed on
                    // as an error; any other failure falls back to the cached devices.
                    if (error.getErrorCode() == CODE_FAMILY_INEXISTENCE) {
                        LogUtils.e(TAG, "get family deviceList by family id failed: code = " + error.getErrorCode() + " | msg = " + error.getErrorMsg());
                        // familyId not exist,return familyId not exit
                        listener.onError(error.getErrorCode(), error.getErrorMsg());
                    } else {
                        // familyId exist,return cache device list
                        List<DataDevice> dataDeviceList = getDeviceDB().queryAllDevicesByFamilyId(Long.valueOf(familyId));
                        // Built from the database rows for this family. The list may be empty and
                        // is still delivered through onComplete.
                        List<Map<String, Object>> mMapList = new ArrayList<>();
                        for (DataDevice device : dataDeviceList) {
                            mMapList.add(Util.convertDataDeviceToMap(device, true));
                        }
                        // if there are no devices too,return device size = 0
                        listener.onComplete(mMapList);
                    }
                }
            });
        }
    }

    @Override
    public void getDeviceListByFamilyIdFromLocal(final String familyId, final MSmartListListener listener) {
        if (TextUtils.isEmpty(familyId)) {
            LogUtils.e(TAG, "get family deviceList by family id from local failed: params is invalid");
            listener.onError(7015, Code.getCodeMessage(7015));
        }else {

            // The database read runs in the background, and the list, possibly empty, is delivered
            // on the main thread. familyId must parse as a long.
            new AsyncTask<Void, Void, List<Map<String, Object>>>() {
                @Override
                protected List<Map<String, Object>> doInBackground(Void... voids) {
                    // return cache device list
                    List<DataDevice> dataDeviceList = getDeviceDB().queryAllDevicesByFamilyId(Long.valueOf(familyId));
                    List<Map<String, Object>> mMapList = new ArrayList<>();
                    for (DataDevice device : dataDeviceList) {
                        mMapList.add(Util.convertDataDeviceToMap(device, true));
                    }
                    return mMapList;
                }

                @Override
                protected void onPostExecute(List<Map<String, Object>> maps) {
                    super.onPostExecute(maps);
                    listener.onComplete(maps);
                }
            }.execute();
        }

    }

    /**
     * These accessors fetch from DBManager on every call rather than caching, so each call uses
     * whatever instance DBManager holds at that moment.
     */
    private IUserDB getUserDB() {
        return DBManager.getInstance().getUserDB();
    }

    private IDeviceDB getDeviceDB() {
        return DBManager.getInstance().getDeviceDB();
    }

    private IFamilyDB getFamilyDB() {
        return DBManager.getInstance().getFamilyDB();
    }

    /**
     * Only the families of the logged-in user, whose id comes from shared preferences.
     */
    private List<DataFamily> queryAllFamilies() {
        return getFamilyDB().queryAllFamilies(getLoginUserId());
    }

    private IFamilyUserDB getFamilyUserDB() {
        return DBManager.getInstance().getFamilyUserDB();
    }

    private IFamilyDeviceDB getFamilyDeviceDB() {
        return DBManager.getInstance().getFamilyDeviceDB();
    }

    /**
     * init family transport manager
     */
    private void initFamilyTransportManager() {
        // The SDK's transport manager is cast to MSmartTransportManagerProxy. Any other
        // implementation would throw ClassCastException here and in the release helper.
        MSmartTransportManagerProxy proxy = (MSmartTransportManagerProxy) mSDK.getTransportManager();
        proxy.initialize();
    }

    /**
     * release family transport manager
     */
    private void releaseFamilyTransportManager() {
        MSmartTransportManagerProxy proxy = (MSmartTransportManagerProxy) mSDK.getTransportManager();
        proxy.release();
    }

    /**
     * Get current family id
     */
    private Long getFamilyId() {
        // Reads the current family id written by switchCurrentFamily. The cast needs the stored
        // value, or the default when nothing is stored, to be a Long.
        return (Long) SharedPreferencesUtils.getParam(mSDK.getAppContext(), Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
    }

    private Long getLoginUserId() {
        // The logged-in user id, stored as a Long under SP_KEY_USER_ID. DataUser.INVALID_USER_ID
        // is returned when nothing is stored.
        return (Long) SharedPreferencesUtils.getParam(mContext, Const.SP_KEY_USER_ID, DataUser.INVALID_USER_ID);
    }

    @Override
    public void release() {
        // Only clears the flag. The request builders, the context and the SDK reference stay set,
        // and no running task or pending request is cancelled.
        isInitialized = false;
        LogUtils.i(TAG, "release success");
    }
}
