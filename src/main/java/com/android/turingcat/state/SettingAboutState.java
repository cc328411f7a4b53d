/*
 * About page of the settings activity: the title comes from a string resource, and back returns to
 * the main settings state.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.setting.SettingActivity;

public class SettingAboutState extends BaseSettingState {

	public SettingAboutState(SettingActivity activity) {
		super(activity);
	}

	@Override
	public String getTitle() {
		return activity.getString(R.string.about_title);
	}
	
	@Override
	public void back() {
		activity.setState(activity.mainState);
    }

}
