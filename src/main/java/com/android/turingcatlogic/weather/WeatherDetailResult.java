/*
 * Holds the fastjson-parsed reply of the city-by-IP lookup: BaseResponse carries the result code
 * and retData carries the city.
 */
package com.android.turingcatlogic.weather;

import LogicLayer.Util.BaseResponse;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 按 IP 查询所在城市的返回结果：{"result":0,"retData":{"city":"..."}}。
 */
public class WeatherDetailResult extends BaseResponse {

    /**
     * Stays null when the reply has no retData key, so callers must check it before reading the
     * city.
     */
    @JSONField(name = "retData")
    private RetData retData;

    public WeatherDetailResult() {
    }

    public RetData getRetData() {
        return retData;
    }

    public void setRetData(RetData retData) {
        this.retData = retData;
    }

    public static class RetData {
        @JSONField(name = "city")
        private String city;

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
