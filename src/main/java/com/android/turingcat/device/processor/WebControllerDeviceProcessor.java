/*
 * Shows the web controller dialog for a device record; the object is cast to
 * SensorApplianceContent, and a null record shows nothing.
 */
package com.android.turingcat.device.processor;

import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.dialogFragment.WebControllerDialogFragment;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class WebControllerDeviceProcessor implements IDeviceProcessor {

	@Override
	public void process(BaseActivity context, Object device) {
		SensorApplianceContent sensor = (SensorApplianceContent)device;
		if (sensor != null) {
			WebControllerDialogFragment dialogFragment = WebControllerDialogFragment
					.newInstance(sensor);
			// Tag "webController" identifies the dialog in the activity's support fragment
			// manager.
			dialogFragment.show(context.getSupportFragmentManager(),
					"webController");
		}
	}

	
}
