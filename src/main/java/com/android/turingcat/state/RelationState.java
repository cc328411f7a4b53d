/*
 * Account state whose title is a fixed literal rather than a resource, and whose back returns to
 * the settings state.
 */
package com.android.turingcat.state;

import com.android.turingcat.account.AccountActivity;

public class RelationState extends AbstractAccountState {

	public RelationState(AccountActivity activity) {
		super(activity);
	}

	@Override
	public void back() {
		activity.setState(activity.settingState);
	}

	@Override
	public String getTitle() {
		return "关联账号";
	}

}
