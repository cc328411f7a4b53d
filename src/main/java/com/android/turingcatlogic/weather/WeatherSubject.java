/*
 * Observer registration and broadcast contract that WeatherRunnable implements around its periodic
 * load.
 */
package com.android.turingcatlogic.weather;

public interface WeatherSubject {

    void addObserver(WeatherObserver observer);

    void removeObserver(WeatherObserver observer);

    void notifyUpdate(WeatherResult weatherResult);
}
