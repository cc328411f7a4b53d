/*
 * Represents the reply to a user's request for a device to be shared. parseBody reads the
 * requester account, device id, tip and numeric user id from the JSON body, then the device
 * details and the accept and online flags. getResponse exposes all of them under their JSON keys
 * and turns the two flags into booleans through isAccept and isOnline.
 */
package com.branoro.msmartsdk.common.datas;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @description：用户请求房主共享设备回复
 */
public class DataPushResponseUserAskOwnerShare extends DataPushMsg {
	private static final String TAG = "DataPushResponseUserAskOwnerShare";

	public String mAccount;
	public String mDeviceId;
	public long userId;
	public String mDeviceType;
	public String mWifiVersion;
	public String mSN;
	public String mModelNumber;
	public String mDeviceName;
	public String mDeviceDes;
	public String mAccept;// 1为接受
	public String mOnlineStatus;// 设备在线状态，1 在线

	@Override
	protected DataPush parseBody(String body) {

		try {
			JSONTokener jsonParser = new JSONTokener(body);
			JSONObject object = (JSONObject) jsonParser.nextValue();

			mAccount = object.getString("loginAccount");
			mDeviceId = object.getString("applianceId");
			mMsg = object.getString("tips");
			// userId is a long, not a string. If the key is missing or not numeric, getLong
			// throws, the device fields below stay null, and userId keeps its default of 0.
			userId = object.getLong("userId");

			mDeviceType = object.getString("applianceType");
			mWifiVersion = object.getString("wifiVersion");
			mSN = object.getString("SN");
			mModelNumber = object.getString("modelNumber");
			mDeviceName = object.getString("applianceName");
			mDeviceDes = object.getString("applianceDes");
			mAccept = object.getString("accept");
			// accept and onlineStatus are read last, so any earlier missing key leaves both null,
			// and the response then reports false for each.
			mOnlineStatus = object.getString("onlineStatus");

		} catch (JSONException e) {
			LogUtils.e(TAG, "parseBody", e.getMessage());
		}

		return this;
	}

	@Override
	public Map<String, Object> getResponse() {
		Map<String, Object> map = new HashMap<>();

		map.put("loginAccount", mAccount);
		map.put("applianceId", mDeviceId);
		map.put("tips", mMsg);
		map.put("userId", userId);

		map.put("applianceType", mDeviceType);
		map.put("wifiVersion", mWifiVersion);
		map.put("SN", mSN);
		map.put("modelNumber", mModelNumber);
		map.put("applianceName", mDeviceName);
		map.put("applianceDes", mDeviceDes);

		map.put("accept", isAccept());
		map.put("onlineStatus", isOnline());

		map.put("pushMessage", pushMessage);

		return map;
	}

	private boolean isAccept() {
		return !TextUtils.isEmpty(mAccept) && mAccept.equals("1");
	}

	private boolean isOnline() {
		// Same rule as isAccept: null or empty gives false, and only the exact text "1" means
		// online, so "0" or "online" gives false.
		return !TextUtils.isEmpty(mOnlineStatus) && mOnlineStatus.equals("1");
	}

	@Override
	public int getPushCode() {
		return 6015;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("DataPushResponseUserAskOwnerShare{");
		sb.append(" mAccount='").append(mAccount).append('\'').append(" | ");
		sb.append(" mDeviceId='").append(mDeviceId).append('\'').append(" | ");
		sb.append(" mMsg='").append(mMsg).append('\'').append(" | ");
		sb.append(" userId='").append(userId).append('\'').append(" | ");
		sb.append(" mDeviceType='").append(mDeviceType).append('\'').append(" | ");
		sb.append(" mWifiVersion='").append(mWifiVersion).append('\'').append(" | ");
		sb.append(" mSN='").append(mSN).append('\'').append(" | ");
		sb.append(" mModelnumber='").append(mModelNumber).append('\'').append(" | ");
		sb.append(" mDeviceName='").append(mDeviceName).append('\'').append(" | ");
		sb.append(" mDeviceDes='").append(mDeviceDes).append('\'').append(" | ");
		sb.append(" mAccept='").append(mAccept).append('\'').append(" | ");
		// Prints the derived boolean rather than the raw mOnlineStatus. Because it omits
		// super.toString(), inherited fields other than mMsg and pushMessage are left out.
		sb.append(" isOnline='").append(isOnline()).append('\'').append(" | ");
		sb.append(" pushMessage='").append(pushMessage).append('\'').append(" | ");
		sb.append('}');
		return sb.toString();
	}

}
