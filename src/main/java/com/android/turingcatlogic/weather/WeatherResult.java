/*
 * Top-level response of the weather-info request, produced by BaseResponse.parseObject in
 * TuringCatWeatherLoader. The error code and message sit beside the nested Weather, and each field
 * is mapped by its JSONField name.
 */
package com.android.turingcatlogic.weather;

import LogicLayer.Util.BaseResponse;

import com.alibaba.fastjson.annotation.JSONField;

public class WeatherResult extends BaseResponse {

    /**
     * Stays 0 when the key is absent from the response.
     */
    @JSONField(ordinal = 0, name = "err_num")
    private int errNum;

    @JSONField(ordinal = 1, name = "err_msg")
    private String errMsg;

    @JSONField(ordinal = 2, name = "carry_str")
    private String carryStr;

    /**
     * Null when the response has no weather object, so readers must check it before calling its
     * getters.
     */
    @JSONField(ordinal = 3, name = "weather")
    private Weather weather;

    public WeatherResult() {
    }

    public WeatherResult(int errNum, String errMsg, String carryStr, Weather weather) {
        this.errNum = errNum;
        this.errMsg = errMsg;
        this.carryStr = carryStr;
        this.weather = weather;
    }

    public int getErrNum() {
        return errNum;
    }

    public void setErrNum(int errNum) {
        this.errNum = errNum;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public String getCarryStr() {
        return carryStr;
    }

    public void setCarryStr(String carryStr) {
        this.carryStr = carryStr;
    }

    public Weather getWeather() {
        return weather;
    }

    public void setWeather(Weather weather) {
        this.weather = weather;
    }
}
