/*
 * Builds three request URL prefixes under BASE_URL. Each ends in a query parameter and its equals
 * sign, so callers append the raw value: getWeatherCityNameRequestUrl() + ip gives
 * BASE_URL/queryCity?ip= followed by that ip.
 */
package com.android.turingcatlogic.weather;

import java.io.File;

public class WeatherUrlMgr {

    private static volatile WeatherUrlMgr mWeatherUrlMgr;

    public static WeatherUrlMgr getInstance() {
        if (mWeatherUrlMgr == null) {
            synchronized (WeatherUrlMgr.class) {
                if (mWeatherUrlMgr == null) {
                    mWeatherUrlMgr = new WeatherUrlMgr();
                }
            }
        }
        return mWeatherUrlMgr;
    }

    public String getWeatherInfoRequestUrl() {
        return WeatherConstant.BASE_URL + File.separator + "query_proxy_weather?city_name=";
    }

    /**
     * The caller appends the icon name after icon_name=.
     */
    public String getWeatherImageRequestUrl() {
        return WeatherConstant.BASE_URL + File.separator + "download_weather_icon?icon_name=";
    }

    public String getWeatherCityNameRequestUrl() {
        return WeatherConstant.BASE_URL + File.separator + "queryCity?ip=";
    }
}
