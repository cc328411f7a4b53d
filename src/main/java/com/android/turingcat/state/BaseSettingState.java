/*
 * Default state for SettingActivity screens, like BaseMainState but with the back button shown
 * using ic_back. The next button and icon are hidden, back and next do nothing, and the title
 * stays null until setTitle is called.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.setting.SettingActivity;

public class BaseSettingState extends AbstractSettingState {
    protected String title;
    protected int backRes = R.drawable.ic_back;
    protected int nextRes = R.drawable.ic_home_top_next;
    protected SettingActivity activity;

    public BaseSettingState(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getBackRes() {
        return backRes;
    }

    public boolean isNextShow() {
        return false;
    }

    public int getNextRes() {
        return nextRes;
    }

    public boolean isIconShow() {
        return false;
    }

    public boolean isBackShow() {
        return true;
    }

    @Override
    public void back() {

    }

    @Override
    public void next() {

    }

    @Override
    public String getTitle() {
        return title;
    }
}
