/*
 * Represents the pushed reply to a family invitation. parseBody reads the accept flag, member
 * account, group number, group id and tip from the JSON body as strings. getResponse returns them
 * with the flag turned into a boolean by isAccept, so consumers see true or false rather than the
 * raw text.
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
 * @description：邀请家庭成员回复消息
 */
public class DataPushInviteFamilyMemberResponse extends DataPushMsg {
	private static final String TAG = "DataPushInviteFamilyMemberResponse";

	public String mAccept;// 1为接受 其他为拒绝
	public String mMemberAccount;
	public String mFamilyNumber;
	public String mFamilyId;

	@Override
	protected DataPush parseBody(String body) {

		try {
			JSONTokener jsonParser = new JSONTokener(body);
			JSONObject object = (JSONObject) jsonParser.nextValue();

			// accept is read first, so if it is missing, nothing else from the body is stored.
			mAccept = object.getString("accept");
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
		map.put("accept", isAccept());
		map.put("tips", mMsg);

		map.put("pushMessage", pushMessage);

		return map;
	}

	@Override
	public int getPushCode() {
		return 6011;
	}

	private boolean isAccept() {
		// isEmpty covers both null and "", which give false. Otherwise only the exact text "1"
		// counts, so "0", "yes" or " 1" all give false.
		return !TextUtils.isEmpty(mAccept) && mAccept.equals("1");
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("DataPushInviteFamilyMemberResponse{");
		sb.append(" mAccept='").append(mAccept).append('\'').append(" | ");
		sb.append(" mMemberAccount='").append(mMemberAccount).append('\'').append(" | ");
		sb.append(" mFamilyNumber='").append(mFamilyNumber).append('\'').append(" | ");
		sb.append(" mFamilyId='").append(mFamilyId).append('\'').append(" | ");
		sb.append(" pushMessage='").append(pushMessage).append('\'').append(" | ");
		sb.append(" this=").append(super.toString());
		sb.append('}');
		return sb.toString();
	}

}
