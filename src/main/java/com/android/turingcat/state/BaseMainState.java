/*
 * Default top-bar state for MainActivity screens. The title comes from setTitle and the back and
 * next icons from the fields. The flags show the category and top bar but hide the back button,
 * next button, next text and icon. Back and next do nothing, so a subclass overrides only what its
 * screen changes.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.activity.MainActivity;

public class BaseMainState extends AbstractMainState {
    protected String title;
    protected int backRes = R.drawable.ic_home_top_list;
    protected int nextRes = R.drawable.ic_home_top_next;
    protected MainActivity activity;

    public BaseMainState(MainActivity mainActivity) {
        this.activity = mainActivity;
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

    public boolean isNextTextShow() {
        return false;
    }

    public int getNextRes() {
        return nextRes;
    }

    public String getNextText() {
        return "";
    }

    public boolean isIconShow() {
        return false;
    }

    public boolean isBackShow() {
        return false;
    }

    @Override
    public void back() {

    }

    @Override
    public void next() {

    }

    public boolean isCategoryShow() {
        return true;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public boolean isTopShow() {
        return true;
    }
}
