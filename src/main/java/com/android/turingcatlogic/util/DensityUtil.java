/*
 * Converts dp to pixels using the display density.
 */
package com.android.turingcatlogic.util;

import android.content.Context;

/**
 * dp 与像素换算。
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
        // gives 5 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
