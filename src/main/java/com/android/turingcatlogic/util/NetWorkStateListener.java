package com.android.turingcatlogic.util;

import Communication.log.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

/**
 * Turns each connectivity broadcast into one call on the handler, either onConnected or
 * OnDisconnected.
 */
public class NetWorkStateListener {
	private static final String TAG = "NetWorkStateListener";
	public Context mContext;
	/**网络状态的处理者*/
	public NetWorkStateHandler mHandler;

	public interface NetWorkStateHandler {
		void OnDisconnected(Context context);

		void onConnected(Context context);
	}

	private IntentFilter mNetWorkFilter;
	public NetWorkStateListener(@NonNull Context context, @NonNull NetWorkStateHandler handler) {
		super();
		// The application context is kept so the listener never holds an Activity; register and
		// unregister both go through it.
		mContext = context.getApplicationContext();
		mHandler = handler;
		mNetWorkFilter = new IntentFilter();
		mNetWorkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}

	public void register() {
		Logger.d(TAG, "注册监听网络状态");
		mContext.registerReceiver(netWorkStateReceiver, mNetWorkFilter);
	}

	public void unRegister() {
		Logger.d(TAG, "取消监听网络状态");
		// Call only after register(); Android throws IllegalArgumentException when unregistering a
		// receiver that isn't registered.
		mContext.unregisterReceiver(netWorkStateReceiver);
	}

	private BroadcastReceiver netWorkStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 如果相等的话就说明网络状态发生了变化
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				checkNetWorkState(context);
			}
		}
	};

	// 判断网络状态
	private void checkNetWorkState(Context context) {
		// Every connectivity broadcast reaches this check, so the handler can get the same
		// callback several times in a row.
		if (NetworkUtil.hasInternet(context)) {
			Logger.d(TAG, "网络连通");
			mHandler.onConnected(context);
		} else {
			Logger.d(TAG, "无网络");
			mHandler.OnDisconnected(context);
		}
	}
}
