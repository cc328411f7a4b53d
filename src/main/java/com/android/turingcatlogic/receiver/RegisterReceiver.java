/*
 * Turns the register broadcast into a login status change for the listener, with an error code on
 * failure.
 */
package com.android.turingcatlogic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.turingcatlogic.OnLoginStatusChangeListener;

/**
 * 注册结果广播（com.android.turingcat.action.register，extras key_data 与 errorCode），
 * 结果按登录结果交给监听者：注册成功即已登录。
 */
public class RegisterReceiver extends BroadcastReceiver {
    public static final String ACTION_REGISTER = "com.android.turingcat.action.register";
    private static final String KEY_DATA = "key_data";
    private final OnLoginStatusChangeListener listener;

    public RegisterReceiver(OnLoginStatusChangeListener l) {
        listener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener, or any other action, the broadcast is ignored.
        if (ACTION_REGISTER.equals(intent.getAction()) && listener != null) {
            boolean result = intent.getBooleanExtra(KEY_DATA, false);
            // On success the code is 0 and errorCode is never read; on failure a missing errorCode
            // extra gives -1.
            listener.onLoginStatuschangeListener(result, result ? 0 : intent.getIntExtra("errorCode", -1));
        }
    }
}
