/*
 * Shows the door sensor study dialog for a device record, casting it to SensorApplianceContent and
 * skipping a null one.
 */
package com.android.turingcat.device.processor;

import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.dialogFragment.DoorSensorStudyDialogFragment;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class DoorSensorDeviceProcessor implements IDeviceProcessor {

	@Override
	public void process(BaseActivity context, Object device) {
		SensorApplianceContent sensor = (SensorApplianceContent) device;
		if (sensor != null) {
			DoorSensorStudyDialogFragment doorSensorDialogFragment = DoorSensorStudyDialogFragment
					.newInstance(sensor);
			// Shown with the tag "study", the same tag the 485, NFC, smart outlet and light
			// controller processors use.
			doorSensorDialogFragment.show(context.getSupportFragmentManager(),
					"study");
		}
	}

}
