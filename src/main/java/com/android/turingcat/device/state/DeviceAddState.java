/*
 * Header state for adding a device. It shows the device-manager title. On back, it finishes the
 * activity if it was marked as the first state, and otherwise returns to the device list.
 */
package com.android.turingcat.device.state;

import com.android.turingcat.R;
import com.android.turingcat.device.DeviceManagerMainActivity;

public class DeviceAddState extends DeviceBaseState {

	public DeviceAddState(DeviceManagerMainActivity activity) {
		super(activity);
	}

	/**
	 * 返回头部名字
	 * 
	 * @return
	 */
	@Override
	public String getTitle() {
		return activity.getString(R.string.device_manager);
	}

	@Override
	public void back() {
		super.back();
		if (isFirstState) {
			activity.finish();
		} else {
			activity.setState(activity.deviceListState);
		}
	}
}
