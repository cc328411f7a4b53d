/*
 * Top-bar state for connecting a controller: the title comes from a string resource, the back
 * button is shown with the return drawable, and pressing back switches the activity to its
 * devLoginState field.
 */
package com.android.turingcat.devlogin.state;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.DevLoginMainActivity;

public class BindCtrlStartState extends BaseDevLoginMainState {
    public BindCtrlStartState(DevLoginMainActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.connect_controller);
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
        // The base back() is empty, so only the state switch below has an effect.
        super.back();
        activity.setState(activity.devLoginState);
    }
}
