/*
 * Account detail screen. Back returns to the setting state, and the top bar shows a text button
 * labelled with the account-manage string.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;

public class AccountDetailState extends AbstractAccountState {


    public AccountDetailState(AccountActivity activity) {
        super(activity);
    }

    @Override
    public void back() {
        activity.setState(activity.settingState);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.account_detail_title);
    }

    @Override
    public boolean isNextTextShow() {
        return true;
    }

    @Override
    public String getNextText() {
        return activity.getString(R.string.account_detail_account_manage);
    }

    @Override
    public void next() {
        // The base next is empty. The real action is passing code 20 with an empty argument to the
        // activity's fragment callback.
        super.next();

        activity.onFragmentCallback(20, "");
    }
}
