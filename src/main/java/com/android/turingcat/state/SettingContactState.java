/*
 * Contact page reached under about: the title comes from a string resource, and back returns to
 * the about state, not the main one.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.setting.SettingActivity;

public class SettingContactState extends BaseSettingState {

	public SettingContactState(SettingActivity activity) {
		super(activity);
	}

	@Override
	public String getTitle() {
		return activity.getString(R.string.contact_title);
	}
	
	@Override
	public void back() {
		activity.setState(activity.aboutState);
    }

}
