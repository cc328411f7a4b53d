/*
 * Fallback processor that opens the signal study activity for a device, passing the record as the
 * "appliance" extra and waiting for a result.
 */
package com.android.turingcat.device.processor;

import android.content.Intent;

import com.android.turingcat.activity.BaseActivity;
import com.android.turingcat.device.DeviceSignalStudyActivity;
import com.android.turingcatlogic.database.SensorApplianceContent;

public class CommonDeviceProcessor implements IDeviceProcessor{

	@Override
	public void process(BaseActivity context, Object device) {
		SensorApplianceContent sensor = (SensorApplianceContent) device;
		// 跳转到信号学习页面
		Intent intent = new Intent();
		intent.setClass(context, DeviceSignalStudyActivity.class);
		intent.putExtra("appliance", sensor);
		// Request code 0 comes back to the calling activity's onActivityResult.
		context.startActivityForResult(intent, 0);
	}
	
}
