/*
 * Wraps a BaseLogin attempt as a Runnable and posts its result code as the what of an empty
 * message to the given handler; with BaseLogin that code is always LOGIN_SUCCESS.
 */
package com.android.turingcatlogic;

import android.os.Handler;

public class LoginRunnable implements Runnable {
    private ILogin iLogin = new BaseLogin();
    private String user;
    private String password;
    private Handler handler;

    public LoginRunnable(String user, String password, Handler handler) {
        this.user = user;
        this.password = password;
        this.handler = handler;
    }

    @Override
    public void run() {
        int ret = iLogin.login(user, password);
        handler.sendEmptyMessage(ret);

    }
}
