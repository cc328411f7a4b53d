/*
 * Receives each Weather snapshot a subject pushes through notifyUpdate.
 */
package com.android.turingcat.weather;

public interface WeatherObserver {
    void update(Weather weather);
}
