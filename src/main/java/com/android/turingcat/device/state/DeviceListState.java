/*
 * Header state for a room's device list. The title is the device-manager string, and back switches
 * the activity to its room-list state. The visible top button opens RoomDetailActivity for a
 * result, passing the clicked item as the "room" extra.
 */
package com.android.turingcat.device.state;

import android.content.Intent;

import com.android.turingcat.R;
import com.android.turingcat.device.DeviceManagerMainActivity;
import com.android.turingcat.device.RoomDetailActivity;
import com.android.turingcatlogic.Room;

public class DeviceListState extends DeviceBaseState {

	public DeviceListState(DeviceManagerMainActivity activity) {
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
		activity.setState(activity.roomListState);
	}

	@Override
	public boolean isNextShow() {
		return true;
	}

	@Override
	public String getNextText() {
		return activity.getString(R.string.room_detail);
	}

	@Override
	public void topButtonAction(Object action) {
		super.topButtonAction(action);
		Intent intent = new Intent();
		intent.setClass(activity, RoomDetailActivity.class);
		// The action argument must be a Room, or this cast throws ClassCastException.
		intent.putExtra("room", (Room) action);
		activity.startActivityForResult(intent, 0);
	}

}
