/*
 * Adds a new appliance to the user's network as a chain of asynchronous steps. The chain enables
 * Wi-Fi, joins the router and then the device's own access point, and finds the device by
 * broadcast scan. Over TCP it assigns an id if needed, reads device information, sends the router
 * credentials and switches the device's mode. It then rejoins the router, finds the device there,
 * asks for a channel over EventBus under an AlarmManager timeout, and stores the device in the
 * database. Each step's callback sets mStep and calls takeStep, and callOnSuccess reports progress
 * to the caller. retry repeats the current step, while reset tears everything down and reconnects
 * to the router, and callOnFailure runs it before reporting an error.
 */
package com.branoro.msmartsdk.middleware.device.family.configure;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.TcpManager;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationRequest;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationResponse;
import com.branoro.msmartsdk.common.datas.DataBodyNetAssignDevIDRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetConfigWifiRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetConfigWifiResponse;
import com.branoro.msmartsdk.common.datas.DataBodyNetSwitchWifiModeRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetSwitchWifiModeResponse;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.event.CreateDeviceChannelEvent;
import com.branoro.msmartsdk.common.event.MakeLanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.event.RemoveDeviceChannelEvent;
import com.branoro.msmartsdk.common.event.RemoveDeviceChannelSuccessEvent;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import de.greenrobot.event.EventBus;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.common.utils.WifiSecurityType;
import com.branoro.msmartsdk.middleware.device.AddNewDeviceStep;
import com.branoro.msmartsdk.middleware.device.IAddNewDevice;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class AddNewDeviceManager implements IAddNewDevice {
	
	private static final String TAG = "ConfigureManager";
	/**
	 * Action of the timeout broadcast, used both for the AlarmManager PendingIntent and for the
	 * IntentFilter of receiver, so the two must stay equal.
	 */
	private final String TIMEOUT_ACTION_CREATE_CHANNEL_NEW = "time_action_create_channel_new";
	/**
	 * Passed to BroadcastManager as the interval argument for both scans, the one in the device's
	 * access point and the one in the router.
	 */
	private static final int DEFAULT_BROADCAST_INTERVAL = 2000;
	
	/**
	 * Set by startConfigure but not read anywhere in this class.
	 */
	private String mFormalDeviceId = "";
	private String mDeviceSSID;
	private String mRouterSSID;
	private String mCapabilities;
	private String mRouterPassword;
	/**
	 * The device being added, first taken from the access-point scan and then filled in by later
	 * steps; in the channel step it is replaced by the device carried in the event.
	 */
	private DataDevice mDevice;

	/**
	 * Current step; the next takeStep call dispatches on it, and callOnSuccess reports its ordinal
	 * plus one.
	 */
	private AddNewDeviceStep mStep;
	/**
	 * Number of retries used for the current step; callOnSuccess sets it back to 0 whenever any
	 * step completes.
	 */
	private int mRetryCount;
	/**
	 * Fixed at the number of AddNewDeviceStep constants and sent as "totalStep" in every progress
	 * bundle.
	 */
	private int mTotalStep = AddNewDeviceStep.values().length;
	/**
	 * Becomes true only after the database insert, so that the next callOnSuccess attaches the
	 * device and then calls reset.
	 */
	private boolean isFinished;
	/**
	 * Makes the CreateDeviceChannelEvent handler act only while this flow is waiting for the
	 * channel it asked for.
	 */
	private boolean isPostOnlineEvent;
	/**
	 * Set by reset so that retry does nothing while teardown is in progress; cleanInfo clears it
	 * again.
	 */
	private boolean isCancelled;
	
	private RequestCallback<Bundle> mCallBack;
	/**
	 * Both scan callbacks are kept in fields because BroadcastManager unregisters listeners by
	 * reference.
	 */
	private RequestCallback<Bundle> mGetBaseInfoCallBack;
	private RequestCallback<Bundle> mFindDeviceInRouterCallBack;

	public AddNewDeviceManager(){
		initialize();
	}

	/**
	 * Builds the two scan callbacks once; each scan step registers the same instance again on
	 * retry.
	 */
	private void initialize() {
		mGetBaseInfoCallBack = new RequestCallback<Bundle>() {

			@Override
			public void onComplete(Bundle result) {

				@SuppressWarnings("unchecked")
				ArrayList<DataDevice> list = (ArrayList<DataDevice>) result.getSerializable("resultList");
				// remainTimes is read from each scan report; a value of 0 or less ends the scan as
				// a failure.
				int remainTimes = result.getInt("remainTimes");

				if (remainTimes > 0) {
					// If the report has no device yet, nothing is done and the listener stays
					// registered for the next report.
					if (list.size() > 0) {
						// The first match is taken; the SSID filter given in getBaseInformation
						// limits results to the device's access point.
						mDevice = list.get(0);
						BroadcastManager.getInstance().unregisterListener(mGetBaseInfoCallBack);
						LogUtils.d(TAG, "getBaseInformation success");
						callOnSuccess();
						mStep = AddNewDeviceStep.WRITE_DEVICE_ID;
						takeStep();
					}
				} else {
					mStep = AddNewDeviceStep.GET_BASE_INFORMATION;
					// The exhausted scan is retried as the same step with error 4033, which is the
					// error reported if the retries run out.
					retry(new MSmartError(4033));
				}
			}

			@Override
			public void onError(MSmartError error) {
				BroadcastManager.getInstance().unregisterListener(mGetBaseInfoCallBack);
				LogUtils.e(TAG, "get base information failed : " + error.toString());
				mStep = AddNewDeviceStep.GET_BASE_INFORMATION;
				retry(error);
			}
		};

		mFindDeviceInRouterCallBack = new RequestCallback<Bundle>() {

			@Override
			public void onComplete(Bundle result) {

				@SuppressWarnings("unchecked")
				ArrayList<DataDevice> list = (ArrayList<DataDevice>) result.getSerializable("resultList");
				int remainTimes = result.getInt("remainTimes");

				// Devices are matched by serial number, because the device's address and id in the
				// router network differ from those seen in its own access point.
				if (remainTimes > 0) {
					for (DataDevice device : list) {
						if (device.getSN().equals(mDevice.getSN())) {
							BroadcastManager.getInstance().unregisterListener(mFindDeviceInRouterCallBack);
							// The decimal device id, IP and port found in the router network
							// replace the access-point values, so later channel creation reaches
							// the device at its new address.
							mDevice.getDeviceEntity().setDevice_id(device.getDecDeviceId());
							mDevice.setIP(device.getIP());
							mDevice.setPort(device.getPort());
							LogUtils.d(TAG, "find device in router success");
							callOnSuccess();
							mStep = AddNewDeviceStep.CHANNEL_IS_CREATE;
							takeStep();
							// Stops at the first match, so the step advances once even if the
							// report holds duplicates.
							break;
						}
					}
				} else {
					LogUtils.d(TAG, "find device in router 广播扫描超时");
					BroadcastManager.getInstance().unregisterListener(mFindDeviceInRouterCallBack);
					mStep = AddNewDeviceStep.FIND_DEVICE_IN_ROUTER;
					retry(new MSmartError(4039));
				}
			}

			@Override
			public void onError(MSmartError error) {
				BroadcastManager.getInstance().unregisterListener(mFindDeviceInRouterCallBack);
				LogUtils.e(TAG, "find device in router failed : " + error.toString());
				mStep = AddNewDeviceStep.FIND_DEVICE_IN_ROUTER;
				retry(error);
			}
		};
	}
	
	/**
	 * Entry point. If the router password, device SSID or router SSID is null, it fails at once
	 * with 4038, before any registration is done or state is touched.
	 */
	@Override
	public void startConfigure(String deviceSSID, String routerSSID, String routerPassword, 
			String capabilities, String deviceId, RequestCallback<Bundle> callBack) {

		Util.notNull(callBack, "startConfigure callBack");

		if (routerPassword == null || deviceSSID == null || routerSSID == null) {
			LogUtils.e(TAG, "start configure failed : " + Code.getCodeMessage(4038));
			Util.callOnFailure(callBack, 4038);
			return;
		}

		// Guarded because registering the same subscriber twice with EventBus raises an error.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(TIMEOUT_ACTION_CREATE_CHANNEL_NEW);
		// Listens for the channel timeout action from the start, so a timeout alarm always reaches
		// receiver.
		MSmartSDK.getInstance().getAppContext().registerReceiver(receiver,filter);

		mDeviceSSID = deviceSSID;
		mRouterSSID = routerSSID;
		mRouterPassword = routerPassword;
		mCapabilities = capabilities;
		mFormalDeviceId = deviceId;
		mCallBack = callBack;
		
		mStep = AddNewDeviceStep.ENABLE_WIFI;
		isFinished = false;
		isPostOnlineEvent = false;
		takeStep();
	}
	
	/**
	 * Dispatcher used both to advance and to repeat a step: callers set mStep first and then call
	 * this method, and each step calls it again from its own asynchronous callback.
	 */
	private void takeStep(){
		switch (mStep) {
		case ENABLE_WIFI:
			enableWifi();
			break;
			
		case FIND_ROUTER_AP:
			findRouterAP();
			break;
			
		case CONNECT_MIDEA_AP:
			connectMideaAP();
			break;
			
		case GET_BASE_INFORMATION:
			getBaseInformation();
			break;
			
		case WRITE_DEVICE_ID:
			writeDeviceID();
			break;
			
		case GET_AO_INFORMATION:
			getA0Information();
			break;
			
		case WRITE_WIFI_CONFIGURE:
			writeWifiConfigure();
			break;
			
		case SWIFT_AP_TO_STA:
			switchAPToSTA();
			break;
			
		case CONNECT_ROUTER_AP:
			connectRouterAP();
			break;
			
		case FIND_DEVICE_IN_ROUTER:
			findDeviceInRouter();
			break;
			
		case CHANNEL_IS_CREATE:
			createChannel();
			break;
			
		case INSERT_SQLITE:
			insertDeviceToSQL();
			break;
			
		case REMOVE_DEVICE_CHANNEL:
			removeDeviceChannel();
			break;

		default:
			break;
		}
	}
	
	/**
	 * A failure here, as in both router connection steps and the device access-point step, goes
	 * straight to callOnFailure with no retry.
	 */
	private void enableWifi(){
		LogUtils.i(TAG,"start connect enable wifi");
		WifiConnectivityManager.getInstance().setWifiEnabled(true, new RequestCallback<Void>() {

			@Override
			public void onComplete(Void object) {
				LogUtils.d(TAG,"enable wifi success");
				callOnSuccess();
				mStep = AddNewDeviceStep.FIND_ROUTER_AP;
				takeStep();
			}

			@Override
			public void onError(MSmartError error) {
				LogUtils.e(TAG,"enable wifi failed :" + error.toString());
				callOnFailure(error);
			}
		});
	}
		
	private void findRouterAP() {
		LogUtils.i(TAG,"start find router ap");
		WifiConnectivityManager.getInstance().connect(mRouterSSID, mRouterPassword, mCapabilities, false,
				new RequestCallback<Bundle>() {

					@Override
					public void onComplete(Bundle result) {
						LogUtils.d(TAG,"connect router ap success : ssid = " + result.getString("ssid") 
								+ ", capabilities = " + result.getString("capabilities"));
						// The capabilities returned by the connection overwrite the ones the
						// caller gave; they decide the encryption mode in getWifiConfigureData and
						// are used again when rejoining the router.
						mCapabilities = result.getString("capabilities");
						callOnSuccess();
						mStep = AddNewDeviceStep.CONNECT_MIDEA_AP;
						takeStep();
					}

					@Override
					public void onError(MSmartError error) {
						LogUtils.e(TAG,"connect midea ap failed :" + error.toString());
						callOnFailure(error);
					}

				});
	}
	
	private void connectMideaAP(){
		if (mDeviceSSID!=null) {
			LogUtils.i(TAG,"start connect midea ap:"+mDeviceSSID);
		}
		// Joins the device's own access point with a fixed password argument and empty
		// capabilities.
		WifiConnectivityManager.getInstance().connect(mDeviceSSID, "12345678", "", true,
				new RequestCallback<Bundle>() {

					@Override
					public void onComplete(Bundle result) {
						LogUtils.d(TAG,"connect midea ap success : " + result.getString("ssid"));
						callOnSuccess();
						mStep = AddNewDeviceStep.GET_BASE_INFORMATION;
						takeStep();
					}

					@Override
					public void onError(MSmartError error) {
						LogUtils.e(TAG,"connect midea ap failed :" + error.toString());
						callOnFailure(error);
					}

				});
	}
	
	private void getBaseInformation(){
		LogUtils.i(TAG,"start get base information");
		BroadcastFilter filter = new BroadcastFilter();
		filter.addRules(BroadcastFilter.FILTER_SSID, mDeviceSSID);
		// The scan results arrive in mGetBaseInfoCallBack; this call and findDeviceInRouter differ
		// only in the callback and in the argument 5 here against 10 there.
		BroadcastManager.getInstance().registerListener(mGetBaseInfoCallBack, DEFAULT_BROADCAST_INTERVAL, 5, filter);
	}
	
	private void writeDeviceID(){
		LogUtils.i(TAG,"start write deviceID:" + mDevice.toString());
		// An id is written only when the device still reports the id that Util.getDeviceId(null,
		// null) returns; any other id skips the TCP request and moves on to the information step.
		if (mDevice.getHexDeviceId().equals(Util.getDeviceId(null, null))) {
			TcpManager.getInstance().send(mDevice.getIP(), mDevice.getPort(), 5000,
					getWriteDeviceIDData(mDevice.getType(), mDevice.getSSID(), mDevice.getSN()),
					new RequestCallback<Bundle>() {
						@Override
						public void onComplete(Bundle result) {
							DataMessageAppliances dataResponse = (DataMessageAppliances) result
									.getSerializable(Code.BUNDLE_KEY_DATA);
							LogUtils.d(TAG, "write deviceID success : deviceID=" + dataResponse.mDeviceID + "\n"
									+ "response = " + dataResponse.toString());
							mDevice.setDeviceId(dataResponse.mDeviceID);
							callOnSuccess();
							mStep = AddNewDeviceStep.GET_AO_INFORMATION;
							takeStep();
						}

						@Override
						public void onError(MSmartError error) {
							LogUtils.e(TAG,"write deviceId failed : " + error.toString());
							// Error 4032 is reported as 4034. Either way the flow goes back to the
							// scan step, so the retry uses freshly found device details.
							if (error.getErrorCode() == 4032) {
								mStep = AddNewDeviceStep.GET_BASE_INFORMATION;
								retry(new MSmartError(4034));
							} else {
								mStep = AddNewDeviceStep.GET_BASE_INFORMATION;
								retry(error);
							}
						}
					});
		} else {
			LogUtils.d(TAG,"no need to write deviceId : " + mDevice.getHexDeviceId());
			callOnSuccess();
			mStep = AddNewDeviceStep.GET_AO_INFORMATION;
			takeStep();
		}
	}
	
	/**
	 * Sends the information request built by getA0Data. Its reply supplies the subtype and
	 * protocol version that go into the headers of the two later TCP messages.
	 */
	private void getA0Information(){
		LogUtils.i(TAG,"start get a0 information");
		TcpManager.getInstance().send(mDevice.getIP(), mDevice.getPort(), 5000,
				 getA0Data(),
				new RequestCallback<Bundle>() {

					@Override
					public void onComplete(Bundle result) {
						DataMessageAppliances dataResponse = (DataMessageAppliances) result
								.getSerializable(Code.BUNDLE_KEY_DATA);
						LogUtils.d(TAG,"get a0 information success : response = " + dataResponse.toString());
						
						try {
							// The cast throws if the reply body is another type; that case retries
							// this step with error 4032.
							DataBodyDevGetInformationResponse response = (DataBodyDevGetInformationResponse) dataResponse.mDataBody;
							mDevice.setSubType(response.mDeviceSubType);
							mDevice.setProtocolVersion(dataResponse.mDeviceProtocol);
							callOnSuccess();
							mStep = AddNewDeviceStep.WRITE_WIFI_CONFIGURE;
							takeStep();
						} catch (ClassCastException e) {
							LogUtils.e(TAG,"getA0Information failed : " + e.toString());
							mStep = AddNewDeviceStep.GET_AO_INFORMATION;
							retry(new MSmartError(4032));
						}
					}

					@Override
					public void onError(final MSmartError error) {
						LogUtils.e(TAG,"get a0 information failed : " + error.toString());
						// Error 4032, which the log line treats as no reply, is not retried:
						// subtype and protocol version are set to 0 and the flow continues.
						if(error.getErrorCode() == 4032){
							LogUtils.w(TAG,"a0 has no response,set value by default(0)");
							mDevice.setSubType((short) 0);
							mDevice.setProtocolVersion((byte) 0);
							callOnSuccess();
							mStep = AddNewDeviceStep.WRITE_WIFI_CONFIGURE;
							takeStep();
						}else{
							mStep = AddNewDeviceStep.GET_AO_INFORMATION;
							retry(error);
						}
					}
				});
	}
	
	private void writeWifiConfigure(){
		LogUtils.i(TAG,"start write wifi configure");
		TcpManager.getInstance().send(mDevice.getIP(), mDevice.getPort(), 5000,
				getWifiConfigureData(),
				new RequestCallback<Bundle>() {

					@Override
					public void onComplete(Bundle result) {
						DataMessageAppliances dataResponse = (DataMessageAppliances) result
								.getSerializable(Code.BUNDLE_KEY_DATA);
						LogUtils.d(TAG,"write wifi configure success : response = " + dataResponse.toString());

						DataBodyNetConfigWifiResponse response = (DataBodyNetConfigWifiResponse) dataResponse.mDataBody;
						// A result of 0 moves the flow on; any other result ends the flow with
						// 4036 and no retry, because the device replied and refused the
						// configuration.
						if (response.result==0) {
							callOnSuccess();
							mStep = AddNewDeviceStep.SWIFT_AP_TO_STA;
							takeStep();
						}else{
							LogUtils.e(TAG,"write wifi configure failed : result = "+response.result);
							callOnFailure(new MSmartError(4036));
						}
					}

					@Override
					public void onError(MSmartError error) {
						LogUtils.e(TAG,"write wifi configure failed ："+error.toString());
						if(error.getErrorCode() == 4032){
							mStep = AddNewDeviceStep.WRITE_WIFI_CONFIGURE;
							retry(new MSmartError(4035));
						}else{
							mStep = AddNewDeviceStep.WRITE_WIFI_CONFIGURE;
							retry(error);
						}
					}
				});
	}
	
	private void switchAPToSTA(){
		LogUtils.i(TAG,"start swift ap to sta");
		TcpManager.getInstance().send(mDevice.getIP(), mDevice.getPort(), 5000,
				getSwitchWifiModeData(),
				new RequestCallback<Bundle>() {

					@Override
					public void onComplete(Bundle result) {
						DataMessageAppliances dataResponse = (DataMessageAppliances) result
								.getSerializable(Code.BUNDLE_KEY_DATA);
						LogUtils.d(TAG,"swift ap to sta success : response = " + dataResponse.toString());
						
						DataBodyNetSwitchWifiModeResponse response = (DataBodyNetSwitchWifiModeResponse) dataResponse.mDataBody;
						// The device must reply with mode 2, the same mode asked for in
						// getSwitchWifiModeData; any other mode ends the flow with 4037.
						if (response.mode==2) {
							callOnSuccess();
                            // The TCP manager is reset after success, before the phone leaves the
                            // device's access point for the router.
                            TcpManager.getInstance().reset(null);
							mStep = AddNewDeviceStep.CONNECT_ROUTER_AP;
							takeStep();
							
						}else{
							LogUtils.e(TAG,"write wifi configure failed : mode = "+response.mode);
							callOnFailure(new MSmartError(4037));
						}
					}

					@Override
					public void onError(MSmartError error) {
						LogUtils.e(TAG,"write deviceId failed");
						if(error.getErrorCode() == 4032){
							mStep = AddNewDeviceStep.SWIFT_AP_TO_STA;
							retry(new MSmartError(4037));
						}else{
							mStep = AddNewDeviceStep.SWIFT_AP_TO_STA;
							retry(error);
						}
					}
				});
	}
	
	private void connectRouterAP(){
		LogUtils.i(TAG,"start connect router ap");
		WifiConnectivityManager.getInstance().connect(mRouterSSID, mRouterPassword, mCapabilities, true,
				new RequestCallback<Bundle>() {

					@Override
					public void onComplete(Bundle bundle) {
						LogUtils.d(TAG,"connect router ap success : " + bundle.getString("ssid"));
						callOnSuccess();
						mStep = AddNewDeviceStep.FIND_DEVICE_IN_ROUTER;
						takeStep();
					}

					@Override
					public void onError(MSmartError error) {
						LogUtils.e(TAG,"connect router ap failed :" + error.toString());
						callOnFailure(error);
					}

				});
	}
	
	private void findDeviceInRouter(){
		LogUtils.i(TAG,"start find device in router");
		BroadcastFilter filter = new BroadcastFilter();
		filter.addRules(BroadcastFilter.FILTER_SSID, mDeviceSSID);
		BroadcastManager.getInstance().registerListener(mFindDeviceInRouterCallBack, DEFAULT_BROADCAST_INTERVAL, 10, filter);
	}
	
	/**
	 * Also called again for each retry and after a channel removal. Setting isPostOnlineEvent
	 * first opens the event handler. The receiver is unregistered before it is registered, and
	 * IllegalArgumentException is caught for the case where it is not registered. The 12000 ms
	 * alarm then bounds the wait for CreateDeviceChannelEvent.
	 */
	private void createChannel(){
		LogUtils.i(TAG,"create transport channel");
        isPostOnlineEvent = true;
        try {
            MSmartSDK.getInstance().getAppContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LogUtils.d(TAG,"receiver not registered");
        }
        MSmartSDK.getInstance().getAppContext().registerReceiver(receiver,
                new IntentFilter(TIMEOUT_ACTION_CREATE_CHANNEL_NEW));
		EventBus.getDefault().post(new MakeLanDeviceOnlineEvent(mDevice));
        setAlarmTime(TIMEOUT_ACTION_CREATE_CHANNEL_NEW, 0,12000);
	}
	
	private void insertDeviceToSQL(){
		LogUtils.i(TAG,"insert device to sql");
		// The insert's boolean result is not read here; the flow is marked finished in any case.
		insertDeviceIntoSQL(getFamilyId(), mDevice);
		isFinished = true;
		callOnSuccess();
	}

	private void removeDeviceChannel(){
		// The answer comes back as RemoveDeviceChannelSuccessEvent, which starts channel creation
		// again.
		EventBus.getDefault().post(new RemoveDeviceChannelEvent(mDevice));
	}
	
	//EventBus广播接收处,返回值
	public void onEventMainThread(CreateDeviceChannelEvent event) {

		// Channel events from other flows, or ones arriving before createChannel, are ignored.
		if (!isPostOnlineEvent) {
			return;
		}

		LogUtils.d(TAG,"receive CreateDeviceChannelEvent : " + event.toString());
		boolean isSuc = event.isSuccess();
		DataDevice dataDevice = event.getDataDevice();
		// Only the device being added counts, matched by serial number with case ignored. The
		// timeout is cancelled only on a match, and cancelAlarmTime also unregisters receiver.
		if (mDevice.getSN().equalsIgnoreCase(dataDevice.getSN())) {
            cancelAlarmTime(TIMEOUT_ACTION_CREATE_CHANNEL_NEW, 0);
			if (isSuc) {
				// Progress is reported while mStep is still CHANNEL_IS_CREATE, so that step is
				// reported as done.
				callOnSuccess();
				mDevice = dataDevice;
				mStep = AddNewDeviceStep.INSERT_SQLITE;
				takeStep();
			} else {
				mStep = AddNewDeviceStep.REMOVE_DEVICE_CHANNEL;
                // A failed channel goes through retry with step REMOVE_DEVICE_CHANNEL. This counts
                // against the same three retries as the timeout path and removes the channel
                // before another attempt.
                retry(new MSmartError(4078));
			}
            isPostOnlineEvent = false;
		}
	}

	/**
	 * Only the removal this flow asked for (step REMOVE_DEVICE_CHANNEL) starts a new channel
	 * attempt and a new 12000 ms timeout.
	 */
	public void onEventMainThread(RemoveDeviceChannelSuccessEvent event) {
		LogUtils.d(TAG,"receive RemoveDeviceChannelSuccessEvent : " + event.toString());
		if (mStep == AddNewDeviceStep.REMOVE_DEVICE_CHANNEL) {
			mStep = AddNewDeviceStep.CHANNEL_IS_CREATE;
			createChannel();
		}
	}
	
	/**
	 * The header carries the id from Util.getDeviceId(null, null), protocol 0, subtype 0 and 0x43
	 * as the last argument. The body carries the new id from Util.getDeviceId(ssid, sn) and the
	 * serial number.
	 */
	private DataMessageAppliances getWriteDeviceIDData(byte deviceType, String ssid, String sn) {
		DataBodyNetAssignDevIDRequest dataBody = new DataBodyNetAssignDevIDRequest();
		dataBody.mDeviceID = Util.getDeviceId(ssid, sn);
		dataBody.mDeviceSN = sn;

		DataMessageAppliances dataMessageAppliances = new DataMessageAppliances(deviceType, Util.getDeviceId(null, null),
				(byte) 0, (short) 0, (short) 0x43);
		dataMessageAppliances.mDataBody = dataBody;
		return dataMessageAppliances;
	}
	
	private DataMessageAppliances getA0Data(){
		// Uses the protocol version and subtype that mDevice holds at this point, which come from
		// the scan, because this request is what learns the real values.
		DataMessageAppliances dataMessageAppliances = new DataMessageAppliances(mDevice.getType(), 
				mDevice.getHexDeviceId(), 
				mDevice.getProtocolVersion(), 
				mDevice.getSubType(), 
				(short) 0x20);
		DataBodyDevGetInformationRequest dataBodyDevGetInformationRequest = new DataBodyDevGetInformationRequest();
		dataMessageAppliances.mDataBody = dataBodyDevGetInformationRequest;
		return dataMessageAppliances;
	}

	private DataMessageAppliances getWifiConfigureData() {
		DataMessageAppliances dataMessageAppliances = new DataMessageAppliances(mDevice.getType(), mDevice.getHexDeviceId(),
				mDevice.getProtocolVersion(), mDevice.getSubType(), (short) 0x68);
		DataBodyNetConfigWifiRequest dataBody = new DataBodyNetConfigWifiRequest();
		// The encryption byte is the ordinal of the WifiSecurityType that the capabilities string
		// maps to.
		dataBody.encryptMode = (byte) WifiSecurityType.getScanResultSecurity(mCapabilities).ordinal();
		// The SSID and password lengths are counted in bytes of the default charset and cast to
		// byte; lengths above 127 become negative.
		dataBody.ssidLenght = (byte) mRouterSSID.getBytes().length;
		dataBody.ssidContent = mRouterSSID;
		
		dataBody.passwordLenght = (byte) mRouterPassword.getBytes().length;
		dataBody.passwordContent = mRouterPassword;
		dataMessageAppliances.mDataBody = dataBody;
		return dataMessageAppliances;
	}

	private DataMessageAppliances getSwitchWifiModeData() {
		DataMessageAppliances dataMessageAppliances = new DataMessageAppliances(mDevice.getType(), mDevice.getHexDeviceId(),
				mDevice.getProtocolVersion(), mDevice.getSubType(), (short) 0x81);
		DataBodyNetSwitchWifiModeRequest dataBodyNetSwitchWifiModeRequest = new DataBodyNetSwitchWifiModeRequest();
		dataBodyNetSwitchWifiModeRequest.mode = 2;
		dataMessageAppliances.mDataBody = dataBodyNetSwitchWifiModeRequest;
		return dataMessageAppliances;
	}
	
	/**
	 * Reports the step just completed, not the next one: callers call this before changing mStep.
	 * For example, a step with ordinal 4 is reported as currentStep 5 of mTotalStep.
	 */
	private void callOnSuccess() {
		mRetryCount = 0;
		if (mCallBack != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("totalStep", mTotalStep);
			bundle.putInt("currentStep", mStep.ordinal() + 1);
			bundle.putString("currentStepDescription", mStep.toString());
			bundle.putBoolean("isFinished", isFinished);
			if (isFinished) {
				bundle.putSerializable("device", mDevice);
			}
			mCallBack.onComplete(bundle);
		}
		// After the final success report, reset(null) tears down and rejoins the router; the
		// device was already sent in the bundle above.
		if (isFinished) {
			reset(null);
		}
	}
	
	/**
	 * Reset runs first and the error is reported only when it ends, whether the reconnection
	 * succeeds or fails. mCallBack survives because cleanInfo does not clear it.
	 */
	private void callOnFailure(final MSmartError error) {
		if (mRouterSSID!=null) {
			LogUtils.e(TAG, "call on failure : " + error.toString() +
					    "   start reconnect router ap : " + mRouterSSID);
		}
		
		reset(new RequestCallback<Void>() {
			
			@Override
			public void onComplete(Void object) {
				Util.callOnFailure(mCallBack, error);
			}
			
			@Override
			public void onError(MSmartError obj) {
				Util.callOnFailure(mCallBack, error);
			}
		});
	}

	/**
	 * Each step gets three retries. The count goes 0 to 1, 2, 3 across three repeated attempts,
	 * and the next failure, with the count at 3, calls callOnFailure with that step's error.
	 */
	private void retry(MSmartError error) {
		// Results that arrive after reset has started are dropped instead of starting the chain
		// again.
		if (isCancelled) {
			LogUtils.w(TAG, "task is cancelled,no need to retry");
			return;
		}
		if (mRetryCount >= 3) {
			callOnFailure(error);
		} else {
			mRetryCount++;
			LogUtils.i(TAG, "retry :" + mStep + "  times:" + mRetryCount);
			takeStep();
		}
	}
	
	/**
	 * Leaves mCallBack and mStep untouched; startConfigure sets both again.
	 */
	private void cleanInfo(){
		mDeviceSSID = null;
		mRouterSSID = null;
		mRouterPassword = null;
		mCapabilities = null;
		mRetryCount = 0;
		mDevice = null;
		isFinished = false;
		isCancelled = false;
		isPostOnlineEvent = false;
		LogUtils.d(TAG, "clean info");
	}

	@Override
	public void reset(final RequestCallback<Void> callBack) {
		LogUtils.d(TAG, "start reset");
		// Unregisters without the isRegistered check that startConfigure uses.
		EventBus.getDefault().unregister(this);
        try {
            if(null!=receiver){
                MSmartSDK.getInstance().getAppContext().unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException e) {
            LogUtils.d(TAG,"unregisterReceiver success!");
        }
        // Set before the managers are reset, so callbacks they fire during teardown cannot trigger
        // retry.
        isCancelled = true;
		TcpManager.getInstance().reset(null);
		BroadcastManager.getInstance().unregisterListener(mGetBaseInfoCallBack);
		BroadcastManager.getInstance().unregisterListener(mFindDeviceInRouterCallBack);
		WifiConnectivityManager.getInstance().reset(null);
		// The router is rejoined only if its SSID is known. cleanInfo runs on both outcomes before
		// callBack is told, so the state is cleared before any caller code runs.
		if (mRouterSSID != null) {
            LogUtils.d(TAG, "start reconnect : " + mRouterSSID);
            WifiConnectivityManager.getInstance().connect(mRouterSSID, mRouterPassword, mCapabilities, false,
                    new RequestCallback<Bundle>() {

                        @Override
                        public void onComplete(Bundle object) {
                            LogUtils.i(TAG, "reconnect success : " + object.getString("ssid"));
                            cleanInfo();
                            Util.callOnSuccess(callBack, null);
                        }

                        @Override
                        public void onError(MSmartError error) {
                            LogUtils.i(TAG, "reconnect failed : " + error.toString());
                            cleanInfo();
                            Util.callOnFailure(callBack, error);
                        }
                    });
        } else {
                LogUtils.d(TAG, "reset success");
                cleanInfo();
                Util.callOnSuccess(callBack, null);
        }
	}

    /**
     * Fired by the alarm from setAlarmTime when no matching channel event arrived in time. The
     * channel step is repeated through retry, so timeouts count toward the same three retries.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TIMEOUT_ACTION_CREATE_CHANNEL_NEW.equals(action)) {
                LogUtils.d(TAG, "receive create channel timeout : " + action);
                mStep = AddNewDeviceStep.CHANNEL_IS_CREATE;
                retry(new MSmartError(4078));
            }
        }
    };

	/**
	 * Reads the current family id from shared preferences, with DataFamily.INVALID_FAMILY_ID as
	 * the default when none is stored.
	 */
	private Long getFamilyId() {
		return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(),
				Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
	}
	
	/**
	 * Stores the device's entity under the given family together with its activation flag, and
	 * returns the database result.
	 */
	private boolean insertDeviceIntoSQL(Long familyID, DataDevice device) {
		LogUtils.i(TAG, "insert device : " + device.toString() + "  familyId" + familyID);
		return DBManager.getInstance().getDeviceDB().insertDevice(familyID, device.getDeviceEntity(), device.isActivated());
	}

    /**
     * RTC_WAKEUP fires at the current wall-clock time plus time milliseconds, 12000 from
     * createChannel. FLAG_CANCEL_CURRENT replaces any pending intent with the same action and
     * request code, so at most one such timeout is pending.
     */
    private void setAlarmTime(String action, int requestCode, int time) {
        LogUtils.d(TAG, "start alarm time : " + action);
        AlarmManager am;
        am = (AlarmManager) MSmartSDK.getInstance().getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        PendingIntent sender = PendingIntent.getBroadcast(MSmartSDK.getInstance().getAppContext(), 
        		requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + time, sender);

    }

    private void cancelAlarmTime(String action, int requestCode) {
        LogUtils.d(TAG, "cancel alarm time : " + action);
        AlarmManager am;
        am = (AlarmManager) MSmartSDK.getInstance().getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        // Built with the same action and request code as in setAlarmTime, so AlarmManager matches
        // and cancels the alarm that was set.
        PendingIntent sender = PendingIntent.getBroadcast(MSmartSDK.getInstance().getAppContext(), 
        		requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);

        // Unregistering here keeps an alarm that was already sent from reaching receiver and
        // starting a retry after the channel event was handled.
        try {
            if(null!=receiver){
                MSmartSDK.getInstance().getAppContext().unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException e) {
            LogUtils.d(TAG,"unregisterReceiver success!");
        }

    }

}
