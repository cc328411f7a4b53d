/*
 * Produces randomized sample weather for the fixed city, picking each figure from a small constant
 * table on every load so the display can be exercised without a real weather source.
 */
package com.android.turingcat.weather;

import com.android.turingcat.R;

import java.util.Random;

public class TestWeatherLoader extends WeatherLoader {
    private static final int[] ICON = new int[]{0, 1, 2, 3,};
    private static final int[] MIN = {4, 5, 6, 7, 8, 9, 10};
    private static final int[] MAX = {10, 11, 12, 13, 14};
    private static final int[] AIR = {70, 75, 80, 85, 90, 95, 100};
    private String city = "深圳";

    @Override
    public Weather load() {
        Weather weather = new Weather();
        weather.city = city;
        Random r = new Random();
        // nextInt(length) yields 0..length-1. For MIN, that gives an index in 0..6.
        weather.weatherIcon = getIconRes(ICON[r.nextInt(ICON.length)]);
        // MIN tops out at 10 and MAX starts at 10, so minTem never exceeds maxTem.
        weather.minTem = MIN[r.nextInt(MIN.length)];
        weather.maxTem = MAX[r.nextInt(MAX.length)];
        weather.air = AIR[r.nextInt(AIR.length)];
        weather.airDes = getAirRes(weather.air);
        return weather;
    }

    /**
     * Every code, including 0, maps to the sun drawable.
     */
    private int getIconRes(int code) {
        int res;
        switch (code) {
            case 0:
                res = R.drawable.weather_sun;
                break;
            default:
                res = R.drawable.weather_sun;
                break;
        }
        return res;
    }

    private String getAirRes(int code) {
        // Worked ranges from AIR: 70 and 75 give 优, 80 to 90 give 良, 95 and 100 give 普通.
        return code < 80 ? "优" : (code < 95 ? "良" : "普通");
    }
}
