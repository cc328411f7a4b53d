/*
 * Holds the default top-bar behaviour for the developer-login screens; each state keeps the
 * DevLoginMainActivity it drives and answers what the bar shows. By default the top bar and
 * category are shown, while back, next and icon are hidden, and back() and next() do nothing, so
 * subclasses override only what differs. The title is whatever setTitle last stored, and it is
 * null until then.
 */
package com.android.turingcat.devlogin.state;

import com.android.turingcat.R;
import com.android.turingcat.devlogin.DevLoginMainActivity;
import com.android.turingcat.state.AbstractMainState;

public class BaseDevLoginMainState extends AbstractMainState {
    protected String title;
    protected int backRes = R.drawable.slideunlock_return;
    protected int nextRes = R.drawable.ic_home_top_next;
    protected DevLoginMainActivity activity;

    public BaseDevLoginMainState(DevLoginMainActivity activity) {
        this.activity = activity;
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
        return false;
    }

    public void back() {}

    public void next() {

    }

    public boolean isCategoryShow() {
        return true;
    }

    public String getTitle() {
        return title;
    }

    public boolean isTopShow() {
        return true;
    }
}
