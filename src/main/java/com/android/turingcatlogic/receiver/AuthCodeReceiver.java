/*
 * Passes an auth code carried by a broadcast on to one registered listener.
 */
package com.android.turingcatlogic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收服务后台返回的Authorization authcode.
 *
 */
public class AuthCodeReceiver extends BroadcastReceiver {

    public static final String ACTION_AUTHCODE = "android.intent.action.authcode";
    public static final String KEY_AUTHCODE = "key_authcode";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action are ignored.
        if (ACTION_AUTHCODE.equals(intent.getAction())) {
            String code = intent.getStringExtra(KEY_AUTHCODE);
            // With no listener set, the code is dropped.
            if (null != listener)
                listener.onReceiveCode(code);
        }
    }

    /**
     * This interface is for auth code received.
     */
    public interface AuthCodeReceiveListener {
        void onReceiveCode(String code);
    }


    /**
     * Holds a single listener; each set call replaces the previous one, and setting null stops
     * delivery.
     */
    private AuthCodeReceiveListener listener;

    public void setAuthCodeReceiveListener(AuthCodeReceiveListener listener){
        this.listener = listener;
    }

}
