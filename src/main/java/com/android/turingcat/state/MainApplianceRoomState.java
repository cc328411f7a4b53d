/*
 * Appliance tab screen. Only the title changes, so the base top bar with back and next hidden is
 * kept.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.activity.MainActivity;

public class MainApplianceRoomState extends BaseMainState {


    public MainApplianceRoomState(MainActivity mainActivity) {
        super(mainActivity);
    }

    public String getTitle(){
        return activity.getString(R.string.tab_appliance);
    }
}
