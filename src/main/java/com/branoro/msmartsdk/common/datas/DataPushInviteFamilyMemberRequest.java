/*
 * Represents a pushed invitation into a family group. parseBody reads the account from
 * "loginAccount" along with the group number, group id and tip. getResponse hands them back under
 * the same keys together with pushMessage.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @description：邀请家庭成员消息
 */
public class DataPushInviteFamilyMemberRequest extends DataPushMsg {
	private static final String TAG = "DataPushInviteFamilyMemberRequest";

	public String mParentAccount;// 邀请者账号
	public String mFamilyNumber;
	public String mFamilyId;

	@Override
	protected DataPush parseBody(String body) {

		try {
			JSONTokener jsonParser = new JSONTokener(body);
			JSONObject object = (JSONObject) jsonParser.nextValue();

			// A missing key ends the sequence of getString calls, and the catch below logs it and
			// leaves the remaining fields null.
			mParentAccount = object.getString("loginAccount");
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
		map.put("loginAccount", mParentAccount);
		map.put("tips", mMsg);

		map.put("pushMessage", pushMessage);

		return map;
	}

	@Override
	public int getPushCode() {
		return 6010;
	}

	@Override
	public String toString() {
		// Ends with super.toString(), which adds mMsg from DataPushMsg and whatever DataPush
		// prints.
		final StringBuilder sb = new StringBuilder("DataPushInviteFamilyMemberRequest{");
		sb.append(" mParentAccount='").append(mParentAccount).append('\'').append(" | ");
		sb.append(" mFamilyNumber='").append(mFamilyNumber).append('\'').append(" | ");
		sb.append(" mFamilyId='").append(mFamilyId).append('\'').append(" | ");
		sb.append(" pushMessage='").append(pushMessage).append('\'').append(" | ");
		sb.append(" this=").append(super.toString());
		sb.append('}');
		return sb.toString();
	}

}
