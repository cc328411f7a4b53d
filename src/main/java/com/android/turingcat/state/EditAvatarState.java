/*
 * Avatar edit screen with a visible next button using the default ic_finish icon. Back returns to
 * the detail state.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.account.AccountActivity;

public class EditAvatarState extends AbstractAccountState {

    public EditAvatarState(AccountActivity activity) {
        super(activity);
    }

    @Override
    public void back() {
        activity.setState(activity.detailState);
    }

    @Override
    public void next() {
        // Saves before running the activity's back handling, then sets the detail state last so it
        // overrides any state that handling set.
        activity.saveAvatar();
        activity.onBackPressed();
        activity.setState(activity.detailState);
    }

    @Override
    public boolean isNextShow() {
        return true;
    }


    @Override
    public String getTitle() {
        return activity.getString(R.string.useraccount_edit_photo);
    }

}
