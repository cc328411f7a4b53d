package com.android.turingcatlogic.weather;

import Communication.log.Logger;

import com.android.turingcatlogic.WorkHandlerThread;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the weather for one city and notifies its observers. After each load it reposts
 * itself to WorkHandlerThread.
 */
public class WeatherRunnable implements Runnable, WeatherSubject {

    private List<WeatherObserver> observers = new ArrayList<>();

    private String cityName;

    public WeatherRunnable(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public void run() {
        Logger.d(WeatherConstant.WEATHER_LOG_TAG, Thread.currentThread().getName() + " | " + "WeatherRunnable run");
        WeatherResult weatherResult = TuringCatWeatherLoader.getInstance().load(cityName);

        // A null load result skips the notification; the next run is posted either way.
        if (weatherResult != null) {
            notifyUpdate(weatherResult);
        }

        // 定时下次更新
        WorkHandlerThread.instance().postDelay(this, WeatherConstant.WEATHER_UPDATE_FREQUENCY);
    }

    /**
     * Removes only a pending repost. A load that is already running still finishes and may post
     * again.
     */
    public void release() {
        WorkHandlerThread.instance().remove(this);
    }

    @Override
    public void addObserver(WeatherObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(WeatherObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /**
     * update is called while the lock is held. An observer must not add or remove observers from
     * inside update, or the ArrayList iteration throws ConcurrentModificationException.
     */
    @Override
    public void notifyUpdate(WeatherResult weatherResult) {
        synchronized (observers) {
            for (WeatherObserver observer : observers) {
                observer.update(weatherResult);
            }
        }
    }
}
