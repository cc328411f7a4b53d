/*
 * Volume variant of the toggle image whose constructors only forward to ControlView, letting its
 * init read the on and off drawables below and show the off state first.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.turingcat.R;

public class ControlVolumnView extends ControlView {

    public ControlVolumnView(Context context) {
        super(context);
    }

    public ControlVolumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlVolumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getOnRes() {
        return R.drawable.ic_volumn_on;
    }

    @Override
    protected int getOffRes() {
        return R.drawable.ic_volumn_off;
    }
}
