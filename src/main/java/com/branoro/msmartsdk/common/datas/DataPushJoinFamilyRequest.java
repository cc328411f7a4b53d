/*
 * Represents a pushed request to join a family group. parseBody copies the applicant account, user
 * id, group number, group id and tip out of the JSON body. getResponse republishes them under the
 * same key names with pushMessage. The user id stays a string here, unlike the long that the
 * share-reply class reads.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @description：申请加入家庭消息
 */
public class DataPushJoinFamilyRequest extends DataPushMsg {
	private static final String TAG = "DataPushJoinFamilyRequest";

	public String mMemberAccount;// 申请者账号
	public String mJoinUserId;// 申请者id
	public String mFamilyNumber;// 家庭号
	public String mFamilyId;

	@Override
	protected DataPush parseBody(String body) {

		try {
			JSONTokener jsonParser = new JSONTokener(body);
			JSONObject object = (JSONObject) jsonParser.nextValue();

			mMemberAccount = object.getString("loginAccount");
			// A body missing "userId" keeps mMemberAccount but leaves this field and every later
			// one null, because the catch ends parsing at the first absent key.
			mJoinUserId = object.getString("userId");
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
		map.put("userId", mJoinUserId);
		map.put("tips", mMsg);

		map.put("pushMessage", pushMessage);

		return map;
	}

	@Override
	public int getPushCode() {
		// Each push class in this package returns its own constant, and 6008 is what sets this one
		// apart.
		return 6008;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("DataPushJoinFamilyRequest{");
		sb.append(" mMemberAccount='").append(mMemberAccount).append('\'').append(" | ");
		sb.append(" mJoinUserId='").append(mJoinUserId).append('\'').append(" | ");
		sb.append(" mFamilyNumber='").append(mFamilyNumber).append('\'').append(" | ");
		sb.append(" mFamilyId='").append(mFamilyId).append('\'').append(" | ");
		sb.append(" pushMessage='").append(pushMessage).append('\'').append(" | ");
		sb.append(" this=").append(super.toString());
		sb.append('}');
		return sb.toString();
	}

}
