/*
 * Sends one data transmit request to the server and parses the reply. appToBaseDataTransmit builds
 * the base parameters for the command, then adds the protocol type and the payload after passing
 * it through Util.encodeAES128 and lower-casing it. For type 0xDB it adds fields taken from
 * queryString; for other types it adds queryString as serviceUrl. The request goes out through
 * NetHelper, and Gson decodes the reply. The call blocks until the reply arrives, and AirFragment
 * calls it from a NetTask's doInBackground.
 */
package com.branoro.msmartsdk.middleware.plugin;

import android.text.TextUtils;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.branoro.msmartsdk.common.net.http.MSmartAPI;
import com.branoro.msmartsdk.common.net.http.MSmartParameters;
import com.branoro.msmartsdk.common.net.http.models.AppToBaseDataTransmitResult;
import com.branoro.msmartsdk.common.net.http.models.BaseResult;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责设备相关的网络请求，主要有透传数据相关
 * 
 */
public class DeviceAPI extends MSmartAPI
{
    private MSmartSDK mSDK;

    public DeviceAPI()
    {
        mSDK = MSmartSDK.getInstance();
    }

    /**
     * Throws MSmartError(1009) when queryString is not valid JSON for type 0xDB, or when the reply
     * does not parse as the result type.
     */
    public BaseResult appToBaseDataTransmit(String serverType,
            String DeviceId,
            String queryString,
            String jsonData)
    {
        final String command = Urls.command_app_to_base;
        String url = getUri(command);
        String cmd = generateCommand(command);
        MSmartParameters datas = getBaseParamsIn(cmd);

        datas.put("proType", serverType);
        datas.put("data", Util.encodeAES128(jsonData).toLowerCase());

        // 0xDB类型的透传从queryString中取参数
        if (serverType.equals("0xDB"))
        {
            try
            {
                JSONObject queryObject = new JSONObject(queryString);
                datas.put("handleType", queryObject.optString("handleType"));
                datas.put("applianceId", DeviceId);
                datas.put("resultType", queryObject.optString("resultType"));
                datas.put("expendType", queryObject.optString("expendType"));
                datas.put("time", queryObject.optString("time"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                throw new MSmartError(1009);
            }
        }
        else
        {
            if (!TextUtils.isEmpty(queryString))
            {
                try
                {
                    // e.g. a queryString of a/b?x=1 gives ...?serviceUrl=a%2Fb%3Fx%3D1 in the URL,
                    // and the unencoded value is also sent as a parameter.
                    url = url + "?serviceUrl=" + URLEncoder.encode(queryString, "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    throw new IllegalStateException(e);
                }
                datas.put("serviceUrl", queryString);
            }
        }

        LogUtils.d("AirFragment","data " +  Util.encodeAES128(jsonData).toLowerCase());

        NetHelper netHelper = new NetHelper(mContext, url, cmd);
        String ret = netHelper.request(datas);
        LogUtils.d("AirFragment","url " + url);
        LogUtils.d("AirFragment","response " + ret);
        try
        {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic argument, so Gson fills the
            // result field with an AppToBaseDataTransmitResult.
            Type type = new TypeToken<BaseResult<AppToBaseDataTransmitResult>>()
            {
            }.getType();
            BaseResult<AppToBaseDataTransmitResult> baseResult = gson.fromJson(ret, type);
            return baseResult;
        }
        catch (JsonSyntaxException e)
        {
            throw new MSmartError(1009);
        }
    }


}
