/*
 * Single operation for triggering delivery of a verification code.
 */
package com.android.turingcatlogic;

public interface IAuthCode {
    void sendAuthCode();
}
