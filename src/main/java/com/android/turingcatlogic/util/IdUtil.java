package com.android.turingcatlogic.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * 本机标识：第一次调用时生成一个 UUID 并存入 SharedPreferences，之后一直返回它。
 */
public class IdUtil {

    private static final String PREF_NAME = "id_util";
    private static final String KEY_UUID = "key_uuid";

    public static synchronized UUID getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String value = sp.getString(KEY_UUID, null);
        if (value == null) {
            value = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, value).apply();
        }
        return UUID.fromString(value);
    }
}
