/*
 * Integer result codes that server replies are compared against, each named for one outcome such
 * as a token, password, wallet, order or merchant-interface failure. Success is 1, not 0. 200 is
 * not a success code here but the price-changed case, where the user can submit again or go back
 * to the order. The values fall into separate ranges: 4000 to 4107 for token, wallet and password
 * cases, 8002 and 8003 for token checks, 20001 to 20003 for merchant request errors, and 40001 to
 * 60002 for payment, data and order problems.
 */
package com.android.turingcatlogic.net.cons;

/**
 * Http请求错误码
 *
 */
public class ServiceCode {

    /**
     * 密码错误
     */
    public static final int CODE_PASSWORD_ERROR = 4102;
    /**
     * Zero marks a general error; since CODE_SUCCESS is 1, an int left at Java's default of 0
     * compares equal to this code, not to success.
     */
    public static final int CODE_ERROR = 0;
    /**
     * 商品价格改变或者添加服务费用问题，可以选择提交或者重新回到订单处理
     */
    public static final int CODE_GOODS_PRICE_CHANGE = 200;
    /**
     * token 值为空
     */
    public static final int CODE_TOKEN_IS_EMPTY = 8002;

    /**
     * 订单付款超过时间
     */
    public static final int CODE_ORDER_TIME_OUT = 60001;
    /**
     * token 认证失败
     */
    public static final int CODE_TOKEN_AUTH_FAILED = 8003;
    /**
     * 请求成功
     */
    public static final int CODE_SUCCESS = 1;

    /**
     * 商家接口请求方法错误
     */
    public static final int CODE_REQUEST_WAY_ERROR = 20001;
    /**
     * 商家接口请求参数类型错误
     */
    public static final int CODE_PARAMS_ERROR = 20002;
    /**
     * 商家接口请求缺少参数
     */
    public static final int CODE_PARAMS_LACK = 20003;
    /**
     * token 值到期
     */
    public static final int CODE_AUTH_TOKEN_ERROR = 4001;
    /**
     * 验证失败信息为空
     */
    public static final int CODE_AUTHENTICATION_FAIL = 40001;
    /**
     * 支付失败
     */
    public static final int CODE_CHARGE_FAIL = 40002;
    /**
     * 请求未返回数据
     */
    public static final int CODE_REQUEST_NO_DATA = 40004;
    /**
     * 信息有错
     */
    public static final int CODE_DATA_DEAR_ERROR = 40005;
    /**
     * 商家服务器错误，带错误信息
     */
    public static final int CODE_SERVICE_ERROR = 50000;
    /**
     * 客户信息错误
     */
    public static final int CODE_USER_NOT_EXIST = 50001;
    /**
     * token 未查找到
     */
    public static final int CODE_AUTH_TOKEN_NO_EXIST = 4101;
    /**
     * 订单号错误
     */
    public static final int CODE_ORDER_NOT_EXIST = 60002;
    /**
     * 余额不足
     */
    public static final int CODE_NOT_ENOUGH_MONEY = 4005;

    /**
     * token 错误 认证失败
     */
    public static final int CODE_AUTH_TOKEN_UNAVAILABLE = 4103;

    /**
     * token 错误 认证异常
     */
    public static final int CODE_AUTH_TOKEN_EXCEPTION = 4000;

    /**
     * 钱包未激活
     */
    public static final int CODE_WALLET_IS_NOT_ACTIVE = 4104;
    /**
     * 密码错误 大于五次
     */
    public static final int CODE_PASSWORD_ERROR_FIVE = 4106;
    /**
     * 密码错误 大于五次
     */
    public static final int CODE_PASSWORD_ERROR_MORE = 4107;
}
