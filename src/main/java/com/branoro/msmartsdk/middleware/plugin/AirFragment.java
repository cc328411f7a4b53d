/*
 * Hosts a CardWebView that loads a local HTML page and acts as the bridge between that page and
 * native code. The page makes requests by navigating to URLs, which CardWebView passes to
 * callFunction. callFunction matches keywords in the decoded URL and does one of three things:
 * answers through callData, which builds javascript: URLs that call functions on the page's
 * mdSmartios.bridge object; hands the URL to the listener; or, for data transmit requests, starts
 * a NetTask. That task's background step calls DeviceAPI and its result goes back to the page.
 * setValue must run before onActivityCreated, because showWebView reads the stored path and file
 * name there.
 */
package com.branoro.msmartsdk.middleware.plugin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.msmartsdk.common.net.http.models.AppToBaseDataTransmitResult;
import com.branoro.msmartsdk.common.net.http.models.BaseResult;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.openapi.plugin.MSmartJumpOtherPluginListener;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the web view's callback in onActivityCreated, so page navigations reach
 * callFunction and page completion reaches callPageFinish.
 */
public class AirFragment extends Fragment implements CardWebView.CallBackInterface
{

    private static final String TAG = "AirFragment";
    /**
     * Used as the delay in setToTimer, so a message posted there is queued with no wait.
     */
    public static final int TIMEOUT = 0;
    public static final int CALL_BACK_FUNCTION = 1;
    public static final int CALL_RECEIVE = 2;
    /**
     * TO_REFRESH and TO_GOBACK are the named codes callData handles; its other codes are written
     * as bare numbers in the switch.
     */
    public static final int TO_REFRESH = 4;
    public static final int TO_GOBACK = 5;
    public static final String PATH = "path";
    public static final String FILENAME = "filename";
    private CardWebView mWebView;
    /**
     * Id sent to the page as retObjcValue; reset to 0–99 on each page load and to 500–599 after
     * each parsed data transmit request.
     */
    private int mCommandId;
    /**
     * Counts getLangCode requests since the fragment was created or controlPanel.html was last
     * requested; only the second one also sends mCommandId.
     */
    private int mIndex;
    private String mPath;
    private String mFileName;
    private MSmartJumpOtherPluginListener mListener;
    private DeviceAPI mDeviceAPI;
    private boolean isFirstCheckStatus;
    /**
     * Id the page put in the cammandId field of its most recent transmit request; it is given to
     * NetTask together with the callbacks.
     */
    private String mJsCommandId;
    /**
     * Created on the first load and emptied on each later load.
     */
    private List<String> mCommandIds;

    public AirFragment()
    {
        super();
    }

    /**
     * Returns a new fragment configured through setValue; the instance it is called on is left
     * unchanged.
     */
    public AirFragment newInstance(String path, String fileName,
            MSmartJumpOtherPluginListener listener)
    {
        AirFragment fragment = new AirFragment();
        fragment.setValue(path, fileName, listener);
        return fragment;
    }

    public void setValue(String path, String fileName,
                         MSmartJumpOtherPluginListener listener)
    {
        mPath = path;
        mFileName = fileName;
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // The web view is the whole layout; its view and chrome clients are already installed by
        // CardWebView's constructor.
        mWebView = new CardWebView(getActivity());
        return mWebView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        mDeviceAPI = new DeviceAPI();
        // The callback is set before the page loads, so the first navigation can already reach
        // callFunction.
        mWebView.setCallBackInterface(this);
        showWebView(mPath, mFileName);
    }

    private void showWebView(String path, String filename)
    {
        isFirstCheckStatus = true;
        if (mCommandIds != null)
        {
            mCommandIds.clear();
        }
        else
        {
            mCommandIds = new ArrayList<String>();
        }
        // Id for this page load, later sent to the page by getCurrentFamilyCreaterID and by the
        // second getLangCode request.
        mCommandId = new Random().nextInt(100);
        mWebView.loadUrl("file://" + path + File.separator + filename);
    }

    /**
     * Turns a request code and payload into a javascript: URL that calls a function on the page's
     * bridge object; cmdid is read only by code 554, and codes without a case do nothing.
     */
    public void callData(int what, String data, String cmdid)
    {
        switch (what)
        {
        case TO_REFRESH:
        {
            LogUtils.d(TAG, "TO_REFRESH");
            mWebView.loadUrl("javascript:mdSmartios.bridge.updateCard('" + data
                    + "')");
            break;
        }

        case TO_GOBACK:
        {
            LogUtils.d(TAG, "to_goback:" + data);
            // Steps back through the web view history first; the host activity is closed only when
            // there is no history left.
            if (mWebView.canGoBack())
            {
                LogUtils.d(TAG, "canGoBack");
                mWebView.goBack();
            }
            else
            {
                getActivity().finish();
            }
            break;
        }

        case 546:
        {
            LogUtils.d(TAG, "javascript:mdSmartios.bridge.retObjcValue = "
                    + data);

            // data is assigned as a raw script expression, so a string must arrive already quoted,
            // as getLangCode sends 'en'; a number such as 523 is passed as is.
            mWebView.loadUrl("javascript:mdSmartios.bridge.retObjcValue = "
                    + data);
            break;
        }

        // 用户相关信息
        case 551:
        {
            LogUtils.d(TAG, "javascript:mdSmartios.bridge.setUserInfo('"
                    + escapeJs("{\"messageBody\":{" + data + "}}") + "')");
            // Wraps data in a messageBody object and escapes it to fit the single-quoted argument,
            // e.g. data "a":1 becomes {"messageBody":{"a":1}}.
            mWebView.loadUrl("javascript:mdSmartios.bridge.setUserInfo('"
                    + escapeJs("{\"messageBody\":{" + data + "}}") + "')");
            break;
        }
        case 552:
        {
            // Same messageBody wrapping as 551, but the text does not go through escapeJs.
            mWebView.loadUrl("javascript:mdSmartios.bridge.setUserApplianceList('"
                    + "{\"messageBody\":{" + data + "}}" + "')");
            break;
        }
        case 553:
        {
            LogUtils.d(TAG, "javascript:mdSmartios.bridge.setUserHomeInfo('"
                    + escapeJs("{\"messageBody\":{" + data + "}}") + "')");
            mWebView.loadUrl("javascript:mdSmartios.bridge.setUserHomeInfo('"
                    + escapeJs("{\"messageBody\":{" + data + "}}") + "')");
            break;
        }
        // 透传数据回传 注意加入MCCommand-id
        case 554:
        {
            LogUtils.d(TAG, "javascript:mdSmartios.bridge.setDataTransmit("
                    + cmdid
                    + ","
                    + "'" + escapeJs("{\"messageBody\":{\"result\":{\"returnData\":"
                    + data.replace("\\n", "") + "},\"errorCode\":\"0\"}}") + "')");
            // The page's command id is the first argument. The server's returnData is inserted as
            // the value of result.returnData with errorCode 0, after literal backslash-n sequences
            // are removed, so it must already be JSON text.
            mWebView.loadUrl("javascript:mdSmartios.bridge.setDataTransmit("
                    + cmdid
                    + ","
                    + "'" + escapeJs("{\"messageBody\":{\"result\":{\"returnData\":"
                    + data.replace("\\n", "")
                    + "},\"errorCode\":\"0\"}}") + "')");
            break;
        }
        case 555:
        {
            // Wraps data in a messageBody array; callFunction sends an empty string, which gives
            // {"messageBody":[]}.
            mWebView.loadUrl("javascript:mdSmartios.bridge.setGPSInfo('"
                    + "{\"messageBody\":[" + data + "]}" + "')");
            break;
        }
        default:
            break;
        }
    }

    /**
     * Receives every navigation the web view forwards. The first keyword in this chain that the
     * URL contains decides the action, so a URL holding two keywords goes to the earlier branch;
     * URLs that match none are ignored.
     */
    @Override
    public void callFunction(String callPath)
    {
        try
        {
            // If decoding fails, the raw URL is used as is for matching.
            callPath = URLDecoder.decode(callPath);
        }
        catch (IllegalArgumentException e)
        {
            LogUtils.e(TAG, "decode callPath failed : " + e.getMessage());
        }
        LogUtils.d(TAG, "callPath:" + callPath);
        if (callPath.contains("iosbridge://goBack"))
        {
             callData(TO_GOBACK, callPath, "");
        }
        else if (callPath.contains("controlPanel.html"))
        {
            // Resets the getLangCode counter whenever the control panel page is requested.
            mIndex = 0;
        }
        else if (callPath.contains("requestDataTransmit"))
        {
            // datas[1] is the text between the first occurrence of requestDataTransmit and the
            // next one, if any.
            String[] datas = callPath.split("requestDataTransmit");
            if (datas.length > 1)
            {
                String json = datas[1];
                LogUtils.d(TAG, "json " + json);
                JSONObject obj;
                try
                {
                    // Every ? is removed before parsing. If cmdParamers, cammandId, queryStrings,
                    // serviceUrl or transmitData is missing, a JSONException is thrown and the
                    // catch returns without answering the page.
                    obj = new JSONObject(json.replace("?", ""));
                    JSONObject cmdParamers = obj
                            .getJSONObject("cmdParamers");
                    mJsCommandId = obj.getString("cammandId");
                    JSONObject queryString = cmdParamers
                            .getJSONObject("queryStrings");
                    final String serviceUrl = queryString.getString("serviceUrl");
                    final String transmitData = cmdParamers.getString("transmitData");

                    LogUtils.d(TAG, "serviceUrl " + serviceUrl);
                    LogUtils.d(TAG, "transmitData " + transmitData);
                    // Copied into a final local so onError reports under this request's id even if
                    // a later request overwrites mJsCommandId.
                    final String commandId = mJsCommandId;
                    NetTask.CallNetTaskInterface callNetTaskInterface = new NetTask.CallNetTaskInterface()
                    {
                        @Override
                        public BaseResult doInBackground()
                        {
                            // Type 0x01 with no device id, so DeviceAPI takes its serviceUrl
                            // branch rather than the query-field branch.
                            return mDeviceAPI.appToBaseDataTransmit("0x01", "", serviceUrl, transmitData);
                        }

                        @Override
                        public void onSuccess(BaseResult bean, String index)
                        {
                            // The raw result is viewed as the generic type DeviceAPI parses into,
                            // so getResult yields an AppToBaseDataTransmitResult.
                            BaseResult<AppToBaseDataTransmitResult> baseResult = bean;
                            if (baseResult.isSucceed())
                            {
                                LogUtils.d(TAG, "index " + index
                                        + " baseResult "
                                        + baseResult.getResult().getReturnData());
                                callData(554, baseResult.getResult()
                                        .getReturnData(), index);
                            }
                            else
                            {
                                // On failure only the error code is sent, in the same
                                // setDataTransmit call shape that code 554 uses.
                                mWebView.loadUrl("javascript:mdSmartios.bridge.setDataTransmit(" + index + ",'"
                                        + escapeJs("{\"messageBody\":{\"errorCode\":\"" + baseResult.getErrorCode() + "\"}}") + "')");
                            }
                        }

                        @Override
                        public void onError()
                        {
                            // An error is reported as a failed result with code 1009 under the
                            // captured command id, so the page gets the same error call as for any
                            // failed response.
                            onSuccess(new BaseResult(1009, "empty response"), commandId);
                        }
                    };
                    NetTask task = new NetTask(getActivity(), mJsCommandId,
                            callNetTaskInterface);
                    task.go(null);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    return;
                }
                // Each parsed request gets a new id in 500–599, which is sent as retObjcValue
                // right after the task is started; when parsing fails, the catch returns before
                // this line.
                mCommandId = new Random().nextInt(100) + 500;
                callData(546, mCommandId + "", "");
            }
        }
        else if (callPath.contains("getUserInfo"))
        {
            // The user-data requests read their payloads from PluginUtil and let callData wrap
            // them.
            callData(551, PluginUtil.getUserDB(), "");
        }
        else if (callPath.contains("getUserApplianceList"))
        {
            callData(552, PluginUtil.queryAllDevice(), "");
        }
        else if (callPath.contains("getUserHomeInfo"))
        {
            callData(553, PluginUtil.getHomeDB(), "");
        }
        else if (callPath.contains("getGPSInfo"))
        {
            // GPS requests always answer with an empty list.
            callData(555, "", "");
        }
        else if (callPath.contains("qrCodeScan"))
        {

        }
        else if (callPath.contains("jumpOtherPlugin"))
        {
            // jumpOtherPlugin, showAlert and openWeb pass the whole decoded URL to the listener,
            // while the share branch below passes only its fixed keyword.
            if (mListener != null)
                mListener.JumpOtherPlugin(callPath);
        }
        else if (callPath.contains("getCommunicationMethod"))
        {

        }
        else if (callPath.contains("getCurrentFamilyCreaterID"))
        {
            // Answers with the current mCommandId as a bare number.
            callData(546, mCommandId + "", "");

        }
        else if (callPath.contains("UMengshare"))
        {
            if (mListener != null)
                mListener.JumpOtherPlugin("UMengshare");
        }
        else if (callPath.contains("showAlert"))
        {
            if (mListener != null)
                mListener.JumpOtherPlugin(callPath);
        }
        else if (callPath.contains("showProgress"))
        {

        }
        else if (callPath.contains("closeProgress"))
        {

        }
        else if (callPath.contains("getPlugVersion"))
        {

        }
        else if (callPath.contains("startVoice"))
        {

        }
        else if (callPath.contains("stopVoice"))
        {

        }
        else if (callPath.contains("cancelVoice"))
        {

        }
        else if (callPath.contains("getLangCode"))
        {
            // Each request answers with the quoted language code, e.g. 'en'; only when the counter
            // reaches exactly 2 is mCommandId sent as well.
            mIndex++;

            LogUtils.d(TAG, "index---> " + mIndex);

            callData(546, "'" + Locale.getDefault().getLanguage() + "'", "");
            if (mIndex == 2)
            {
                callData(546, mCommandId + "", "");
            }

        }
        else if (callPath.contains("openWeb"))
        {
            if (mListener != null)
                mListener.JumpOtherPlugin(callPath);
        }
    }

    @Override
    public void callPageFinish()
    {

    }

    /**
     * Backslashes are escaped first, so the backslashes added for quotes and line breaks are not
     * doubled again; e.g. it's becomes it\'s. A null argument becomes the text null.
     */
    private static String escapeJs(String s)
    {
        return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private Handler timeHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            int cmdid = msg.getData().getInt("id");
            String data = msg.getData().getString("data");
        }
    };

    @SuppressWarnings("unused")
    private void setToTimer(String data, int id)
    {
        // Packs data and id into a Bundle and queues it for timeHandler after TIMEOUT
        // milliseconds.
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("data", data);
        msg.setData(bundle);
        timeHandler.sendMessageDelayed(msg, TIMEOUT);
    }

}
