/*
 * Opens the 485 study dialog for a device record; the object must be a SensorApplianceContent, and
 * a null record shows nothing.
 */
package com.android.turingcat.device.processor;

import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.dialogFragment.Device485StudyDialogFragment;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class Device485Processor implements IDeviceProcessor {

	@Override
	public void process(BaseActivity context, Object device) {
		SensorApplianceContent sensor = (SensorApplianceContent)device;
		if (sensor != null) {
			Device485StudyDialogFragment dialogFragment = Device485StudyDialogFragment
					.newInstance(sensor);
			// show adds the dialog as a fragment of the activity's support fragment manager under
			// the tag "study", which several other processors here also use.
			dialogFragment.show(context.getSupportFragmentManager(), "study");
		}
	}
	
}
