/*
 * Registration and broadcast contract that observers use to receive Weather updates.
 */
package com.android.turingcat.weather;

public interface WeatherSubject {
    void addObserver(WeatherObserver observer);

    void removeObserver(WeatherObserver observer);

    void notifyUpdate(Weather location);
}
