/*
 * Shared constants for the service module: a log tag, a support phone number, merchant level and
 * tab type ids, and the integer states an order moves through for payment, delivery, receipt and
 * rejection. The key-pay values are compared with the keypay field of a server reply in
 * AccessTokenUtils. The payment states are sparse (0, 1, 9, 21, 40, 41), so they cannot serve as
 * array indexes or be checked as one range.
 */
package com.android.turingcatlogic.net.cons;

public class ServiceConst {

    /**
     * Same text as the literal tag that AccessTokenUtils passes to Logger.
     */
    public static final String LOG = "service";

    /**
     * 智能物流模块常用电话
     */
    public static final String TURINGCAT_PHONE = "400-000-0000";

    /**
     * busynessNum
     */
    public static final String BUSYNESSNUM = "turingcatService";

    /**
     * 第一个商家等级标识
     */
    public static final int THIRD_LEVE_SMALL_BUSINESS = 0;
    /**
     * Merchant levels: 0 for small, 1 for big.
     */
    public static final int THIRD_LEVE_BIG_BUSINESS = 1;


    /**
     * 服务和商品标签
     */
    public static final int TYPE_ALL = 0;
    /**
     * TYPE_ALL (0) covers both goods (1) and life services (2).
     */
    public static final int TYPE_GOODS = 1;
    public static final int TYPE_LIFE = 2;
    /**
     * 身份验证编号
     */
    public static final String AUTHEN_ID = "1";

    /**
     * 0 未付款
     */
    public static final int PAY_STATE_NO_PAY = 0;
    /**
     * 1 预支付(已付款)
     */
    public static final int PAY_STATE_PREPAYMENTS = 1;
    /**
     * 9 确认付款成功
     */
    public static final int PAY_STATE_CONFIRM_PAY_SUCCESS = 9;
    /**
     * 21 账期方付款成功
     */
    public static final int PAY_STATE_OFFLINE_PAYMENT_SUCCESSFUL = 21;
    /**
     * 40 退款中
     */
    public static final int PAY_STATE_REFUND = 40;
    /**
     * 41 已退款
     */
    public static final int PAY_STATE_REFUNDED = 41;

    /**
     * 发送状态
     */
    public static final int SEND_STATUS_BUSINESS_MISSED_ORDER = 0;
    /**
     * Send states run from 0 to 4, but 4 is a cancel and does not come after delivery complete
     * (3).
     */
    public static final int SEND_STATUS_BUSINESS_RECEIVED_ORDER = 1;
    public static final int SEND_STATUS_RIDER_RECEIVED_ORDERS = 2;
    public static final int SEND_STATUS_DELIVERY_COMPLETE = 3;
    public static final int SEND_STATUS_BUSINESS_CANCEL_ORDER = 4;

    /**
     * 退款状态
     */

    public static final int RECEIPT_STATUS_NO_RECEIVING = 0;
    public static final int RECEIPT_STATUS_CONFIRM_RECEIPT = 2;
    /**
     * Receipt states are not in step order: refunded is 1 and confirmed receipt is 2.
     */
    public static final int RECEIPT_STATUS_REFUNDED = 1;

    /**
     * 付费类型
     */
    public static final int FEETYPE_PREPAYMENTS = 0;


    /**
     * 拒单原因： 无原因
     */
    public static final int ACKREASON_NORMAL_FINISH = 0;
    /**
     * 恶意低价下单
     */
    public static final int ACKREASON_LOWEST_PRICE = 1;
    /**
     * 商家撤单超过3分钟
     */
    public static final int ACKREASON_REVOKED_ORDER_WITHIN_TIME = 100;
    /**
     * 超过商家提供的服务时间（预约单订单）
     */
    public static final int ACKREASON_BUSINESS_PAYMENT = 101;
    /**
     * 骑手接单超过2分钟未关闭就自动变订单完成
     */
    public static final int ACKREASON_ORDER_FINISH = 200;
    /**
     * 骑手接单超过40分钟未关闭就自动变订单完成
     */
    public static final int ACKREASON_ORDER_TIMEOUT = 201;

    //未设置
    public static final int KEYPAY_NO_SET = 0;
    //已设置
    public static final int KEYPAY_ALRAEDY_SET = 1;

    //主控
    public static final int DEVICE_TYPE_CONTROLLER = 1;
    //手机
    public static final int DEVICE_TYPE_PHONE = 2;
    //web
    public static final int DEVICE_TYPE_WEB = 3;
}
