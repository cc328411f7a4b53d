/*
 * Maps a web service's JSON reply; isSuccess is true only when success equals 1, so 0 or any other
 * value counts as failure.
 */
package com.android.turingcat.wxapi.mode;

import com.alibaba.fastjson.JSON;

/**
 * 访问web服务的返回结果数据（报文数据）
 */
public class WebRspRetBean {
    public int success;

    public int err_code;

    public String err_code_des;

    public String result_code;

    public String data;

    public boolean isSuccess() {
        return success == 1;
    }

    public static WebRspRetBean fromJson(String json) {
        return JSON.parseObject(json, WebRspRetBean.class);
    }
}
