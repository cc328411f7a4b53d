/*
 * Picks a study dialog for NFC-class devices by the record's type: a smart lock gets the lock
 * study dialog, and every other type gets the generic sensor study dialog.
 */
package com.android.turingcat.device.processor;

import LogicLayer.DeviceManager.SensorTypeDef;

import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.dialogFragment.BaseStudyDialogFragment;
import com.android.turingcat.device.dialogFragment.LockStudyDialogFragment;
import com.android.turingcat.device.dialogFragment.SensorStudyDialogFragment;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class NFCDeviceProcessor implements IDeviceProcessor {

	@Override
	public void process(BaseActivity context, Object device) {
		SensorApplianceContent sensor = (SensorApplianceContent) device;
		if (sensor != null) {
			BaseStudyDialogFragment studyDialogFragment = null;
			// Every branch assigns studyDialogFragment, unlike DeviceStudyDialogProcessor, whose
			// default branch leaves it null.
			switch (sensor.type) {
			case SensorTypeDef.SENSOR_DEV_SMART_LOCK:
				studyDialogFragment = LockStudyDialogFragment
						.newInstance(sensor);
				break;
			default:
				studyDialogFragment = SensorStudyDialogFragment
						.newInstance(sensor);
				break;
			}
			studyDialogFragment.show(context.getSupportFragmentManager(),
					"study");
		}
	}

}
