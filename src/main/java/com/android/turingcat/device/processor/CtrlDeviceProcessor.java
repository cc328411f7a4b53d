/*
 * Shows the control-device study dialog for a device record cast to SensorApplianceContent; a null
 * record does nothing.
 */
package com.android.turingcat.device.processor;

import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.dialogFragment.CtrlStudyDialogFragment;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class CtrlDeviceProcessor implements IDeviceProcessor {

	@Override
	public void process(BaseActivity context, Object device) {
		SensorApplianceContent sensor = (SensorApplianceContent)device;
		if (sensor != null) {
			CtrlStudyDialogFragment ctrlDialogFragment = CtrlStudyDialogFragment
					.newInstance(sensor);
			// The tag "ctrlStudy" lets the fragment manager find this dialog later with
			// findFragmentByTag.
			ctrlDialogFragment.show(context.getSupportFragmentManager(),
					"ctrlStudy");
		}
	}

}
