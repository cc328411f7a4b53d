/*
 * First password-change step. Back returns to the detail state, and
 * AccountChangePasswordSecondState steps back to this one. The title is the edit-password string.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;

/**
 * 鉴权状态
 */

public class AccountChangePasswordAuthState extends AbstractAccountState {


    public AccountChangePasswordAuthState(AccountActivity activity) {
        super(activity);
    }

    @Override
    public void back() {
        activity.setState(activity.detailState);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.useraccount_edit_password);
    }
}
