/*
 * Receives each non-null WeatherResult that a WeatherSubject pushes.
 */
package com.android.turingcatlogic.weather;

public interface WeatherObserver {
    void update(WeatherResult weatherResult);
}
