/*
 * Callbacks marking the start and the end of a wheel's scroll motion.
 */
package com.android.turingcat.widget.wheelView;

public interface OnWheelScrollListener {
    /**
     * 轮开始滚动事件。
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 轮结束滚动事件。
     */
    void onScrollingFinished(WheelView wheel);
}
