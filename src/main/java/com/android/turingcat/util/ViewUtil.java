/*
 * Static helpers that convert dp to pixels, read the display size in pixels, and install touch
 * listeners that either keep a parent from intercepting or swallow touches.
 */
package com.android.turingcat.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * 尺寸与触摸的工具方法
 */
public class ViewUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // becomes 5.0 and gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 触摸期间不让父容器拦截事件,使嵌在滚动容器里的视图自己处理滑动
     */
    public static void setRequestTounchEvent(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewParent parent = v.getParent();
                if (parent != null) {
                    int action = event.getActionMasked();
                    // Interception is blocked for every action except up and cancel, which release
                    // it again; returning false leaves the view's own touch handling intact.
                    parent.requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP
                            && action != MotionEvent.ACTION_CANCEL);
                }
                return false;
            }
        });
    }

    /**
     * 页面根视图吞掉落在它上面的触摸，不传给下面的页面；返回 view
     */
    public static View consumeTouches(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every action also keeps the view's own onTouchEvent, and with
                // it click handling, from running.
                return true;
            }
        });
        return view;
    }
}
