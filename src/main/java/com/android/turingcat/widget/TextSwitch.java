/*
 * Two-sided on/off switch built from an inflated layout that holds an "on" and an "off" text view.
 * Tapping a side makes it the checked one, paints it with the checked colour and paints the other
 * side with the unchecked colour. The listener is notified only when the state actually changes,
 * while setChecked updates the colours without notifying.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.turingcat.R;

/**
 * 开关按钮
 */
public class TextSwitch extends FrameLayout{

    private TextView mTextOn;
    private TextView mTextOff;
    private boolean checked;
    private int colorChecked;
    private int colorUnChecked;
    private OnSwitchChangedListener mOnSwitchChangedListener;

    public TextSwitch(Context context) {
        super(context);
        init(context, null);
    }

    public TextSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout is inflated without a parent and added as a child at the end of init, after
        // its colours and click listeners are set.
        View mView = LayoutInflater.from(context).inflate(R.layout.layout_text_switch, null);
        mTextOn = (TextView) mView.findViewById(R.id.text_on);
        mTextOff = (TextView) mView.findViewById(R.id.text_off);
        colorChecked = getResources().getColor(R.color.main_color_green);
        colorUnChecked = getResources().getColor(R.color.com_background);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextSwitch);
            // Attribute 0 is the on label, 1 is the off label, and 2 is the initial state, false
            // if absent.
            String onText = typedArray.getString(0);
            String offText = typedArray.getString(1);
            checked = typedArray.getBoolean(2, false);
            typedArray.recycle();

            if (onText != null) {
                mTextOn.setText(onText);
            }
            if (offText != null) {
                mTextOff.setText(offText);
            }
        }

        // This runs even without attributes, so both sides start with a colour; in that case
        // checked is false.
        setChecked(checked);

        mTextOn.setOnClickListener(mOnClickListener);
        mTextOff.setOnClickListener(mOnClickListener);

        addView(mView);
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tapping the side that is already checked does nothing.
            boolean isOn = v.getId() == R.id.text_on;
            if (checked != isOn) {
                setChecked(isOn);
                if (mOnSwitchChangedListener != null) {
                    mOnSwitchChangedListener.onSwitchChanged(checked);
                }
            }
        }
    };

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            mTextOn.setBackgroundColor(colorChecked);
            mTextOff.setBackgroundColor(colorUnChecked);
        } else {
            mTextOff.setBackgroundColor(colorChecked);
            mTextOn.setBackgroundColor(colorUnChecked);
        }
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setOnSwitchChangedListener(OnSwitchChangedListener onSwitchChangedListener) {
        mOnSwitchChangedListener = onSwitchChangedListener;
    }

    public interface OnSwitchChangedListener {
        void onSwitchChanged(boolean isChecked);
    }
}
