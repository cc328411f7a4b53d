/*
 * Plain mutable holder passed from a loader to observers after each load.
 */
package com.android.turingcat.weather;

public class Weather {
    public int weatherIcon;
    public String city;
    public int minTem;
    public int maxTem;
    public int air;
    public String airDes;
}
