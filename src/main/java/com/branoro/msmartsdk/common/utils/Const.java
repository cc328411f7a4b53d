/*
 * Defines shared string key names for session, login, user, current family, data key, nickname and
 * access token entries, so that callers all use one spelling of each.
 */
package com.branoro.msmartsdk.common.utils;

public class Const {

    public static String SP_KEY_SESSION_ID = "sessionId";
    public static String SP_KEY_LOGIN_ID = "loginId";
    public static String SP_KEY_USER_ID = "userId";
    public static String SP_KEY_CURRENT_FAMILY_ID = "currentFamilyId";
    public static String SP_KEY_DATA_KEY = "dataKey";
    public static String SP_KEY_USER_NICK_NAME="userNickName";
    public static String SP_KEY_THIRD_ACCESSTOKEN ="accessToken";

}
