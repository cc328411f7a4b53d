/*
 * Message settings page: the title comes from a string resource, and back returns to the main
 * state; its child pages return here.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.setting.SettingActivity;

public class SettingMessageState extends BaseSettingState {

	public SettingMessageState(SettingActivity activity) {
		super(activity);
	}

	@Override
	public String getTitle() {
		return activity.getString(R.string.setting_message);
	}
	
	@Override
	public void back() {
		activity.setState(activity.mainState);
    }

}
