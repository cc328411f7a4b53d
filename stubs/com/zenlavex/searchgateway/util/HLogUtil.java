package com.zenlavex.searchgateway.util;

import android.util.Log;

/**
 * Stand-in for the gateway SDK's log helper: writes to logcat.
 */
public class HLogUtil {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
