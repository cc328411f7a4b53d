/*
 * Wraps one shared Toast in static state. makeText creates it once from the application context;
 * later calls only update its text and duration and reset gravity and offsets to the values
 * recorded at creation. The showText methods display it, and setDuration keeps re-showing it once
 * a second through a handler until the stored duration runs out.
 */
package com.android.turingcatlogic.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/**
 * @className: MyToast
 *
 */
public class MyToast {
    private static Toast toast;
    private static Handler m_Handler;
    private static Context mContext;
    public static int duration;
    private static int default_gravity;
    private static int default_mX;
    private static int default_mY;

    @SuppressLint("ShowToast")
    public static Toast makeText(Context context, String text, int dration) {
        // One Toast is shared. After the first call only the text and duration change, so the
        // first context stays in effect.
        if ((mContext != null) && (toast != null)) {
            toast.setText(text);
            toast.setDuration(dration);
        } else {
            mContext = context.getApplicationContext();
            toast = Toast.makeText(mContext, text, dration);
            default_gravity = toast.getGravity();
            default_mX = toast.getXOffset();
            default_mY = toast.getYOffset();
        }
        // Restores the first toast's recorded position on each call, undoing a gravity set earlier
        // by the four-argument showText.
        toast.setGravity(default_gravity, default_mX, default_mY);
        return toast;
    }

    public static void showText(Context context, String text) {
        makeText(context, text, 0);
        toast.show();
    }

    public static void showText(Context context, String text, int duration, int gravity) {
        // The custom gravity is set after makeText's reset, with offsets 0, so it holds only until
        // the next makeText call.
        makeText(context, text, duration).setGravity(gravity, 0, 0);
        toast.show();
    }

    public static void setDuration(int duration) {
        MyToast.duration = duration;
        if (m_Handler == null) {
            // The handler is created once on the calling thread's Looper and bound to whatever
            // toast exists at that moment; if called before any makeText it holds null and never
            // shows anything.
            m_Handler = new MyHandler(toast);
        }
        m_Handler.sendEmptyMessageDelayed(0, 1000);
    }

    private static class MyHandler extends Handler {
        private WeakReference<Toast> contextWeakReference;

        public MyHandler(Toast instance) {
            contextWeakReference = new WeakReference<Toast>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            Toast mToast = contextWeakReference.get();
            // Each tick spends 1000 ms. With duration 3500, the ticks at 1, 2 and 3 s show the
            // toast (2500, 1500 and 500 left), and the tick at 4 s reaches -500 and stops.
            duration -= 1000;
            if ((mToast != null) && (duration > 0)) {
                mToast.show();
                sendEmptyMessageDelayed(0, 1000);
            } else {
                this.removeMessages(0);
            }
        }
    }
}
