package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;

/**
 * Stand-in for the lock SDK's account cache. Login never succeeds without its cloud, so no account
 * is cached.
 */
public class UserCache {

    public static String getCurrentMainUid(Context context) {
        return null;
    }

    public static String getCurrentUserName(Context context) {
        return null;
    }
}
