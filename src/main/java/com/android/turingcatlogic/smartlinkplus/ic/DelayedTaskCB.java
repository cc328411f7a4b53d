/*
 * Callback whose action() runs when a delayed task is executed.
 */
package com.android.turingcatlogic.smartlinkplus.ic;

public interface DelayedTaskCB {
    void action();
}
