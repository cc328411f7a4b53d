/*
 * Root top-bar state of the developer-login flow: it shows the app name and the icon but no back
 * button, and back() finishes the activity instead of moving to another state.
 */
package com.android.turingcat.devlogin.state;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.DevLoginMainActivity;

public class DevLoginState extends BaseDevLoginMainState {
    public DevLoginState(DevLoginMainActivity activity) {
        super(activity);
    }

    @Override
    public void back() {
        super.back();
        activity.finish();
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.app_name);
    }

    public boolean isIconShow() {
        return true;
    }

    public boolean isBackShow() {
        return false;
    }
}
