/*
 * Top of the account flow: back finishes AccountActivity instead of switching to another state.
 */
package com.android.turingcat.state;

import android.content.Intent;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;
import com.android.turingcat.activity.MainActivity;

public class AccountSettingState extends AbstractAccountState {

    public AccountSettingState(AccountActivity activity) {
        super(activity);
    }

    @Override
    public void back() {

        // MainActivity is started, with arg_is_auto_refresh false, only when the account changed,
        // and before finish. Otherwise the activity just closes.
        if (activity.isAccountChanged) {
            Intent intent = new Intent();
            intent.putExtra("arg_is_auto_refresh", false);
            intent.setClass(activity, MainActivity.class);
            activity.startActivity(intent);
        }

        activity.finish();
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.account_detail_title);
    }
}
