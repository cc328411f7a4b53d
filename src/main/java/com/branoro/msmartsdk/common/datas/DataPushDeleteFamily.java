/*
 * Parses the family-deletion push into the owner account, the family id and number, and a tips
 * text. getResponse returns them under their JSON key names together with the raw push message.
 * The push code is 6006.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 删除家庭
 */
public class DataPushDeleteFamily extends DataPushMsg {
    private static final String TAG = "DataPushFamilyDelete";
    public String mParentAccount;             // <主账号>
    public String mFamilyId;                // <家庭ID>
    public String mFamilyNumber;            // <家庭NUMBER>

    @Override
    protected DataPush parseBody(String body) {
        try {
            // 解析主体
            JSONTokener jsonParser = new JSONTokener(body);
            // The body must be a JSON object.
            JSONObject json = (JSONObject) jsonParser.nextValue();
            mParentAccount = json.getString("loginAccount");
            // The number is read before the id. A missing "homegroupNumber" keeps the account but
            // leaves the number, id and tips null, and the error is only logged.
            mFamilyNumber = json.getString("homegroupNumber");
            mFamilyId = json.getString("homegroupId");
            mMsg = json.getString("tips");
        } catch (JSONException e) {
            LogUtils.e(TAG, "parseBody", e.getMessage());
        }

        return this;
    }

    @Override
    public Map<String, Object> getResponse() {
        // Builds a new map on each call; null fields are stored as null values.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("homegroupId", mFamilyId);
        map.put("homegroupNumber", mFamilyNumber);
        map.put("loginAccount", mParentAccount);
        map.put("tips", mMsg);
        map.put("pushMessage", pushMessage);

        return map;
    }

    @Override
    public int getPushCode() {
        return 6006;
    }

    @Override
    public String toString() {
        // Prints the account, family number and id and the raw push text, then the parent's
        // string; the tips are not printed.
        final StringBuilder sb = new StringBuilder("DataPushDeleteFamily{");
        sb.append(" mParentAccount='").append(mParentAccount).append("'").append(" | ");
        sb.append(" mFamilyNumber='").append(mFamilyNumber).append("'").append(" | ");
        sb.append(" mFamilyId='").append(mFamilyId).append("'").append(" | ");
        sb.append(" pushMessage= '").append(pushMessage).append("'").append(" | ");
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}
