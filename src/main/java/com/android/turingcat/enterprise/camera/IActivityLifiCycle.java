/*
 * Declares a callback contract with two no-argument hooks, onStart and onStop.
 */
package com.android.turingcat.enterprise.camera;

public interface IActivityLifiCycle {
    public void onStart();

    public void onStop();
}
