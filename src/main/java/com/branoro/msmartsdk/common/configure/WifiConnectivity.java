/*
 * Wraps the Android Wi-Fi and connectivity services to scan for access points, join one with given
 * credentials, and switch Wi-Fi on or off, reporting each outcome through a RequestCallback. Each
 * operation runs as an InternalRequest on mClient. The task sets a "started" AtomicBoolean, makes
 * the system call, waits for the BroadcastReceiver to set the matching "finished" flag, and then
 * reports success or a timeout error from that flag. The receiver and the tasks share the target
 * SSID, password, callbacks and flags as fields, and the clean* methods reset them when a task
 * ends. Connection retries work by cancelling the running request, whose onCancel handler then
 * starts a new connect task.
 */
package com.branoro.msmartsdk.common.configure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.branoro.msmartsdk.common.event.WifiConnectivityChangeEvent;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import de.greenrobot.event.EventBus;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.common.utils.WifiSecurityType;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WifiConnectivity implements IWifiConnectivity {
    
	private static final String TAG = "WifiConnectivity";
	/**
	 * Ceiling for network priorities; once the next priority would reach it, connectToWifi
	 * renumbers all saved networks from 0.
	 */
	private static final int MAX_PRIORITY = 999999;
	private Context mContext;
	private ConnectivityManager mConnectivityManager;
    private WifiManager mWifiManager;
    private WifiManager.MulticastLock mMulticastLock;
	
    private RequestCallback<List<ScanResult>> mGetScanResultCallBack;
    private RequestCallback<Bundle> mConnectAPCallBack;
    private RequestCallback<Void> mChangeWifiStateCallBack;
    
    private ArrayList<ScanResult> mScanResultList;
    private int mConnectRetry;      // 连接路由器的重试次数
    /**
     * Set while a scan task runs so handleScanResultAvailable only acts on broadcasts during a
     * scan this class started; isScanFinished is the receiver's signal back to the task.
     */
    private AtomicBoolean isStartToScan;
    private AtomicBoolean isScanFinished;
    private AtomicBoolean isStartToConnectAP;// 是否开始连接路由器
    private AtomicBoolean isConnectApFinished; // 是否连接路由器完成
    private AtomicBoolean isStartToEnableWifi; // 是否开始开关WiFi操作
    private AtomicBoolean isEnableWifiFinished; // 是否完成开关WiFi操作
    private AtomicBoolean isRetryConnect; // 是否重新连接路由器
    /**
     * Target state for the running SetWifiEnableTask; the receiver compares each settled Wi-Fi
     * state with it.
     */
    private boolean whetherWifiEnabled;
    
    /**
     * mHidden and the three mPrepareToConnect fields hold the parameters of the connect in
     * progress; the ConnectApTask constructor sets them and a retry reads them to build the next
     * task.
     */
    private boolean mHidden;
    private String mPrepareToConnectSSID;
    private String mPrepareToConnectCapabilities;
    private String mPrepareToConnectPassword;
    private InternalClient mClient;
    private boolean isWifiFirstConnected = false;// 注册广播后首次收到的网络变化通知不转发
    
    public WifiConnectivity() {
    	// The flags and list are built before initialize registers the receiver, because a
    	// broadcast can arrive as soon as registration happens and the receiver reads them.
    	isStartToScan = new AtomicBoolean();
    	isScanFinished = new AtomicBoolean();
    	mScanResultList = new ArrayList<ScanResult>();
    	isStartToConnectAP = new AtomicBoolean();
    	isConnectApFinished = new AtomicBoolean();
    	isStartToEnableWifi = new AtomicBoolean();
    	isEnableWifiFinished = new AtomicBoolean();
    	isRetryConnect = new AtomicBoolean();
    	mContext = MSmartSDK.getInstance().getAppContext();
    	// Fails fast when MSmartSDK has no application context, because every system service here
    	// is looked up through it.
    	if (mContext == null) {
    		throw new NullPointerException("MSmartSDK is not initialize");
    	}
    	initialize();
	}
    
    private void initialize() {
    	EventBus.getDefault().register(this);
    	mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    	mClient = new InternalClient(true);
    	mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    	IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Set just before registering because CONNECTIVITY_ACTION is a sticky broadcast: the
		// receiver gets the last one at once, and that delivery is not forwarded as a change
		// event.
		isWifiFirstConnected = true;
		mContext.registerReceiver(mReceiver, intentFilter);
    }
    
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {//当前路由全部的路由器信息
				handleScanResultAvailable();
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {//设备本身网络状态变化
				if(isWifiFirstConnected){
					isWifiFirstConnected = false;
				}else{
					// EXTRA_NO_CONNECTIVITY defaults to false, so an intent without it is posted
					// as connected.
					boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
					EventBus.getDefault().post(new WifiConnectivityChangeEvent(!noConnectivity));
				}
				if (isWifiConnected()) {
					LogUtils.i("WIFI connected");
					// While a connect task waits, a Wi-Fi connection only counts if it is to the
					// requested SSID; any other network, or no readable info, uses up a retry.
					if (isStartToConnectAP.get()) {
						WifiInfo wifiInfo = getConnectInfo();
						LogUtils.d("is connect to :" + ((wifiInfo == null) ? "invalid!" : wifiInfo.getSSID()));
						if (wifiInfo == null
								|| (!Util.getSSIDFromWifiInfo(wifiInfo).equals(mPrepareToConnectSSID))) {
							retryToConnect();
							return;
						}
						LogUtils.d("connect ap success ssid = " + mPrepareToConnectSSID);
						// Clearing isStartToConnectAP before setting the finished flag stops later
						// broadcasts from treating this connection as still pending.
						isStartToConnectAP.set(false);
						isConnectApFinished.set(true);
					}
				}
			} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {//wifi开关变化情况
		        // The default of 0 equals WIFI_STATE_DISABLING, so an intent without the extra
		        // falls into the intermediate-state return below.
		        int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
		        LogUtils.d(TAG, "WIFI_STATE_CHANGED_ACTION : " + intent.getExtras().toString());
		        if (wifiState == WifiManager.WIFI_STATE_ENABLING
                        || wifiState == WifiManager.WIFI_STATE_DISABLING) {
                    // 略过中间状态
                    return;
                }
		        // Anything other than ENABLED, including WIFI_STATE_UNKNOWN, counts as disabled
		        // here.
		        boolean isWifiEnable = (wifiState == WifiManager.WIFI_STATE_ENABLED) ? true : false;
		        LogUtils.d("wifi state changed : isWifiEnable = " + isWifiEnable);
		        if (isStartToEnableWifi.get()) {
		            // The switch task only finishes when the settled state equals the requested
		            // one; for example, asking to enable and then seeing DISABLED leaves the task
		            // waiting until its limit.
		            if (whetherWifiEnabled == isWifiEnable) {
		                isEnableWifiFinished.set(true);
		            }
		        }
		        // Turning Wi-Fi off under a running scan or connect reports 4041 to that
		        // operation's callback and cancels the client's requests.
		        if (!isWifiEnable) {
    				if (isStartToScan.get()) {
    					LogUtils.e("scan interrupt by wifi disabled");
    					Util.callOnFailure(mGetScanResultCallBack, 4041);
    					mClient.cancelRequests(mContext);
    				}
    				if (isStartToConnectAP.get()) {
    					LogUtils.e("connect ap interrupt by wifi disabled");
    					Util.callOnFailure(mConnectAPCallBack, 4041);
    					mClient.cancelRequests(mContext);
    				}
		        }
        	} else if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
        		SupplicantState supl_state = ((SupplicantState) intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));
        		boolean hasError = false;
        		LogUtils.i(TAG,
        				"connect get warming : SUPPLICANT_STATE_CHANGED_ACTION : "
        						+ supl_state.toString());
        		if (SupplicantState.isValidState(supl_state)) {
        			// Errors only matter while a connect task runs; otherwise hasError stays false
        			// and the broadcast is only logged.
        			if (intent.hasExtra(WifiManager.EXTRA_SUPPLICANT_ERROR)) {
        				if (isStartToConnectAP.get()) {
        					LogUtils.w(TAG, "connect get warming : EXTRA_SUPPLICANT_ERROR");
        					// An error during association or a handshake is treated as transient
        					// and goes to retryToConnect, which allows two retries.
        					if (isHandshakeState(supl_state)) {
        						LogUtils.e(TAG, "SUPPLICANT_ERROR: " + supl_state.toString() + " failed ,reconnect");
        						// 重连
        						retryToConnect();
        						return;
        					}
        					LogUtils.e(TAG, "SUPPLICANT_ERROR: other situation: " + supl_state.name()
                                    + "   bundle : " + intent.getExtras().toString());
        					// In any other state the error counts only when it is
        					// ERROR_AUTHENTICATING, which is also the value used when the extra
        					// holds no int.
        					hasError = (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR,
        							WifiManager.ERROR_AUTHENTICATING) == WifiManager.ERROR_AUTHENTICATING) ? true
        							: false;
        				}
        				if (hasError) {
        					LogUtils.e("SUPPLICANT_ERROR: connect password is invalid ! :" + intent.toString());
        					// The callback is taken and the field cleared before cancelling, so
        					// handlers that read mConnectAPCallBack during the cancel no longer
        					// hold the caller's callback, and the failure is delivered here.
        					RequestCallback<Bundle> callBack = mConnectAPCallBack;
        					mConnectAPCallBack = null;
        					mClient.cancelRequests(mContext);
        					Util.callOnFailure(callBack, 4044);// 密码错误
        				}
        			}
        		}
        	}
		}
	};

	@Deprecated
	public void onEventMainThread(WifiConnectivityChangeEvent event) {
	}

	@Override
	public boolean isWifiEnabled() {
		return mWifiManager.isWifiEnabled();
	}

	@Override
	public WifiInfo getConnectInfo() {
		// Returns null unless Wi-Fi is enabled and is also the active, connected network.
		return isWifiEnabled() && isWifiConnected() ? mWifiManager.getConnectionInfo() : null;
	}

	@Override
	public void connectAP(String routerSSID, String key, String capabilities, boolean hidden, RequestCallback<Bundle> callBack) {
		// A null callback is checked before anything else. After that, each failure here, a null
		// SSID or key (4050) or Wi-Fi off (4041), goes to the callback instead of being thrown.
		Util.notNull(callBack, "getScanResult: callBack");
		if(routerSSID == null || key == null){
			LogUtils.e("connect ap failed : " + Code.getCodeMessage(4050));
			Util.callOnFailure(callBack, 4050);
			return;
		}
		if (!isWifiEnabled()) {
		    LogUtils.e("connect ap failed : " + Code.getCodeMessage(4041));
			Util.callOnFailure(callBack, 4041);
			return;
		}
		executeConnectApTask(routerSSID, key, capabilities, hidden, callBack);
	}

	private void executeConnectApTask(String routerSSID, String key, final String capabilities, final boolean hidden,
			final RequestCallback<Bundle> callBack) {
		mClient.execute(
				mContext,
				new ConnectApTask(new InternalAsyncHandle() {
					@Override
					public void onCancel() {
						super.onCancel();
						LogUtils.w("connect ap task cancelled ");
						// retryToConnect sets isRetryConnect before cancelling; here the cancel
						// becomes a new connect task with the saved parameters, and mConnectRetry
						// is kept because cleanConnectAPInfo is not called on this path.
						if (isRetryConnect.get()) {
							isRetryConnect.set(false);
							LogUtils.i(TAG,
									"isRetryConnect is true");
							executeConnectApTask(mPrepareToConnectSSID, mPrepareToConnectPassword,
									mPrepareToConnectCapabilities, mHidden, mConnectAPCallBack);
						} else {
							cleanConnectAPInfo();
						}
					}

					@Override
					public void onSuccess(Bundle result) {
						LogUtils.v("connect ap task success ");
						Util.callOnSuccess(mConnectAPCallBack, result);
					}

					@Override
					public void onFailure(Bundle errorResult) {
						MSmartError error = (MSmartError) errorResult.getSerializable(Code.BUNDLE_KEY_ERROR);
						LogUtils.e("connect ap task failed :  " + error.toString());
						Util.callOnFailure(mConnectAPCallBack, error);
					}

				}, routerSSID, key, capabilities, hidden, callBack));
	}

	private class ConnectApTask extends InternalRequest {

		public ConnectApTask(InternalHandleInterface internalHandle, String routerSSID, String key,
				String capabilities, boolean hidden, RequestCallback<Bundle> callBack) {
			super(internalHandle);
			// All connect state lives in outer fields and is written when the task is constructed.
			// isConnectApFinished is reset so that a flag left from an earlier connect cannot end
			// this one early.
			isConnectApFinished.set(false);
			mPrepareToConnectSSID = routerSSID;
			mPrepareToConnectPassword = key;
			mPrepareToConnectCapabilities = capabilities;
			mHidden = hidden;
			mConnectAPCallBack = callBack;
			LogUtils.d("create connect ap task : scanResult = " + routerSSID);
		}

		@Override
		protected void runRequest() throws Throwable {
			// Set before the system call so that connectivity and supplicant broadcasts for this
			// attempt are acted on.
			isStartToConnectAP.set(true);
			whetherCancelRequest();
			// The whetherCancelRequest calls around the slow system steps let a cancel from the
			// receiver, such as a retry, stop this run between them.
			boolean result = connectToWifi(mPrepareToConnectSSID, mPrepareToConnectPassword,mPrepareToConnectCapabilities,mHidden);
			whetherCancelRequest();
			if (!result) { // 开始连接失败
				LogUtils.e("connect ap failed : " + Code.getCodeMessage(4043));
				Bundle bundle = new Bundle();
				bundle.putSerializable(Code.BUNDLE_KEY_ERROR, new MSmartError(4043));
				callOnFailed(bundle);
				cleanConnectAPInfo();
			} else {
				whetherCancelRequest();
				// The flag is read after the wait. The receiver sets it only on a connection to
				// the requested SSID, so a false value means the wait ran out and yields 4047.
				waitForNextMove(isConnectApFinished, 30 * 1000);
				if (isConnectApFinished.get()) { // 已连接成功
					LogUtils.i("connect success : " + mPrepareToConnectSSID);
					Bundle bundle = new Bundle();
					bundle.putString("ssid", mPrepareToConnectSSID);
					bundle.putString("capabilities", mPrepareToConnectCapabilities);
					callOnSuccess(bundle);
					// cleanConnectAPInfo runs after every outcome, resetting the retry count and
					// the saved SSID, capabilities and password for the next call.
					cleanConnectAPInfo();
				} else { // 路由器连接失败或超时
					LogUtils.e("connect ap timeout: " + mPrepareToConnectSSID);
					Bundle bundle = new Bundle();
					bundle.putSerializable(Code.BUNDLE_KEY_ERROR, new MSmartError(4047));
					callOnFailed(bundle);
					cleanConnectAPInfo();
				}
			}
		}
	}

	@Override
	public void getScanResult(RequestCallback<List<ScanResult>> callBack) {
		Util.notNull(callBack, "getScanResult: callBack");
		if (!isWifiEnabled()) {
			LogUtils.e("connect ap failed : " + Code.getCodeMessage(4041));
			Util.callOnFailure(callBack, 4041);
			return;
		}
		executeGetScanResultTask(callBack);
	}

	private void executeGetScanResultTask(RequestCallback<List<ScanResult>> callBack) {
		mClient.execute(mContext, new GetScanResultTask(new InternalAsyncHandle() {
							@Override
							public void onCancel() {
								super.onCancel();
								LogUtils.w("get scan result task cancelled ");
								// A pending connect retry is also resumed when a scan task is
								// cancelled, but only if a target SSID is still saved; this path
								// passes false for hidden.
								if (isRetryConnect.get() && mPrepareToConnectSSID != null) {
									isRetryConnect.set(false);
									LogUtils.i(TAG,
											"isRetryConnect is true");
									executeConnectApTask(mPrepareToConnectSSID, mPrepareToConnectPassword,
											mPrepareToConnectCapabilities, false, mConnectAPCallBack);
								}
								// Scan flags are reset on cancel as well, so the next scan starts
								// with both flags false.
								cleanGetScanResultInfo();
							}

							@Override
							public void onSuccess(Bundle result) {
								LogUtils.v("get scan result success ");
								ArrayList<ScanResult> list = result.getParcelableArrayList("resultList");
								Util.callOnSuccess(mGetScanResultCallBack, list);
							}

							@Override
							public void onFailure(Bundle errorResult) {
								MSmartError error = (MSmartError) errorResult.getSerializable(Code.BUNDLE_KEY_ERROR);
								LogUtils.e("get scan result task failed :  " + error.toString());
								Util.callOnFailure(mGetScanResultCallBack, error);
							}

						}, callBack
				));
	}

	private class GetScanResultTask extends InternalRequest {

		public GetScanResultTask(InternalHandleInterface internalHandle, RequestCallback<List<ScanResult>> callBack) {
			super(internalHandle);
			// The shared list is emptied when the task is built, and the receiver replaces it with
			// the system's results once the scan broadcast arrives.
			mScanResultList.clear();
			mGetScanResultCallBack = callBack;
		}

		@Override
		protected void runRequest() throws Throwable {
			isStartToScan.set(true);
		    whetherCancelRequest();
			// Success of the scan is judged only from the broadcast: if none arrives before the 15
			// * 1000 wait ends, the task fails with 4046.
			mWifiManager.startScan();
			whetherCancelRequest();
			LogUtils.d("start scan");
			waitForNextMove(isScanFinished, 15 * 1000);
			if (isScanFinished.get()) { // 已在广播中获取到RouterInfo信息
				Bundle bundle = new Bundle();
				// On success the list passed on is the one the receiver fetched from
				// getScanResults.
				bundle.putParcelableArrayList("resultList", mScanResultList);
				callOnSuccess(bundle);
				cleanGetScanResultInfo();
			} else { // 开始或获取结果超时
				Bundle bundle = new Bundle();
				bundle.putSerializable(Code.BUNDLE_KEY_ERROR, new MSmartError(4046));
				callOnFailed(bundle);
				cleanGetScanResultInfo();
			}
		}
	}

	@Override
	public void setWifiEnabled(boolean enable, RequestCallback<Void> callBack) {
	    Util.notNull(callBack, "set wifi enabled : callBack");
		// Requesting the state Wi-Fi is already in succeeds at once without a task; for example,
		// enable true with Wi-Fi on calls onSuccess with null.
		boolean currentWifiIsEnable = isWifiEnabled();
		if (enable == currentWifiIsEnable) {
	        Util.callOnSuccess(callBack, null);
	        return;
		}
		executeSetWifiEnableTask(enable, callBack);
	}
	
	private void executeSetWifiEnableTask(final boolean isEnable, RequestCallback<Void> callBack) {
		mClient.execute(mContext, new SetWifiEnableTask(new InternalAsyncHandle() {
							@Override
							public void onCancel() {
								super.onCancel();
								LogUtils.w("set wifi enable task cancelled ");
								if (isRetryConnect.get() && mPrepareToConnectSSID != null) {
									isRetryConnect.set(false);
									LogUtils.i(TAG,"isRetryConnect is true");
									executeConnectApTask(mPrepareToConnectSSID, mPrepareToConnectPassword,
											mPrepareToConnectCapabilities, false, mConnectAPCallBack);
								}
								cleanChangeWifiStateInfo();
							}

							@Override
							public void onSuccess(Bundle result) {
								LogUtils.v("set wifi enable success ");
								Util.callOnSuccess(mChangeWifiStateCallBack, null);
							}

							@Override
							public void onFailure(Bundle errorResult) {
								MSmartError error = (MSmartError) errorResult.getSerializable(Code.BUNDLE_KEY_ERROR);
								LogUtils.e("set wifi enable task failed :  " + error.toString());
								Util.callOnFailure(mChangeWifiStateCallBack, error);
							}
						}, callBack,isEnable
				));
	}
	
	private class SetWifiEnableTask extends InternalRequest {

		public SetWifiEnableTask(InternalHandleInterface internalHandle,
		        RequestCallback<Void> callBack, boolean isEnable) {
			super(internalHandle);
			mChangeWifiStateCallBack = callBack;
			// The target is kept in a field because the receiver, not the task, decides when the
			// switch is done.
			whetherWifiEnabled = isEnable;
		}

		@Override
		protected void runRequest() throws Throwable {
			isStartToEnableWifi.set(true);
		    whetherCancelRequest();
			mWifiManager.setWifiEnabled(whetherWifiEnabled);
			LogUtils.d("start set wifi enabled:" + whetherWifiEnabled);
			whetherCancelRequest();
			// Error 4049 results when no settled WIFI_STATE_CHANGED matching the target arrives
			// within the 30 * 1000 wait.
			waitForNextMove(isEnableWifiFinished, 30 * 1000);
			if (isEnableWifiFinished.get()) { // 已在广播中确认WiFi状态变化
				callOnSuccess(null);
				cleanChangeWifiStateInfo();
			} else { 
				Bundle bundle = new Bundle();
				bundle.putSerializable(Code.BUNDLE_KEY_ERROR, new MSmartError(4049));
				callOnFailed(bundle);
				cleanChangeWifiStateInfo();
			}
		}
	}

	@Override
	public boolean isScanResultEncrypt(ScanResult scanResult) {
		boolean bRet = false;
		if(scanResult != null){
			WifiSecurityType securityType = WifiSecurityType.getScanResultSecurity(scanResult);
			// Only WPA and WEP count as encrypted; any other type from WifiSecurityType, and a
			// null scan result, give false.
			bRet = (securityType.equals(WifiSecurityType.WPA) || securityType.equals(WifiSecurityType.WEP))?true:false;
		}
		return bRet;
	}
	
	@Override
	public boolean isPasswordConformToTheFormat(ScanResult scanResult,
			String password) {
	    boolean bRet = false;
	    if(scanResult == null || password == null){
	        return bRet;
	    }
	    final String passwordPattern = "^[0-9A-Fa-f]+$"; // 十六进制字符
	    final String ASCIIPattern = "^[0-9a-zA-Z]+$"; // 字母数字字符
	    
        WifiSecurityType type = WifiSecurityType.getScanResultSecurity(scanResult);
        // Worked cases for WEP: "abc12" passes (5 letters or digits), "0123456789" passes (10 hex
        // digits), "ghijklmnop" fails (10 characters but not hex), and lengths 13 and 26 pass with
        // any characters. WPA needs at least 8 characters, and any other type accepts only an
        // empty password.
        switch (type) {
            case WEP:
                bRet = (password.matches(ASCIIPattern) && password.length() == 5)
                        || password.length() == 13
                        || (password.matches(passwordPattern) && password.length() == 10)
                        || password.length() == 26;
                break;
            case WPA:
                bRet = password.length() >= 8 ? true:false;
                break;
            default:
                bRet = password.equalsIgnoreCase("");
                break;
        }
		return bRet;
	}

	@Override
	public boolean isWifiConnected() {
		if (isWifiEnabled()) {
			// Enabled Wi-Fi is not enough: the active network must also be of TYPE_WIFI and
			// connected, so mobile data as the active network gives false even with Wi-Fi on.
			NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
			return networkInfo != null
					&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI
					&& networkInfo.isConnected() ? true : false;
		}
		return false;
	}
	
	@Override
	public void requestMulticastLock() {
		// The lock is created once and reused. When it already exists it is released before
		// acquiring again, and a RuntimeException from that release is only logged.
		if(mMulticastLock == null){
			mMulticastLock = mWifiManager.createMulticastLock("WifiConnectivity_Lock");
		}else{
			try{
				mMulticastLock.release();
			}catch(RuntimeException e){
				LogUtils.e(TAG,"request multicast lock");
			}
		}
		mMulticastLock.acquire();
	}

	@Override
	public void releaseMulticastLock() {
		if (mMulticastLock != null) {
			try {
				mMulticastLock.release();
			} catch (RuntimeException e) {
				LogUtils.e(TAG, "release multicast lock");
			}
		}
	}

	@Override
	public void release() {
		if (mReceiver != null)
			mContext.unregisterReceiver(mReceiver);
		reset(null);
		EventBus.getDefault().unregister(this);
		mConnectivityManager = null;
		mClient.release();
		LogUtils.d(" release onSuccess");
	}

	@Override
	public void reset(RequestCallback<Void> callBack) {
		mClient.cancelAllRequests();
		// Reports success as soon as cancelAllRequests returns; a null callBack, as passed by
		// release, goes to Util.callOnSuccess as is.
		Util.callOnSuccess(callBack, null);
	}

	private void cleanGetScanResultInfo() {
		isScanFinished.set(false);
		isStartToScan.set(false);
		LogUtils.d("clean get scan info");
	}

	private void cleanConnectAPInfo() {
		isStartToConnectAP.set(false);
		isConnectApFinished.set(false);
		mConnectRetry = 0;
		mPrepareToConnectSSID = null;
		mPrepareToConnectCapabilities = null;
		mPrepareToConnectPassword = null;
		LogUtils.d("clean connect ap info");
	}
	
	private void cleanChangeWifiStateInfo() {
	    isStartToEnableWifi.set(false);
	    isEnableWifiFinished.set(false);
        LogUtils.d("clean change wifi state info");
    }

	private void handleScanResultAvailable() {
    	// Scan broadcasts are ignored unless a scan task is running, so results from scans started
    	// elsewhere do not finish a task.
    	if (isStartToScan.get()) {
    		LogUtils.d(" start handle scan result ");
    		mScanResultList = (ArrayList<ScanResult>) mWifiManager.getScanResults();
    		for (ScanResult sr : mScanResultList) { // 打印扫描结果
    			LogUtils.d("get scan result : " + Util.convertScanResultToString(sr));
    		}
    		isScanFinished.set(true);
    	}
    }
	
	/**
	 * 设置有密码的wifi配置文件并连接
	 */
	private boolean connectToWifi(String routerSSID,String password,
			String capabilities,boolean hidden) {
	    boolean bRet = false;
	    if(routerSSID == null || password == null){
	        return bRet;
	    }
        // A saved configuration for the SSID is looked up first so its networkId can be updated
        // instead of a second entry being added.
        WifiConfiguration existConfig = getConfigureCache(routerSSID);
        WifiSecurityType securityType = WifiSecurityType.getScanResultSecurity(capabilities);
        WifiConfiguration wifiConfig = Util.createWifiInfo(routerSSID, password, hidden, securityType);
		if (wifiConfig == null) {
		    LogUtils.e("end connect null！");
            return bRet;
        } else {
            // 在连接配置之前，先显示的断开已知网络，以使该连接请求执行
            mWifiManager.disconnect();
        }
        // The new network gets a priority above every saved one; for example, saved priorities 2,
        // 5 and 9 give 10.
        int newPri = getMaxPriority() + 1;
        if (newPri >= MAX_PRIORITY) { // 防止出现优先级出现异常而无限增加导致溢出
            newPri = shiftPriorityAndSave();
        }
        wifiConfig.priority = newPri;
        int networkId;
        if(existConfig != null){
            wifiConfig.networkId = existConfig.networkId;
            networkId =  mWifiManager.updateNetwork(wifiConfig);
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            // If the device is already on the saved network being updated, it is disconnected
            // again; a failed disconnect makes the attempt fail through networkId -1.
            if(wifiInfo != null && existConfig.SSID.equals(wifiInfo.getSSID())){
                //disconnect current network before enable other network
                LogUtils.i(TAG,"disconnect current network, ssid = " + wifiInfo.getSSID());
                if(!mWifiManager.disconnect()){
                    LogUtils.i(TAG,"disconnect current network failed!");
                    networkId = -1;
                }
            }
        }else{
            // addNetwork and updateNetwork return -1 on failure, which ends the attempt with
            // false.
            networkId = mWifiManager.addNetwork(wifiConfig);
        }
        if (networkId != -1) {
            // enableNetwork with true disables the other saved networks so the device associates
            // with this one; its result is what ConnectApTask sees as the start succeeding.
            bRet = mWifiManager.enableNetwork(networkId, true);
            LogUtils.i("end connect bRet : "+ bRet);
            return bRet;
        } else {
            LogUtils.e("end connect false!");
        }
		return bRet;
	}
	
	/**
     * 获取已保存网络中的最大优先级
     * @return 优先级值
     */
    private int getMaxPriority() {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        // Starts at 0, so negative priorities are ignored and an empty list gives 0.
        int pri = 0;
        for(WifiConfiguration config : configs) {
            if(config.priority > pri) {
            	pri = config.priority;
            }
        }
        return pri;
    }
    
    /**
     * 根据优先级升序排序
     * @param configurations wifi配置集合
     */
    private void sortByPriority(List<WifiConfiguration> configurations) {
        Collections.sort(configurations, new Comparator<WifiConfiguration>() {
            @Override
            public int compare(WifiConfiguration object1, WifiConfiguration object2) {
                // Subtracting the priorities orders the list ascending, lowest priority first.
                return object1.priority - object2.priority;
            }
        });
    }
    
    /**
     * 在保证不变优先级顺序的情况下调整所有优先级，首先从0开始排优先级等级
     * 可以保证长时间使用后万一出现优先级溢出的情况
     * 同时保证了最高优先级可以一直高于已经存储的
     * 需要在进行最大优先级判断之后，加入新优先级之前调用
     *
     * @return 下一个应该被加入的wifi的优先级
     */
    private int shiftPriorityAndSave() {
        List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
        // Worked example: priorities 9, 2 and 5 sort to 2, 5, 9 and are rewritten as 0, 1, 2 and
        // saved; 3 is returned for the new network, keeping the old order below it.
        sortByPriority(configurations);
        int size = configurations.size();
        for (int i = 0; i < size; i++) {
            WifiConfiguration config = configurations.get(i);
            config.priority = i;
            mWifiManager.updateNetwork(config);
        }
        mWifiManager.saveConfiguration();
        return size;
    }
    
    /**
     * 若存在则从 configure cache 获取
     */
    private WifiConfiguration getConfigureCache(String bSSID) {
        List<WifiConfiguration> configurations = mWifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                // Saved configurations store the SSID in double quotes, so Home is matched against
                // "Home" with the quotes.
                if (("\"" + bSSID + "\"").equals(configuration.SSID)) {
                    return configuration;
                }
            }
        }
        return null;
    }
    
    private void retryToConnect() {
    	// Allows two retries: the first and second calls raise mConnectRetry to 1 and 2, and the
    	// third, seeing 2, fails the connect with 4047.
    	if (mConnectRetry >= 2) {
    		LogUtils.e("connect ap retry but failed : " + Code.getCodeMessage(4047));
    		// isRetryConnect is cleared before cancelling so the connect task's onCancel cleans up
    		// instead of starting another attempt.
    		isRetryConnect.set(false);
    		mClient.cancelRequests(mContext);
    		Util.callOnFailure(mConnectAPCallBack, 4047);
    		return;
    	}
    	isRetryConnect.set(true);
    	mConnectRetry++;
    	LogUtils.d("start retry to " 
    			+ "connect :" + ((mPrepareToConnectSSID == null)?"null":mPrepareToConnectSSID) + "\n"
    			+ "times = " + mConnectRetry);
    	// Cancelling the running request is how a retry starts: the onCancel handlers see
    	// isRetryConnect and call executeConnectApTask with the saved parameters.
    	mClient.cancelRequests(mContext);
    }
    
    /**
     * True for the association and key-handshake states, where a supplicant error leads to a
     * retry; completed, idle and unlisted states give false.
     */
    public static boolean isHandshakeState(SupplicantState state) {
    	boolean isBool = false;
    	switch(state) {
    	case AUTHENTICATING:
    	case ASSOCIATING:
    	case ASSOCIATED:
    	case FOUR_WAY_HANDSHAKE:
    	case GROUP_HANDSHAKE:
    		isBool = true;
    		break;
    	case COMPLETED:
    	case DISCONNECTED:
    	case INTERFACE_DISABLED:
    	case INACTIVE:
    	case SCANNING:
    	case DORMANT:
    		isBool = false;
    		break;
    	default:
    		LogUtils.e(TAG,"Unknown supplicant state");
    		isBool = false;
    		break;
    	}
    	return isBool;
    }

}
