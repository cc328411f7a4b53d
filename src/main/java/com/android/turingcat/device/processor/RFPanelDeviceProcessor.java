/*
 * Shows the RF panel study dialog for a device record cast to SensorApplianceContent, doing
 * nothing when the record is null.
 */
package com.android.turingcat.device.processor;

import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.dialogFragment.RFPanelStudyDialogFragment;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class RFPanelDeviceProcessor implements IDeviceProcessor {

	@Override
	public void process(BaseActivity context, Object device) {
		SensorApplianceContent sensor = (SensorApplianceContent)device;
		if (sensor != null) {
			RFPanelStudyDialogFragment dialogFragment = RFPanelStudyDialogFragment
					.newInstance(sensor);
			// The fragment is registered under the tag "RFPanelStudy" in the activity's support
			// fragment manager.
			dialogFragment.show(context.getSupportFragmentManager(),
					"RFPanelStudy");
		}
	}
	
}
