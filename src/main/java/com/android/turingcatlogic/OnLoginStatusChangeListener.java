/*
 * Notified with the online state and a numeric login status when the login status changes.
 */
package com.android.turingcatlogic;

public interface OnLoginStatusChangeListener {

    void onLoginStatuschangeListener(boolean online, int nLoginStatus);
}
