/*
 * Listener the provider calls after storing newly parsed profile fields.
 */
package com.android.turingcatlogic.health;

public interface IHealthBaseRefresh {
    void onBaseRefresh();
}
