/*
 * Keeps a transport channel for each device of the current family and routes caller data to
 * devices over the LAN or the cloud (WAN), reporting replies and failures through the SDK's
 * transport proxy. initialize must run first: it reads the app context, registers for EventBus
 * device and Wi-Fi events, starts UDP broadcast discovery when Wi-Fi is up and loads devices from
 * the database into two SN-keyed maps. EventBus handlers, broadcast results and channel TCP
 * callbacks then keep those maps, the in-memory device flags and the database in step, emitting a
 * status code when a device's combined online state flips. release undoes all of it.
 */
package com.branoro.msmartsdk.middleware.transport.family;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.BuildConfig;
import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.InternalAsyncHandle;
import com.branoro.msmartsdk.common.configure.InternalClient;
import com.branoro.msmartsdk.common.configure.InternalHandleInterface;
import com.branoro.msmartsdk.common.configure.InternalRequest;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.content.manager.IDeviceDB;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataFamily;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.datas.DataUser;
import com.branoro.msmartsdk.common.event.MakeApplianceReactivateEvent;
import com.branoro.msmartsdk.common.event.MakeLanDeviceOfflineEvent;
import com.branoro.msmartsdk.common.event.MakeLanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.event.MakeWanDeviceOfflineEvent;
import com.branoro.msmartsdk.common.event.MakeWanDeviceOnlineEvent;
import com.branoro.msmartsdk.common.event.PushApplianceStatusReportEvent;
import com.branoro.msmartsdk.common.event.RemoveDeviceChannelEvent;
import com.branoro.msmartsdk.common.event.RemoveDeviceChannelSuccessEvent;
import com.branoro.msmartsdk.common.event.WifiConnectivityChangeEvent;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.externalLibs.asyncHttp.BaseJsonHttpResponseHandler;
import de.greenrobot.event.EventBus;
import com.google.gson.reflect.TypeToken;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.net.http.DeviceRequest;
import com.branoro.msmartsdk.common.net.http.SyncClient;
import com.branoro.msmartsdk.common.net.http.models.ApplianceBatchInfoGetResult;
import com.branoro.msmartsdk.common.net.http.models.ApplianceInfoGetResult;
import com.branoro.msmartsdk.common.net.http.models.BaseResult;
import com.branoro.msmartsdk.common.net.socket.DeviceChannel;
import com.branoro.msmartsdk.common.net.socket.IReceiver;
import com.branoro.msmartsdk.common.net.socket.OnChannelTcpListener;
import com.branoro.msmartsdk.common.utils.BodyManager;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.ConvertDataDeviceToMap;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SecurityUtils;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Urls;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.middleware.plugin.TransportUtil;
import com.branoro.msmartsdk.middleware.proxy.MSmartTransportManagerProxy;
import com.branoro.msmartsdk.middleware.transport.ITransportManager;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartTransportDataListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each DeviceChannel is built with this instance passed twice, as its OnChannelTcpListener and as
 * its IReceiver, so channel connects and disconnects arrive at onConnected and onDisconnected and
 * incoming frames arrive at onReceive.
 */
public class FamilyTransportManager implements
        ITransportManager, OnChannelTcpListener, IReceiver {

    private static final String TAG = "TransportManager";
    /**
     * Returned by sendDataMessage for every rejected send; since caller ids below zero are refused
     * up front, -1 can never be the caller's own id echoed back.
     */
    private static final int INVALID_MESSAGE_ID = -1;
    /**
     * Passed to BroadcastManager as the discovery interval, 6000 ms.
     */
    private static final int DEFAULT_BROADCAST_INTERVAL = 6 * 1000;//广播间隔时间
    /**
     * Passed to each LAN request as its timeout, 10000 ms.
     */
    private static final int LAN_TIMEOUT = 10 * 1000;//局域网超时时间

    private Context mContext;

    /**
     * Used only for the synchronous rejections in sendDataMessage; replies and asynchronous
     * failures go to the transport proxy instead.
     */
    private MSmartTransportDataListener mDataResponseListener;//数据响应接口

    /**
     * All devices of the stored user, keyed by SN; sendDataMessage checks it before the channel
     * map, so a device missing here fails with 4063 before its channel is even looked at.
     */
    private Map<String, DataDevice> mAllDeviceMap;//所有设备
    /**
     * One channel per device of the current family, keyed by SN; dataInitialization replaces it as
     * a whole and event handlers add or remove entries, and as a ConcurrentHashMap it can be
     * iterated while TCP callbacks or handlers change it without a
     * ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, DeviceChannel> mDeviceChannelMap;//所有家庭内设备

    private InternalClient mInternalClient;
    private SecurityUtils mSecurityUtils;//安全工具类

    /**
     * Kept so unregisterBroadcastListener removes the same callback instance that
     * registerBroadcastListener handed to BroadcastManager; null until the first registration.
     */
    private RequestCallback<Bundle> mBroadManagerCallback;//广播回调

    /**
     * Does no setup; initialize must be called before any other method, since the maps, client and
     * context are created there.
     */
    public FamilyTransportManager() {
    }

    /**
     * Registers with EventBus before loading devices, and starts broadcast discovery only if Wi-Fi
     * is connected now; otherwise a later WifiConnectivityChangeEvent starts it. Throws
     * NullPointerException when the SDK has no app context, before anything is registered.
     */
    public void initialize() {
        mContext = MSmartSDK.getInstance().getAppContext();
        if (mContext == null) {
            throw new NullPointerException("MSmartSDK is not initialized !");
        }
        mInternalClient = new InternalClient(false);
        mSecurityUtils = new SecurityUtils();
        //注册事件
        getEventBus().register(this);
        if (WifiConnectivityManager.getInstance().isWifiConnected()) {
            //如果wifi打开
            registerBroadcastListener();
        }
        dataInitialization();
    }

    /**
     * 数据初始化
     */
    private void dataInitialization() {
        // Rebuilds all state from the database at startup and on each Wi-Fi reconnect; the
        // user-wide map is reloaded from scratch, so entries removed earlier by events come back
        // if the database still holds them.
        mAllDeviceMap = new HashMap<>();
        List<DataDevice> allDevices = queryAllDevices();
        for (DataDevice device : allDevices) {
            mAllDeviceMap.put(device.getSN(), device);
        }

        // Every current-family device is marked WAN and LAN offline in the database before its
        // channel exists, so stale online flags from an earlier run are cleared; they are set
        // again by channel connects, WAN events or the batch query below.
        List<DataDevice> dataDeviceList = queryCurrentFamilyDevices();
        final List<String> activatedDeviceIdList = new ArrayList<>();
        for (DataDevice dataDevice : dataDeviceList) {
            //首先刷新所有设备的的状态
            getDeviceDB().updateWanOnlineStatus(dataDevice.getSN(), false);
            getDeviceDB().updateLanOnlineStatus(dataDevice.getSN(), false);

            // Activated devices are collected by decimal device id because the batch request is
            // keyed by device id, while its results are matched back by SN.
            if (dataDevice.isActivated()) {
                activatedDeviceIdList.add(dataDevice.getDecDeviceId());
            }
        }

        //初始化设备Map
        if (mDeviceChannelMap != null) {
            // Old channels are released before the map is replaced, so a Wi-Fi reconnect does not
            // leave earlier connections open.
            for (DeviceChannel oldChannel : mDeviceChannelMap.values()) {
                oldChannel.release();
            }
        }
        mDeviceChannelMap = new ConcurrentHashMap<>();
        for (DataDevice dataDevice : dataDeviceList) {
            // Every current-family device gets a channel, activated or not.
            mDeviceChannelMap.put(dataDevice.getSN(), new DeviceChannel(mContext, dataDevice, this, this));
        }

        //如果有被激活过的设备  需要更新设备的激活状态
        if (activatedDeviceIdList.size() > 0) {
            //更新激活状态
            mInternalClient.execute(mContext, new UpdateDeviceInfoTask(activatedDeviceIdList, new InternalAsyncHandle() {
                // Matches each returned record to a family device by SN and stops at the first
                // match; records whose SN is not in the family list are ignored. Activation is
                // stored first, then the WAN flag is set with isDeviceInSQL true, which sends 6000
                // or 6001 only if the device's overall online state flips.
                @Override
                public void onSuccess(Bundle result) {
                    LogUtils.i(TAG, "update device info success : " + result.toString());
                    // The list arrives from UpdateDeviceInfoTask under the key "resultList".
                    List<ApplianceInfoGetResult> infoList = (List<ApplianceInfoGetResult>) result.getSerializable("resultList");
                    for (ApplianceInfoGetResult applianceInfoGetResult : infoList) {
                        for (DataDevice dataDevice : dataDeviceList) {
                            if (dataDevice.getSN().equals(applianceInfoGetResult.getSn())) {
                                //更新设备的激活状态
                                updateActivateStatus(dataDevice.getSN(), applianceInfoGetResult.isActivated());
                                //有激活状态的设备  需要更新一下设备的Wan的在线状态
                                updateWanOnlineStatus(dataDevice.getSN(), applianceInfoGetResult.isOnline(), true);
                                break;
                            }
                        }
                    }
                }

                // A failed query only logs; devices stay marked offline until another path updates
                // them.
                @Override
                public void onFailure(Bundle errorResult) {
                    MSmartError error = (MSmartError) errorResult.getSerializable(Code.BUNDLE_KEY_ERROR);
                    LogUtils.e(TAG, "update device info failed : " + error.toString());
                }
            }));
        }
    }


    @Override
    public void setDataResponseListener(MSmartTransportDataListener dataResponseListener) {
        this.mDataResponseListener = dataResponseListener;
    }

    /**
     * Validation comes first: an empty id, null data, fewer than 10 bytes or a negative messageId
     * fails with 4051. A messageId of 0 passes and makes sendByLan or sendByWan generate one. Each
     * failure is reported to mDataResponseListener and also returns INVALID_MESSAGE_ID; on success
     * the id actually used for the request is returned.
     */
    @Override
    public int sendDataMessage(final String deviceId, short messageId, byte[] data, boolean isViaWan) {
        if (TextUtils.isEmpty(deviceId) || data == null || data.length < 10 || messageId < 0) {
            LogUtils.e(TAG, "send data failed : params is invalid");
            Util.callOnFailureTransportData(mDataResponseListener, Util.getErrorMap(deviceId, messageId, new MSmartError(4051)));
            return INVALID_MESSAGE_ID;
        }

        // Linear search by decimal device id rather than by SN, since callers address devices by
        // id; the first match wins.
        DataDevice dataDevice = null;
        for (DataDevice device : mAllDeviceMap.values()) {
            if (device.getDecDeviceId().equals(deviceId)) {
                dataDevice = device;
                break;
            }
        }
        if (dataDevice == null) {
            LogUtils.e(TAG, "cannot find device in allDeviceMap by deviceId= " + deviceId);
            Util.callOnFailureTransportData(mDataResponseListener, Util.getErrorMap(deviceId, messageId, new MSmartError(4063)));
            return INVALID_MESSAGE_ID;
        }

        // A device the user owns but which lies outside the current family passes the first lookup
        // and fails here with 4056, the same code as an offline device.
        DeviceChannel device = null;
        //然后看看本地家庭中有没有这个设备
        for (DeviceChannel deviceChannel : mDeviceChannelMap.values()) {
            if (deviceChannel.getDevice().getDecDeviceId().equals(deviceId)) {
                device = deviceChannel;
                break;
            }
        }
        if (device == null) {
            //设备不在当前家庭
            LogUtils.e(TAG, "cannot find device in deviceChannelMap by deviceId= " + deviceId);
            Util.callOnFailureTransportData(mDataResponseListener, Util.getErrorMap(deviceId, messageId, new MSmartError(4056)));
            return INVALID_MESSAGE_ID;
        }
        // Rejects a device whose combined online flag is false before any path is chosen, so the
        // branches below only decide between LAN and WAN.
        if (!device.getDevice().isOnline()) {
            LogUtils.e(TAG, "send data failed by deviceId= " + deviceId + "   device is offline");
            Util.callOnFailureTransportData(mDataResponseListener, Util.getErrorMap(deviceId, messageId, new MSmartError(4056)));
            return INVALID_MESSAGE_ID;
        }

        LogUtils.d(TAG, "send data before encrypt = " + Util.bytesToHexString(data));
        //设备存在,而且设备在线
        if (BuildConfig.isSupportLan) {
            if (isViaWan) {
                if (BuildConfig.isSupportWan) {
                    if (device.getDevice().isWanOnline()) {
                        return sendByWan(device, data, messageId);
                    } else {
                        LogUtils.e(TAG, "send data failed by deviceId= " + deviceId + "   device is offline");
                        Util.callOnFailureTransportData(mDataResponseListener, Util.getErrorMap(deviceId, messageId, new MSmartError(4056)));
                        return INVALID_MESSAGE_ID;
                    }
                } else {
                    LogUtils.e(TAG, "sdk is not support wan ");
                    Util.callOnFailureTransportData(mDataResponseListener, Util.getErrorMap(deviceId, messageId, new MSmartError(4065)));
                    return INVALID_MESSAGE_ID;
                }
            } else {
                if (device.getDevice().isLanOnline()) {
                    return sendByLan(device, data, messageId);
                } else {
                    //如果局域网不在线
                    if (BuildConfig.isSupportWan) {
                        if (device.getDevice().isWanOnline()) {
                            return sendByWan(device, data, messageId);
                        } else {
                            LogUtils.e(TAG, "send data failed by deviceId= " + deviceId + "   device is offline");
                            Util.callOnFailureTransportData(mDataResponseListener, Util.getErrorMap(deviceId, messageId, new MSmartError(4056)));
                            return INVALID_MESSAGE_ID;
                        }
                    } else {
                        LogUtils.e(TAG, "sdk is not support wan ");
                        Util.callOnFailureTransportData(mDataResponseListener, Util.getErrorMap(deviceId, messageId, new MSmartError(4065)));
                        return INVALID_MESSAGE_ID;
                    }
                }

            }
        } else {
            if (BuildConfig.isSupportWan) {
                if (device.getDevice().isWanOnline()) {
                    return sendByWan(device, data, messageId);
                } else {
                    LogUtils.e(TAG, "send data failed by deviceId= " + deviceId + "   device is offline");
                    Util.callOnFailureTransportData(mDataResponseListener, Util.getErrorMap(deviceId, messageId, new MSmartError(4056)));
                    return INVALID_MESSAGE_ID;
                }
            } else {
                LogUtils.e(TAG, "sdk is not support lan and wan ");
                Util.callOnFailureTransportData(mDataResponseListener, Util.getErrorMap(deviceId, messageId, new MSmartError(4066)));
                return INVALID_MESSAGE_ID;
            }
        }
    }

    /**
     * 发送局域网消息
     */
    private short sendByLan(final DeviceChannel device, final byte[] data, final short messageId) {
        // Encryption takes the caller's messageId and the fixed value 32; the zero-to-generated
        // substitution below happens afterwards and changes only the id given to the request and
        // returned.
        byte[] encryptData = mSecurityUtils.getLanEncrypt(device.getDevice().getDecDeviceId(), (short) 32, messageId, data);
        short newMessageId = messageId;
        if (newMessageId == 0) {
            //自动生成messageId
            newMessageId = SecurityUtils.getMessageId();
        }
        // The LAN request receives the encrypted frame, the 10-second timeout, the possibly
        // generated id and the decimal device id.
        mInternalClient.execute(mContext, device.getLanRequest(new InternalAsyncHandle() {
            @Override
            public void onSuccess(Bundle result) {
                // The bundle holds the sent frame; the reply has reached the caller through onReceive.
                LogUtils.i(TAG, "receive lan success ");
            }

            // Failure details are read back from the bundle the request filled, not from this
            // method's arguments, then forwarded through callOnError to the proxy.
            @Override
            public void onFailure(Bundle errorResult) {
                final short msgId = errorResult.getShort(Code.BUNDLE_KEY_MESSAGE_ID);
                final String deviceId = errorResult.getString(Code.BUNDLE_KEY_DEVICE_ID);
                MSmartError error = (MSmartError) errorResult.getSerializable(Code.BUNDLE_KEY_ERROR);

                callOnError(deviceId, msgId, error);
                LogUtils.e(TAG, "receive lan failed: " + error.toString());
            }
        }, LAN_TIMEOUT, newMessageId, encryptData, device.getDevice().getDecDeviceId()));
        return newMessageId;
    }

    /**
     * 发送广域网消息
     */
    private short sendByWan(final DeviceChannel device, final byte[] data, final short messageId) {
        // As in sendByLan, the caller's id goes into encryption and a 0 is replaced afterwards;
        // the WAN payload is a String rather than bytes.
        String encryptData = mSecurityUtils.getWanEncrypt(device.getDevice().getDecDeviceId(), messageId, data);
        short newMessageId = messageId;
        if (newMessageId == 0) {
            newMessageId = SecurityUtils.getMessageId();
        }
        LogUtils.d(TAG, "send data by wan, encrypt data = " + encryptData);
        mInternalClient.execute(mContext, device.getWanRequest(new InternalAsyncHandle() {
            // Unlike the LAN path, the WAN reply arrives in the request's own success bundle, so
            // it is forwarded here with the data, id and device id that bundle carries.
            @Override
            public void onSuccess(Bundle result) {
                LogUtils.i(TAG, "receive wan success : " + result.toString());
                byte[] data = result.getByteArray(Code.BUNDLE_KEY_DATA);
                short messageId = result.getShort(Code.BUNDLE_KEY_MESSAGE_ID);
                String deviceId = result.getString(Code.BUNDLE_KEY_DEVICE_ID);

                callOnResponse(deviceId, data, messageId);
            }

            // Failures mirror the LAN path and leave through callOnError.
            @Override
            public void onFailure(Bundle errorResult) {
                short messageId = errorResult.getShort(Code.BUNDLE_KEY_MESSAGE_ID);
                String deviceId = errorResult.getString(Code.BUNDLE_KEY_DEVICE_ID);
                MSmartError error = (MSmartError) errorResult.getSerializable(Code.BUNDLE_KEY_ERROR);

                callOnError(deviceId, messageId, error);
                LogUtils.e(TAG, "receive wan failed: " + error.toString());
            }
        }, encryptData, newMessageId));
        return newMessageId;
    }

    /**
     * 接受局域网返回的回调消息
     */
    @Override
    public int onReceive(byte[] bytes) {
        // Parses the raw frame, rebuilds its body with BodyManager and converts the frame's hex
        // device id to the decimal form callers use, then forwards it with the frame's message id.
        // The return value is always 0.
        LogUtils.d(TAG, "CALL onReceive!!!");
        DataMessageAppliances dataMessageAppliances = Util.parse(bytes);
        byte[] data = new BodyManager().parcel(dataMessageAppliances);
        callOnResponse(Util.hexToDecString(dataMessageAppliances.mDeviceID), data, (short) dataMessageAppliances.mMessageId);

        return 0;
    }


    /**
     * 回调调用app接受数据成功
     */
    private void callOnResponse(String deviceId, byte[] data, short messageId) {
        // The map uses the same Code bundle keys as the request callbacks, so listeners read one
        // format for LAN and WAN replies.
        Map<String, Object> map = new HashMap<>();
        map.put(Code.BUNDLE_KEY_DATA, data);
        map.put(Code.BUNDLE_KEY_MESSAGE_ID, messageId);
        map.put(Code.BUNDLE_KEY_DEVICE_ID, deviceId);

        ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).notifySendDataSuccess(map);
    }

    /**
     * 回调给app接受数据失败
     */
    private void callOnError(String deviceId, short messageId, MSmartError error) {
        // The error travels as separate code and message entries rather than as the MSmartError
        // object.
        Map<String, Object> map = new HashMap<>();
        map.put(Code.BUNDLE_KEY_MESSAGE_ID, messageId);
        map.put(Code.BUNDLE_KEY_DEVICE_ID, deviceId);
        map.put(Code.BUNDLE_KEY_ERROR_CODE, error.getErrorCode());
        map.put(Code.BUNDLE_KEY_ERROR_MSG, error.getErrorMsg());

        ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).notifySendDataFail(map);
    }

    /**
     * 更新设备的激活状态
     */
    private void updateActivateStatus(String sn, boolean isActivated) {
        // Searches channels by SN and updates both the in-memory device and the database; an SN
        // without a channel changes nothing, database included.
        for (DeviceChannel deviceChannel : mDeviceChannelMap.values()) {
            if (deviceChannel.getDevice().getSN().equals(sn)) {
                deviceChannel.getDevice().setActivateStatus(isActivated);
                getDeviceDB().updateActivateStatus(sn, isActivated);
                LogUtils.i(TAG, "update activated status : sn = " + sn + " | isActivated = " + isActivated);
                break;
            }
        }
    }

    /**
     * 更新设备的局域网在线状态
     */
    private void updateLanOnlineStatus(String sn, boolean isLanOnline, boolean isDeviceInSQL) {
        // Does nothing for an SN without a channel. Otherwise writes the LAN flag to memory and
        // database, then compares the device's isOnline before and after: only a flip notifies,
        // with 6000 when it became online and 6001 when it went offline. isDeviceInSQL is passed
        // into the device map sent with the notice.
        DeviceChannel deviceChannel;
        if (mDeviceChannelMap.containsKey(sn)) {
            deviceChannel = mDeviceChannelMap.get(sn);
            boolean preOnlineStatus = deviceChannel.getDevice().isOnline();
            deviceChannel.getDevice().setLanOnlineStatus(isLanOnline);
            getDeviceDB().updateLanOnlineStatus(sn, isLanOnline);
            LogUtils.i(TAG, "update lan online status  sn = " + sn + " | isLanOnline = " + isLanOnline);
            boolean currentOnlineStatus = deviceChannel.getDevice().isOnline();
            //如果总的在线状态发送了改变需要进行回调
            if (preOnlineStatus != currentOnlineStatus) {
                LogUtils.i(TAG, "update lan online status and notify  isOnline = " + currentOnlineStatus);
                notifyStatus(currentOnlineStatus ? 6000 : 6001, Util.convertDataDeviceToMap(deviceChannel.getDevice(), isDeviceInSQL));
            }
        }
    }

    /**
     * 更新设备的广域网在线状态
     */
    private void updateWanOnlineStatus(String sn, boolean isWanOnline, boolean isDeviceInSQL) {
        // Mirrors updateLanOnlineStatus for the WAN flag, but builds the notice map with this
        // class's convertDataDeviceToMap, where isDeviceInSQL becomes IS_ADDED.
        DeviceChannel deviceChannel;
        if (mDeviceChannelMap.containsKey(sn)) {
            deviceChannel = mDeviceChannelMap.get(sn);
            boolean preOnlineStatus = deviceChannel.getDevice().isOnline();
            deviceChannel.getDevice().setWanOnlineStatus(isWanOnline);
            getDeviceDB().updateWanOnlineStatus(sn, isWanOnline);
            LogUtils.i(TAG, "update wan online status  sn = " + sn + " | isWanOnline = " + isWanOnline);
            boolean currentOnlineStatus = deviceChannel.getDevice().isOnline();
            //如果总的在线状态发送了改变需要进行回调
            if (preOnlineStatus != currentOnlineStatus) {
                LogUtils.i(TAG, "update wan online status and notify  isOnline = " + currentOnlineStatus);
                notifyStatus(currentOnlineStatus ? 6000 : 6001, convertDataDeviceToMap(deviceChannel.getDevice(), isDeviceInSQL));
            }
        }
    }

    /**
     * 更新设备DeviceId
     */
    private void updateDeviceId(String sn, String deviceId) {
        // Runs when a device first reports a formal id. preDeviceId is read before the entity is
        // changed, so the old id is still available for TransportUtil.updateMapDeviceId and for
        // the 6006 notice carrying preDeviceId and curDeviceId.
        DeviceChannel deviceChannel;
        if (mDeviceChannelMap.containsKey(sn)) {
            deviceChannel = mDeviceChannelMap.get(sn);
            String preDeviceId = deviceChannel.getDevice().getDecDeviceId();
            deviceChannel.getDevice().getDeviceEntity().setDevice_id(deviceId);
            getDeviceDB().updateDeviceId(sn, deviceId);
            // The user-wide map is updated too, because sendDataMessage looks devices up there by
            // id first.
            if (mAllDeviceMap.containsKey(sn)) {
                DataDevice dataDevice = mAllDeviceMap.get(sn);
                dataDevice.getDeviceEntity().setDevice_id(deviceId);
            }
            TransportUtil.updateMapDeviceId(deviceId, preDeviceId);
            Map<String, Object> map = new HashMap<>();
            map.put("preDeviceId", preDeviceId);
            map.put("curDeviceId", deviceId);
            notifyStatus(6006, map);
            LogUtils.i(TAG, "update deviceId sn=" + sn + " from deviceId = " + preDeviceId + " | to deviceId =" + deviceChannel.getDevice().getDecDeviceId());
        }
    }

    private void notifyStatus(int status, Map<String, Object> map) {
        ((MSmartTransportManagerProxy) MSmartSDK.getInstance().getTransportManager()).notifyStatus(status, map);
    }

    /**
     * wifi链接变化监听
     */
    public void onEventMainThread(WifiConnectivityChangeEvent event) {
        // EventBus delivers onEventMainThread handlers on the Android main thread. Connecting
        // restarts discovery and rebuilds all channels from the database; disconnecting stops
        // discovery and closes only LAN connections, keeping WAN links and both maps.
        LogUtils.d(TAG, "WifiConnectivityChangeEvent  isConnected: " + event.isConnected());
        if (event.isConnected()) {
            //如果wifi打开
            registerBroadcastListener();
            dataInitialization();
        } else {
            //如果wifi关闭
            unregisterBroadcastListener();
            releaseLanChannel();
        }
    }

    /**
     * 设备局域网离线事件
     */
    public void onEventMainThread(MakeLanDeviceOfflineEvent event) {
        // A device not in the database has its LAN flag cleared with isAdded false and its whole
        // channel released; it leaves both maps only if the event's device is not WAN online,
        // otherwise its entries remain. A device in the database only loses its LAN connection
        // here.
        LogUtils.d(TAG, "receive MakeLanDeviceOfflineEvent : " + event.toString());
        DataDevice dataDevice = event.getDevice();
        if (mDeviceChannelMap.containsKey(dataDevice.getSN())) {
            DeviceChannel deviceChannel = mDeviceChannelMap.get(dataDevice.getSN());

            if (!event.isDeviceInSQL()) {
                LogUtils.v(TAG, "MakeLanDeviceOfflineEvent remove device : size = " + mDeviceChannelMap.size());
                //如果数据库中不存在:更新局域网在线状态、断开连接
                updateLanOnlineStatus(dataDevice.getSN(), false, false);
                deviceChannel.release();
                //如果外网也不在线的话  需要从缓存中移除
                if (!dataDevice.isWanOnline()) {
                    mDeviceChannelMap.remove(dataDevice.getSN());
                    mAllDeviceMap.remove(dataDevice.getSN());
                }
            } else {
                //如果数据库中存在:断开局域网连接
                deviceChannel.releaseLanChannel();
            }
        }
    }

    /**
     * 设备局域网上线事件
     */
    public void onEventMainThread(MakeLanDeviceOnlineEvent event) {
        // Adds a channel and a user-wide entry when either is missing, so a device found on the
        // LAN becomes addressable; an existing channel keeps its own DataDevice and only takes the
        // new ip and port. A provisional id is replaced when the event carries a formal one.
        LogUtils.d(TAG, "receive MakeLanDeviceOnlineEvent : " + event.toString());
        DataDevice dataDevice = event.getDevice();
        String ip = dataDevice.getIP();
        int port = dataDevice.getPort();

        //缓存map没有这个设备的话，需要添加一个设备进去
        if (!mDeviceChannelMap.containsKey(dataDevice.getSN())) {
            mDeviceChannelMap.put(dataDevice.getSN(), new DeviceChannel(mContext, dataDevice, this, this));
        }

        //检测所有设备的map中有没有删除的话  也需要恢复
        if (!mAllDeviceMap.containsKey(dataDevice.getSN())) {
            mAllDeviceMap.put(dataDevice.getSN(), event.getDevice());
        }

        DeviceChannel deviceChannel = mDeviceChannelMap.get(dataDevice.getSN());
        if (deviceChannel != null) {
            deviceChannel.updateChannel(ip, port);
            if (!deviceChannel.getDevice().isFormalDeviceId() && dataDevice.isFormalDeviceId()) {
                //如果新获取到的设备id正式的，更新设备id
                updateDeviceId(dataDevice.getSN(), dataDevice.getDecDeviceId());
            }
        }
    }

    /**
     * 设备广域网下线事件
     */
    public void onEventMainThread(MakeWanDeviceOfflineEvent event) {
        // Unlike the LAN case, a device not in the database leaves both maps whatever its LAN
        // state. A device in the database keeps its channel; only the WAN link is released and the
        // WAN flag cleared, which notifies 6001 if that flips isOnline.
        LogUtils.d(TAG, "receive MakeWanDeviceOfflineEvent : " + event.toString());
        DataDevice dataDevice = event.getDevice();
        if (mDeviceChannelMap.containsKey(dataDevice.getSN())) {
            DeviceChannel deviceChannel = mDeviceChannelMap.get(dataDevice.getSN());

            if(!event.isDeviceInSQL()){
                LogUtils.v(TAG, "MakeWanDeviceOfflineEvent remove device : size = " + mDeviceChannelMap.size());
                updateWanOnlineStatus(dataDevice.getSN(), false, false);
                deviceChannel.release();
                mDeviceChannelMap.remove(dataDevice.getSN());
                mAllDeviceMap.remove(dataDevice.getSN());
            }else {
                //如果数据库中存在:断开广域网链接
                deviceChannel.releaseWanChannel();
                updateWanOnlineStatus(dataDevice.getSN(), false, true);
            }
        }
    }

    /**
     * 设备广域网上线事件
     */
    public void onEventMainThread(MakeWanDeviceOnlineEvent event) {
        // Both updates do nothing for an SN with no channel, so WAN online events for devices
        // outside the current family change no state.
        LogUtils.d(TAG, "receive MakeWanDeviceOnlineEvent : " + event.toString());
        DataDevice dataDevice = event.getDevice();
        updateActivateStatus(dataDevice.getSN(), dataDevice.isActivated());
        updateWanOnlineStatus(dataDevice.getSN(), true, true);
    }

    /**
     * push消息处理  设备的主动上传消息
     */
    public void onEventMainThread(PushApplianceStatusReportEvent event) {
        // The push map's applianceId is compared with decimal device ids, and msg is a hex string
        // turned into bytes and handed to the first matching channel; pushes for devices without a
        // channel are dropped.
        LogUtils.d(TAG, "receive PushApplianceStatusReportEvent : " + event.toString());
        final Map<String, Object> map = event.getDataPush().getResponse();
        final String applianceId = (String) map.get("applianceId");
        final String msg = (String) map.get("msg");
        //如果缓存中有这个设备
        for (DeviceChannel deviceChannel : mDeviceChannelMap.values()) {
            if (deviceChannel.getDevice().getDecDeviceId().equals(applianceId)) {
                deviceChannel.onReceive(Util.hexPushStringToBytes(msg));
                break;
            }
        }
    }

    /**
     * 删除设备管道事件
     */
    public void onEventMainThread(RemoveDeviceChannelEvent event) {
        // RemoveDeviceChannelSuccessEvent is posted only when a channel existed; for an unknown SN
        // nothing is posted. This removal does not touch online flags or the database.
        LogUtils.d(TAG, "receive RemoveDeviceChannelEvent : " + event.toString());
        DataDevice dataDevice = event.getDataDevice();
        if (mDeviceChannelMap.containsKey(dataDevice.getSN())) {
            LogUtils.d(TAG, "receive RemoveDeviceChannelEvent success: " + event.getDataDevice().getName());
            final DeviceChannel deviceChannel = mDeviceChannelMap.get(dataDevice.getSN());
            deviceChannel.release();
            mDeviceChannelMap.remove(dataDevice.getSN());
            mAllDeviceMap.remove(dataDevice.getSN());

            EventBus.getDefault().post(new RemoveDeviceChannelSuccessEvent(dataDevice));
        }
    }

    /**
     * 重新激活事件
     */
    public void onEventMainThread(MakeApplianceReactivateEvent event) {
        // Both flags are cleared with isAdded false before release, so a 6001 notice goes out if
        // clearing them flips isOnline; the device then stays out of both maps until a LAN online
        // event or dataInitialization brings it back.
        LogUtils.d(TAG, "receive MakeApplianceReactivateEvent : " + event.toString());
        DataDevice dataDevice = event.getDevice();
        //如果存在  移除
        if (mDeviceChannelMap.containsKey(dataDevice.getSN())) {
            DeviceChannel deviceChannel = mDeviceChannelMap.get(dataDevice.getSN());
            LogUtils.v(TAG, "receive MakeApplianceReactivateEvent remove device : size = " + mDeviceChannelMap.size());
            updateLanOnlineStatus(dataDevice.getSN(), false, false);
            updateWanOnlineStatus(dataDevice.getSN(), false, false);
            deviceChannel.release();
            mDeviceChannelMap.remove(dataDevice.getSN());
            mAllDeviceMap.remove(dataDevice.getSN());
        }
    }

    /**
     * 关闭所有局域网连接
     */
    private void releaseLanChannel() {
        // The null check covers calls made before initialize; WAN links are left open.
        if (mDeviceChannelMap != null) {
            for (DeviceChannel deviceChannel : mDeviceChannelMap.values()) {
                deviceChannel.releaseLanChannel();
            }
        }
    }

    /**
     * 注册广播监听
     */
    private void registerBroadcastListener() {
        // Unregistering the previous callback first keeps at most one callback of this class
        // registered with BroadcastManager.
        LogUtils.d(TAG, "start register Broadcast");
        unregisterBroadcastListener();
        mBroadManagerCallback = new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                // Discovery results only refresh devices that already have a channel: their ip and
                // port, and their id when a formal one appears. Devices in the result without a
                // channel are not added here.
                ArrayList<DataDevice> resultList = (ArrayList<DataDevice>) result.getSerializable("resultList");
                LogUtils.i(TAG, " get udp Broadcast : " + resultList);
                LogUtils.v(TAG, "start compare list : " + mDeviceChannelMap.size());
                for (DataDevice dataDevice : resultList) {
                    //查询缓存中有没有这台设备
                    DeviceChannel deviceChannel = mDeviceChannelMap.get(dataDevice.getSN());
                    if (deviceChannel != null) {
                        //获取到局域网的ip和port就更新一下本地地址
                        deviceChannel.updateChannel(dataDevice.getIP(), dataDevice.getPort());
                        if (!deviceChannel.getDevice().isFormalDeviceId() && dataDevice.isFormalDeviceId()) {
                            //如果新获取到的设备id正式的，更新设备id
                            updateDeviceId(dataDevice.getSN(), dataDevice.getDecDeviceId());
                        }
                    }
                }
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e(" get udp Broadcast  failed : " + error.toString());
            }
        };
        BroadcastManager.getInstance().registerListener(mBroadManagerCallback, DEFAULT_BROADCAST_INTERVAL, Integer.MAX_VALUE, null);
    }

    /**
     * A null device yields an empty map; otherwise the fixed fields are always set and the push
     * message only when non-empty, so listeners must treat PUSH_MESSAGE as optional.
     */
    private Map<String, Object> convertDataDeviceToMap(DataDevice device, boolean isAdded) {
        Map<String, Object> deviceMap;
        if (device == null) {
            deviceMap = new HashMap<>();
        } else {
            ConvertDataDeviceToMap convertDataDeviceToMap = new ConvertDataDeviceToMap()
                    .put(ConvertDataDeviceToMap.DataDeviceFiled.DEVICE_NAME, device.getName())
                    .put(ConvertDataDeviceToMap.DataDeviceFiled.DEVICE_ID, device.getDecDeviceId())
                    .put(ConvertDataDeviceToMap.DataDeviceFiled.DEVICE_TYPE, Util.convertDeviceTypeToString(device.getType()))
                    .put(ConvertDataDeviceToMap.DataDeviceFiled.DEVICE_SUB_TYPE, device.getSubType())
                    .put(ConvertDataDeviceToMap.DataDeviceFiled.SSID, device.getSSID())
                    .put(ConvertDataDeviceToMap.DataDeviceFiled.IS_ADDED, isAdded)
                    .put(ConvertDataDeviceToMap.DataDeviceFiled.IS_ACTIVATED, device.isActivated())
                    .put(ConvertDataDeviceToMap.DataDeviceFiled.IS_ONLINE, device.isOnline())
                    .put(ConvertDataDeviceToMap.DataDeviceFiled.SN, device.getSN());
            if (!TextUtils.isEmpty(device.getPushMessage())) {
                convertDataDeviceToMap.put(ConvertDataDeviceToMap.DataDeviceFiled.PUSH_MESSAGE, device.getPushMessage());
            }
            deviceMap = convertDataDeviceToMap.build();
        }
        return deviceMap;
    }

    /**
     * 注销广播监听
     */
    private void unregisterBroadcastListener() {
        LogUtils.d(TAG, "unregister Broadcast");
        BroadcastManager.getInstance().unregisterListener(mBroadManagerCallback);
    }

    /**
     * Reads the current family id from shared preferences, falling back to
     * DataFamily.INVALID_FAMILY_ID; the cast expects a Long to be stored.
     */
    private Long getFamilyId() {
        return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(), Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
    }

    /**
     * Same pattern for the user id, falling back to DataUser.INVALID_USER_ID.
     */
    private Long getUserId() {
        return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(), Const.SP_KEY_USER_ID, DataUser.INVALID_USER_ID);
    }

    /**
     * 查询所有设备
     */
    private List<DataDevice> queryAllDevices() {
        // Loads every device of the stored user regardless of family; these fill mAllDeviceMap.
        return DBManager.getInstance().getDeviceDB().queryAllDevicesByUserId(getUserId());
    }

    /**
     * 查询当前家庭的设备
     */
    private List<DataDevice> queryCurrentFamilyDevices() {
        // Loads only the current family's devices; these are the ones that get channels.
        return DBManager.getInstance().getDeviceDB().queryAllDevicesByFamilyId(getFamilyId());
    }

    private EventBus getEventBus() {
        return EventBus.getDefault();
    }

    /**
     * Both TCP callbacks are synchronized on this manager and pass isDeviceInSQL true, so a TCP
     * connect or drop is treated as a database device.
     */
    @Override
    public synchronized void onConnected(String sn, String ip, int port) {
        LogUtils.i(TAG, "tcp connect : sn = " + sn + " | ip = " + ip + " | port = " + port);
        updateLanOnlineStatus(sn, true, true);
    }

    @Override
    public synchronized void onDisconnected(String sn, String ip, int port) {
        LogUtils.i(TAG, "tcp disconnect : sn = " + sn + " | ip = " + ip + " | port = " + port);
        updateLanOnlineStatus(sn, false, true);
    }

    private IDeviceDB getDeviceDB() {
        return DBManager.getInstance().getDeviceDB();
    }

    /**
     * Order: pending requests are cancelled before channels close, LAN links close, each device is
     * marked offline in memory and database (notifying any flips), WAN links close, then maps are
     * cleared, discovery and EventBus unregistered and the context dropped. initialize must run
     * again before reuse; a send after release fails with 4063 because mAllDeviceMap is empty.
     */
    @Override
    public void release() {
        if (mInternalClient != null) {
            mInternalClient.cancelAllRequests();
        }
        releaseLanChannel();
        if (mDeviceChannelMap != null) {
            for (DeviceChannel deviceChannel : mDeviceChannelMap.values()) {
                updateLanOnlineStatus(deviceChannel.getDevice().getSN(), false, true);
                updateWanOnlineStatus(deviceChannel.getDevice().getSN(), false, true);
                deviceChannel.releaseWanChannel();
            }
            mDeviceChannelMap.clear();
        }
        if (mAllDeviceMap != null) {
            mAllDeviceMap.clear();
        }
        unregisterBroadcastListener();
        if (getEventBus().isRegistered(this)) {
            getEventBus().unregister(this);
        }
        mContext = null;
        LogUtils.i(TAG, "release success");
    }

    /**
     * 批量更新设备状态task
     */
    private class UpdateDeviceInfoTask extends InternalRequest {
        /**
         * Decimal device ids of the activated devices, sent in one batch.
         */
        private List<String> mDeviceIdList;

        public UpdateDeviceInfoTask(List<String> deviceIdList, InternalHandleInterface internalHandle) {
            super(internalHandle);
            mDeviceIdList = deviceIdList;
        }

        /**
         * Success puts the returned list under "resultList", and any failure, whether reported by
         * the handler or thrown as MSmartError, puts the error under Code.BUNDLE_KEY_ERROR; these
         * are the keys the callbacks in dataInitialization read.
         */
        @Override
        protected void runRequest() throws Throwable {
            try {
                SyncClient.post(Urls.command_appliance_batch_info_bind_get, new DeviceRequest().appliancesBatchInfoGet(mDeviceIdList), new BaseJsonHttpResponseHandler<ApplianceBatchInfoGetResult>(new TypeToken<BaseResult<ApplianceBatchInfoGetResult>>() {
                }.getType()) {
                    @Override
                    public void onSuccess(String rawJsonResponse, BaseResult<ApplianceBatchInfoGetResult> response) {
                        List<ApplianceInfoGetResult> infoList = response.getResult().getList();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("resultList", (Serializable) infoList);
                        UpdateDeviceInfoTask.this.callOnSuccess(bundle);
                    }

                    @Override
                    public void onFailure(MSmartError error) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Code.BUNDLE_KEY_ERROR, error);
                        UpdateDeviceInfoTask.this.callOnFailed(bundle);
                    }
                });
            } catch (MSmartError error) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(Code.BUNDLE_KEY_ERROR, error);
                callOnFailed(bundle);
            }
        }
    }


}
