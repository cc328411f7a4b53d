/*
 * Resolves the current city name off the calling thread. A task queued on ThreadPoolManager reads
 * the cached city from preferences and, unless a location is requested and a cached one exists,
 * asks the city-by-IP service using the external IP address from SystemSetting. It then caches the
 * parsed city and reports it through IWeatherResultCB. The single lazily created instance also
 * holds a WeatherResult that others set and read; getWeatherInfos does not touch it.
 */
package com.android.turingcatlogic.weather;

import Communication.log.Logger;

import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.BaseResponse;
import LogicLayer.Util.SPUtils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.android.turingcatlogic.util.NetworkUtil;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

public class WeatherAddMgr {

    private static volatile WeatherAddMgr mWeatherAddMgr;

    /**
     * Volatile, so a result set on one thread is seen by readers on another.
     */
    private volatile WeatherResult mWeatherResult;

    private WeatherAddMgr() {
    }

    public static WeatherAddMgr getInstance() {
        if (mWeatherAddMgr == null) {
            synchronized (WeatherAddMgr.class) {
                if (mWeatherAddMgr == null) {
                    mWeatherAddMgr = new WeatherAddMgr();
                }
            }
        }
        return mWeatherAddMgr;
    }

    public WeatherResult getWeatherResult() {
        return mWeatherResult;
    }

    public void setWeatherResult(WeatherResult weatherResult) {
        mWeatherResult = weatherResult;
    }

    public void getWeatherInfos(IWeatherResultCB cb, boolean needLocate) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                String currentCity = SPUtils.getPrefString("key_current_location", "");
                // The lookup runs unless needLocate is true and a city is cached. With
                // needLocate=true and cached "X", the callback gets "X" at once; with
                // needLocate=false, the IP query always runs.
                if (!(needLocate && !TextUtils.isEmpty(currentCity))) {
                    String externalIPAdress = SystemSetting.getInstance().getNetworkSetting().getExternalIPAdress();

                    String cityName = null;
                    String result = NetworkUtil.get(WeatherUrlMgr.getInstance().getWeatherCityNameRequestUrl() + externalIPAdress);
                    WeatherDetailResult weatherResult = null;
                    // A body that is not valid JSON is logged and leaves weatherResult null, so
                    // the cached city is kept.
                    try {
                        weatherResult = BaseResponse.parseObject(result, WeatherDetailResult.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.d("get city name fail:" + e.getMessage());
                    }
                    // The city is replaced and persisted only when the response parses and has
                    // retData. Otherwise the callback gets the earlier cached value, which may be
                    // empty.
                    if (weatherResult != null && weatherResult.getRetData() != null) {
                        cityName = weatherResult.getRetData().getCity();
                        SPUtils.setPrefString("key_current_location", cityName);

                        currentCity = cityName;
                    }
                }
                // Called on the pool thread, not the caller's; cb must be non-null or this task
                // throws.
                cb.finish(currentCity);
            }
        });
    }
}
