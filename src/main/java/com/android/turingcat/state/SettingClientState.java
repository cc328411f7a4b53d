/*
 * Client page of the settings activity: the title comes from a string resource, and back returns
 * to the main settings state.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.setting.SettingActivity;

public class SettingClientState extends BaseSettingState {

	public SettingClientState(SettingActivity activity) {
		super(activity);
	}

	@Override
	public String getTitle() {
		return activity.getString(R.string.setting_unionclient);
	}
	
	@Override
	public void back() {
		activity.setState(activity.mainState);
    }

}
