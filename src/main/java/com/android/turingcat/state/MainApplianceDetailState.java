/*
 * Appliance detail screen. Back shows ic_back_select and returns to the appliance room state. The
 * title is whatever setTitle stored, and the icon stays hidden.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.activity.MainActivity;

public class MainApplianceDetailState extends BaseMainState {

    public MainApplianceDetailState(MainActivity mainActivity) {
        super(mainActivity);
    }

    public boolean isIconShow(){
        return false;
    }

    public boolean isBackShow(){
        return true;
    }

    public int getBackRes(){
        return R.drawable.ic_back_select;

    }

    @Override
    public void back(){
        activity.setState(activity.applianceRoomState);
    }
}
