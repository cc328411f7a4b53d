/*
 * Header state for the room list. Back finishes the activity. The top button, labelled with the
 * home-list-device string, starts DeviceActivity without a result and ignores its argument.
 */
package com.android.turingcat.device.state;

import android.content.Intent;

import com.android.turingcat.R;
import com.android.turingcat.activity.DeviceActivity;
import com.android.turingcat.device.DeviceManagerMainActivity;

public class RoomListState extends DeviceBaseState {

	public RoomListState(DeviceManagerMainActivity activity) {
		super(activity);
	}

	/**
	 * 返回头部名字
	 * 
	 * @return
	 */
	@Override
	public String getTitle() {
		return activity.getString(R.string.room_manager);
	}

	@Override
	public void back() {
		super.back();
		activity.finish();
	}

	@Override
	public boolean isNextShow() {
		return true;
	}

	@Override
	public String getNextText() {
		return activity.getString(R.string.homelist_device);
	}

	@Override
	public void topButtonAction(Object extra) {
		super.topButtonAction(extra);

		Intent intent = new Intent();
		intent.setClass(activity, DeviceActivity.class);
		activity.startActivity(intent);

	}

}
