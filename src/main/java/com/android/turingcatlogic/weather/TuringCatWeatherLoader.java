/*
 * Blocking weather fetch: a lazily created singleton sends one GET to the weather-info URL with
 * the city name appended, then parses the JSON body into a WeatherResult.
 */
package com.android.turingcatlogic.weather;

import Communication.log.Logger;

import LogicLayer.Util.BaseResponse;

import android.text.TextUtils;

import com.android.turingcatlogic.util.NetworkUtil;

/**
 * 天气加载器
 */
public class TuringCatWeatherLoader extends WeatherLoader {

    private static volatile TuringCatWeatherLoader mTuringCatWeatherLoader;

    private TuringCatWeatherLoader() {
    }

    public static TuringCatWeatherLoader getInstance() {
        if (mTuringCatWeatherLoader == null) {
            synchronized (TuringCatWeatherLoader.class) {
                if (mTuringCatWeatherLoader == null) {
                    mTuringCatWeatherLoader = new TuringCatWeatherLoader();
                }
            }
        }
        return mTuringCatWeatherLoader;
    }

    @Override
    public WeatherResult load(String cityName) {
        WeatherResult weatherResult = null;
        // cityName is appended as given, directly after the trailing city_name= of the request
        // URL.
        String weatherResultJson = NetworkUtil.get(WeatherUrlMgr.getInstance().getWeatherInfoRequestUrl() + cityName);
        // A null or empty body yields null, so callers such as WeatherRunnable must check for it;
        // parse exceptions are not caught here and reach the caller.
        if (!TextUtils.isEmpty(weatherResultJson)) {
            weatherResult = BaseResponse.parseObject(weatherResultJson, WeatherResult.class);
            Logger.d(WeatherConstant.WEATHER_LOG_TAG, "weather load result:" + weatherResultJson);
        }
        return weatherResult;
    }
}
