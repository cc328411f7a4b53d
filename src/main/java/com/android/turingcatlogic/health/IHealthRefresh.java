/*
 * Listener the provider calls after storing a newly parsed trend list.
 */
package com.android.turingcatlogic.health;

public interface IHealthRefresh {
    void onRefresh();
}
