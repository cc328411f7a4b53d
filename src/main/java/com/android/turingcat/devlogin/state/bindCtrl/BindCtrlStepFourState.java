/*
 * Fourth step of binding a controller: it shows the step-four title and a back button. back()
 * moves the activity to bindCtrlStepThreeState, so repeated presses walk four, three, two, one and
 * then devLoginState.
 */
package com.android.turingcat.devlogin.state.bindCtrl;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.DevLoginMainActivity;
import com.android.turingcat.devlogin.state.BaseDevLoginMainState;

public class BindCtrlStepFourState extends BaseDevLoginMainState {
    public BindCtrlStepFourState(DevLoginMainActivity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.bind_ctrl_step4_title);
    }


    public boolean isBackShow() {
        return true;
    }

    public void back() {
        super.back();
        activity.setState(activity.bindCtrlStepThreeState);
    }
}
