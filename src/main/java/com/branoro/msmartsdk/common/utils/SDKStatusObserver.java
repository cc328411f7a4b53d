/*
 * Wraps a status listener and forwards each notification to it, logging the listener first; with a
 * null listener, update only logs.
 */
package com.branoro.msmartsdk.common.utils;

import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;

import java.util.Map;

public class SDKStatusObserver {
	private MSmartStatusNotifyListener mCallBack;

	public SDKStatusObserver(MSmartStatusNotifyListener callback) {
		mCallBack = callback;
	}
	
	public MSmartStatusNotifyListener getCallBack() {
		return mCallBack;
	}
	
	public void update(int notifyType, Map<String, Object> msg) {
		LogUtils.i("SDKStatusObserver", String.valueOf(mCallBack));
		if (mCallBack != null) {
			mCallBack.onNotify(notifyType, msg);
		}
	}
}
