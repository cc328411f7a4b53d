/*
 * Holds the payment app id and two server endpoints; both endpoint URLs are formed by appending a
 * path to one shared host string.
 */
package com.android.turingcat.wxapi;

/**
 * 封装支付常量类
 */
public class WxPayConstants {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    private static final String SOURCE_WEB_HOST = "http://payment.example";
    public static final String SUBMIT_ORDER = SOURCE_WEB_HOST + "/payment/prepayOrder";
    public static final String QUERY_ORDER = SOURCE_WEB_HOST + "/thirdparty/queryOrder";
}
