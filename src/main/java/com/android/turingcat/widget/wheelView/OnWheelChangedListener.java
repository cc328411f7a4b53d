/*
 * Callback reporting a wheel's selection moving from oldValue to newValue.
 */
package com.android.turingcat.widget.wheelView;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
