/*
 * Narrows an Order to the order_id, third_id and sign fields sent when querying payment status,
 * and serializes that subset with fastjson.
 */
package com.android.turingcat.wxapi.mode;

import com.alibaba.fastjson.JSON;

/**
 * 请求订单支付状态需要携带的参数实体类
 * 携带字段 ： order_id   third_id  sign
 */
public class QueryOrder {
    public String order_id;

    public String third_id;

    public String sign;

    public QueryOrder(String order_id,String third_id,String sign) {
        this.order_id = order_id;
        this.third_id = third_id;
        this.sign = sign;
    }

    public static QueryOrder fromOrder(Order bean){
        // A null order yields null here, and forJson passes that null through instead of
        // serializing it.
        return bean == null ? null : new QueryOrder(bean.order_id, bean.third_id, bean.sign);
    }

    public static String forJson(Order bean) {
        final QueryOrder queryOrder = fromOrder(bean);
        return queryOrder == null ? null : JSON.toJSONString(queryOrder);
    }

    public String toJsonString() {
        return JSON.toJSONString(this);
    }
}
