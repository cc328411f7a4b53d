/*
 * Wallet screen under the wallet title. Back returns to the account setting state, as CardState
 * does.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;

public class BalanceState extends AbstractAccountState {


    public BalanceState(AccountActivity accountActivity) {
        super(accountActivity);
    }

    @Override
    public void back() {
        activity.setState(activity.settingState);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.useraccount_wallet);
    }

}
