package com.branoro.msmartsdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings (session, user, current family): text, or Long values. The type of the
 * default value picks the type that is read.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "msmart_sdk";

    public static void setParam(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        return sp.getString(key, (String) defaultObject);
    }
}
