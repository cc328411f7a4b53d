/*
 * Parses a device status report push: it reads the device id and an encrypted message, then
 * decrypts the message with a key derived from the user id and the SDK's app key. getResponse
 * gives only the device id and the decrypted message. The push code is 6001, and two registered
 * ids share this class.
 */
package com.branoro.msmartsdk.common.datas;

import com.branoro.msmartsdk.common.utils.AES128Coder;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.MD5Encoder;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 设备数据上报
 */
public class DataPushApplianceStatusReport extends DataPushMsg {
    private static final String TAG = "DataPushApplianceStatusReport";

    public String mApplianceId;             // <设备 ID>

    @Override
    protected DataPush parseBody(String body) {
        try
        {
            // 解析主体
            JSONTokener jsonParser = new JSONTokener(body);
            // The body must be a JSON object. A missing key throws before decryption, and the
            // error is only logged.
            JSONObject json = (JSONObject) jsonParser.nextValue();
            mApplianceId = json.getString("applianceId");
            mMsg = json.getString("msg");

            // 密钥为 MD5(用户 ID + AppKey) 的前 16 位
            String data = MD5Encoder.encode32(mUserId + MSmartSDK.getInstance().getAppKey()).toLowerCase();
            // The key is the first 16 characters of the lowercase digest, which gives the 16
            // characters used for AES-128.
            String key = data.substring(0, 16);
            // mMsg is replaced by the decoded text; if getString threw earlier, this step is
            // skipped.
            mMsg = AES128Coder.decode(mMsg, key);
            LogUtils.i(TAG, Util.hexPushStringToBytes(mMsg));
        } catch (JSONException e) {
            LogUtils.e(TAG, "parseBody:" + e.getMessage());
        }

        return this;
    }

    @Override
    public Map<String, Object> getResponse() {
        // Has no pushMessage entry, unlike the other push classes here.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("applianceId", mApplianceId);
        map.put("msg", mMsg);

        return map;
    }

    @Override
    public int getPushCode() {
        return 6001;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DataPushApplianceStatusReport{");
        sb.append(" mApplianceId='").append(mApplianceId).append("'").append(" | ");
        sb.append(" this=").append(super.toString());
        sb.append('}');
        return sb.toString();
    }
}
