package com.zenlavex.homemate.util;

import android.util.Log;

/**
 * Stand-in for the lock SDK's logger: writes to logcat.
 */
public class MyLogger {
    private static final MyLogger LOGGER = new MyLogger();

    public static MyLogger jLog() {
        return LOGGER;
    }

    public void d(Object msg) {
        Log.d("homemate", String.valueOf(msg));
    }
}
