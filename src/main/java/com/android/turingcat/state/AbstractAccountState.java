/*
 * Base for the AccountActivity screens: each state supplies its title and what back does, usually
 * by calling activity.setState with another state held by the activity. By default the next button
 * and next text are hidden and next does nothing.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;

public abstract class AbstractAccountState {
    protected AccountActivity activity;
    protected String title;

    public AbstractAccountState(AccountActivity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public abstract void back();

    public String getTitle() {
        return title;
    }

    public boolean isNextShow() {
        return false;
    }

    public int getNextRes() {
        return R.drawable.ic_finish;
    }

    public void next() {

    }

    public String getNextText() {
        return "";
    }


    public boolean isNextTextShow() {
        return false;
    }
}
