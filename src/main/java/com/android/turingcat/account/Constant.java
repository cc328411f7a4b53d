/*
 * Holds the enterprise login endpoint and its secret key, which is read from a system property.
 */
package com.android.turingcat.account;

public class Constant {
    /**
     * 企业登录api
     */
    public static final String ENTERPRISE_LOGIN_URL = "http://203.0.113.1:8088/user/auth";
    /**
     * 企业登录API密钥key
     */
    public static final String ENTERPRISE_LOGIN_SECRET_KEY = System.getProperty("enterprise.login.secretKey", "");
}
