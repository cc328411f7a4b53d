/*
 * Turns a device record into a camera study dialog: the object is cast to SensorApplianceContent
 * and, when it is not null, the dialog is shown through the activity's support fragment manager.
 */
package com.android.turingcat.device.processor;

import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.dialogFragment.CameraStudyDialogFragment;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class CameraDeviceProcessor implements IDeviceProcessor {

	@Override
	public void process(BaseActivity context, Object device) {
		// Any object that is not a SensorApplianceContent makes this cast throw
		// ClassCastException.
		SensorApplianceContent sensor = (SensorApplianceContent)device;
		if (sensor != null) {
			CameraStudyDialogFragment studyDialogFragment = CameraStudyDialogFragment
					.newInstance(sensor);
			studyDialogFragment.show(context.getSupportFragmentManager(),
					"CameraStudy");
		}
	}

}
