/*
 * Top-bar state while a login is in progress: it shows the app name, the icon, a back button and a
 * next button whose image is the help drawable. Back moves the activity to bindCtrlStartState,
 * unlike the other top-level screens, which go to devLoginState. next() keeps the empty base
 * version.
 */
package com.android.turingcat.devlogin.state;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.DevLoginMainActivity;

public class DevLoginingState extends BaseDevLoginMainState {
    public DevLoginingState(DevLoginMainActivity activity) {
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
    public int getBackRes() {
        return R.drawable.slideunlock_return;
    }

    public boolean isNextShow() {
        return true;
    }

    public void back() {
        super.back();
        activity.setState(activity.bindCtrlStartState);
    }

    public int getNextRes() {
        return R.drawable.ic_devlogin_help;
    }
}
