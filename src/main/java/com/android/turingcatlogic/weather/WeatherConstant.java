/*
 * Shared strings and numbers for the weather feature, chiefly the pieces from which the request
 * URLs are assembled. BASE_URL is the HTTP scheme, then host and port, then a weather path
 * segment.
 */
package com.android.turingcatlogic.weather;

import java.io.File;

/**
 * 天气相关的一些常量
 */
public class WeatherConstant {

    public static final String HTTP_HEAD = "http:" + File.separator + File.separator;

    public static final String WEATHER_IMAGE_PRE = "weather_";

    public static final String WEATHER_IMAGE_SUF = ".png";

    public static final String WEATHER_IMAGE_DIR = "weathers";

    public static final String WEATHER_TEM_LINK = "~";

    public static final String WEATHER_TEM_UNIT = "℃";

    public static final boolean ISRELEASE = true;

    /**
     * 1000 * 60 * 15 = 900000 milliseconds, the delay WeatherRunnable waits before it loads again.
     */
    public static final int WEATHER_UPDATE_FREQUENCY = 1000 * 60 * 15; //定时15分钟更新

    public static final String BASE_URL_HEAD = "weather.example:8080";

    public static final String BASE_URL = WeatherConstant.HTTP_HEAD + BASE_URL_HEAD + File.separator + "weather";

    public static final String WEATHER_LOG_TAG = "Morgan-weather";
}
