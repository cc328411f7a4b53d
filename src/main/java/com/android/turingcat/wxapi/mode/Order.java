/*
 * Carries a prepaid order as public fields so fastjson can map JSON to and from it, and implements
 * Parcelable so an order can be passed between Android components.
 */
package com.android.turingcat.wxapi.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * 订单实体类（请求预支付订单返回的基础数据类）
 */
public class Order implements Parcelable {
    public String uuid;
    public String third_id;
    public String order_id;
    public String subject;
    public String body;
    public int total_fee;
    public int payment_type;
    public int phone_type;
    public String return_url;
    public String show_url;
    public String sign;
    public int repay;

    public Order() {
    }

    public static Order fromJson(String json) {
        return JSON.parseObject(json, Order.class);
    }

    public String toJsonString() {
        return JSON.toJSONString(this);
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them, which differs from declaration
     * order (show_url, sign and return_url come before the ints, and phone_type before
     * payment_type); changing either side alone shifts every later value into the wrong field.
     */
    protected Order(Parcel in) {
        uuid = in.readString();
        third_id = in.readString();
        order_id = in.readString();
        subject = in.readString();
        body = in.readString();
        show_url = in.readString();
        sign = in.readString();
        return_url = in.readString();
        total_fee = in.readInt();
        phone_type = in.readInt();
        payment_type = in.readInt();
        repay = in.readInt();
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(third_id);
        dest.writeString(order_id);
        dest.writeString(subject);
        dest.writeString(body);
        dest.writeString(show_url);
        dest.writeString(sign);
        dest.writeString(return_url);
        dest.writeInt(total_fee);
        dest.writeInt(phone_type);
        dest.writeInt(payment_type);
        dest.writeInt(repay);
    }


    /**
     * Android looks up this static CREATOR to rebuild Order instances and arrays when
     * unparcelling; without it an Order cannot be read back from a Parcel.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
