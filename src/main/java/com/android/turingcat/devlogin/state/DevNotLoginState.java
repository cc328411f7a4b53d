/*
 * Top-bar state for when no device is logged in: it shows the app name, the icon and a back button
 * with the return drawable. back() returns the activity to devLoginState, as most other top-level
 * screens do.
 */
package com.android.turingcat.devlogin.state;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.DevLoginMainActivity;

public class DevNotLoginState extends BaseDevLoginMainState {
    public DevNotLoginState(DevLoginMainActivity activity) {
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

    public int getBackRes() {
        return R.drawable.slideunlock_return;
    }
}
