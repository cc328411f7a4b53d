/*
 * Exercise screen in the discover-health flow. Back shows ic_back and returns to
 * discoverHealthJawboneState, and the title is the jawbone_exercise_title string.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.activity.MainActivity;

public class MainDiscoverHealthExerciseState extends BaseMainState {

    public MainDiscoverHealthExerciseState(MainActivity mainActivity) {
        super(mainActivity);
    }


    @Override
    public void back() {
        activity.setState(activity.discoverHealthJawboneState);
    }

    public boolean isBackShow() {
        return true;
    }

    public int getBackRes() {
        return R.drawable.ic_back;
    }

    public String getTitle() {
        return activity.getString(R.string.jawbone_exercise_title);
    }
}
