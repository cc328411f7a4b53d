/*
 * Root settings state: it overrides only the title and leaves back to the base class.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.setting.SettingActivity;

public class SettingMainState extends BaseSettingState {

	public SettingMainState(SettingActivity activity) {
		super(activity);
	}

	@Override
	public String getTitle() {
		return activity.getString(R.string.menu_settings);
	}

}
