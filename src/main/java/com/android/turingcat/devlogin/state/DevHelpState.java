/*
 * Top-bar state for the help screen: it shows the help title and a back button with the return
 * drawable, and back() hands the activity over to its devLoginState field so the login screen
 * comes back.
 */
package com.android.turingcat.devlogin.state;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.DevLoginMainActivity;

public class DevHelpState extends BaseDevLoginMainState {
    public DevHelpState(DevLoginMainActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.fragment_title_help);
    }

    public int getBackRes() {
        return R.drawable.slideunlock_return;
    }

    public boolean isIconShow() {
        return false;
    }

    public boolean isBackShow() {
        return true;
    }

    public void back() {
        super.back();
        activity.setState(activity.devLoginState);
    }
}
