/*
 * Base for loaders that turn a city name into a WeatherResult synchronously.
 */
package com.android.turingcatlogic.weather;

public abstract class WeatherLoader {

    /**
     * 注意使用此方法，必须在IO线程里使用，否则会阻塞
     */
    public abstract WeatherResult load(String cityName);
}
