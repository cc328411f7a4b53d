/*
 * Opens the switch panel study dialog for a device record cast to SensorApplianceContent.
 */
package com.android.turingcat.device.processor;

import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.dialogFragment.SwitchPanelStudyDialogFragment;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class SwitchDeviceProcessor implements IDeviceProcessor {

	@Override
	public void process(BaseActivity context, Object device) {
		SensorApplianceContent sensor = (SensorApplianceContent)device;
		// There is no null test here: the record goes straight to newInstance whatever its value.
		SwitchPanelStudyDialogFragment dialogFragment = SwitchPanelStudyDialogFragment.newInstance(sensor);
		dialogFragment.show(context.getSupportFragmentManager(), "switch");
	}

	
}
