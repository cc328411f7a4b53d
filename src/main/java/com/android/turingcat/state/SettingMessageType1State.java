/*
 * First message-type page under message settings: the title comes from a string resource, and back
 * returns to the message state.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.setting.SettingActivity;

public class SettingMessageType1State extends BaseSettingState {

	public SettingMessageType1State(SettingActivity activity) {
		super(activity);
	}

	@Override
	public String getTitle() {
		return activity.getString(R.string.setting_message_type1);
	}
	
	@Override
	public void back() {
		activity.setState(activity.messageState);
    }

}
