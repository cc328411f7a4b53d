/*
 * Second message-type page under message settings: the title comes from a string resource, and
 * back returns to the message state.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.setting.SettingActivity;

public class SettingMessageType2State extends BaseSettingState {

	public SettingMessageType2State(SettingActivity activity) {
		super(activity);
	}

	@Override
	public String getTitle() {
		return activity.getString(R.string.setting_message_type2);
	}
	
	@Override
	public void back() {
		activity.setState(activity.messageState);
    }

}
