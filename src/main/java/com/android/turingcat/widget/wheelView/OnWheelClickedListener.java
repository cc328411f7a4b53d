/*
 * Callback reporting which item index of a wheel was clicked.
 */
package com.android.turingcat.widget.wheelView;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
