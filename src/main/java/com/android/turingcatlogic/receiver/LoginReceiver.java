/*
 * Reacts to the login broadcast by updating the current user's login info in SystemSetting and
 * reporting the result to a listener. On success it starts from the cached login info if that has
 * a user name, otherwise from the stored one, and then clears the cache. On failure it reports the
 * intent's errorCode, which is -1 when absent, and clears the cache.
 */
package com.android.turingcatlogic.receiver;

import Communication.log.Logger;

import LogicLayer.ConstDef.LogicDef;
import LogicLayer.Domain.UserLoginInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.turingcatlogic.OnLoginStatusChangeListener;

public class LoginReceiver extends BroadcastReceiver {
	
	private static final  String KEY_DATA = "key_data";
	private OnLoginStatusChangeListener listener;

	public LoginReceiver(OnLoginStatusChangeListener l) {
		listener = l;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A receiver built with a null listener ignores every broadcast.
		if (LogicDef.ACTION_LOGIN.equals(intent.getAction()) && listener != null) {
			boolean result = intent.getBooleanExtra(KEY_DATA, false);
			Logger.i("|MBLOGIN| ", "login Broadcast result : " + result);
			if(result){
				UserLoginInfo userLoginInfo = SystemSetting.getInstance().getCurrentUserConfig().getCatchUserLoginInfo();
				// The empty branch keeps the cached info, so a cached entry with a user name wins
				// over the stored one.
				if (userLoginInfo != null && TextUtils.isEmpty(userLoginInfo.getUserName()) == false) {
				}else{
					userLoginInfo = SystemSetting.getInstance().getCurrentUserConfig().getUserLoginInfo();
				}
				
				int mbID = intent.getIntExtra("mbID", -1);
				// Only a positive id replaces the stored one; the default -1, or 0, leaves it
				// unchanged.
				if(mbID > 0){
					userLoginInfo.setMbID(mbID);
				}
				
				int userID = intent.getIntExtra("userID", -1);
				if(userID > 0){
					userLoginInfo.setUserID(userID);
				}
				
				SystemSetting.getInstance().getCurrentUserConfig().setUserLoginInfo(userLoginInfo);
				SystemSetting.getInstance().getCurrentUserConfig().setCatchUserLoginInfo(null);
				listener.onLoginStatuschangeListener(true, 0);
			}else{
				int errorcode = intent.getIntExtra("errorCode", -1);
				listener.onLoginStatuschangeListener(false, errorcode);
				SystemSetting.getInstance().getCurrentUserConfig().setCatchUserLoginInfo(null);
			}
		}
	}

}
