/*
 * Opens the smart outlet study dialog for a device record; the cast requires a
 * SensorApplianceContent, and null yields no dialog.
 */
package com.android.turingcat.device.processor;

import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.dialogFragment.SmartOutletStudyDialogFragment;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class SmartOutletDeviceProcessor implements IDeviceProcessor {
	
	@Override
	public void process(BaseActivity context, Object device) {
		SensorApplianceContent sensor = (SensorApplianceContent)device;
		if (sensor != null) {
			SmartOutletStudyDialogFragment mDialogFragment = SmartOutletStudyDialogFragment
					.newInstance(sensor);
			// Shown under the tag "study", the same tag several other processors in this package
			// use.
			mDialogFragment.show(context.getSupportFragmentManager(), "study");
		}
	}

	
}
