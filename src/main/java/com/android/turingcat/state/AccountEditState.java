/*
 * Generic edit screen. Next is shown with the default ic_finish icon and saves through
 * commonEditFragment, back returns to detail, and the title comes from setTitle.
 */
package com.android.turingcat.state;

import com.android.turingcat.account.AccountActivity;

public class AccountEditState extends AbstractAccountState {


    public AccountEditState(AccountActivity activity) {
        super(activity);
    }

    @Override
    public void back() {
        activity.setState(activity.detailState);
    }

    @Override
    public void next() {
        activity.commonEditFragment.save();
    }

    @Override
    public boolean isNextShow() {
        return true;
    }
}
