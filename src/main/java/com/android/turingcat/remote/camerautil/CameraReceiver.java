/*
 * Listens for the camera SDP reply broadcast and hands each matching Intent to an ICameraReceiver.
 * It registers itself on the given Context in the constructor, so each instance must be
 * unregistered exactly once with unRegisterCameraReceiver.
 */
package com.android.turingcat.remote.camerautil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * ice：广播监听器
 */

public class CameraReceiver extends BroadcastReceiver {
	/**
	 * The only action registered; ConnectServiceTask checks it again before using the Intent.
	 */
	public static final String BROADCAST_CAMERA_SDP_BACK = "com.turingcat.camera.sdp.back";

	private Context mContext;
	private ICameraReceiver mICameraReceiver;

	public CameraReceiver(Context mContext, ICameraReceiver iCameraReceiver) {
		this.mContext = mContext;
		this.mICameraReceiver = iCameraReceiver;
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_CAMERA_SDP_BACK);
		mContext.registerReceiver(this, filter);
	}

	public void unRegisterCameraReceiver(){
		mContext.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		mICameraReceiver.onCameraReceiver(intent);
	}

	public interface ICameraReceiver{
		void onCameraReceiver(Intent intent);
	}
}
