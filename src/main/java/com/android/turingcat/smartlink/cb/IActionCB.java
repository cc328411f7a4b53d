/*
 * Callback with a single no-argument method that lets a caller trigger an action without passing
 * data.
 */
package com.android.turingcat.smartlink.cb;

public interface IActionCB {
    void action();
}
