/*
 * Supplies one Weather snapshot per load call; subclasses decide the source.
 */
package com.android.turingcat.weather;

public abstract class WeatherLoader {
    public abstract Weather load();
}
