/*
 * Represents the pushed answer to a join-family request. parseBody reads the accept flag, admin
 * and member accounts, group number, group id and tip, and getResponse exposes them with accept
 * converted to a boolean. Unlike the other family messages, the accounts come from "adminAccount"
 * and "memAccount" rather than "loginAccount", and getResponse keeps those two key names.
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
 * @description：申请加入家庭回复消息
 */
public class DataPushJoinFamilyResponse extends DataPushMsg {
	private static final String TAG = "DataPushJoinFamilyResponse";

	public String mAccept;// 1为接受 其他为拒绝
	public String mParentAccount;// 管理员账号
	public String mMemberAccount;// 申请者账号
	public String mFamilyNumber;
	public String mFamilyId;

	@Override
	protected DataPush parseBody(String body) {

		try {
			JSONTokener jsonParser = new JSONTokener(body);
			JSONObject object = (JSONObject) jsonParser.nextValue();

			// Parsing stops at the first missing key. For example, an absent "memAccount" still
			// stores mAccept and mParentAccount but leaves the group fields and mMsg null.
			mAccept = object.getString("accept");
			mParentAccount = object.getString("adminAccount");
			mMemberAccount = object.getString("memAccount");
			mFamilyNumber = object.getString("homegroupNumber");
			mFamilyId = object.getString("homegroupId");
			mMsg = object.getString("tips");

		} catch (JSONException e) {
			LogUtils.e(TAG, "parseBody", e.getMessage());
		}

		return this;
	}

	@Override
	public Map<String, Object> getResponse() {
		Map<String, Object> map = new HashMap<>();

		map.put("homegroupId", mFamilyId);
		map.put("homegroupNumber", mFamilyNumber);
		map.put("memAccount", mMemberAccount);
		map.put("adminAccount", mParentAccount);
		map.put("accept", isAccept());
		map.put("tips", mMsg);

		map.put("pushMessage", pushMessage);

		return map;
	}

	@Override
	public int getPushCode() {
		return 6009;
	}

	private boolean isAccept() {
		// A null or empty mAccept yields false before equals is reached, so equals is never called
		// on null. Only "1" yields true.
		return !TextUtils.isEmpty(mAccept) && mAccept.equals("1");
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("DataPushJoinFamilyResponse{");
		sb.append(" mAccept='").append(mAccept).append('\'').append(" | ");
		sb.append(" mParentAccount='").append(mParentAccount).append('\'').append(" | ");
		sb.append(" mMemberAccount='").append(mMemberAccount).append('\'').append(" | ");
		sb.append(" mFamilyNumber='").append(mFamilyNumber).append('\'').append(" | ");
		sb.append(" mFamilyId='").append(mFamilyId).append('\'').append(" | ");
		sb.append(" pushMessage='").append(pushMessage).append('\'').append(" | ");
		sb.append(" this=").append(super.toString());
		sb.append('}');
		return sb.toString();
	}
}
