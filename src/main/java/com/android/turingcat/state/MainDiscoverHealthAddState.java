/*
 * Health add screen. Back shows ic_back and returns to the add-list state, the category is hidden,
 * and the title comes from setTitle.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.activity.MainActivity;

public class MainDiscoverHealthAddState extends BaseMainState {

    public MainDiscoverHealthAddState(MainActivity mainActivity) {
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
        activity.setState(activity.discoverHealthAddListState);
    }

    @Override
    public boolean isCategoryShow() {
        return false;
    }

}
