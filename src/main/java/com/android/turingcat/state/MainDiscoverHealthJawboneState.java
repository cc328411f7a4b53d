/*
 * Discover-health sub-screen that reports the top bar as hidden. Back returns to the
 * discover-health state, and the title comes from setTitle.
 */
package com.android.turingcat.state;

import com.android.turingcat.activity.MainActivity;

public class MainDiscoverHealthJawboneState extends BaseMainState {

    public MainDiscoverHealthJawboneState(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    public void back() {
        activity.setState(activity.discoverHealthState);
    }

    @Override
    public boolean isTopShow() {
        return false;
    }
}
