/*
 * Account management screen, titled with the same string as the detail screen's next text. Back
 * returns to the detail state.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;

public class AccountManageState extends AbstractAccountState {

    public AccountManageState(AccountActivity activity) {
        super(activity);
    }

    @Override
    public void back() {
        activity.setState(activity.detailState);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.account_detail_account_manage);
    }
}
