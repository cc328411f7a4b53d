/*
 * Banner that shows an error or success message on a coloured background and hides itself after a
 * delay. The setters choose the colour and the text. show makes the view visible and schedules
 * hideRunnable, which sets it GONE.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.turingcat.R;

/**
 * 顶部的消息提示
 */
public class TopInfoCardView extends TextView {

    private static final int VALUE_ERROR_DEFAULT_BACKGROUND_COLOR=0xfff44336;
    private static final int VALUE_SUCCESS_DEFAULT_BACKGROUND_COLOR=0xff4cb549;

    /**
     * Per-instance colours, replaced by attribute 0 (error) and attribute 1 (success) when the
     * view is inflated from XML.
     */
    private int VALUE_ERROR_BACKGROUND_COLOR = VALUE_ERROR_DEFAULT_BACKGROUND_COLOR;
    private int VALUE_SUCCESS_BACKGROUND_COLOR = VALUE_SUCCESS_DEFAULT_BACKGROUND_COLOR;

    private Handler mHandler;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            TopInfoCardView.this.setVisibility(GONE);
        }
    };

    /**
     * Construction from code skips the attributes and keeps the default colours.
     */
    public TopInfoCardView(Context context) {
        super(context);
        // The no-argument Handler binds to the constructing thread's Looper, so the view must be
        // built on a thread that has one.
        mHandler = new Handler();
    }

    public TopInfoCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public TopInfoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public TopInfoCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopInfoCardView);
        VALUE_ERROR_BACKGROUND_COLOR = typedArray.getColor(0,VALUE_ERROR_DEFAULT_BACKGROUND_COLOR);
        VALUE_SUCCESS_BACKGROUND_COLOR = typedArray.getColor(1,VALUE_SUCCESS_DEFAULT_BACKGROUND_COLOR);
        typedArray.recycle();

        mHandler = new Handler();
    }

    public void setErrorText(String errorText){
        setBackgroundColor(VALUE_ERROR_BACKGROUND_COLOR);
        setText(errorText);
    }
    public void setSuccessText(String successText){
        setBackgroundColor(VALUE_SUCCESS_BACKGROUND_COLOR);
        setText(successText);
    }

    public void setErrorText(@StringRes int errorText){
        setBackgroundColor(VALUE_ERROR_BACKGROUND_COLOR);
        setText(errorText);
    }
    public void setSuccessText(@StringRes int successText){
        setBackgroundColor(VALUE_SUCCESS_BACKGROUND_COLOR);
        setText(successText);
    }

    public void show(long autoHideTime){
        setVisibility(VISIBLE);
        // Removing the pending hide first restarts the timer. Calling show(3000) and again
        // show(3000) 2 s later hides the view 5 s after the first call.
        mHandler.removeCallbacks(hideRunnable);
        mHandler.postDelayed(hideRunnable, autoHideTime);
    }
}
