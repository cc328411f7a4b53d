/*
 * Power-switch variant of the toggle image: it only supplies the on and off drawables, which
 * ControlView.init reads during superclass construction.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.turingcat.R;

public class ControlPowerView extends ControlView {

    public ControlPowerView(Context context) {
        super(context);
    }

    public ControlPowerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControlPowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from the superclass constructor, before this class's own fields are set, so it must
     * return a constant.
     */
    @Override
    protected int getOnRes() {
        return R.drawable.ic_powerswitch_on;
    }

    @Override
    protected int getOffRes() {
        return R.drawable.ic_powerswitch_off;
    }
}
