/*
 * Callback that reports an action update for one item, identified by an int position.
 */
package com.android.turingcat.smartlink.cb;

public interface IActionDataCB {
    void updateActionCB(int position);
}
