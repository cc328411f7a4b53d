/*
 * Second password-change step. Back returns to the auth state rather than to the detail screen, so
 * the auth step is shown again.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;

public class AccountChangePasswordSecondState extends AbstractAccountState {

    public AccountChangePasswordSecondState(AccountActivity activity) {
        super(activity);
    }


    @Override
    public void back() {
        activity.setState(activity.authState);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.useraccount_edit_password);
    }

}
