/*
 * Final password-change screen under the edit-password title. Back is empty, so pressing it here
 * changes no state.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;

public class AccountEditPasswordFinishState extends AbstractAccountState {

    public AccountEditPasswordFinishState(AccountActivity activity) {
        super(activity);
    }

    @Override
    public void back() {
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.useraccount_edit_password);
    }
}
