/*
 * Hosts a web page loaded from a plugin folder and connects it to a device's data transport and to
 * an HTTP service. The page makes requests as bridge URLs, which reach callFunction; callFunction
 * picks a branch by substring and answers through callData, which runs calls on the page's
 * mdSmartios.bridge object. Device commands go out through the transport manager and are tracked
 * in mCommandIds with a ten-second timer. Replies come back to the listener that
 * initTransportManager registers, are checked against the pending ids and are passed to callData.
 * Call setValue (through newInstance) before the view is created; onActivityCreated loads the
 * device record and the page and registers the listener, and onDestroyView undoes this.
 */
package com.branoro.msmartsdk.middleware.plugin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.BaseJsonHttpResponseHandler;
import com.google.gson.reflect.TypeToken;
import com.branoro.msmartsdk.common.net.http.AsyncClient;
import com.branoro.msmartsdk.common.net.http.DeviceRequest;
import com.branoro.msmartsdk.common.net.http.models.AppToBaseDataTransmitResult;
import com.branoro.msmartsdk.common.net.http.models.BaseResult;
import com.branoro.msmartsdk.common.utils.FileUtil;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartTransportDataListener;
import com.branoro.msmartsdk.openapi.plugin.MSmartJumpOtherPluginListener;
import com.branoro.msmartsdk.openapi.transport.MSmartTransportManager;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CardWebView calls back through this interface: page bridge requests arrive in callFunction and
 * the end of a page load arrives in callPageFinish.
 */
public class MyCardFragment extends Fragment implements CardWebView.CallBackInterface {

	private static final String TAG = "MyCardFragment";

	/** 初始化数据 */
	public static final int CALL_BACK_FUNCTION = 1;
	// 主动上报的数据
	public static final int CALL_RECEIVE = 2;
	// 透传指令返回ID或者主动上报ID
	public static final int CALL_OBJVALUE = 3;
	// 跳转到控制面板
	public static final int TO_CONTROLPANEL = 4;
	// 退出卡片界面到Mall
	public static final int TO_GOBACK = 5;
	// 透传超时
	public static final int TO_TIMEOUT = 6;
	// 跳转其他插件
	public static final int TO_OTHERPLUGIN = 7;
	// 暂时没用
	public static final int TO_SENDDATE = 8;
	// 刷新页面
	public static final int TO_REFRESH = 9;
	// 获取设备的SN号
	public static final int TO_DEVICESN = 10;
	// 获取设备的Devicetype
	public static final int TO_DEVICETYPE = 11;
	public static final int TO_CONFIGINFO = 12;
	// 获取设备名称
	public static final int TO_CARDTITLE = 13;
	// 获取applicationID--防止冲突使用ID号
	public static final int TO_APPLICATIONID = 14;
	public static final int TO_USER_APPLIANCE_LIST = 15;
	/**
	 * 返回数据给js
	 */
	public static final int TO_RECEIVE_APNS = 16;

	public static final int TYPE_CARD = 1;

	public static final String DEVICE_ID = "device_id";
	// 透传超时时间
	public static final int TIMEOUT = 10000;

	/**
	 * Transport replies are accepted only for this device id; it is also the TransportUtil map key
	 * and the value returned for getCurrentApplianceID.
	 */
	private String mDeviceId;

	private CardWebView mWebView;

	/**
	 * Plugin folder holding the page; config files are read from its config subfolder, and the
	 * control panel page name comes from its properties.
	 */
	private String mPath;

	private String mFileName;

	/**
	 * Set to a random value on each page load, then overwritten by the page's cammandId when
	 * startCmdProcess arrives.
	 */
	private int mCommandId;

	/**
	 * Ids of commands still awaiting a reply, kept as decimal strings, so every lookup converts
	 * with cmdId + "". An id leaves on reply, on timeout, on page reload or when the view is
	 * destroyed.
	 */
	private List<String> mCommandIds;

	private String mCurDeviceId = "";

	/**
	 * Points at this same instance (newInstance passes f for f); the transport listener calls
	 * through it.
	 */
	private MyCardFragment mFragment;

	private Context mContext;
	private String mType;

	private boolean misCard;

	
	private boolean isFirstCheckStatus;
	
	/**
	 * The value -1 keeps the web view's default background.
	 */
	private int mWebBg;
	
	/**
	 * This must be the same object that onDestroyView unregisters.
	 */
	private MSmartTransportDataListener mTransportDataListener;

	/**
	 * Device record from the database; the getters below return "" while it is null.
	 */
	private DataDevice mDataDevice;

	private DeviceAPI mDeviceAPI;

	/**
	 * Must hold a numeric string, because PostBean receives it through Integer.valueOf.
	 */
	private String mJsCommandId;

	private MSmartJumpOtherPluginListener mListener;

	private TransportUtil mTransportUtil;
	
	/**
	 * Builds and fills a new fragment rather than this one, and registers the new fragment in the
	 * TransportUtil map under deviceId; the fields of the calling instance are left unchanged.
	 */
	public MyCardFragment newInstance(String deviceId, String path,
			String fileName, int webBgColor, boolean isCard, String type, MSmartJumpOtherPluginListener listener) {
		MyCardFragment f = new MyCardFragment();

		f.setValue(f, deviceId, path, fileName , webBgColor, isCard, type, listener);
		
		//更新map
		TransportUtil.insertMap(deviceId, f, isCard);
		
		return f;
	}

	/**
	 * 这里设置值的修改，因为卡片会重用的问题
	 * @param mFragment
	 * @param mDeviceId
	 * @param mPath
	 * @param mFileName
	 */
	public void setValue (MyCardFragment mFragment, String mDeviceId,
			String mPath, String mFileName, int webBg, boolean isCard, String type, MSmartJumpOtherPluginListener listener) {
		
		// Only stores values; because onActivityCreated loads mDataDevice only while it is null, a
		// reused fragment keeps its old device record even after mDeviceId changes here.
		this.mFragment = mFragment;
		this.mDeviceId = mDeviceId;
		
		this.mPath = mPath;
		this.mFileName = mFileName;
		this.mWebBg = webBg;
		this.misCard = isCard;
		this.mType = type;
		this.mListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built in code, and a new one is built on each view creation because
		// onDestroyView nulls mWebView.
		mWebView = new CardWebView(getActivity());
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		// Registers again on every view creation, since onDestroyView removes this entry from the
		// map.
		TransportUtil.insertMap(mDeviceId, mFragment, misCard);
		
		return mWebView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mContext = getActivity();
		Log.d("myc", "onActivityCreatedonActivityCreatedonActivityCreatedonActivityCreated");
		// Loads only on first creation; later view recreations keep the record they already have.
		if (mDataDevice == null) {		
			mDeviceAPI = new DeviceAPI();
			mDataDevice = DBManager.getInstance().getDeviceDB()
					.queryDeviceByDeviceId(mDeviceId);
			
		}

		// The callback is set before the page loads, so bridge calls made during loading already
		// reach callFunction.
		mWebView.setCallBackInterface(this);
		if (mWebBg != -1)
			mWebView.setBackgroundColor(mWebBg);

		showWebView(mPath, mFileName);

		mTransportUtil = new TransportUtil();
		// initTransportManager fetches the manager again and registers a new listener; each call
		// replaces mTransportDataListener.
		transportManager = MSmartSDK.getInstance().getTransportManager();
		initTransportManager(getActivity(), this.mListener);
	}

	private void showWebView(String path, String filename) {
		isFirstCheckStatus = true;
		if (mCommandIds != null)
			mCommandIds.clear();
		else
			mCommandIds = new ArrayList<String>();
		mCommandId = new Random().nextInt(100) + 500;
		LogUtils.d(TAG, "file://" + path + File.separator + filename);
		mWebView.loadUrl("file://" + path + File.separator + filename);
	}

	/**
	 * 获取设备sn号
	 * 
	 * @return
	 */
	public String getDeviceSn() {
		// Wraps the SN in single quotes so it becomes a JS string literal, e.g. SN AB12 gives
		// setSnValue('AB12'); with no record the call is setSnValue().
		return mDataDevice != null ? '\'' + mDataDevice.getSN() + '\'' : "";
	}

	public String getDeviceName() {
		// Uses double quotes because the name is inserted as a JSON value, e.g.
		// setCardTitle('{"messageBody":"Kitchen"}').
		return mDataDevice != null ? '\"' + mDataDevice.getName() + '\"' : "";
	}

	public String getSubType() {
		// Left unquoted, so it is inserted as a bare value, e.g. subtype 3 gives
		// setcurrentApplianceSubtype(3).
		return mDataDevice != null ? mDataDevice.getSubType() + "" : "";
	}

	/**
	 * Changes only the id; the device record and the TransportUtil map entry keep the old device.
	 */
	public void updateDeviceId(String DeviceId) {
		this.mDeviceId = DeviceId;
	}

	public String getCurDeviceId() {
		return mCurDeviceId;
	}

	public void setCurDeviceId(String curDeviceId) {
		this.mCurDeviceId = curDeviceId;
	}

	public void onRefresh() {
		callData(MyCardFragment.TO_REFRESH, "refresh", 0);
	}

	/**
	 * Turns a message type into a javascript: URL on the bridge object; once onDestroyView has
	 * nulled mWebView it does nothing. Where data lands inside a '...' literal, callers must
	 * escape single quotes first: getConfigInfo does this, and case 554 escapes its data itself.
	 */
	public void callData(int type, final String data, final int cmdid) {
		if (mWebView != null) {
			switch (type) {
			// 初始化数据
			case CALL_BACK_FUNCTION:
				LogUtils.d(TAG,
						"call_back_functionmCommandId:" + "javascript:mdSmartios.bridge.callbackFunction(" + cmdid + ",'{\"messageBody\":["+ data+ "]}')");
				
				// Command id 1 is reported to the page as 0, e.g. cmdid 1 gives
				// callbackFunction(0,...), while 517 stays 517.
				int i = cmdid == 1? 0 : cmdid; 
				mWebView.loadUrl("javascript:mdSmartios.bridge.callbackFunction(" + i + ",'{\"messageBody\":["+ data+ "]}')");
				break;
			// 主动上报的数据
			case CALL_RECEIVE:
				LogUtils.d("testopen", "call_receive:" +data);
				mWebView.loadUrl("javascript:mdSmartios.bridge.recieveMessage('{\"messageBody\":["+ data+ "]}')");
				break;
			// 透传指令返回ID或者主动上报ID
			case CALL_OBJVALUE:
				LogUtils.d(TAG,
						"CALL_OBJVALUE(),mCommandId:" + "javascript:mdSmartios.bridge.retObjcValue = "
								+ cmdid);
				// Sets the retObjcValue property on the bridge object instead of calling a
				// function.
				mWebView.loadUrl("javascript:mdSmartios.bridge.retObjcValue = " + cmdid);
				break;
			// 跳转到控制面板
			case TO_CONTROLPANEL:
				LogUtils.d(TAG, "to_controlpanel:" + data);
				// Loads the page named under the controlPanel: key of the plugin properties;
				// showWebView also clears the pending ids and rerolls mCommandId.
				showWebView(mPath, FileUtil.ReadPropertiesFile(mPath, "controlPanel:"));
				break;
			// 退出卡片界面到Mall
			case TO_GOBACK:
				LogUtils.d(TAG, "to_goback:" + data);

				getActivity().finish();
				// The host activity is told to finish first, and then TransportUtil refreshes by
				// device id.
				TransportUtil.refreshFragment(mDeviceId);
				break;
			// 透传超时
			case TO_TIMEOUT:
				LogUtils.d(TAG,
						"to_timeout:" + "javascript:mdSmartios.bridge.callbackFunction(" + cmdid + ",'{\"messageBody\":[" + data + "],\"errCode\":1,\"errMessage\":\"TimeOut\"}')");
				// Uses the same callback as a reply, adding errCode 1 and errMessage TimeOut;
				// unlike CALL_BACK_FUNCTION, id 1 is not mapped to 0.
				mWebView.loadUrl("javascript:mdSmartios.bridge.callbackFunction(" + cmdid + ",'{\"messageBody\":[" + data + "],\"errCode\":1,\"errMessage\":\"TimeOut\"}')");
				break;
			case TO_REFRESH:
				LogUtils.d(TAG, "TO_REFRESH");
				// Reloads the current page without going through showWebView, so the pending ids
				// and mCommandId survive.
				mWebView.reload();
				break;
			// 设备sn号码获取
			case TO_DEVICESN:
				LogUtils.d(TAG, "javascript:mdSmartios.bridge.setSnValue("
						+ data + ")");
				mWebView.loadUrl("javascript:mdSmartios.bridge.setSnValue("
						+ data + ")");
				break;
			case TO_DEVICETYPE:
				LogUtils.d(
						TAG,
						"javascript:mdSmartios.bridge.setcurrentApplianceSubtype("
								+ data + ")");
				mWebView.loadUrl("javascript:mdSmartios.bridge.setcurrentApplianceSubtype("
								+ data + ")");
				break;
			case TO_CONFIGINFO:
				LogUtils.d(TAG, "TO_CONFIGINFO javascript:mdSmartios.bridge.setConfigInfo("+cmdid+",'"+data+"')");
				// Only the loaded URL trims the data; the log line shows it untrimmed.
				mWebView.loadUrl("javascript:mdSmartios.bridge.setConfigInfo("+cmdid+",'"+data.trim()+"')");
				break;
			case TO_CARDTITLE:
				LogUtils.d(TAG, "TO_CARDTITLE javascript:mdSmartios.bridge.setCardTitle('{\"messageBody\":" + data + "}')");
				mWebView.loadUrl("javascript:mdSmartios.bridge.setCardTitle('{\"messageBody\":" + data + "}')");
				break;
			case TO_APPLICATIONID:
				LogUtils.d(TAG, "TO_APPLICATIONID javascript:mdSmartios.bridge.setApplicationIdValue('" + data + "')");
				mWebView.loadUrl("javascript:mdSmartios.bridge.setApplicationIdValue('" + data + "')");
				break;
			case TO_RECEIVE_APNS:
				LogUtils.d(TAG, "javascript:mdSmartios.bridge.recieveAPNS(" + data + ")");
				mWebView.loadUrl("javascript:mdSmartios.bridge.recieveAPNS(" + data + ")");
				break;
			
			case 552:
				// dataTransmit (server to hap)
				LogUtils.d(TAG, "javascript:mdSmartios.bridge.setUserApplianceList('{\"messageBody\":{" + data + "}}')");
				// The data is wrapped in braces here, so it must be object members without outer
				// braces.
				mWebView.loadUrl("javascript:mdSmartios.bridge.setUserApplianceList('{\"messageBody\":{" + data + "}}')");
				break;
			case 554:
				// dataTransmit (universcmd return to hap)
				LogUtils.d(TAG, "javascript:mdSmartios.bridge.setDataTransmit("+cmdid+",'{\"messageBody\":{\"result\":{\"returnData\":" + data.replace("\\n", "") + "},\"errorCode\":\"0\"}}')");
				// Removes each backslash-n pair and escapes single quotes only in the loaded URL,
				// e.g. returnData {"a":"x\ny"} becomes {"a":"xy"}.
				mWebView.loadUrl("javascript:mdSmartios.bridge.setDataTransmit("+cmdid+",'{\"messageBody\":{\"result\":{\"returnData\":" + data.replace("\\n", "").replace("'", "\\'") + "},\"errorCode\":\"0\"}}')");
				break;
			default:
				break;
			}
		}
	}

	@Override
	public synchronized void callFunction(String callPath) {
		try {
			callPath = URLDecoder.decode(callPath);
		}catch (IllegalArgumentException ex) {
			LogUtils.e(TAG, "decode callPath failed : " + ex.getMessage());
		}
		LogUtils.d(TAG, "callPath:" + callPath);
		if (callPath.contains("iosbridge://startCmdProcess")) {

			// The text after the marker, with every '?' removed (including any inside values), is
			// parsed as JSON, e.g. startCmdProcess?{"cammandId":12} gives {"cammandId":12}.
			String[] datas = callPath.split("iosbridge://startCmdProcess");
			if (datas.length > 1) {
				String json = datas[1];
				try {
					JSONObject obj = new JSONObject(json.replace("?", ""));
					mCommandId = obj.getInt("cammandId");
					// The id is pending before the message is sent, so checkCommandIds can match
					// the reply and the ten-second timer is already running.
					setToTimer(mCommandId);
					// The payload is the decimal list between the first '[' and the first ']', so
					// the path must contain both in that order; the (short) cast wraps ids above
					// 32767.
					switchTransparent(mDeviceId, (short) mCommandId,
							Util.decStringToBytes(callPath.substring(callPath.indexOf("[") + 1, callPath.indexOf("]"))));
					// Tells the page which id the command went out under.
					callData(MyCardFragment.CALL_OBJVALUE,"",mCommandId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		} else if (callPath.contains("iosbridge://showControlPanelPage")) {
			if (mListener != null)
				mListener.JumpOtherPlugin(callPath);
		} else if (callPath.contains("iosbridge://goBack")) {
			callData(MyCardFragment.TO_GOBACK, callPath,0);
		} else if (callPath.contains("iosbridge://jumpOtherPlugin")) {
			if (mListener != null)
				mListener.JumpOtherPlugin(callPath);
		} else if (callPath.contains("getCurrentDevSN")) {
			callData(MyCardFragment.TO_DEVICESN, getDeviceSn(),0);
		} 
		
		else if (callPath.contains("getCurrentApplianceID")) {
			LogUtils.d(TAG, "----------getCurrentApplianceID = " + mDeviceId);
			callData(MyCardFragment.TO_APPLICATIONID,mDeviceId,0);
		}
		else if (callPath.contains("UMengshare")){
			if (mListener != null)
			mListener.JumpOtherPlugin("UMengshare");
		}
		else if (callPath.contains("getCurrentApplianceSubtype")) {
			callData(MyCardFragment.TO_DEVICETYPE, getSubType(),0);
		}
		// 获取设备名称
		else if (callPath.contains("getCardTitle")){
			callData(MyCardFragment.TO_CARDTITLE, getDeviceName(),0);
		}
		
		else if (callPath.contains("getUserApplianceList")){
			// dataTransmit
			LogUtils.d(TAG, "----------getUserApplianceList = " + PluginUtil.queryAllDeviceNew());
			// queryAllDeviceNew runs twice here, once for the log and once for the data sent.
			callData(552,PluginUtil.queryAllDeviceNew(),0);
		}
		
		else if (callPath.contains("showAlert")){
			if (mListener != null)
			mListener.JumpOtherPlugin(callPath);
		}
		
		// 读取config目录下对应的配置文件内容
		else if (callPath.contains("getConfigInfo")){
			String[] datas = callPath.split("getConfigInfo");
			if (datas.length > 1) {
				String json = datas[1];
				try {
					JSONObject obj = new JSONObject(json.replace("?", ""));
					String fileName = obj.getString("fileName");
					int commandId = obj.getInt("cammandId");
					// fileName must contain "/config/"; only the part after it is used, e.g.
					// "x/config/lang" reads mPath/config/lang.txt.
					String [] strs = fileName.split("/config/");
					if (strs.length > 1) {
						fileName=strs[1];
						String configPath=mPath+"/config/"+fileName+".txt";
						LogUtils.d(TAG, "str "+configPath);
						// The resolved path must lie under mPath/config; a name such as ../secret
						// is rejected and logged, and the page then gets no setConfigInfo call.
						if (isInsideFolder(new File(mPath + "/config"), new File(configPath))) {
							callData(MyCardFragment.TO_CONFIGINFO, FileUtil.ReadPropertiesFile(configPath).replace("'", "\\'"),commandId);
						} else {
							LogUtils.e(TAG, "config file outside config folder: " + configPath);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
		// dataTransmit
		else if (callPath.contains("requestDataTransmit")) {
			
			String [] datas = callPath.split("requestDataTransmit");
			
			if (datas.length > 1) {
				
				String json = datas[1];
				try {
					
					JSONObject obj = new JSONObject(json.replace("?", ""));
					// cmdParamers and transmitData are required, and a missing one throws a
					// JSONException that is logged below; queryStrings is optional.
					JSONObject cmdParamers = obj.getJSONObject("cmdParamers");
					mJsCommandId = obj.getString("cammandId");
					
					String uri = "";
					JSONObject queryStrings = null;
					
					if (cmdParamers.has("queryStrings")) {
						queryStrings = cmdParamers.getJSONObject("queryStrings");
						// queryStrings goes into the URL as appended query text and is also sent
						// in the request body as JSON text.
						uri = Util.jsonObjectToAppendString(queryStrings);
					}
					
					JSONObject transmitData = cmdParamers.getJSONObject("transmitData");
					String jsonData;
					
					// A "data" member holds a string that is rebuilt into a JSON object; otherwise
					// the whole transmitData object is sent.
					if (transmitData.has("data")) {
						//IOS发过来的data时没有JSONObject的名字,app到接口多了一个"data"
						jsonData = Util.appendStringToJsonObject(transmitData.optString("data")).toString();
					}
					
					else {
						jsonData = transmitData.toString();
					}
					
					PostBean postbean = new PostBean(Integer.valueOf(mJsCommandId));
					postbean.execute(uri, queryStrings, jsonData);
					
					
				} catch (JSONException ex) {
					LogUtils.e(TAG, "handle RequestDataTransmit failed :"+ex.getMessage());
				}
				
			}
		}else if (callPath.contains("openWeb")){
			LogUtils.e("openWeb", "callPathcallPath :"+callPath);
			
			if (mListener != null)
				mListener.JumpOtherPlugin(callPath);
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links; adding the separator stops a sibling such
	 * as config2 from matching config, and the base folder itself is not counted as inside. An
	 * IOException gives false.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void callPageFinish() {
		// The listener is told that the page has finished loading, with the string "pagefinish?"
		// plus the device id.
		if (mListener!=null)
			mListener.JumpOtherPlugin("pagefinish?"+mDeviceId);
		
	}

	/**
	 * Runs when a command's ten-second delay ends: if the id is still pending, a TimeOut callback
	 * is sent and the id removed. If a reply or a reset already removed the id, nothing happens.
	 */
	private Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (null != mCommandIds) {
				int cmdId = msg.getData().getInt("id", 0);
				if (mCommandIds.contains(cmdId + "")) {
					callData(MyCardFragment.TO_TIMEOUT, "", cmdId);
					removeCommandIds(cmdId + "");
				}
			}
	
		}
	};

	/**
	 * The id is stored in the same string form that removeCommandIds and checkCommandIds use.
	 */
	private void setToTimer(int cmdid) {
		android.os.Message msg = new android.os.Message();
		Bundle bundle = new Bundle();
		bundle.putInt("id", cmdid);
		mCommandIds.add(cmdid + "");
		msg.setData(bundle);
		timeHandler.sendMessageDelayed(msg, TIMEOUT);
	}

	/**
	 * remove(Object) drops only the first equal entry, so an id added twice stays pending once.
	 */
	public void removeCommandIds(String cmdid) {
		if (mCommandIds == null || mCommandIds.size() == 0)
			return;
		mCommandIds.remove(cmdid);
	}

	public boolean checkCommandIds(int commandId) {
		if (mCommandIds != null && mCommandIds.size() != 0) {
			return mCommandIds.contains(commandId + "");
		} else {
			return false;
		}
	}

	/**
	 * Unregisters the listener and destroys the web view; after this callData is a no-op. Clearing
	 * the pending ids makes timers still queued find nothing.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//更新map
		TransportUtil.removeMap(mDeviceId, misCard);
		
		
		/** 解绑接口 */
		if (transportManager != null)
			transportManager.unregisterDataResponseListener(mTransportDataListener);
		
		if (mWebView != null) {
			ViewGroup parent = (ViewGroup) mWebView.getParent();
			if (parent != null) {
				parent.removeView(mWebView);
			}
			mWebView.stopLoading();
			mWebView.removeAllViews();
			mWebView.destroy();
			mWebView = null;
		}
		if (mCommandIds != null)
			mCommandIds.clear();
		
	}

	/**
	 * Nothing is sent when the SDK gave no transport manager.
	 */
	public void switchTransparent(String deviceId, short commandId, byte[] message) {
		Log.d(TAG, "switchTransparent(),deviceId------------------------:" + deviceId + " commandId " + commandId);
		if (transportManager != null) {
			transportManager.sendDataMessage(deviceId, commandId, message, false);
		}
	}
	
	/**
	 * Keeps the page's command id for this request, so the reply goes to the right callback even
	 * after mJsCommandId changes.
	 */
	private class PostBean {

		private int mCommandId;

		public PostBean(int commandId) {
			this.mCommandId = commandId;
		}

		public void execute(String uri, JSONObject queryStrings, String jsonData) {

			// Without queryStrings, uri is "" and the URL ends with a bare "?"; the body carries
			// mType, the query JSON text (or "") and jsonData.
			AsyncClient
					.post(Urls.command_app_to_base + "?" + uri,
							new DeviceRequest()
									.appToBaseDataTransmit(
											mType, (queryStrings == null) ? "" : queryStrings.toString(),
											jsonData),
							new BaseJsonHttpResponseHandler<AppToBaseDataTransmitResult>(new TypeToken<BaseResult<AppToBaseDataTransmitResult>>() {
							}.getType()) {

								@Override
								public void onSuccess(String rawJsonResponse,
										BaseResult response) {
									BaseResult<AppToBaseDataTransmitResult> baseResult = response;

									// When isSucceed is false the page gets no setDataTransmit
									// call for this id.
									if (baseResult.isSucceed()) {
										LogUtils.d(TAG,
												"index " + mCommandId + " baseResult " + baseResult.getResult().getReturnData());
										callData(554,baseResult.getResult().getReturnData(),mCommandId);
									}
								
								}
								
								@Override
								public void onFailure(MSmartError error) {
									// The error reply carries only errorCode; mWebView is checked
									// because the view may be gone before the HTTP reply arrives.
									if (mWebView != null)
										mWebView.loadUrl("javascript:mdSmartios.bridge.setDataTransmit("+mCommandId+",'{\"messageBody\":{\"errorCode\":\"" + error.getErrorCode() + "\"}}')");
								}

							});
		}
	}
	
	
	private MSmartTransportManager transportManager;

	/**
	 * 初始化TransportManager监听
	 */
	public void initTransportManager(final Context c, final MSmartJumpOtherPluginListener listener) {
		transportManager = MSmartSDK.getInstance().getTransportManager();
		if (null == transportManager)
			return;
		/** 透传数据的返回监听 */
		mTransportDataListener = new MSmartTransportDataListener() {
			@Override
			public void onSuccess(Map<String, Object> result) {
				if (result == null)
					return;
				String devId = (String) result
						.get(Code.BUNDLE_KEY_DEVICE_ID);
				byte[] data = (byte[]) result.get(Code.BUNDLE_KEY_DATA);
				short commandId=(Short) result
						.get(Code.BUNDLE_KEY_MESSAGE_ID);
				
				LogUtils.d("testopen", "---------------------Transport onSuccess(). devId:" + devId
						+ ",data:" + Util.bytesToDecString(data) + ",commandId:" + commandId + " listener " + (listener == null ? "null" : listener.hashCode()));
				// Replies for other devices are ignored.
				if (devId.equals(mDeviceId)) {
					MyCardFragment cardFragment = mFragment;
					// 0xAA为数据帧头
					if (data != null && data[0] == (byte) 0xAA) {
						if (cardFragment != null) {
							// A pending id on a visible page produces a callback. Otherwise a
							// visible page gets an unsolicited report unless byte index 9 is 0x03
							// or 0x02, which needs at least ten bytes.
							if (cardFragment != null
									&& cardFragment.checkCommandIds(commandId)
									&& cardFragment.isVisible()) {
								LogUtils.d(TAG,
										"----------CALL_BACK_FUNCTION------------ "
												+ Util.bytesToDecString(data, true));
								cardFragment.callData(
										MyCardFragment.CALL_BACK_FUNCTION,
										Util.bytesToDecString(data, true),commandId);
							} else if (cardFragment.isVisible() && data[9] != 0x03 && data[9] != 0x02) {
								LogUtils.d(TAG,
										"----------CALL_RECEIVE------------ "
												+ Util.bytesToDecString(data, true));
								cardFragment.callData(MyCardFragment.CALL_RECEIVE,
										Util.bytesToDecString(data, true),commandId);
							}
							// The id is removed whichever branch ran, including on a hidden page,
							// so its timer later sends no timeout.
							cardFragment.removeCommandIds(commandId + "");
						}
					}
					
				}
			}

			@Override
			public void onFailure(Map<String, Object> result) {
				if (result == null)
					return;
				String devId = (String) result
						.get(Code.BUNDLE_KEY_DEVICE_ID);
				if (devId.equals(mDeviceId)) {
					int errorCode = (Integer) result.get(Code.BUNDLE_KEY_ERROR_CODE);
					String errorMsg = (String) result.get(Code.BUNDLE_KEY_ERROR_MSG);
					short commandId = (Short) result.get(Code.BUNDLE_KEY_MESSAGE_ID);
					LogUtils.d(TAG,
							"------Transport onError(),errorCode:"
									+ errorCode + "devId " + devId + ",commandId:" + commandId);
					MyCardFragment cardFragment = mFragment;

					// The pending id is not removed on failure, so its ten-second timer can still
					// send a TimeOut callback.
					if (cardFragment != null) {
						LogUtils.d(TAG, "Transport onError(),errorCode:"
								+ errorCode + ",msg:" + errorMsg);

						// 超时不做其他判断
						if (listener != null && cardFragment.checkCommandIds(commandId)
								|| errorCode == 4032 || errorCode == 4106 || errorCode == 1009) {
							LogUtils.d(TAG, "JumpOtherPlugin:" + errorCode + ",msg:" + errorMsg);
							if (errorCode == 4032 || errorCode == 4106 || errorCode == 1009) {
								LogUtils.e(TAG, "send data timeout!");
								LogUtils.d(TAG, "----------CALL_RECEIVE------------: null " );
								cardFragment.callData(
										MyCardFragment.CALL_RECEIVE,
										"",commandId);
							}

							// 通过JS界面
							LogUtils.d(TAG, "JumpOtherPlugin:" + errorCode + ",msg:" + errorMsg);
							if (listener != null) {
								// Example string: error?{"errorCode":4032,"deviceId":abc}, with
								// the device id unquoted.
								listener.JumpOtherPlugin("error?{\"errorCode\":" + errorCode +	",\"deviceId\":" + devId+ "}");
							}
						}
					}
					
				}
				
			}
		};

		// 注册透传数据监听
		transportManager
				.registerDataResponseListener(mTransportDataListener);

	}
}
