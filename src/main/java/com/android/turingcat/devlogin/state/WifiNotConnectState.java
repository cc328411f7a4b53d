package com.android.turingcat.devlogin.state;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.DevLoginMainActivity;

/**
 * Top-bar state for when Wi-Fi is not connected: it shows the app name, the icon and a back
 * button, keeping the base class's back image, and back() returns the activity to devLoginState.
 */
public class WifiNotConnectState extends BaseDevLoginMainState {
    public WifiNotConnectState(DevLoginMainActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.app_name);
    }

    public boolean isIconShow() {
        return true;
    }

    public boolean isBackShow() {
        return true;
    }

    public void back() {
        super.back();
        activity.setState(activity.devLoginState);
    }
}
