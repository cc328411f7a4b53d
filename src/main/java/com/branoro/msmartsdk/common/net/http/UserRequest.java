/*
 * Builds the HTTP request parameters for account calls: login and logout, registration, password
 * reset and change, profile and avatar, friends, appliance sharing and push token. Each method
 * derives a command from a Urls constant, starts from base parameters, puts its own fields and
 * converts the result with getRequestParams. Builders that start from getBaseParams add appId
 * themselves, while those from getBaseParamsIn add none. Whatever is put before the
 * MSmartParameters map is read becomes part of the sorted, signed string, so the order of the puts
 * here does not matter.
 */
package com.branoro.msmartsdk.common.net.http;

import android.text.TextUtils;

import com.loopj.android.http.RequestParams;
import com.branoro.msmartsdk.common.utils.AES128Coder;
import com.branoro.msmartsdk.common.utils.MD5Encoder;
import com.branoro.msmartsdk.common.utils.RegularManager;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.List;

/**
 * Each method builds a fresh parameter set; the only shared object is the inherited sdk they read
 * settings from.
 */
public class UserRequest extends MSmartAPI {

    /**
     * type is sent as given; no check is made on it here.
     */
    public RequestParams getVerifyCode(String mobile, String type) {
        String command = generateCommand(Urls.command_get_mobile_verify);
        MSmartParameters params = getBaseParams(command);
        params.put("appId", sdk.getAppId());
        params.put("mobile", mobile);
        params.put("type", type);
        return getRequestParams(params);
    }

    public RequestParams getLoginId(String loginAccount) {
        String command = generateCommand(Urls.command_get_login_id);
        MSmartParameters mParams = getBaseParams(command);
        mParams.put("appId", sdk.getAppId());
        // clientType and src come from the SDK settings, not from the caller.
        mParams.put("clientType", sdk.getClientType());
        mParams.put("loginAccount", loginAccount);
        mParams.put("src", sdk.getAppSrc());
        return getRequestParams(mParams);
    }

    public RequestParams getUserLogin(String loginAccount, String password) {
        String command = generateCommand(Urls.command_login);
        MSmartParameters params = getBaseParams(command);
        params.put("appId", sdk.getAppId());
        params.put("clientType", sdk.getClientType());
        params.put("loginAccount", loginAccount);
        // The raw password goes through encodeSHA256Ex here, while registration and reset use
        // encodeSHA256, so login and registration do not share one encoding call.
        params.put("password", Util.encodeSHA256Ex(password));
        // No token is known in this variant, so the default placeholder is sent; pushType is the
        // same fixed "2" used by the other login and token-update builders.
        params.put("pushToken", MSmartAPI.PUSH_TOKEN_DEFAULT_VALUE);
        params.put("pushType", "2");
        params.put("src", sdk.getAppSrc());
        return getRequestParams(params);
    }

    public RequestParams getUserLoginWithPushToken(String loginAccount, String password, String pushToken) {
        String command = generateCommand(Urls.command_login);
        MSmartParameters params = getBaseParams(command);
        params.put("appId", sdk.getAppId());
        params.put("clientType", sdk.getClientType());
        params.put("loginAccount", loginAccount);
        // A null or empty token falls back to the default, so pushToken is always present and
        // always signed.
        params.put("pushToken", TextUtils.isEmpty(pushToken) ? MSmartAPI.PUSH_TOKEN_DEFAULT_VALUE : pushToken);
        params.put("pushType", "2");
        params.put("src", sdk.getAppSrc());
        // Uses encodePasswordAfterSHA256, a different call from getUserLogin for the same raw
        // password.
        params.put("password", Util.encodePasswordAfterSHA256(password));
        return getRequestParams(params);
    }

    public RequestParams getUserLoginMidea(String mobile, String token) {
        String command = generateCommand(Urls.command_login_midea);
        MSmartParameters params = getBaseParams(command);
        params.put("appId", sdk.getAppId());
        params.put("src", sdk.getAppSrc());
        params.put("clientType", sdk.getClientType());
        params.put("token", token);
        // The single identifier is routed by format: it is sent as mobile if checkMobileNumber
        // accepts it, otherwise as email, so exactly one of the two keys is present.
        if (RegularManager.checkMobileNumber(mobile)) {
            params.put("mobile", mobile);
        } else {
            params.put("email", mobile);
        }
        return getRequestParams(params);
    }

    public RequestParams getUserLogout() {
        String command = generateCommand(Urls.command_logout);
        // Sends nothing beyond the base set from getBaseParamsIn.
        MSmartParameters params = getBaseParamsIn(command);
        return getRequestParams(params);
    }

    public RequestParams getUserMobileRegister(String mobile, String verifyCode, String nickname, String password) {
        String command = generateCommand(Urls.command_register_mobile);
        MSmartParameters params = getBaseParams(command);
        params.put("appId", sdk.getAppId());
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        params.put("nickname", nickname);
        // Registration and reset builders hash the new password with encodeSHA256.
        params.put("password", Util.encodeSHA256(password));
        return getRequestParams(params);
    }

    public RequestParams getUserEmailRegister(String email, String nickname, String password) {
        String command = generateCommand(Urls.command_register_email);
        MSmartParameters params = getBaseParams(command);
        params.put("appId", sdk.getAppId());
        params.put("email", email);
        params.put("nickname", nickname);
        params.put("password", Util.encodeSHA256(password));
        return getRequestParams(params);
    }

    public RequestParams getUserMobileRegisterMidea(String mobile, String password, String nickname, String token) {
        String command = generateCommand(Urls.command_register_mobile_midea);
        MSmartParameters params = getBaseParams(command);
        params.put("appId", sdk.getAppId());
        params.put("password", Util.encodeSHA256(password));
        params.put("nickname", nickname);
        params.put("token", token);
        // Same mobile-or-email routing as getUserLoginMidea, but this request carries no src or
        // clientType.
        if (RegularManager.checkMobileNumber(mobile)) {
            params.put("mobile", mobile);
        } else {
            params.put("email", mobile);
        }
        return getRequestParams(params);
    }

    public RequestParams getUserInfo() {
        String command = generateCommand(Urls.command_user_info_get);
        MSmartParameters params = getBaseParamsIn(command);
        return getRequestParams(params);
    }

    public RequestParams getResetEmailPwd(String loginAccount) {
        String command = generateCommand(Urls.command_reset_email_pwd);
        MSmartParameters params = getBaseParams(command);
        params.put("appId", sdk.getAppId());
        params.put("src", sdk.getAppSrc());
        params.put("loginAccount", loginAccount);
        return getRequestParams(params);
    }

    public RequestParams getMobileVerify(String mobile, String verifyCode) {
        String command = generateCommand(Urls.command_reset_mobile_verify);
        MSmartParameters params = getBaseParams(command);
        params.put("appId", sdk.getAppId());
        params.put("src", sdk.getAppSrc());
        params.put("mobile", mobile);
        params.put("verifyCode", verifyCode);
        return getRequestParams(params);
    }

    public RequestParams getResetMobilePwd(String mobile, String resetId, String newPassword) {
        String command = generateCommand(Urls.command_reset_mobile_pwd);
        MSmartParameters params = getBaseParams(command);
        params.put("appId", sdk.getAppId());
        params.put("src", sdk.getAppSrc());
        params.put("mobile", mobile);
        params.put("resetId", resetId);
        params.put("password", Util.encodeSHA256(newPassword));
        return getRequestParams(params);
    }

    public RequestParams modifyPassword(String oldPassword, String newPassword) {
        String command = generateCommand(Urls.command_modify_password);
        MSmartParameters params = getBaseParamsIn(command);
        // Both passwords go through encodeAES128Ex rather than one of the SHA-256 encoders used at
        // login.
        params.put("oldPassword", Util.encodeAES128Ex(oldPassword));
        params.put("newPassword", Util.encodeAES128Ex(newPassword));
        return getRequestParams(params);
    }

    public RequestParams searchUserByAccount(String account) {
        String command = generateCommand(Urls.command_get_userinfo_by_account);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("loginAccount", account);
        return getRequestParams(params);
    }

    public RequestParams modifyMobile(String password, String newMobile, String verifyCode) {
        String command = generateCommand(Urls.command_user_mobile_modify);
        MSmartParameters params = getBaseParamsIn(command);
        // Uses encodeAES128, not the Ex variant that modifyPassword uses.
        params.put("password", Util.encodeAES128(password));
        params.put("newMobile", newMobile);
        params.put("verifyCode", verifyCode);
        return getRequestParams(params);
    }

    public RequestParams getFriendsList() {
        String command = generateCommand(Urls.command_user_friend_list_get);
        MSmartParameters params = getBaseParamsIn(command);
        return getRequestParams(params);
    }

    public RequestParams addFriendRequest(String account) {
        String command = generateCommand(Urls.command_user_friend_add_send);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("loginAccount", account);
        return getRequestParams(params);
    }

    public RequestParams addFriendResponse(String account, boolean isAccept) {
        String command = generateCommand(Urls.command_user_friend_add_response);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("loginAccount", account);
        if (isAccept) {
            // The boolean is sent as "1" for accept and "0" for reject.
            params.put("accept", "1");
        } else {
            params.put("accept", "0");
        }
        return getRequestParams(params);
    }

    public RequestParams getShareUserList(List<String> deviceIdList) {
        String command = generateCommand(Urls.command_appliance_share_user_list);
        MSmartParameters params = getBaseParamsIn(command);
        String addDeviceId = "";
        // Appends a comma after each id and trims the last one afterwards, so ["a","b"] gives
        // "a,b" and an empty list sends an empty string.
        for (String s : deviceIdList) {
            addDeviceId = addDeviceId + s + ",";
        }
        // Keeps substring from running on an empty string, where length minus one would be -1.
        if (addDeviceId.length() > 0) {
            addDeviceId = addDeviceId.substring(0, addDeviceId.length() - 1);
        }
        params.put("applianceIds", addDeviceId);
        return getRequestParams(params);
    }

    public RequestParams uploadUserAvatar(String pic, String picCode) {
        String command = generateCommand(Urls.command_user_profile_pic_upload);
        MSmartParameters params = getBaseParamsIn(command);
        params.put("pic", pic);
        // picCode is optional and is left out entirely when empty.
        if (!TextUtils.isEmpty(picCode)) {
            params.put("picCode", picCode);
        }
        return getRequestParams(params);
    }

    public RequestParams modifyUserInfo(String nickName, boolean sexIsBoy, String age, String address, String phone, String signature) {
        String command = generateCommand(Urls.command_user_info_modify);
        MSmartParameters params = getBaseParamsIn(command);
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickname", nickName);
        }
        // sex is always sent, as "1" when sexIsBoy is true and "2" otherwise, so it can never be
        // sent as unset.
        if (sexIsBoy) {
            params.put("sex", "1");
        } else {
            params.put("sex", "2");
        }
        // The remaining profile fields are put only when non-empty, so an empty argument leaves
        // the key out of both the request and the signature.
        if (!TextUtils.isEmpty(age)) {
            params.put("age", age);
        }
        if (!TextUtils.isEmpty(address)) {
            params.put("address", address);
        }
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(signature)) {
            params.put("signature", signature);
        }
        return getRequestParams(params);
    }

    public RequestParams updatePushToken(String pushToken) {
        String command = generateCommand(Urls.command_user_push_token_update);
        MSmartParameters params = getBaseParamsIn(command);
        // pushToken is sent as given, even when empty, unlike getUserLoginWithPushToken, which
        // substitutes the default.
        params.put("pushToken", pushToken);
        params.put("pushType", "2");
        return getRequestParams(params);
    }

    public RequestParams updateUserSession() {
        String command = generateCommand(Urls.command_user_session_update);
        MSmartParameters params = getBaseParamsIn(command);
        return getRequestParams(params);
    }

    public RequestParams thirdLogin(String accessToken, String thirdUid, String nickName, int src, String pushToken) {
        String command = generateCommand(Urls.command_user_third_login);
        MSmartParameters params = getBaseParams(command);
        // src here is the caller's int, while the other builders send sdk.getAppSrc(); the int
        // overload of put turns it into its decimal string.
        params.put("src", src);
        params.put("tAccessToken", accessToken);
        params.put("thirdNickName", nickName);
        params.put("appId", sdk.getAppId());
        params.put("clientType", sdk.getClientType());
        // The key for thirdUID is the lowercase MD5 hex of the app key, cut to its first 16
        // characters, and only thirdUID goes through AES128Coder.encode.
        String dataKey = MD5Encoder.encode32(MSmartSDK.getInstance().getAppKey()).toLowerCase().substring(0, 16);
        params.put("thirdUID", AES128Coder.encode(thirdUid, dataKey));
        // Unlike getUserLoginWithPushToken, an empty token is omitted rather than replaced by the
        // default.
        if (!TextUtils.isEmpty(pushToken)) {
            params.put("pushToken", pushToken);
        }
        return getRequestParams(params);
    }


}
