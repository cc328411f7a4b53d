/*
 * Broadcast receiver with two jobs. For add-message broadcasts of business type 3005 it stores the
 * message and flags an app update when the message carries a newer version. For the sync action it
 * hands the JSON string to BaseDataSync.
 */
package com.android.turingcat;

import LogicLayer.ConstDef.LogicDef;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.android.turingcatlogic.BaseDataSync;
import com.android.turingcatlogic.IDataSync;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileOperateReceiver extends BroadcastReceiver {
	public static final String ACTION_SYNCDATABASEDATA = "com.android.turingcat.action.syncdatabasedata";
	public static final String KEY_DATA = "key_data";
	@Override
	public void onReceive(Context context, Intent intent) {
		if (LogicDef.ACTION_ADDMESSAGE.equals(intent.getAction())) {
			MessageContent msg = (MessageContent)intent.getSerializableExtra("msg");
			// Content is a JSON object: its "msgcontent" replaces the content before the message
			// is stored, and its "version" is compared with the installed versionCode.
			if (msg.businessType == 3005) {
				try {
					JSONObject dataObj = new JSONObject(msg.content);
					msg.content = dataObj.getString("msgcontent");
					DatabaseOperate.instance().messageInsert(msg);

					String apk_url = msg.url;
					int version_code = dataObj.getInt("version");
					// If the package lookup fails, the installed version stays 0, so any positive
					// "version" counts as newer.
					int current_version_code=0;
					PackageManager manager=context.getPackageManager();

					try {
						PackageInfo info=manager.getPackageInfo(context.getPackageName(), 0);
						current_version_code=info.versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					// Example: message version 12 against installed 10 sets both update flags and
					// stores the message URL as the download URL; an equal or lower version leaves
					// preferences unchanged. A JSONException from "version" comes after the
					// message was already inserted.
					if (version_code > current_version_code) {
						SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(context);
						SharedPreferences.Editor edit=sp.edit();
						edit.putBoolean("key_isupdate", true);
						edit.putBoolean("key_isupdatemark", true);
						edit.putString("key_updateurl", apk_url);
						edit.apply();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if (ACTION_SYNCDATABASEDATA.equals(intent.getAction())) {
			// The data arrives as a string extra under KEY_DATA and is passed unchanged to a new
			// BaseDataSync.
			String dataStr = intent.getStringExtra(KEY_DATA);
			IDataSync dataSync = new BaseDataSync();
			dataSync.dataSync(dataStr);
		}
	}
}
