/*
 * Represents a pushed notice that a member left a family group, following the same pattern as the
 * member-removal message. parseBody reads "loginAccount", "homegroupNumber", "homegroupId" and
 * "tips" into fields. getResponse returns them under those keys plus pushMessage, and getPushCode
 * gives the code that tells the two messages apart.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @description：退出家庭消息
 */
public class DataPushQuitFamily extends DataPushMsg {
	private static final String TAG = "DataPushQuitFamily";

	public String mMemberAccount;// 家庭成员账号
	public String mFamilyNumber;
	public String mFamilyId;

	@Override
	protected DataPush parseBody(String body) {

		try {
			JSONTokener jsonParser = new JSONTokener(body);
			JSONObject object = (JSONObject) jsonParser.nextValue();

			// If any key is missing, getString throws and the later fields are skipped. The error
			// is only logged, so the returned object may hold nulls.
			mMemberAccount = object.getString("loginAccount");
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
		map.put("loginAccount", mMemberAccount);
		map.put("tips", mMsg);

		map.put("pushMessage", pushMessage);

		return map;
	}

	@Override
	public int getPushCode() {
		// Differs from the removal message's 6007 even though both messages carry the same fields.
		return 6012;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("DataPushQuitFamily{");
		sb.append(" mMemberAccount='").append(mMemberAccount).append('\'').append(" | ");
		sb.append(" mFamilyNumber='").append(mFamilyNumber).append('\'').append(" | ");
		sb.append(" mFamilyId='").append(mFamilyId).append('\'').append(" | ");
		sb.append(" pushMessage='").append(pushMessage).append('\'').append(" | ");
		sb.append(" this=").append(super.toString());
		sb.append('}');
		return sb.toString();
	}
}
