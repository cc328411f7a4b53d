/*
 * Carries a pushed notice that a member was removed from a family group. parseBody reads the JSON
 * body into the account, group number, group id and tip fields, and getResponse copies those same
 * fields back out under their JSON key names, together with the inherited pushMessage. Call
 * parseBody before getResponse or toString, because the fields start as null and are filled only
 * there.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @description：删除家庭成员消息
 */
public class DataPushDeleteFamilyMember extends DataPushMsg {
    private static final String TAG = "DataPushDeleteFamilyMember";

    public String mMemberAccount;// 家庭成员账号
    public String mFamilyNumber;
    public String mFamilyId;

    @Override
    protected DataPush parseBody(String body) {

        // Keys are read in this order. A missing key makes getString throw, so fields read earlier
        // keep their values and later ones stay null. For example, a body without "homegroupId"
        // leaves mFamilyId and mMsg null.
        try {
            JSONTokener jsonParser = new JSONTokener(body);
            JSONObject object = (JSONObject) jsonParser.nextValue();

            mMemberAccount = object.getString("loginAccount");
            mFamilyNumber = object.getString("homegroupNumber");
            mFamilyId = object.getString("homegroupId");
            mMsg = object.getString("tips");

        } catch (JSONException e) {
            LogUtils.e(TAG, "parseBody", e.getMessage());
        }

        // Returns itself even after a parse error, so callers get a partly filled object rather
        // than null.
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
        return 6007;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DataPushDeleteFamilyMember{");
        sb.append(" mMemberAccount='").append(mMemberAccount).append('\'').append(" | ");
        sb.append(" mFamilyNumber='").append(mFamilyNumber).append('\'').append(" | ");
        sb.append(" mFamilyId='").append(mFamilyId).append('\'').append(" | ");
        sb.append(" pushMessage='").append(pushMessage).append('\'').append(" | ");
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }

}
