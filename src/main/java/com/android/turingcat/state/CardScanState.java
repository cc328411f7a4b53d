/*
 * Card-scan screen in MainActivity. Back shows the ic_back_nor icon and returns to the home state,
 * while the next button and category are hidden. isNextShow repeats the base value false.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.activity.MainActivity;

public class CardScanState extends BaseMainState {


    public CardScanState(MainActivity mainActivity) {
        super(mainActivity);
    }

    public boolean isBackShow(){
        return true;
    }

    @Override
    public void back(){
        activity.setState(activity.homeState);
    }

    @Override
    public boolean isNextShow() {
        return false;
    }

    public int getBackRes(){
        return R.drawable.ic_back_nor;
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.card_scan_title);
    }

    @Override
    public boolean isCategoryShow() {
        return false;
    }
}
