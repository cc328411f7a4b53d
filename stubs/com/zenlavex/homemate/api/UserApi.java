package com.zenlavex.homemate.api;

import com.zenlavex.homemate.api.listener.BaseResultListener;

/**
 * Stand-in for the lock SDK's account API: its sign-in cloud is not served, so register and login
 * always fail with StandInResult.NOT_CONNECTED.
 */
public class UserApi {

    public static void register(String userName, String password, BaseResultListener.DataListener listener) {
        StandInResult.fail(0, null, listener);
    }

    public static void login(String userName, String token, String password, int type, BaseResultListener listener) {
        StandInResult.fail(0, null, listener);
    }
}
