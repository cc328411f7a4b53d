/*
 * Callback that ISubject's notifyUpdate can call with the changed id.
 */
package com.android.turingcatlogic.third;

/**
 * 观察者。
 */
public interface IObserver {

    void update(int id);
   
}
