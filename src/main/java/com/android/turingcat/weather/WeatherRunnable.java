/*
 * Polls a weather loader on the work thread and pushes each result to registered observers, then
 * re-posts itself so the cycle repeats until release unschedules it.
 */
package com.android.turingcat.weather;

import Communication.log.Logger;

import com.android.turingcatlogic.WorkHandlerThread;

import java.util.ArrayList;
import java.util.List;

public class WeatherRunnable implements Runnable, WeatherSubject {
    private List<WeatherObserver> observers = new ArrayList<>();
    private WeatherLoader loader = new TestWeatherLoader();

    @Override
    public void run() {
        Logger.d(Thread.currentThread().getName() + " | WeatherRunnable run");
        Weather weather = loader.load();
        notifyUpdate(weather);
        // 5 * 60 * 1000 = 300000 ms, so the next load comes five minutes after this one.
        WorkHandlerThread.instance().postDelay(this, 5 * 60 * 1000);
    }

    public void release() {
        observers.clear();
        // After this, observers is null, so no method using the list may be called again.
        observers = null;
        WorkHandlerThread.instance().remove(this);
    }

    @Override
    public void addObserver(WeatherObserver observer) {
        observers.add(observer);
    }

    @Override
    public void removeObserver(WeatherObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyUpdate(Weather weather) {
        for (WeatherObserver observer : observers) {
            observer.update(weather);
        }
    }
}
