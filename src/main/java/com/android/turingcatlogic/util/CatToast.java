/*
 * Shows a toast from a string resource; Toast.makeText needs a thread with a Looper, so call it
 * from the main thread.
 */
package com.android.turingcatlogic.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示一条提示；duration 取 Toast.LENGTH_SHORT（0）或 Toast.LENGTH_LONG（1）。
 */
public class CatToast {

    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
