/*
 * Shows a spinner dialog with message text and an optional timeout. The message is kept in
 * mWaitString so it can be set before onCreate inflates the view. A main-looper Handler posts
 * mTimeoutRunnable: show reposts it, setTimeoutListener reposts it while showing, and dismiss
 * removes it. The runnable checks isShowing again, so a timeout that fires after hide does
 * nothing.
 */
package com.android.turingcat.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.android.turingcat.R;

/**
 * 等待对话框：转圈 + 提示文字；可设置超时回调（显示后 timeout 毫秒仍未关闭时调用；显示前后设置都可以）
 */
public class WaitingDialog extends Dialog {
    /**
     * Bound to the main looper, so onTimeout runs on the UI thread whichever thread created the
     * dialog.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTextView;
    private String mWaitString;
    private TimeoutListener mTimeoutListener;
    private int mTimeout;

    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing() && mTimeoutListener != null) {
                mTimeoutListener.onTimeout();
            }
        }
    };

    public WaitingDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        // Touches outside do not close it; the back key is not blocked here.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_waiting);
        mTextView = (TextView) findViewById(R.id.tv_wait);
        if (mWaitString != null) {
            mTextView.setText(mWaitString);
        }
    }

    public void setWaitString(String waitString) {
        mWaitString = waitString;
        if (mTextView != null) {
            mTextView.setText(waitString);
        }
    }

    public void setTimeoutListener(TimeoutListener listener, int timeout) {
        mTimeoutListener = listener;
        mTimeout = timeout;
        if (isShowing()) {
            mHandler.removeCallbacks(mTimeoutRunnable);
            // Restarts the countdown from now. Here a timeout of zero or less is still posted and
            // runs on the next loop pass, whereas show skips values that are not positive.
            mHandler.postDelayed(mTimeoutRunnable, mTimeout);
        }
    }

    @Override
    public void show() {
        super.show();
        // Removing first leaves only one pending timeout when show is called twice.
        mHandler.removeCallbacks(mTimeoutRunnable);
        if (mTimeoutListener != null && mTimeout > 0) {
            mHandler.postDelayed(mTimeoutRunnable, mTimeout);
        }
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        super.dismiss();
    }

    public interface TimeoutListener {
        void onTimeout();
    }
}
