/*
 * Shows a study dialog chosen by the record's type; only the light controller type has a dialog,
 * and any other type shows nothing.
 */
package com.android.turingcat.device.processor;

import LogicLayer.DeviceManager.SensorTypeDef;

import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.dialogFragment.BaseStudyDialogFragment;
import com.android.turingcat.device.dialogFragment.LightControllerStudyDialogFragment;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class DeviceStudyDialogProcessor implements IDeviceProcessor {
	@Override
	public void process(BaseActivity context, Object device) {
		SensorApplianceContent sensor = (SensorApplianceContent) device;
		// Starts as null, so a type without a case leaves it null and the check before show then
		// skips the dialog.
		BaseStudyDialogFragment studyDialogFragment = null;
		if (sensor != null) {
			switch (sensor.type) {
			case SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER:
				studyDialogFragment = LightControllerStudyDialogFragment
						.newInstance(sensor);
				break;
			default:
				break;
			}
			if (studyDialogFragment != null) {
				studyDialogFragment.show(context.getSupportFragmentManager(),
						"study");
			}
		}
	}
}
