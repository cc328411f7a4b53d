/*
 * Second step of binding a controller, also reused for editing Wi-Fi: a flag set through
 * setIsEditWifi picks between the Wi-Fi edit title and the step-two title each time getTitle runs.
 * Back returns the activity to bindCtrlStepOneState in both modes.
 */
package com.android.turingcat.devlogin.state.bindCtrl;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.DevLoginMainActivity;
import com.android.turingcat.devlogin.state.BaseDevLoginMainState;

public class BindCtrlStepTwoState extends BaseDevLoginMainState {
    /**
     * False until set, so the step-two title is the default; back() does not reset it.
     */
    private boolean mIsEditWifi;
    public BindCtrlStepTwoState(DevLoginMainActivity activity) {
        super(activity);
    }

    public void setIsEditWifi(boolean isEdit) {
        mIsEditWifi = isEdit;
    }

    @Override
    public String getTitle() {
        return mIsEditWifi ?
                activity.getString(R.string.wifi_edit) :
                activity.getString(R.string.bind_ctrl_step2_title);
    }


    public boolean isBackShow() {
        return true;
    }

    public void back() {
        super.back();
        activity.setState(activity.bindCtrlStepOneState);
    }
}
