/*
 * Receives the city name that WeatherAddMgr resolved, on the worker thread that resolved it.
 */
package com.android.turingcatlogic.weather;

public interface IWeatherResultCB {
    void finish(String cityName);
}
