/*
 * A bare View subclass whose three constructors forward to View, so it inflates from XML like a
 * plain view and draws nothing of its own.
 */
package com.android.turingcat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ControlCircleView extends View {

    public ControlCircleView(Context context) {
        super(context);
    }

    public ControlCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
