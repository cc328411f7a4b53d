/*
 * Opens the knob study dialog for a device record; the object is cast to SensorApplianceContent,
 * and a null record leads to no dialog.
 */
package com.android.turingcat.device.processor;

import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.dialogFragment.KnobStudyDialogFragment;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class KnobDeviceProcessor implements IDeviceProcessor {

	@Override
	public void process(BaseActivity context, Object device) {
		SensorApplianceContent sensor = (SensorApplianceContent)device;
		if (sensor != null) {
			KnobStudyDialogFragment mDialogFragment = KnobStudyDialogFragment
					.newInstance(sensor);
			// Tag "knobStudy" names this dialog in the fragment manager.
			mDialogFragment.show(context.getSupportFragmentManager(),
					"knobStudy");
		}
	}
	
	
}
