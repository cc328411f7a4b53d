/*
 * Sound and vibration page of the settings activity: the title comes from a string resource, and
 * back returns to the main state.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.setting.SettingActivity;

public class SettingSoundAndVibratorState extends BaseSettingState {

	public SettingSoundAndVibratorState(SettingActivity activity) {
		super(activity);
	}

	@Override
	public String getTitle() {
		return activity.getString(R.string.setting_sound_and_vibrator);
	}
	
	@Override
	public void back() {
		activity.setState(activity.mainState);
    }

}
