/*
 * Fires a callback when a touch is held for a set delay, by posting a delayed Runnable on down and
 * removing it on up or cancel. Once the callback has fired, the matching up is consumed so the
 * view's own click handling does not also run.
 */
package com.android.turingcat.util;

import Communication.log.Logger;

import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

/**
 * 长按监听器
 */
public class OnLongPressListener implements View.OnTouchListener {

    public static final String TAG = "OnLongPressListener";
    private OnLongPressCallBack mCallBack;
    private long mDelayTime;
    /**
     * Bound to the looper of the thread that constructs the listener.
     */
    Handler mHandler = new Handler();

    private boolean isConsume=false;
    Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Marks the gesture as handled so the next ACTION_UP is swallowed.
            isConsume = true;
            if(mCallBack!=null){
                Logger.d(TAG,"回调了");
                mCallBack.onCallBack();
            }
        }
    };

    public OnLongPressListener(OnLongPressCallBack callBack,long delayTime){
        this.mCallBack=callBack;
        this.mDelayTime=delayTime;
    }

    public interface OnLongPressCallBack {
        void onCallBack();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Logger.d(TAG,"down : 开启长按事件");
                isConsume=false;
                // mDelayTime is in milliseconds: with 500 the callback fires if the finger stays
                // down for half a second.
                mHandler.postDelayed(mLongPressRunnable, mDelayTime);
                break;
            case MotionEvent.ACTION_UP:
                Logger.d(TAG,"up : 是否消费了事件 "+isConsume);
                if(isConsume){
                    // Returning true skips the view's onTouchEvent, so no click fires. The pressed
                    // state is cleared here by hand because that handler will not run.
                    v.setPressed(false);
                    return true;
                }else{
                    Logger.d(TAG,"up : 移除了事件");
                    mHandler.removeCallbacks(mLongPressRunnable);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mLongPressRunnable);
                break;
        }

        return false;
    }


}
