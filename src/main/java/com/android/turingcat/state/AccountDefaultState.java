/*
 * Initial account state, titled with the account title. Back leaves the state unchanged.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;

public class AccountDefaultState extends AbstractAccountState {

    public AccountDefaultState(AccountActivity activity) {
        super(activity);
    }

    @Override
    public void back() {
        //首页
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.account_title);
    }
}
