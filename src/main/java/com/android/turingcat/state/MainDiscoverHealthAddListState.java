/*
 * Health add-list screen with the add-list title. Back shows ic_back and returns to the
 * discover-health state, and the category stays visible.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.activity.MainActivity;

public class MainDiscoverHealthAddListState extends BaseMainState {


    public MainDiscoverHealthAddListState(MainActivity mainActivity) {
        super(mainActivity);
    }

    public boolean isBackShow(){
        return true;
    }

    public int getBackRes(){
        return R.drawable.ic_back;

    }

    @Override
    public void back(){
        activity.setState(activity.discoverHealthState);
    }


    public String getTitle(){
        return activity.getString(R.string.discover_add_list_title);
    }
}
