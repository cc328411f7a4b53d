/*
 * Report-repair page of the settings activity: the title comes from a string resource, and back
 * returns to the main settings state.
 */
package com.android.turingcat.state;

import com.android.turingcat.R;
import com.android.turingcat.setting.SettingActivity;

public class SettingReportRepairState extends BaseSettingState {

	public SettingReportRepairState(SettingActivity activity) {
		super(activity);
	}

	@Override
	public String getTitle() {
		return activity.getString(R.string.one_key_report_repair);
	}
	
	@Override
	public void back() {
		activity.setState(activity.mainState);
    }

}
