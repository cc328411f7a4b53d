/*
 * Implements the SDK's device-management API: scanning the LAN for devices, joining devices to a
 * router through the AP, MSC and JD flows, activating devices from a QR code or SN, and listing,
 * renaming and deleting devices. Each public method checks its arguments on the caller's thread,
 * then either hands off to one of the configure managers built in initialize or starts an
 * AsyncTask. Those tasks do local DB queries and blocking SyncClient posts in doInBackground, keep
 * results and errors in the task's own fields, and report to the listener from onPostExecute. The
 * current family id and login user id are read from SharedPreferences on every call, so those
 * stored values decide which devices a query sees. State changes are posted as EventBus events;
 * the constructor registers the instance and release unregisters it.
 */
package com.branoro.msmartsdk.middleware.device.family;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.TcpManager;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.content.DeviceTypeName;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.content.manager.IDeviceDB;
import com.branoro.msmartsdk.common.content.manager.IFamilyDB;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataType;
import com.branoro.msmartsdk.common.datas.DataUser;
import com.branoro.msmartsdk.common.event.MakeLanDeviceOfflineEvent;
import com.branoro.msmartsdk.common.event.MakeLanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.event.MakeWanDeviceOfflineEvent;
import com.branoro.msmartsdk.common.event.MakeWanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.BaseJsonHttpResponseHandler;
import de.greenrobot.event.EventBus;
import com.google.gson.reflect.TypeToken;
import com.branoro.msmartsdk.common.interfaces.IRelease;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.net.http.AsyncClient;
import com.branoro.msmartsdk.common.net.http.DeviceRequest;
import com.branoro.msmartsdk.common.net.http.SyncClient;
import com.branoro.msmartsdk.common.net.http.models.Appliance2GBind;
import com.branoro.msmartsdk.common.net.http.models.ApplianceActiveResult;
import com.branoro.msmartsdk.common.net.http.models.ApplianceFamilyBindResult;
import com.branoro.msmartsdk.common.net.http.models.ApplianceHomeListGetResult;
import com.branoro.msmartsdk.common.net.http.models.ApplianceInfoGetResult;
import com.branoro.msmartsdk.common.net.http.models.BaseResult;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.ScanResultFilter;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.device.family.configure.AddConfiguredDeviceManager;
import com.branoro.msmartsdk.middleware.device.family.configure.AddNewDeviceManager;
import com.branoro.msmartsdk.middleware.device.family.configure.msc.AddJDDeviceManager;
import com.branoro.msmartsdk.middleware.device.family.configure.msc.AddMSCDeviceManager;
import com.branoro.msmartsdk.middleware.device.family.configure.msc.GetDeviceSubTypeManager;
import com.branoro.msmartsdk.middleware.device.family.configure.msc.IdentifyManager;
import com.branoro.msmartsdk.middleware.device.family.configure.msc.MSCManager;
import com.branoro.msmartsdk.openapi.MSmartListListener;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartMapListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;
import com.branoro.msmartsdk.openapi.device.MSmartDeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 所有和设备配网相关的逻辑
 * 
 */

public class MSmartFamilyDeviceManagerImpl implements MSmartDeviceManager, IRelease{

	/**
	 * Log tag used by every message this class writes.
	 */
	private static final String TAG = "FamilyDeviceManagerImpl";


    /**
     * Set at the end of initialize and cleared by release; it keeps the managers and the EventBus
     * registration from being created twice for the same instance.
     */
    private boolean isInitialized = false;
	/**
	 * Application context captured once in initialize; used for device-type names and the login
	 * user id lookup, while getFamilyId fetches the context from MSmartSDK again on each call.
	 */
	private Context mContext;
	/**
	 * The one callback currently registered with BroadcastManager, kept so stopScanDeviceInWifi
	 * can unregister exactly that listener and so a new scan can replace an old one.
	 */
	private RequestCallback<Bundle> mScanDeviceInWifiCallBack;
    /**
     * Device types loaded once from the device DB during initialize; getDeviceNameBySSID searches
     * only this snapshot, so types written to the DB later are not seen by this instance.
     */
    private List<DataType> mTypeList;

	/**
	 * Passed as the interval argument to BroadcastManager.registerListener when a LAN scan starts.
	 */
	private static final int DEFAULT_BROADCAST_INTERVAL = 2000;


    /**
     * Each configure manager drives one flow through startConfigure and reset: AddNewDeviceManager
     * serves startConfigureDeviceToDirectAP, AddConfiguredDeviceManager serves addDeviceBySSID,
     * AddMSCDeviceManager serves startSendMSC and AddJDDeviceManager serves
     * startConfigureJDDevice.
     */
    private AddNewDeviceManager mAddNewDeviceManager;
    private AddConfiguredDeviceManager mAddConfiguredDeviceManager;
    private AddMSCDeviceManager mAddMSCDeviceManager;
    private AddJDDeviceManager mAddJDDeviceManager;
    /**
     * Shared by identifyBySDK, which passes a timeout of 0, and identifyByDevice, which passes the
     * caller's timeout.
     */
    private IdentifyManager mIdentifyManager;
    /**
     * Raw multicast sender behind startMscPacket and stopMscPacket, separate from the MSC
     * configure manager in mAddMSCDeviceManager.
     */
    private MSCManager mMscManager;
    private GetDeviceSubTypeManager mGetDeviceSubTypeManager;
	/**
	 * Builds the request bodies for the server posts; modifyDeviceInfo is the only method here
	 * that builds its own DeviceRequest instead.
	 */
	private DeviceRequest mDeviceRequest;

	/**
	 * Initialization runs inside the constructor, so every public method can assume the managers
	 * are non-null. Creating this class before MSmartSDK has an application context throws
	 * NullPointerException from initialize.
	 */
	public MSmartFamilyDeviceManagerImpl(){

		initialize();
	}

	/**
	 * 初始化依赖类及变量
	 */
	private void initialize() {
		if (!isInitialized) {
            // The null check comes before the EventBus registration and before any manager is
            // built, so a failed construction leaves nothing registered that would need undoing.
            mContext = MSmartSDK.getInstance().getAppContext();
            if (mContext == null)
            {
                throw new NullPointerException("MSmartSDK is not initialized!");
            }

            // TcpManager is created only when no instance exists yet, so one created elsewhere is
            // reused instead of replaced.
            if (TcpManager.getInstance() == null)
            {
                TcpManager.create(mContext);
            }

            // This registration is paired with the unregister in release; the isInitialized guard
            // keeps it from running twice for the same instance.
            EventBus.getDefault().register(this);
            mDeviceRequest = new DeviceRequest();
            mAddNewDeviceManager = new AddNewDeviceManager();
            mAddConfiguredDeviceManager = new AddConfiguredDeviceManager();
            mAddMSCDeviceManager = new AddMSCDeviceManager();
            mIdentifyManager = new IdentifyManager();
            mAddJDDeviceManager = new AddJDDeviceManager();
            // The type list is read once here; see mTypeList for what that means for later DB
            // changes.
            mTypeList = getDeviceDB().queryAllTypes();
            mMscManager = new MSCManager();
            mGetDeviceSubTypeManager = new GetDeviceSubTypeManager();
			// The flag is set last, so an exception thrown by any step above leaves it false.
			isInitialized = true;
			LogUtils.i(TAG, "MSmartDeviceManagerImpl initialize success");
		}
	}

	/*************** 扫描设备相关API ***************/



	/**
	 * 开启UDP广播并扫描设备
	 *
	 * @param callback
	 */
	@Override
	public void startScanDeviceInWifi(final MSmartListListener callback) {
        // Only one LAN scan runs at a time: if a callback is still stored, it is unregistered
        // first and then replaced below.
        LogUtils.i(TAG, "start scan");
        if(mScanDeviceInWifiCallBack != null)
        {
            stopScanDeviceInWifi();
        }
        // Each result Bundle carries a "resultList" of DataDevice. Every scanned device is matched
        // by SN against the current family's stored devices; on a match its activation, LAN and
        // WAN flags and name are copied from the stored record. For example, if the scan finds SNs
        // A and B and the family holds only A, A's map carries the stored name and found=true,
        // while B's map carries found=false.
        mScanDeviceInWifiCallBack = new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                LogUtils.i(TAG, "scan success : " + bundle.toString());
                @SuppressWarnings("unchecked")
                ArrayList<DataDevice> resultList = (ArrayList<DataDevice>) bundle.getSerializable("resultList");
                List<Map<String, Object>> deviceList = new ArrayList<Map<String, Object>>();
                // The stored family devices are queried again for every result delivered, so a
                // device added to or removed from the family between results is reflected in the
                // next list.
                List<DataDevice> configuredDevice = queryCurrentFamilyDevices();
                for(DataDevice device : resultList) {
                    LogUtils.i(TAG,"get device : " + device.toString());
                    boolean isFound = false;

                    for(DataDevice dataDevice : configuredDevice) {
                        // This SN match is case-sensitive, unlike the SN match in
                        // activeDeviceBySN, which ignores case.
                        if(dataDevice.getSN().equals(device.getSN()))
                        {
                            isFound = true;
                            device.setActivateStatus(dataDevice.isActivated());
                            device.setLanOnlineStatus(dataDevice.isLanOnline());
                            device.setWanOnlineStatus(dataDevice.isWanOnline());
                            device.setName(dataDevice.getName());
                            break;
                        }
                    }
                    // isFound tells the converter whether the scanned device is already part of
                    // the current family.
                    deviceList.add(Util.convertScanDeviceInWifiResultToMap(device,isFound));
                }
                // The caller receives one complete list per result the BroadcastManager delivers,
                // not one device at a time.
                callback.onComplete(deviceList);
            }

            @Override
            public void onError(MSmartError error) {
             // Broadcast errors are unwrapped into the listener's code-and-message form.
             callback.onError(error.getErrorCode(),error.getErrorMsg());
            }
        };
        // 开启UDP广播并扫描自己局域网下的设备
        BroadcastManager.getInstance().registerListener(mScanDeviceInWifiCallBack, DEFAULT_BROADCAST_INTERVAL, Integer.MAX_VALUE,null);
	}

	/**
	 * 停止UDP广播
	 *
	 */
	@Override
	public void stopScanDeviceInWifi() {
		// The stored field is not cleared here, so the next startScanDeviceInWifi still sees it
		// non-null and unregisters it once more before replacing it.
		BroadcastManager.getInstance().unregisterListener(mScanDeviceInWifiCallBack);
	}


	/*************** AP模式下添加设备相关API ***************/

	/**
	 * 添加已经配过网的设备
	 *
	 * @param ssid
	 * @param callback
	 */
	@Override
	public void addDeviceBySSID(String ssid, final MSmartMapListener callback) {
		// The SSID must pass the same device-SSID check that isDeviceAP uses; anything else fails
		// at once with 4001.
		if(!Util.isMideaDevice(ssid)){
            LogUtils.e(TAG,"add device by ssid failed : ssid is invalid");
			callback.onError(4001,
					Code.getCodeMessage(4001));
			return;
		}

        // A current family is required; without one the method ends in the else branch with 4053.
        Long homeId = getFamilyId();
        if(!homeId.equals(DataFamily.INVALID_FAMILY_ID)) {
            DataDevice device = null;
            // If the current family already holds a record with this SSID, compared ignoring case,
            // that stored record is returned at once and no configuration is started.
            List<DataDevice> devices = queryCurrentFamilyDevices();
            for (DataDevice dataDevice : devices) {
                if (dataDevice.getSSID().equalsIgnoreCase(ssid)) {
                    device = dataDevice;
                    break;
                }
            }
            if (device != null)
            {
                callback.onComplete(Util.convertDataDeviceToMap(device, true));
                return;
            }

            // Otherwise the configured-device manager runs, and its result Bundle carries the new
            // DataDevice under "device".
            mAddConfiguredDeviceManager.startConfigure(ssid, new RequestCallback<Bundle>() {
                @Override
                public void onComplete(Bundle bundle) {
                    DataDevice dataDevice = (DataDevice) bundle.getSerializable("device");
                    callback.onComplete(Util.convertDataDeviceToMap(dataDevice, true));
                }

                @Override
                public void onError(MSmartError error) {
                    LogUtils.e(TAG, "add device by ssid failed :" + error.toString());
                    // Util.callOnFailure forwards the manager's error to the listener.
                    Util.callOnFailure(callback, error);
                }
            });
        }else {
            LogUtils.e(TAG, "add device by ssid failed :" + Code.getCodeMessage(4053));
            callback.onError(4053, Code.getCodeMessage(4053));
        }
    }

    /**
     * 重置已配过网的设备
     * 说明： 用于添加设备过程中
     * @param callback
     */
    @Override
    public void stopAddDeviceBySSID(final MSmartListener callback) {
        // Resets the configured-device manager started by addDeviceBySSID and reports the reset's
        // result to the caller.
        LogUtils.d(TAG,"start reset add configured device");
        mAddConfiguredDeviceManager.reset(new RequestCallback<Void>() {
            @Override
            public void onComplete(Void object) {
                LogUtils.d(TAG,"reset add configured device success");
                callback.onComplete();
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e(TAG,"reset add configured device failed :" + error.toString());
                callback.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });

    }


    @Override
    public String getCurrentSSID() {
        // The SSID is pulled by Util from the Wi-Fi info WifiConnectivityManager currently holds
        // for the connected network.
        return  Util.getSSIDFromWifiInfo(WifiConnectivityManager.getInstance().getConnectWifiInfo());
    }

    /**
    * 连接并绑定设备ap到路由器
    * @param  ssid 路由器的SSID
    * @param  password 路由器的Password
    * @param mCallBack
    */
    @Override
    public void connectAPBySSID(String ssid,String password ,final MSmartMapListener mCallBack){
        // Only the SSID is checked here; an empty password is passed through, and this overload
        // sends an empty string for capabilities.
        if (TextUtils.isEmpty(ssid)){
            LogUtils.e(TAG,"connect ap by ssid failed : ssid is invalid");
            Util.callOnFailure(mCallBack, 4001);
            return;
        }
        ScanResultFilter filter = new ScanResultFilter();
        filter.addRules(ScanResultFilter.FILTER_SSID,ssid);

        // The Bundle returned by the connection attempt is turned into a map for the caller.
        getBindWifiManager().connect(ssid, password,"",true,new RequestCallback<Bundle>(){
            @Override
            public void onComplete(Bundle scanResult) {
                mCallBack.onComplete(Util.convertScanResultBundleToMap(scanResult));
            }

            @Override
            public void onError(MSmartError error) {
                Util.callOnFailure(mCallBack, error);
            }
        });
    }

    /**
     * 连接并绑定设备ap到路由器
     * @param  ssid 路由器的SSID
     * @param  password 路由器的Password
     * @param  capabilities 路由器的加密方式
     * @param mCallBack
     */
    @Override
    public void connectAPBySSID(String ssid,String password, String capabilities,final MSmartMapListener mCallBack){
        // This overload also requires non-empty capabilities, which are passed on to the connect
        // call; both failures use code 4001.
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(capabilities)){
            LogUtils.e(TAG,"connect ap by ssid failed : ssid is invalid");
            Util.callOnFailure(mCallBack, 4001);
            return;
        }
        ScanResultFilter filter = new ScanResultFilter();
        filter.addRules(ScanResultFilter.FILTER_SSID,ssid);

        getBindWifiManager().connect(ssid, password,capabilities,true,new RequestCallback<Bundle>(){
            @Override
            public void onComplete(Bundle scanResult) {
                mCallBack.onComplete(Util.convertScanResultBundleToMap(scanResult));
            }

            @Override
            public void onError(MSmartError error) {
                Util.callOnFailure(mCallBack, error);
            }
        });
    }


    /**
     * 扫描附近的热点
     * @param callback
     */
    @Override
    public void getWifiList(final MSmartListListener callback) {
        // Differs from startScanWifiList only in passing 1 instead of Integer.MAX_VALUE to
        // startScan; stopScanWifiList is the stop call paired with the latter.
        getBindWifiManager().startScan(new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                LogUtils.i(TAG,"scanRouterAP : scan success");
                // The scan Bundle carries a parcelable list of ScanResult under "resultList", and
                // each entry becomes one map in the list handed to the caller.
                List<ScanResult> result = bundle.getParcelableArrayList("resultList");
                List<Map<String,Object>> maps = new ArrayList<Map<String, Object>>();
                for (ScanResult sr:  result){
                    maps.add(Util.convertScanResultToMap(sr));
                }
                callback.onComplete(maps);
            }

            @Override
            public void onError(MSmartError error) {
                Util.callOnFailure(callback, error);
            }
        }, 1,null);
    }

    /**
     * 开始扫描附近的热点
     * @param callback
     */
    @Override
    public void startScanWifiList(final MSmartListListener callback) {
        // The Integer.MAX_VALUE argument is the one difference from getWifiList; stopScanWifiList
        // ends this scan.
        getBindWifiManager().startScan(new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                LogUtils.i(TAG,"scanRouterAP : scan success");
                List<ScanResult> result = bundle.getParcelableArrayList("resultList");
                List<Map<String,Object>> maps = new ArrayList<Map<String, Object>>();
                for (ScanResult sr:  result){
                    maps.add(Util.convertScanResultToMap(sr));
                }
                callback.onComplete(maps);
            }

            @Override
            public void onError(MSmartError error) {
                Util.callOnFailure(callback, error);
            }
        }, Integer.MAX_VALUE,null);
    }

    /**
     * 停止扫描附近的热点
     */
    @Override
    public void stopScanWifiList() {
        // Stops the scan started by startScanWifiList through the same WifiConnectivityManager
        // instance.
        getBindWifiManager().stopScan();
    }

    /**
    * 开始配网
    *
    * @param routerSSID 需要连接的路由器SSID
    * @param password 路由器的Password
    * @param deviceSSID 需要绑定的设备的SSID
    * @param callback 回调接口
    * @param notifyListener 事件通知的回调接口
    */
    @Override
    public void startConfigureDeviceToDirectAP(String routerSSID, String password , String deviceSSID,
                                               final MSmartMapListener callback , final MSmartStatusNotifyListener notifyListener) {
        // Both checks run on the caller's thread before any background work: a non-empty router
        // SSID and a device SSID that passes the device check (else 4038), then a current family
        // (else 4053).
        if(TextUtils.isEmpty(routerSSID) || !Util.isMideaDevice(deviceSSID)){
            LogUtils.e(TAG," configure device to direct ap failed : router ssid invalid");
            Util.callOnFailure(callback, 4038);
            return;
        }

        if(getFamilyId().equals(DataFamily.INVALID_FAMILY_ID)){
            LogUtils.e(TAG," configure device to direct ap failed : home id invalid");
            Util.callOnFailure(callback, 4053);
            return;
        }

        new AsyncTask<Void, Void, MSmartError>() {
            MSmartError mSmartError = null;
            DataDevice device = null;
            @Override
            protected MSmartError doInBackground(Void... voids) {
                // Clean-up before configuring. The first record whose SSID matches deviceSSID,
                // ignoring case, is looked up among all the user's devices in every family. Its
                // row under its own family id is deleted and a LAN offline event is posted
                // with isDeviceInSQL false. If it was activated, it is also deleted on the server.
                List<DataDevice> deviceAllList = queryAllDevices();
                for(DataDevice dataDevice : deviceAllList) {
                    if(dataDevice.getSSID().equalsIgnoreCase(deviceSSID))
                    {
                        device = dataDevice;
                        break;
                    }
                }
                // When no stored record matches, nothing is deleted and the task's error becomes
                // 4063.
                if (device != null)
                {
                    removeDeviceFromSQL(device.getFamilyId(), device.getSN());
                    makeLanDeviceOffline(device,false);
                    // invoke deleteDevice api if this device is activated!
                    if(device.isActivated())
                    {
                        // An activated record without a device id still has its local row deleted
                        // and its LAN offline event posted above, but the server delete is skipped
                        // and error 1002 is recorded.
                        if(TextUtils.isEmpty(device.getDecDeviceId()))
                        {
                            LogUtils.e(TAG,"deviceId is null");
                            mSmartError = new MSmartError(1002);
                        }else {
                            // The post blocks inside doInBackground; a successful delete posts a
                            // WAN offline event with isDeviceInSQL false because the local row is
                            // already gone, and a failure stores the server error in mSmartError.
                            SyncClient.post(Urls.command_appliance_delete,
                                    mDeviceRequest.deleteAppliance(device.getDecDeviceId()),
                                    new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                                    }.getType()) {
                                        @Override
                                        public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                                            LogUtils.i(TAG, "delete active device success");
                                            makeWanDeviceOffline(device, false);
                                        }

                                        @Override
                                        public void onFailure(MSmartError error) {
                                            LogUtils.e(TAG, "request delete device failed ："
                                                    + "code = " + error.getErrorCode() + "  msg = " + error.getErrorMsg());
                                            mSmartError = error;
                                        }
                                    });
                        }
                    }
                }else{
                    mSmartError = new MSmartError(4063);
                }
                // The error returned here reaches onPostExecute, which only passes it to super;
                // configuration starts in every case, whether the clean-up succeeded, failed, or
                // found no record (4063).
                return mSmartError;
            }

            @Override
            protected void onPostExecute(MSmartError mSmartError) {
                super.onPostExecute(mSmartError);
                // Each onComplete from AddNewDeviceManager is a progress report. Its totalStep,
                // currentStep and currentStepDescription are relayed to notifyListener as event
                // 6005 under the keys totalStep, currentStep and description; only a Bundle with
                // isFinished true also delivers the device to callback. For example, currentStep 2
                // of totalStep 5 with isFinished false produces one 6005 notification and no final
                // result.
                mAddNewDeviceManager.startConfigure(deviceSSID,routerSSID, password,"", "",new RequestCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        int totalStep = bundle.getInt("totalStep");
                        int currentStep = bundle.getInt("currentStep");
                        String description = bundle.getString("currentStepDescription");
                        boolean isFinished = bundle.getBoolean("isFinished");
                        Map<String, Object> infoList = new HashMap<String, Object>();
                        infoList.put("totalStep", totalStep);
                        infoList.put("currentStep", currentStep);
                        infoList.put("description", description);
                        // notifyListener may be null, in which case progress is dropped and only
                        // the final result or error reaches the caller.
                        if (notifyListener != null) {
                            notifyListener.onNotify(6005, infoList);
                        }
                        DataDevice device = (DataDevice) bundle.getSerializable("device");
                        LogUtils.i("isFinished " + isFinished);
                        // The "device" entry is read on every report but is dereferenced only when
                        // isFinished is true.
                        if (isFinished) {
                            LogUtils.i(TAG, "configure success : " + device.toString());
                            callback.onComplete(Util.convertDataDeviceToMap(device, true));
                        }
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e(TAG, "configure device failed :" + error.toString());
                        callback.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
            }
        }.execute();

    }

    /**
     * 开始配网
     *
     * @param routerSSID 需要连接的路由器SSID
     * @param password 路由器的Password
     * @param capabilities 路由器的加密方式
     * @param deviceSSID 需要绑定的设备的SSID
     * @param callback 回调接口
     * @param notifyListener 事件通知的回调接口
     */
    @Override
    public void startConfigureDeviceToDirectAP(String routerSSID, String password, String capabilities, String deviceSSID,
                                               final MSmartMapListener callback , final MSmartStatusNotifyListener notifyListener) {
        // Same checks as the overload without capabilities, except that an empty capabilities
        // string also fails with 4038.
        if(TextUtils.isEmpty(routerSSID) || !Util.isMideaDevice(deviceSSID) || TextUtils.isEmpty(capabilities)){
            LogUtils.e(TAG," configure device to direct ap failed : router ssid invalid");
            Util.callOnFailure(callback, 4038);
            return;
        }

        if(getFamilyId().equals(DataFamily.INVALID_FAMILY_ID)){
            LogUtils.e(TAG," configure device to direct ap failed : home id invalid");
            Util.callOnFailure(callback, 4053);
            return;
        }

        new AsyncTask<Void, Void, MSmartError>() {
            MSmartError mSmartError = null;
            DataDevice device = null;
            @Override
            protected MSmartError doInBackground(Void... voids) {
                // Same clean-up as the overload without capabilities: the first record with this
                // SSID among all the user's devices is deleted locally and, if activated, on the
                // server.
                List<DataDevice> deviceAllList = queryAllDevices();
                for(DataDevice dataDevice : deviceAllList) {
                    if(dataDevice.getSSID().equalsIgnoreCase(deviceSSID))
                    {
                        device = dataDevice;
                        break;
                    }
                }
                if (device != null)
                {
                    removeDeviceFromSQL(device.getFamilyId(), device.getSN());
                    makeLanDeviceOffline(device,false);
                    // invoke deleteDevice api if this device is activated!
                    if(device.isActivated())
                    {
                        if(TextUtils.isEmpty(device.getDecDeviceId()))
                        {
                            LogUtils.e(TAG,"deviceId is null");
                            mSmartError = new MSmartError(1002);
                        }else {
                            SyncClient.post(Urls.command_appliance_delete,
                                    mDeviceRequest.deleteAppliance(device.getDecDeviceId()),
                                    new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                                    }.getType()) {
                                        @Override
                                        public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                                            LogUtils.i(TAG, "delete active device success");
                                            makeWanDeviceOffline(device, false);
                                        }

                                        @Override
                                        public void onFailure(MSmartError error) {
                                            LogUtils.e(TAG, "request delete device failed ："
                                                    + "code = " + error.getErrorCode() + "  msg = " + error.getErrorMsg());
                                            mSmartError = error;
                                        }
                                    });
                        }
                    }
                }else{
                    mSmartError = new MSmartError(4063);
                }
                return mSmartError;
            }

            @Override
            protected void onPostExecute(MSmartError error) {
                super.onPostExecute(error);
                // Capabilities take the fourth argument slot that the other overload fills with an
                // empty string; progress is handled in the same way.
                mAddNewDeviceManager.startConfigure(deviceSSID,routerSSID, password,capabilities, "",new RequestCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        int totalStep = bundle.getInt("totalStep");
                        int currentStep = bundle.getInt("currentStep");
                        String description = bundle.getString("currentStepDescription");
                        boolean isFinished = bundle.getBoolean("isFinished");
                        Map<String, Object> infoList = new HashMap<String, Object>();
                        infoList.put("totalStep", totalStep);
                        infoList.put("currentStep", currentStep);
                        infoList.put("description", description);
                        if (notifyListener != null) {
                            notifyListener.onNotify(6005, infoList);
                        }
                        DataDevice device = (DataDevice) bundle.getSerializable("device");
                        LogUtils.i("isFinished " + isFinished);
                        if (isFinished) {
                            LogUtils.i(TAG, "configure success : " + device.toString());
                            callback.onComplete(Util.convertDataDeviceToMap(device, true));
                        }
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e(TAG, "configure device failed :" + error.toString());
                        callback.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
            }
        }.execute();

    }

    /**
     * 停止配网
     * @param callBack
     */
    @Override
    public void stopConfigureDeviceToDirectAP( final MSmartListener callBack) {
        // Resets the AP configuration manager. release also calls this, with a listener that
        // ignores both outcomes.
        LogUtils.d(TAG,"start reset configure");
        mAddNewDeviceManager.reset(new RequestCallback<Void>() {
            @Override
            public void onComplete(Void object) {
                LogUtils.d(TAG,"reset configure success");
                callBack.onComplete();
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e(TAG,"reset configure failed :" + error.toString());
                callBack.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
	}

	/*************** 与二维码相关的API ***************/

	/**
	 * 检验二维码是否合法
	 *
	 * @param qrCode
	 * @return
	 */
	@Override
	public boolean isQRCodeValid(String qrCode) {

        // Shared validity test used by getSSIDFromQRCode, getSNFromQRCode, activeDeviceByQRCode
        // and getConfigureTypeByQRCode.
        return Util.isQRCodeValid(qrCode);
	}

    /**
     * 校验 SSID 是否合法
     *
     * @param ssid
     * @return
     */
    @Override
    public boolean isDeviceAP(String ssid) {
        // Every method that takes a device SSID uses this same Util check, so changing it changes
        // what all of them accept.
        return Util.isMideaDevice(ssid);
    }

	/**
	 * 根据二维码换取SSID
	 *
	 * @param qrCode
	 * @return
	 */
	@Override
	public String getSSIDFromQRCode(String qrCode) {
		// An invalid code yields null rather than an SSID.
		if (!isQRCodeValid(qrCode)) {
			return null;
		}
		return Util.getSSIDFromQRCode(qrCode);
	}

	/**
	 * 根据二维码换取SN
	 *
	 * @param qrCode
	 * @return
	 */
	@Override
	public String getSNFromQRCode(String qrCode) {
		// Unlike getSSIDFromQRCode, an invalid code is returned unchanged instead of null, so
		// callers cannot tell a failed extraction from the SN by nullness.
		if (isQRCodeValid(qrCode)) {
			return Util.getSNFromQRCode(qrCode);
		}
		return qrCode;
	}

	/**
	 * 根据二维码激活设备
	 *
	 * @param qrCode
	 * @param callback
	 */
	@Override
	public void activeDeviceByQRCode(final String qrCode, final MSmartListener callback) {
		// Three checks run on the caller's thread in this order: a valid QR code (4002), at least
		// one family stored locally for the login user (7022), and a current family (4053).
		if (!isQRCodeValid(qrCode)) {
			LogUtils.e(TAG,"active device by QRCode failed : qrCode Invalid");
			Util.callOnFailure(callback, 4002);
			return;
		}

        List<DataFamily> homeList = getHomeDB().queryAllFamilies(getLoginUserId());
        if(homeList == null || homeList.size()<=0)
        {
            LogUtils.e(TAG,"activeDeviceByQRCode failed :" + Code.getCodeMessage(7022));
            callback.onError(7022, Code.getCodeMessage(7022));
            return;
        }
        Long familyId = getFamilyId();
        if(familyId.equals(DataFamily.INVALID_FAMILY_ID)){
            LogUtils.e(TAG,"activeDeviceByQRCode failed :" + Code.getCodeMessage(4053));
            callback.onError(4053, Code.getCodeMessage(4053));
            return;
        }
		new AsyncTask<Void, Void, MSmartError>() {
            MSmartError mSmartError = null;
            DataDevice device = null;
            String deviceId = null;
			@Override
			protected MSmartError doInBackground(Void... params) {
				// The code was validated above, so both values come from Util's extraction rather
				// than the unchanged-code fallback of getSNFromQRCode.
				String encryptSN = getSNFromQRCode(qrCode);
                String ssid = getSSIDFromQRCode(qrCode);
                if (!TextUtils.isEmpty(encryptSN)) {
                    // The device must already be in the current family, matched by the SSID from
                    // the QR code ignoring case; otherwise 4063 is returned before any network
                    // call.
                    List<DataDevice> deviceList = queryCurrentFamilyDevices();
                    for(DataDevice dataDevice : deviceList) {
                        if(dataDevice.getSSID().equalsIgnoreCase(ssid))
                        {
                            device = dataDevice;
                            break;
                        }
                    }

                    if(device == null)
                    {
                        mSmartError = new MSmartError(4063);
                        return mSmartError;
                    }

                    // The activation request carries the current family id as a string, the SN
                    // from the code and the stored device. On success the server's id is kept in
                    // deviceId for the next request; on failure the error is kept in mSmartError.
                    SyncClient.post(Urls.command_appliance_active,
                            mDeviceRequest.mideaActivateDevice(String.valueOf(familyId), encryptSN, device),
                            new BaseJsonHttpResponseHandler<ApplianceActiveResult>(new TypeToken<BaseResult<ApplianceActiveResult>>() {
                            }.getType()) {
                                @Override
                                public void onSuccess(String rawJsonResponse, BaseResult<ApplianceActiveResult> response) {
                                    deviceId = response.getResult().getId();
                                }

                                @Override
                                public void onFailure(MSmartError error) {
                                    LogUtils.e(TAG, "activate failed :" + "Code  =" + error.getErrorCode() + "   msg = " + error.getErrorMsg());
                                    mSmartError = error;
                                }
                            });

					// The next request reads deviceId right after the activation post returns, so
					// it relies on SyncClient.post having run its handler before returning. On
					// success the device is marked activated in the DB and in memory, its WAN
					// status is stored from isOnline, and a WAN online or offline event follows,
					// with isDeviceInSQL true because the row remains.
					SyncClient.post(Urls.command_appliance_info_bind_get,
							mDeviceRequest.appliancesInfoGet(deviceId),
							new BaseJsonHttpResponseHandler<ApplianceInfoGetResult>(new TypeToken<BaseResult<ApplianceInfoGetResult>>() {
                            }.getType()) {
                                @Override
                                public void onSuccess(String rawJsonResponse, BaseResult<ApplianceInfoGetResult> response) {
                                    LogUtils.i(TAG,"appliance batch info get success") ;
                                    getDeviceDB().updateActivateStatus(device.getSN(), true);
                                    device.setActivateStatus(true);

                                    if (response.getResult().isOnline())
                                    { getDeviceDB().updateWanOnlineStatus(device.getSN(), true);
                                        // update UI , device is online.
                                        makeWanDeviceOnline(device);
                                    } else {
                                        getDeviceDB().updateWanOnlineStatus(device.getSN(), false);
                                        // update UI , device is offline.
                                        makeWanDeviceOffline(device,true);
                                    }
                                }

                                @Override
                                public void onFailure(MSmartError error) {
                                    mSmartError = error;
                                    LogUtils.e(TAG, "activate failed :" + "Code  =" + error.getErrorCode() + "   msg = " + error.getErrorMsg());
                                }
							}, mSmartError);
                    // null means both requests succeeded; if both fail, the second handler's error
                    // overwrites the first.
                    return mSmartError;
				}else{
                    LogUtils.e(TAG, "encryptSN is null");
                    return new MSmartError(1002);
                }
			}
			@Override
			protected void onPostExecute(MSmartError error) {
				super.onPostExecute(error);
                // Runs on the main thread, so the listener is always called there for this method.
                if(error != null){
                    LogUtils.e(TAG,"activated device by qrcode failed : " + error.toString());
                    Util.callOnFailure(callback, error);
                }else{
                    callback.onComplete();
                }
			}
		}.execute();
	}

    @Override
    public void add2GDeviceByQRCode(final String qrCode, final MSmartMapListener callback){
        // The callback must be non-null, and the QR code is checked with the separate 2G validator
        // instead of isQRCodeValid.
        Util.notNull(callback,"add2GDeviceByQRCode callBack");
        if (!Util.is2GDeviceQRCodeValid(qrCode)) {
            LogUtils.e(TAG, "active device by QRCode failed : qrCode Invalid");
            Util.callOnFailure(callback, 4002);
            return;
        }


        // A current family is required because the bind request and the local insert below are
        // both keyed by it.
        Long familyId = getFamilyId();
        if(familyId.equals(DataFamily.INVALID_FAMILY_ID)){
            LogUtils.e(TAG,"add device by ssid failed :" + Code.getCodeMessage(4053));
            callback.onError(4053, Code.getCodeMessage(4053));
            return;
        }

        // A device with the same SSID already in the current family is returned as it is stored,
        // and no bind request is sent.
        DataDevice device = null;
        String ssid = Util.getSSIDFromQRCode(qrCode);
        List<DataDevice> devices = queryCurrentFamilyDevices();
        for (DataDevice dataDevice : devices) {
            if (dataDevice.getSSID().equalsIgnoreCase(ssid)) {
                device = dataDevice;
                break;
            }
        }
        if (device != null)
        {
            callback.onComplete(Util.convertDataDeviceToMap(device, true));
            return;
        }
        new AsyncTask<Void, Void, MSmartError>() {
            MSmartError mSmartError = null;
            DataDevice mDataDevice = null;
            @Override
            protected MSmartError doInBackground(Void... params) {
                // The SN is taken straight from Util, since this code format was validated by the
                // 2G validator rather than isQRCodeValid.
                String encryptSN = Util.getSNFromQRCode(qrCode);

                // The bind request carries the SN and the current family id, read again here. On
                // success the server's device is inserted into the local DB under the current
                // family with the server's activation flag and is kept in mDataDevice for
                // onPostExecute.
                SyncClient.post(Urls.command_appliance_2g_bind,
                        mDeviceRequest.bind2GDevice(encryptSN, String.valueOf(getFamilyId())),
                        new BaseJsonHttpResponseHandler<Appliance2GBind>(new TypeToken<BaseResult<Appliance2GBind>>() {
                        }.getType()) {
                            @Override
                            public void onSuccess(String rawJsonResponse, BaseResult<Appliance2GBind> response) {
                                mDataDevice = response.getResult().getDevice();
                                getDeviceDB().insertDevice(getFamilyId(), mDataDevice.getDeviceEntity(), response.getResult().getDevice().isActivated());
                                LogUtils.i(TAG, "bind 2G device success : " + rawJsonResponse);
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                LogUtils.e(TAG, "activate failed :" + "Code  =" + error.getErrorCode() + "   msg = " + error.getErrorMsg());
                                mSmartError = error;
                            }
                        });

                return mSmartError;
            }
            @Override
            protected void onPostExecute(MSmartError error) {
                super.onPostExecute(error);
                // A successful bind is reported with the device returned by the server, not the QR
                // data.
                if(error == null){
                    callback.onComplete(Util.convertDataDeviceToMap(mDataDevice, true));
                }else{
                    callback.onError(error.getErrorCode(),error.getErrorMsg());
                }
            }
        }.execute();
    }


	/*************** 与获取当前家庭设备列表相关的API ***************/

	/**
	 * 获取所有已加入当前家庭的设备
	 *
	 * @param callback
	 */
	@Override
	public void getConfiguredDeviceList(final MSmartListListener callback) {
		// The DB read runs off the main thread. There is no error path: a family with no devices
		// yields an empty list.
		new AsyncTask<Void, Void, List<Map<String, Object>>>() {
			@Override
			protected List<Map<String, Object>> doInBackground(Void... params) {
				List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
                List<DataDevice> deviceList = queryCurrentFamilyDevices();
                for (DataDevice device : deviceList)
                {
                    map.add(Util.convertDataDeviceToMap(device, true));
                }
				return map;
			}
			@Override
			protected void onPostExecute(List<Map<String, Object>> maps) {
				super.onPostExecute(maps);
				callback.onComplete(maps);
			}
		}.execute();
	}

    /**
     * get all device list from server
     * @param callback
     */
    @Override
    public void getAllDeviceList(final MSmartListListener callback) {

        // The server's home list is flattened: every device in every home container becomes one
        // map, in the server's order. For example, two homes with 2 and 3 devices give a list of 5
        // maps.
        new AsyncTask<Void, Void, MSmartError>() {
            MSmartError mSmartError = null;
            List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();

            @Override
            protected MSmartError doInBackground(Void... params) {
                SyncClient.post(Urls.command_appliance_home_list_get,
                        mDeviceRequest.getAllApplianceList(),
                        new BaseJsonHttpResponseHandler<ApplianceHomeListGetResult>(new TypeToken<BaseResult<ApplianceHomeListGetResult>>() {
                        }.getType()) {
                            @Override
                            public void onSuccess(String rawJsonResponse, BaseResult<ApplianceHomeListGetResult> response) {
                                List<ApplianceHomeListGetResult.HomeContainer> homeContainerList = response.getResult().getList();
                                for (ApplianceHomeListGetResult.HomeContainer homeContainer : homeContainerList) {
                                    List<DataDevice> dataDeviceList = homeContainer.getDeviceList();
                                    for (DataDevice dataDevice : dataDeviceList) {
                                        map.add(Util.convertDataFamilyDeviceToMap(dataDevice, true));
                                    }

                                }
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                LogUtils.e(TAG, "get all device list from server failed:" + "code = " + error.getErrorCode() + ",errorMsg=" + error.getErrorMsg());
                                // Error 1005 is answered from the local DB with all of the user's
                                // devices and is then reported as success; any other code goes to
                                // the caller.
                                if (error.getErrorCode() == 1005) {
                                    List<DataDevice> deviceList = queryAllDevices();
                                    for (DataDevice dataDevice : deviceList) {
                                        map.add(Util.convertDataFamilyDeviceToMap(dataDevice, true));
                                    }
                                }else{
                                    mSmartError = error;
                                }
                            }
                        });
                return mSmartError;
            }

            @Override
            protected void onPostExecute(MSmartError error) {
                super.onPostExecute(error);
                // The map list is filled inside the blocking post, so by this point it holds
                // either the server list, the local fallback, or nothing when an error is
                // reported.
                if(error == null){
                    callback.onComplete(map);
                }else{
                    callback.onError(error.getErrorCode(),error.getErrorMsg());
                }
            }
        }.execute();
    }

    @Override
    public void getAllDeviceListFromLocal(final MSmartListListener callback) {

        // Local-only counterpart of getAllDeviceList; it uses the same conversion as that method's
        // 1005 fallback, so both paths produce maps of the same shape.
        new AsyncTask<Void, Void, List<Map<String,Object>>>() {
            @Override
            protected List<Map<String,Object>> doInBackground(Void... voids) {
                List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
                List<DataDevice> deviceList = queryAllDevices();
                for (DataDevice device : deviceList) {
                    map.add(Util.convertDataFamilyDeviceToMap(device, true));
                }
                return map;
            }
            @Override
            protected void onPostExecute(List<Map<String,Object>> maps) {
                super.onPostExecute(maps);
                callback.onComplete(maps);
            }
        }.execute();
    }

    /**
    * 根据SSID来获取设备名称(非具体设备的名称，只是设备类型的名称)
    * @param ssid 设备的SSID
    * @return 设备的名称
    */
    @Override
    public String getDeviceNameBySSID(String ssid) {
        // check validity of SSID
        if(Util.isMideaDevice(ssid))
        {
            // The device type byte from the SSID is matched against the cached type list, and the
            // type's name replaces the SSID's first 9 characters. For example, a 13-character SSID
            // whose type is named "X" yields "X" followed by the SSID's last 4 characters. If no
            // type matches, or the SSID fails the check, the SSID is returned unchanged.
            byte deviceType = Util.getDeviceTypeFromSSID(ssid);
            for(DataType dataType : mTypeList) {
                if(dataType.getDeviceType() == deviceType) {
                    ssid = dataType.getDeviceName(mContext) + ssid.substring(9);
                    return ssid;
                }
            }
        }else{
            LogUtils.e(TAG, "getDeviceNameBySSID faild : ssid invalid");
        }
        return ssid;
    }

    /**
    * 根据SSID来获取已配过网的设备
    * @param ssid 设备SSID
    * @param mCallBack 回调接口
    */
    @Override
    public void getConfiguredDeviceBySSID(final String ssid,final MSmartMapListener mCallBack) {
        // Invalid SSIDs fail at once with 4001; the lookup then runs in the background and returns
        // the first current-family record whose SSID matches ignoring case.
        if(!Util.isMideaDevice(ssid)){
            LogUtils.e(TAG,"getDeviceNameBySSID failed : ssid invalid");
            Util.callOnFailure(mCallBack, 4001);
            return;
        }
        new AsyncTask<Void, Void, Map<String, Object>>() {
            @Override
            protected Map<String, Object> doInBackground(Void... params) {
                Map<String, Object> map = null;
                List<DataDevice> deviceList = queryCurrentFamilyDevices();
                for (DataDevice dataDevice : deviceList)
                {
                    if(dataDevice.getSSID().equalsIgnoreCase(ssid))
                    {
                        map = Util.convertDataDeviceToMap(dataDevice, true);
                        break;
                    }
                }
                return map;
            }
            @Override
            protected void onPostExecute(Map<String, Object> map) {
                super.onPostExecute(map);
                // No matching record leaves the map null, which is reported as 4067.
                if(map == null){
                    LogUtils.e(TAG, "getConfiguredDeviceBySSID failed: " + Code.getCodeMessage(4067));
                    Util.callOnFailure(mCallBack, 4067);
                }else{
                    mCallBack.onComplete(map);
                }
            }
        }.execute();
    }

    /**
     * 删除已经绑定成功的设备,参数为deviceId
     * @param deviceId
     * @param callBack
     */
    @Override
    public void deleteDevice(final String deviceId, final MSmartListener callBack) {
        // An empty id fails synchronously with 4060; otherwise the device is searched for among
        // all of the user's families by device id, ignoring case.
        if(TextUtils.isEmpty(deviceId)) {
            LogUtils.e(TAG, "deleteDevice params invalid");
            callBack.onError(4060,Code.getCodeMessage(4060));
            return;
        }

        new AsyncTask<Void, Void, MSmartError>() {
            DataDevice device = null;
            MSmartError mSmartError = null;
            @Override
            protected MSmartError doInBackground(Void... params) {
                List<DataDevice> deviceAllList = queryAllDevices();
                for(DataDevice dataDevice : deviceAllList) {
                    if(dataDevice.getDecDeviceId().equalsIgnoreCase(deviceId))
                    {
                        device = dataDevice;
                        break;
                    }
                }
                // Activated devices are removed locally only after the server delete succeeds;
                // unactivated ones are removed locally straight away. A device not found at all
                // gives 4063.
                if (device != null)
                {
                    // invoke deleteDevice api if this device is activated!
                    if (device.isActivated()){
                        if(TextUtils.isEmpty(device.getDecDeviceId())) {
                            mSmartError = new MSmartError(1002);
                            return mSmartError;
                        }
                        SyncClient.post(Urls.command_appliance_delete,
                                mDeviceRequest.deleteAppliance(device.getDecDeviceId()),
                                new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                                }.getType()) {
                                    @Override
                                    public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                                        // On server success the activation flag is cleared, the
                                        // row is deleted, and LAN then WAN offline events are
                                        // posted with isDeviceInSQL false because the row no
                                        // longer exists.
                                        device.setActivateStatus(false);
                                        removeDeviceFromSQL(device.getFamilyId(), device.getSN());
                                        makeLanDeviceOffline(device, false);
                                        makeWanDeviceOffline(device, false);
                                    }

                                    @Override
                                    public void onFailure(MSmartError error) {
                                        LogUtils.e(TAG,"request delete device failed ："
                                                + "code = " + error.getErrorCode() +"  msg = " + error.getErrorMsg());
                                        mSmartError = error;
                                    }
                                });
                    } else {
                        // With no server record to delete, the same local removal and events
                        // happen without any network call.
                        LogUtils.d(TAG, "delete device and the device not activated!");
                        removeDeviceFromSQL(device.getFamilyId(), device.getSN());
                        makeLanDeviceOffline(device, false);
                        makeWanDeviceOffline(device, false);
                    }
                }else{
                    mSmartError = new MSmartError(4063);
                }
                return mSmartError;
            }

            @Override
            protected void onPostExecute(MSmartError error) {
                super.onPostExecute(error);
                if (error == null) {
                    LogUtils.d(TAG,"delete device success");
                    callBack.onComplete();
                } else {
                    LogUtils.e(TAG,"delete device failed: " + error.toString());
                    Util.callOnFailure(callBack, error);
                }
            }
        }.execute();
    }


    /**
     * 获取设备在线状态
     * @param deviceId
     * @param callBack
     */
    @Override
    public void getDeviceOnlineStatus(final String deviceId, final MSmartMapListener callBack) {
        // Runs synchronously on the caller's thread: an empty id gives 4060, and an unknown id
        // gives 4067.
        if(TextUtils.isEmpty(deviceId)) {
            LogUtils.e(TAG, "deleteDevice params invalid");
            callBack.onError(4060,Code.getCodeMessage(4060));
            return;
        }

        // The status comes from the local DB as last stored by activation or events; no server
        // request is made.
        DataDevice dataDevice =  getDeviceDB().queryDeviceByDeviceId(deviceId);
        if(dataDevice == null)
        {
            LogUtils.e(TAG,"get device onlineStatus failed: cannot find device by deviceId = " + deviceId);
            callBack.onError(4067,Code.getCodeMessage(4067));
        }else {
            callBack.onComplete(Util.convertDataDeviceToMap(dataDevice, true));
        }
    }


    /**
     * 修改设备信息
     * @param deviceId
     * @param deviceName
     * @param deviceDescription
     * @param callBack
     */
    @Override
    public void modifyDeviceInfo(String deviceId, final String deviceName, final String deviceDescription, final MSmartListener callBack) {

        // Both the id and the new name must be non-empty (else 1002); the description may be empty
        // and is stored as given.
        if(TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceName)) {
            LogUtils.e(TAG, "modifyDeviceInfo params invalid");
            callBack.onError(1002,Code.getCodeMessage(1002));
            return;
        }

        new AsyncTask<Void, Void, MSmartError>() {
            MSmartError mSmartError = null;

            @Override
            protected MSmartError doInBackground(Void... params) {
                DataDevice device = null;
                List<DataDevice> deviceAllList = queryAllDevices();
                for(DataDevice dataDevice : deviceAllList) {
                    if(dataDevice.getDecDeviceId().equalsIgnoreCase(deviceId))
                    {
                        device = dataDevice;
                        break;
                    }
                }
                // Activated devices are changed on the server first, and the local record is
                // updated only if that succeeded; unactivated devices are changed locally only.
                // For example, if the server rejects the change for an activated device,
                // mSmartError is set, the DB is left as it was, and the caller gets that server
                // error.
                if (device != null) {
                    // only activated devices are modified on the server
                    if (device.isActivated()){
                        SyncClient.post(Urls.command_appliance_info_modify,
                                new DeviceRequest().modifyApplianceInfo(deviceId, deviceName, deviceDescription),
                                new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                                }.getType()) {
                                    @Override
                                    public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                                        LogUtils.d(TAG, "request modify device success!");
                                    }

                                    @Override
                                    public void onFailure(MSmartError error) {
                                        LogUtils.e(TAG, "request modify device failed ："
                                                + "code = " + error.getErrorCode() + "| msg = " + error.getErrorMsg());
                                        mSmartError = error;
                                    }
                                });
                    }

                    // For an unactivated device mSmartError is still null here, so the local
                    // update always runs in that case.
                    if(mSmartError == null)
                    {
                        device.setName(deviceName);
                        device.setDescription(deviceDescription);
                        getDeviceDB().updateDevice(device.getDeviceEntity());
                    }
                }else {
                    mSmartError = new MSmartError(4063);
                }

                return mSmartError;
            }

            @Override
            protected void onPostExecute(MSmartError error) {
                super.onPostExecute(error);
                if (error == null) {
                    LogUtils.d(TAG, "modify device success");
                    callBack.onComplete();
                } else {
                    LogUtils.e(TAG, "modify device failed: " + error.toString());
                    Util.callOnFailure(callBack, error);
                }
            }
        }.execute();
    }

    /*************** MSC模式下添加设备相关API ***************/

    /**
     * 停止广播MSC数据
     */
    @Override
    public void stopSendMSC(final MSmartListener callback) {
        // Resets the MSC configure manager started by startSendMSC; the raw multicast from
        // startMscPacket is stopped separately by stopMscPacket.
        LogUtils.d(TAG,"start reset SendMSC");
        mAddMSCDeviceManager.reset(new RequestCallback<Void>() {
            @Override
            public void onComplete(Void object) {
                LogUtils.d(TAG,"reset SendMSC success");
                callback.onComplete();
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e(TAG,"reset SendMSC failed :" + error.toString());
                callback.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }

    /**
     * 根据SN激活设备
     * @param SN
     * @param callback
     */
    @Override
    public void activeDeviceBySN(final String SN, final MSmartListener callback) {
        // An empty SN fails synchronously with 1002; everything else runs in the background task.
        if(TextUtils.isEmpty(SN)) {
            LogUtils.e(TAG, "activeDeviceBySN params invalid");
            callback.onError(1002, Code.getCodeMessage(1002));
            return;
        }

        new AsyncTask<Void, Void, MSmartError>() {
            DataDevice device = null;
            String deviceId = null;
            MSmartError mSmartError = null;

            @Override
            protected MSmartError doInBackground(Void... params) {
                // The SN must belong to a device in the current family, matched ignoring case;
                // otherwise 4063 is returned before any network call.
                List<DataDevice> deviceList = queryCurrentFamilyDevices();
                for(DataDevice dataDevice : deviceList) {
                    if(dataDevice.getSN().equalsIgnoreCase(SN))
                    {
                        device = dataDevice;
                        break;
                    }
                }

                if (device == null )
                {
                    mSmartError = new MSmartError(4063);
                    return mSmartError;
                }

                // Unlike the QR path, which reports 7022 when the user has no stored family, this
                // path reports 4053.
                List<DataFamily> homeList = getHomeDB().queryAllFamilies(getLoginUserId());
                if(homeList == null || homeList.size()<=0)
                {
                    mSmartError = new MSmartError(4053);
                    return mSmartError;
                }

                // 用户把设备添加到默认家庭
                Long homeId = DataFamily.INVALID_FAMILY_ID;
                // The device is bound to the user's default family, not the current one; if none
                // is marked default, the first family in the list is used. For example, families
                // [A, B] with B marked default give B, and [A, B] with none marked give A.
                for(DataFamily dataFamily : homeList) {
                   if(dataFamily.isDefaultFamily())
                   {
                      homeId = dataFamily.getFamilyId();
                      break;
                   }
                }
                if(homeId.equals(DataFamily.INVALID_FAMILY_ID)){
                    homeId = homeList.get(0).getFamilyId();
                }

                // The bind request is built from the stored device without an SN; on success the
                // server id is kept in deviceId for the status request that follows.
                SyncClient.post(Urls.command_appliance_home_bind,
                        mDeviceRequest.activateDeviceWithoutSN(String.valueOf(homeId), device),
                        new BaseJsonHttpResponseHandler<ApplianceFamilyBindResult>(new TypeToken<BaseResult<ApplianceFamilyBindResult>>() {
                        }.getType()) {
                            @Override
                            public void onSuccess(String rawJsonResponse, BaseResult<ApplianceFamilyBindResult> response) {
                                deviceId = response.getResult().getId();
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                LogUtils.e(TAG, "activate failed :" + "Code  =" + error.getErrorCode() + "   msg = " + error.getErrorMsg());
                                mSmartError = error;
                            }
                        });

                // 激活成功后检查设备是否在后台和在线
                SyncClient.post(Urls.command_appliance_info_bind_get,
                        mDeviceRequest.appliancesInfoGet(deviceId),
                        new BaseJsonHttpResponseHandler<ApplianceInfoGetResult>(new TypeToken<BaseResult<ApplianceInfoGetResult>>() {
                        }.getType()) {
                            @Override
                            public void onSuccess(String rawJsonResponse, BaseResult<ApplianceInfoGetResult> response) {
                                // On success the device is marked activated in the DB and in
                                // memory, and its WAN status and event follow isOnline, exactly as
                                // in activeDeviceByQRCode.
                                getDeviceDB().updateActivateStatus(device.getSN(), true);
                                device.setActivateStatus(true);

                                if (response.getResult().isOnline())
                                {
                                    getDeviceDB().updateWanOnlineStatus(device.getSN(), true);
                                    // update UI , device is online.
                                    makeWanDeviceOnline(device);
                                } else
                                {
                                    getDeviceDB().updateWanOnlineStatus(device.getSN(), false);
                                    // update UI , device is offline.
                                    makeWanDeviceOffline(device,true);
                                }
                            }

                            @Override
                            public void onFailure(MSmartError error) {
                                // A failed status check is reported to the caller, because the
                                // activated flag was never stored.
                                LogUtils.e(TAG, "activate failed :" + "Code  =" + error.getErrorCode() + "   msg = " + error.getErrorMsg());
                                mSmartError = error;
                            }
                        }, mSmartError);
                // null means both the bind and the status check succeeded; if both fail, the later
                // error is the one returned.
                return mSmartError;
            }

            @Override
            protected void onPostExecute(MSmartError error) {
                super.onPostExecute(error);
                if(error != null){
                    LogUtils.e(TAG,"activated device by SN failed : " + error.toString());
                    Util.callOnFailure(callback, error);
                }else{
                    callback.onComplete();
                }
            }
        }.execute();
    }

    @Override
    public boolean is5GHzBand(int frequency) {
        // The value is compared in MHz, the unit of ScanResult.frequency: for example, 2437 gives
        // false and 5180 gives true.
        return frequency>=5000;
    }

    @Override
    public void identifyBySDK(String SN, final MSmartMapListener callback) {
        LogUtils.i(TAG, "identify By SDK");
        // Passes a timeout of 0, and the first result Bundle's "device" is delivered at once, with
        // no progress reports.
        mIdentifyManager.startIdentify(SN, 0, new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle object) {
                LogUtils.i(TAG, "identify By SDK : " + object.toString());
                DataDevice dataDevice = (DataDevice)object.getSerializable("device");
                callback.onComplete(Util.convertDataDeviceToMap(dataDevice, true));
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e(TAG, "identify By SDK : " + error.toString());
                Util.callOnFailure(callback, error);
            }
        });
    }

    @Override
    public void identifyByDevice(int timeout, String SN,final MSmartMapListener callback ,
                                 final MSmartStatusNotifyListener notifyListener) {
        // A timeout of 0 is refused with 4072 here, even though identifyBySDK itself passes 0 to
        // the same manager; other values, including negative ones, are passed on unchecked.
        if(timeout== 0)
        {
            LogUtils.e(TAG,"start identify by device failed : " + Code.getCodeMessage(4072));
            callback.onError(4072,Code.getCodeMessage(4072));
            return;
        }
        LogUtils.i(TAG, "identify By Device start");
        mIdentifyManager.startIdentify(SN, timeout, new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                LogUtils.i(TAG, "identify By Device success : " + bundle.toString());
                // Progress is relayed as event 6005 the same way as in AP configuration, and the
                // device is delivered only once isFinished is true.
                int totalStep   = bundle.getInt("totalStep");
                int currentStep = bundle.getInt("currentStep");
                String description = bundle.getString("currentStepDescription");
                boolean isFinished = bundle.getBoolean("isFinished");
                Map<String,Object> infoList = new HashMap<String,Object>();
                infoList.put("totalStep", totalStep);
                infoList.put("currentStep", currentStep);
                infoList.put("description", description);
                if (notifyListener != null) {
                    notifyListener.onNotify(6005, infoList);
                }
                DataDevice device = (DataDevice)bundle.getSerializable("device");
                LogUtils.i("isFinished " + isFinished);
                if (isFinished) {
                    LogUtils.i(TAG, "identify by device success : " + device.toString());
                    callback.onComplete(Util.convertDataDeviceToMap(device, true));
                }
            }
            @Override
            public void onError(MSmartError error) {
                LogUtils.e(TAG, "identify By Device failed: " + error.toString());
                Util.callOnFailure(callback, error);
            }
        });
    }

    /**
     * 根据设备AP的SSID得到设备的类型
     * @param ssid
     * @return
     */
    @Override
    public String getDeviceTypeFromSSID(String ssid) {
        // Returns an empty string for anything that fails isDeviceAP; otherwise the type byte from
        // the SSID is turned into a string by Util.
        return !isDeviceAP(ssid) ? "" : Util.convertDeviceTypeToString(Util.getDeviceTypeFromSSID(ssid));
    }

    /**
     * 根据二维码获取配网类型
     * @param qrcode
     * @return configureType
     */
    @Override
    public int getConfigureTypeByQRCode(String qrcode){

        // The order of checks decides the result: empty gives 1002; an MSC-marked code whose
        // remainder, once its mode is removed, is valid gives 6102; a plain valid code gives 6101;
        // a JD code gives 6103; anything else gives 6104. An MSC-marked code is tested first, so
        // it is never classed as 6101.
        if(TextUtils.isEmpty(qrcode)){
            return 1002;
        }

        if(Util.isQRCodeMSC(qrcode) && isQRCodeValid(Util.getQRCodeWithoutMode(qrcode))){
            return 6102;
        }else if(isQRCodeValid(qrcode)){
            return 6101;
        }else if(Util.isJDQRCode(qrcode)){
            return 6103;
        }
        else{
            return 6104;
        }
    }

    /**
     * 开始发送WiFi广播到设备
     *
     * @param routerSSID 需要连接的路由器SSID
     * @param password     路由器的Password
     * @param deviceSSID   需要绑定的设备的SSID
     * @param callback 回调接口
     */
    @Override
    public void startSendMSC(String deviceSSID,String routerSSID, String password, String key,final MSmartMapListener callback) {
        // Same checks as the AP flow: router SSID and device SSID (4038), then a current family
        // (4053).
        if(TextUtils.isEmpty(routerSSID) || !Util.isMideaDevice(deviceSSID)){
            LogUtils.e(TAG," startSendMSC failed : router ssid invalid ");
            Util.callOnFailure(callback, 4038);
            return;
        }

        if(getFamilyId().equals(DataFamily.INVALID_FAMILY_ID)){
            LogUtils.e(TAG," startSendMSC failed : home id invalid");
            Util.callOnFailure(callback, 4053);
            return;
        }

        new AsyncTask<Void, Void, MSmartError>() {
            MSmartError mSmartError = null;
            DataDevice device = null;
            @Override
            protected MSmartError doInBackground(Void... voids) {
                // Same clean-up as the AP flow: the first record with this SSID among all the
                // user's families is deleted locally and, if activated, on the server; the WAN
                // offline event here is posted without a success log.
                List<DataDevice> deviceAllList = queryAllDevices();
                for(DataDevice dataDevice : deviceAllList) {
                    if(dataDevice.getSSID().equalsIgnoreCase(deviceSSID))
                    {
                        device = dataDevice;
                        break;
                    }
                }
                if (device != null)
                {
                    removeDeviceFromSQL(device.getFamilyId(), device.getSN());
                    makeLanDeviceOffline(device,false);
                    // invoke deleteDevice api if this device is activated!
                    if(device.isActivated())
                    {
                        if(TextUtils.isEmpty(device.getDecDeviceId()))
                        {
                            LogUtils.e(TAG,"deviceId is null");
                            mSmartError = new MSmartError(1002);
                        }else {
                            SyncClient.post(Urls.command_appliance_delete,
                                    mDeviceRequest.deleteAppliance(device.getDecDeviceId()),
                                    new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                                    }.getType()) {
                                        @Override
                                        public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                                            makeWanDeviceOffline(device, false);
                                        }

                                        @Override
                                        public void onFailure(MSmartError error) {
                                            LogUtils.e(TAG, "request delete device failed ："
                                                    + "code = " + error.getErrorCode() + "  msg = " + error.getErrorMsg());
                                            mSmartError = error;

                                        }
                                    });
                        }
                    }
                }else{
                    mSmartError = new MSmartError(4063);
                }
                // As in the AP flow, the returned error is not consulted before MSC configuration
                // starts.
                return mSmartError;
            }

            @Override
            protected void onPostExecute(MSmartError error) {
                super.onPostExecute(error);

                ScanResultFilter routerFilter = new ScanResultFilter();
                routerFilter.addRules(ScanResultFilter.FILTER_SSID, routerSSID);
                // Unlike the AP and JD flows, each onComplete from the MSC manager is treated as
                // the final result, with no progress relay, and the device is read with Bundle.get
                // and converted with the scan-result converter and false.
                mAddMSCDeviceManager.startConfigure(deviceSSID, routerSSID,password, "",new RequestCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        LogUtils.i(TAG, "configure MSC : " + bundle.toString());
                        DataDevice dataDevice = (DataDevice) bundle.get("device");

                        LogUtils.i(TAG, "configure MSC success!");
                        callback.onComplete(Util.convertScanDeviceResultToMap(dataDevice, false));
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e(TAG, "configure MSC error! errorCode: " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                        Util.callOnFailure(callback, error);
                    }
                });
            }
        }.execute();
    }

    /**
     * 开始发送WiFi广播到设备
     *
     * @param routerSSID 需要连接的路由器SSID
     * @param password     路由器的Password
     * @param capabilities 路由器的加密方式
     * @param deviceSSID   需要绑定的设备的SSID
     * @param callback 回调接口
     */
    @Override
    public void startSendMSC(String deviceSSID,String routerSSID, String password, String capabilities, String key, final MSmartMapListener callback) {
        if(TextUtils.isEmpty(routerSSID) || !Util.isMideaDevice(deviceSSID) || TextUtils.isEmpty(capabilities)){
            LogUtils.e(TAG," startSendMSC failed : router ssid invalid ");
            Util.callOnFailure(callback, 4038);
            return;
        }

        if(getFamilyId().equals(DataFamily.INVALID_FAMILY_ID)){
            LogUtils.e(TAG," startSendMSC failed : home id invalid");
            Util.callOnFailure(callback, 4053);
            return;
        }

        new AsyncTask<Void, Void, MSmartError>() {
            MSmartError mSmartError = null;
            DataDevice device = null;
            @Override
            protected MSmartError doInBackground(Void... voids) {
                // Identical clean-up to the overload without capabilities.
                List<DataDevice> deviceAllList = queryAllDevices();
                for(DataDevice dataDevice : deviceAllList) {
                    if(dataDevice.getSSID().equalsIgnoreCase(deviceSSID))
                    {
                        device = dataDevice;
                        break;
                    }
                }
                if (device != null)
                {
                    removeDeviceFromSQL(device.getFamilyId(), device.getSN());
                    makeLanDeviceOffline(device,false);
                    // invoke deleteDevice api if this device is activated!
                    if(device.isActivated())
                    {
                        if(TextUtils.isEmpty(device.getDecDeviceId()))
                        {
                            LogUtils.e(TAG,"deviceId is null");
                            mSmartError = new MSmartError(1002);
                        }else {
                            SyncClient.post(Urls.command_appliance_delete,
                                    mDeviceRequest.deleteAppliance(device.getDecDeviceId()),
                                    new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                                    }.getType()) {
                                        @Override
                                        public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                                            makeWanDeviceOffline(device, false);
                                        }

                                        @Override
                                        public void onFailure(MSmartError error) {
                                            LogUtils.e(TAG, "request delete device failed ："
                                                    + "code = " + error.getErrorCode() + "  msg = " + error.getErrorMsg());
                                            mSmartError = error;
                                        }
                                    });
                        }
                    }
                }else{
                    mSmartError = new MSmartError(4063);
                }
                return mSmartError;
            }

            @Override
            protected void onPostExecute(MSmartError error) {
                super.onPostExecute(error);
                // Capabilities take the slot that the other overload fills with an empty string;
                // result handling is the same.
                mAddMSCDeviceManager.startConfigure(deviceSSID, routerSSID,password, capabilities,new RequestCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        LogUtils.i(TAG, "configure MSC : " + bundle.toString());
                        DataDevice dataDevice = (DataDevice) bundle.get("device");

                        LogUtils.i(TAG, "configure MSC success!");
                        callback.onComplete(Util.convertScanDeviceResultToMap(dataDevice,false));
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e(TAG, "configure MSC error! errorCode: " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                        Util.callOnFailure(callback, error);
                    }
                });
            }
        }.execute();
    }

    /**
     * 开始发送WiFi广播到设备
     *
     * @param routerSSID 需要连接的路由器SSID
     * @param password     路由器的Password
     * @param key          key
     */
    @Override
    public void startMscPacket(String routerSSID, String password, String key) {

        // Fire-and-forget: there is no caller callback, an empty router SSID is only logged, and
        // the multicast's outcome is only logged.
        if(TextUtils.isEmpty(routerSSID)){
            LogUtils.e(TAG," sendMscPacket failed : router ssid invalid");
            return;
        }
        mMscManager.startSendMulticast(routerSSID, password, key, new RequestCallback<Void>() {
            @Override
            public void onComplete(Void object) {
                LogUtils.i(TAG, "sendMscPacket success!");
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e(TAG, "sendMscPacket failed : " + error.toString());
            }
        });
    }

    /**
     * 停止发送WiFi广播到设备
     */
    @Override
    public void stopMscPacket() {
       // Stops the multicast started by startMscPacket.
       mMscManager.stopSendMulticast();
    }

    /*************** 与配网JD设备相关的API ***************/

    /**
     * 开始配网
     *
     * @param routerSSID 需要连接的路由器SSID
     * @param password     路由器的Password
     * @param deviceSSID   需要绑定的设备的SSID
     * @param callback 回调接口
     * @param notifyListener 事件通知的回调接口
     */
    @Override
    public void startConfigureJDDevice(String routerSSID, String password,String deviceSSID,
                                               final MSmartMapListener callback, final MSmartStatusNotifyListener notifyListener) {
        // JD configuration uses the same device-SSID check, family check and error codes as the AP
        // flow.
        if(TextUtils.isEmpty(routerSSID) || !Util.isMideaDevice(deviceSSID)){
            LogUtils.e(TAG," configure JD device to direct ap failed : router ssid invalid");
            Util.callOnFailure(callback, 4038);
            return;
        }

        if(getFamilyId().equals(DataFamily.INVALID_FAMILY_ID)){
            LogUtils.e(TAG," configure JD device to direct ap failed : home id invalid");
            Util.callOnFailure(callback, 4053);
            return;
        }

        new AsyncTask<Void, Void, MSmartError>() {
            MSmartError mSmartError = null;
            DataDevice device = null;
            @Override
            protected MSmartError doInBackground(Void... voids) {
                // Same clean-up as the AP flow before configuring.
                List<DataDevice> deviceAllList = queryAllDevices();
                for(DataDevice dataDevice : deviceAllList) {
                    if(dataDevice.getSSID().equalsIgnoreCase(deviceSSID))
                    {
                        device = dataDevice;
                        break;
                    }
                }
                if (device != null)
                {
                    removeDeviceFromSQL(device.getFamilyId(), device.getSN());
                    makeLanDeviceOffline(device,false);
                    // invoke deleteDevice api if this device is activated!
                    if(device.isActivated())
                    {
                        if(TextUtils.isEmpty(device.getDecDeviceId()))
                        {
                            LogUtils.e(TAG,"deviceId is null");
                            mSmartError = new MSmartError(1002);
                        }else {
                            SyncClient.post(Urls.command_appliance_delete,
                                    mDeviceRequest.deleteAppliance(device.getDecDeviceId()),
                                    new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                                    }.getType()) {
                                        @Override
                                        public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                                            makeWanDeviceOffline(device, false);
                                        }

                                        @Override
                                        public void onFailure(MSmartError error) {
                                            LogUtils.e(TAG, "request delete device failed ："
                                                    + "code = " + error.getErrorCode() + "  msg = " + error.getErrorMsg());
                                            mSmartError = error;
                                        }
                                    });
                        }
                    }
                }else{
                    mSmartError = new MSmartError(4063);
                }
                return mSmartError;
            }

            @Override
            protected void onPostExecute(MSmartError error) {
                super.onPostExecute(error);
                // 开始配网逻辑
                mAddJDDeviceManager.startConfigure(deviceSSID, routerSSID,password,"", "",new RequestCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        int totalStep       = bundle.getInt("totalStep");
                        int currentStep     = bundle.getInt("currentStep");
                        String description  = bundle.getString("currentStepDescription");
                        boolean isFinished  = bundle.getBoolean("isFinished");
                        Map<String,Object> infoList = new HashMap<String,Object>();
                        infoList.put("totalStep", totalStep);
                        infoList.put("currentStep", currentStep);
                        infoList.put("description", description);
                        if (notifyListener != null) {
                            notifyListener.onNotify(6005, infoList);
                        }
                        DataDevice device = (DataDevice) bundle.getSerializable("device");
                        if(isFinished) {
                            LogUtils.i(TAG, "configure JD device success : " + device.toString());
                            callback.onComplete(Util.convertScanDeviceResultToMap(device, true));
                        }
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e(TAG, "configure Jd device failed :" + error.toString());
                        callback.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
            }
        }.execute();
    }

    /**
     * 开始配网
     *
     * @param routerSSID 需要连接的路由器SSID
     * @param password     路由器的Password
     * @param deviceSSID   需要绑定的设备的SSID
     * @param callback 回调接口
     * @param notifyListener 事件通知的回调接口
     */
    @Override
    public void startConfigureJDDevice(String routerSSID, String password, String capabilities,String deviceSSID,
                                                       final MSmartMapListener callback, final MSmartStatusNotifyListener notifyListener) {
        // Same as the JD overload without capabilities, but empty capabilities also fail with
        // 4038.
        if(TextUtils.isEmpty(routerSSID) || !Util.isMideaDevice(deviceSSID) || TextUtils.isEmpty(capabilities)){
            LogUtils.e(TAG," configure JD device to direct ap failed : router ssid invalid");
            Util.callOnFailure(callback, 4038);
            return;
        }

        if(getFamilyId().equals(DataFamily.INVALID_FAMILY_ID)){
            LogUtils.e(TAG," configure JD device to direct ap failed : home id invalid");
            Util.callOnFailure(callback, 4053);
            return;
        }

        new AsyncTask<Void, Void, MSmartError>() {
            MSmartError mSmartError = null;
            DataDevice device = null;
            @Override
            protected MSmartError doInBackground(Void... voids) {
                // Identical clean-up to the JD overload without capabilities.
                List<DataDevice> deviceAllList = queryAllDevices();
                for(DataDevice dataDevice : deviceAllList) {
                    if(dataDevice.getSSID().equalsIgnoreCase(deviceSSID))
                    {
                        device = dataDevice;
                        break;
                    }
                }
                if (device != null)
                {
                    removeDeviceFromSQL(device.getFamilyId(), device.getSN());
                    makeLanDeviceOffline(device,false);
                    // invoke deleteDevice api if this device is activated!
                    if(device.isActivated())
                    {
                        if(TextUtils.isEmpty(device.getDecDeviceId()))
                        {
                            LogUtils.e(TAG,"deviceId is null");
                            mSmartError = new MSmartError(1002);
                        }else {
                            SyncClient.post(Urls.command_appliance_delete,
                                    mDeviceRequest.deleteAppliance(device.getDecDeviceId()),
                                    new BaseJsonHttpResponseHandler<Void>(new TypeToken<BaseResult>() {
                                    }.getType()) {
                                        @Override
                                        public void onSuccess(String rawJsonResponse, BaseResult<Void> response) {
                                            makeWanDeviceOffline(device, false);
                                        }

                                        @Override
                                        public void onFailure(MSmartError error) {
                                            LogUtils.e(TAG, "request delete device failed ："
                                                    + "code = " + error.getErrorCode() + "  msg = " + error.getErrorMsg());
                                            mSmartError = error;

                                        }
                                    });
                        }
                    }
                }else{
                    mSmartError = new MSmartError(4063);
                }
                return mSmartError;
            }

            @Override
            protected void onPostExecute(MSmartError error) {
                super.onPostExecute(error);
                // Capabilities take the fourth argument slot; progress and final result are
                // handled as in the other JD overload.
                mAddJDDeviceManager.startConfigure(deviceSSID, routerSSID,password,capabilities, "",new RequestCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        int totalStep   = bundle.getInt("totalStep");
                        int currentStep = bundle.getInt("currentStep");
                        String description = bundle.getString("currentStepDescription");
                        boolean isFinished = bundle.getBoolean("isFinished");
                        Map<String,Object> infoList = new HashMap<String,Object>();
                        infoList.put("totalStep", totalStep);
                        infoList.put("currentStep", currentStep);
                        infoList.put("description", description);
                        if (notifyListener != null) {
                            notifyListener.onNotify(6005, infoList);
                        }
                        DataDevice device = (DataDevice) bundle.getSerializable("device");
                        if(isFinished) {
                            LogUtils.i(TAG, "configure JD device success : " + device.toString());
                            callback.onComplete(Util.convertScanDeviceResultToMap(device,true));
                        }
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e(TAG, "configure Jd device failed :" + error.toString());
                        callback.onError(error.getErrorCode(), error.getErrorMsg());
                    }
                });
            }
        }.execute();
    }

    /**
     * 停止配网
     * @param callBack
     */
    @Override
    public void stopConfigureJDDevice( final MSmartListener callBack) {
        LogUtils.d(TAG,"start reset configure");
        // Resets the JD configure manager; release does not call this, it only resets AP
        // configuration.
        mAddJDDeviceManager.reset(new RequestCallback<Void>() {
            @Override
            public void onComplete(Void object) {
                LogUtils.d(TAG,"reset configure success");
                callBack.onComplete();
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e(TAG,"reset configure failed :" + error.toString());
                callBack.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }

    /**
    * 获取设备子类型
    *
    * @param deviceSSID   设备的SSID
    * @param callback 回调接口
    */
    @Override
    public void getDeviceSubType(String deviceSSID, final MSmartMapListener callback) {
        LogUtils.d(TAG,"start get device subType");
        // The SSID is passed to the manager without any check here, and the "device" from the
        // result Bundle is converted with the sub-type converter.
        mGetDeviceSubTypeManager.getDeviceSubType(deviceSSID, new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle bundle) {
                LogUtils.d(TAG,"get device subType success");
                DataDevice dataDevice = (DataDevice) bundle.get("device");
                callback.onComplete(Util.convertGetSubTypeResultToMap(dataDevice, false));
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e(TAG,"get device subType failed :" + error.toString());
                callback.onError(error.getErrorCode(), error.getErrorMsg());
            }
        });
    }

    /**
     * 获取设备绑定信息
     *
     * @param deviceId
     * @param callback
     */
    @Override
    public void getDeviceBindInfo(final String deviceId, final MSmartMapListener callback) {
        // An empty id fails synchronously with 1002. This request goes through AsyncClient rather
        // than SyncClient, so no AsyncTask is needed and the listener is called from the async
        // client's callbacks.
        if(TextUtils.isEmpty(deviceId)){
            callback.onError(1002,Code.getCodeMessage(1002));
        }else {
            AsyncClient.post(Urls.command_appliance_info_bind_get,
                    mDeviceRequest.appliancesInfoGet(deviceId),
                    new BaseJsonHttpResponseHandler<ApplianceInfoGetResult>(new TypeToken<BaseResult<ApplianceInfoGetResult>>() {
                    }.getType()) {
                        @Override
                        public void onSuccess(String rawJsonResponse, BaseResult<ApplianceInfoGetResult> response) {
                            ApplianceInfoGetResult result = response.getResult();
                            callback.onComplete(Util.convertDeviceBindInfoToMap(result));
                        }

                        @Override
                        public void onFailure(MSmartError error) {
                            LogUtils.e(TAG, "get device info failed : errorCode = " + error.getErrorCode() + ", errorMsg = " + error.getErrorMsg());
                            callback.onError(error.getErrorCode(), error.getErrorMsg());
                        }
                    });
        }
    }

    @Override
    public void getDeviceTypeName(String deviceType, final MSmartMapListener callback) {
        // The hex type string is turned into a byte by Util and looked up in the type-name table
        // on the caller's thread; a missing entry gives 4083.
        if(TextUtils.isEmpty(deviceType)){
            callback.onError(1002,Code.getCodeMessage(1002));
        } else {
            DeviceTypeName deviceTypeName =  DBManager.getInstance().getDeviceTypeNameDB()
                    .queryDeviceTypeByDeviceType(Util.hexStringToByte(deviceType));
            if(deviceTypeName == null)
            {
                LogUtils.e(TAG, "get deviceType name failed: cannot find deviceType name by deviceType = " + deviceType);
                callback.onError(4083, Code.getCodeMessage(4083));
            }else {
                callback.onComplete(Util.convertDeviceTypeNameToMap(deviceTypeName));
            }
        }
    }

    @Override
    public void requestShareDevice(String deviceId, String userId, MSmartListener listener) {

    }

    @Override
    public void responseShareDevice(String deviceId, String userId, boolean isAccept, MSmartListener listener) {

    }

    @Override
    public void bindUserDevice(String deviceId, MSmartListener listener) {

    }

    @Override
    public void shareDevice(String userId, String deviceId, MSmartListener listener) {

    }

    @Override
    public void responseOwnerShareDevice(String deviceId, String userId, boolean isAccept, MSmartListener callback) {

    }

    @Override
    public void cancelShareDevice(String userId, String deviceId, MSmartListener listener) {

    }

    @Override
    public void getShareUserListByDeviceIds(List<String> deviceIds, MSmartListListener listener) {

    }

    @Override
    public void unbindUserDevice(String deviceId, MSmartListener callBack) {

    }


    /**************** private helper method***********************/

    private WifiConnectivityManager getBindWifiManager()
    {
        // Every Wi-Fi connect and scan call here goes through this shared singleton.
        return WifiConnectivityManager.getInstance();
    }

    private boolean removeDeviceFromSQL(Long homeId, String sn)
    {
        // Deletion is keyed by family id and SN. Every caller in this class passes the family id
        // of the device it found.
        return getDeviceDB().deleteDevice(homeId, sn);
    }

	/*************** 事件处理 ***************/

	@Deprecated
	public void onEventMainThread(MakeLanDeviceOnlineEvent event) {
	}

    private void makeLanDeviceOnline(DataDevice device){
        EventBus.getDefault().post(new MakeLanDeviceOnlineEvent(device));
    }

	/**
	 * isDeviceInSQL tells subscribers whether the local row still exists: false after a deletion
	 * here, true when activation only updated the status.
	 */
	private void makeLanDeviceOffline(DataDevice device,boolean isDeviceInSQL){
        EventBus.getDefault().post(new MakeLanDeviceOfflineEvent(device, isDeviceInSQL));
	}

    /**
     * Posted with false after deletions and with true when a bind-info check finds the device
     * offline.
     */
    private void makeWanDeviceOffline(DataDevice device,boolean isDeviceInSQL){
        EventBus.getDefault().post(new MakeWanDeviceOfflineEvent(device, isDeviceInSQL));
    }

    /**
     * Posted only after a successful bind-info check reports the device online.
     */
    private void makeWanDeviceOnline(DataDevice device){
        EventBus.getDefault().post(new MakeWanDeviceOnlineEvent(device));
    }

    /*************** 私有方法 ***************/

    private IDeviceDB getDeviceDB() {
        // DB accessors are fetched from the DBManager singleton on every call instead of being
        // cached in fields.
        return DBManager.getInstance().getDeviceDB();
    }

    private IFamilyDB getHomeDB(){
        return DBManager.getInstance().getFamilyDB();
    }

    private Long getFamilyId()
    {
        // Read on every call, so switching the current family in SharedPreferences takes effect at
        // once. The stored value is cast to Long, and callers compare it with equals because the
        // boxed Longs may be different objects.
        return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(),
                Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
    }

    private Long getLoginUserId()
    {
        // Falls back to INVALID_USER_ID when no user id is stored; the queries below then run with
        // that value.
        return (Long) SharedPreferencesUtils.getParam(mContext,
                Const.SP_KEY_USER_ID, DataUser.INVALID_USER_ID);
    }

    private List<DataDevice> queryAllDevices()
    {
        // Covers every family of the login user; configuration clean-up, delete and modify use it,
        // so they can act on devices outside the current family.
        return getDeviceDB().queryAllDevicesByUserId(getLoginUserId());
    }

    private List<DataDevice> queryCurrentFamilyDevices()
    {
        // Scoped to the current family; scan matching, addDeviceBySSID, the QR and SN activation
        // lookups and getConfiguredDeviceList use it.
        return getDeviceDB().queryAllDevicesByFamilyId(getFamilyId());
    }

	/**
	 * 释放资源
	 */
	@Override
	public void release() {
		// EventBus is unregistered first, then the LAN scan is stopped and AP configuration is
		// reset with a listener that ignores the outcome, and the initialized flag is cleared
		// last.
		EventBus.getDefault().unregister(this);
		stopScanDeviceInWifi();
		stopConfigureDeviceToDirectAP(new MSmartListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
		isInitialized = false;
		LogUtils.i(TAG, "release success");
	}

}
