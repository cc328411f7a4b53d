/*
 * First step of binding a controller: it shows the step-one title and a back button. back() leaves
 * the binding steps by returning the activity to devLoginState, not to bindCtrlStartState.
 */
package com.android.turingcat.devlogin.state.bindCtrl;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.DevLoginMainActivity;
import com.android.turingcat.devlogin.state.BaseDevLoginMainState;

public class BindCtrlStepOneState extends BaseDevLoginMainState {
    public BindCtrlStepOneState(DevLoginMainActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.bind_ctrl_step1_title);
    }


    public boolean isBackShow() {
        return true;
    }

    public void back() {
        super.back();
        activity.setState(activity.devLoginState);
    }
}
