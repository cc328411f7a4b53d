/*
 * Third step of binding a controller: it shows the step-three title and a back button, and back()
 * moves the activity to bindCtrlStepTwoState. The icon and the next button stay hidden, as in the
 * base state.
 */
package com.android.turingcat.devlogin.state.bindCtrl;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.DevLoginMainActivity;
import com.android.turingcat.devlogin.state.BaseDevLoginMainState;

public class BindCtrlStepThreeState extends BaseDevLoginMainState {
    public BindCtrlStepThreeState(DevLoginMainActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.bind_ctrl_step3_title);
    }


    public boolean isBackShow() {
        return true;
    }

    public void back() {
        super.back();
        activity.setState(activity.bindCtrlStepTwoState);
    }
}
