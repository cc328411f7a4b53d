/*
 * Do-not-disturb page under message settings: the title comes from a string resource, and back
 * returns to the message state, not main.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.setting.SettingActivity;

public class SettingMessageDNDState extends BaseSettingState {

	public SettingMessageDNDState(SettingActivity activity) {
		super(activity);
	}

	@Override
	public String getTitle() {
		return activity.getString(R.string.setting_message_dnd);
	}
	
	@Override
	public void back() {
		activity.setState(activity.messageState);
    }

}
