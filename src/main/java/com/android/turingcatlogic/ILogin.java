/*
 * Login contract whose result codes are LOGIN_SUCCESS, 0, and LOGIN_FAIL, 1.
 */
package com.android.turingcatlogic;

public interface ILogin {
    public static int LOGIN_SUCCESS = 0;
    public static int LOGIN_FAIL = 1;

    int login(String user, String password);
}
