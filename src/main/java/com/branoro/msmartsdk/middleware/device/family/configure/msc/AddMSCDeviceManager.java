/*
 * Adds a device to the current family by walking a fixed sequence of stages. mStep holds the
 * current stage and takeStep dispatches on it; each stage's asynchronous callback sets the next
 * stage and calls takeStep again. The sequence is: turn Wi-Fi on, join the router, start
 * multicasting the router credentials, wait for a UDP broadcast reply filtered by SSID, write a
 * device ID over TCP if needed, query device information, post an event to create a channel and
 * wait for its result event or a 12 s alarm, then store the device and report it. Failed stages go
 * through retry, which reruns mStep until a shared limit is hit, then callOnFailure resets
 * everything and reports the error. startConfigure must come first, since it registers the
 * EventBus subscriber and the alarm receiver and stores the caller's callback.
 */
package com.branoro.msmartsdk.middleware.device.family.configure.msc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.TcpManager;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationRequest;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationResponse;
import com.branoro.msmartsdk.common.datas.DataBodyNetAssignDevIDRequest;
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
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.ArrayList;
import java.util.Calendar;

/** 
 * MSC设备接入：通过组播无线分发配置设备
 */
public class AddMSCDeviceManager implements IAddMSCDeviceManager{
    private final static String TAG = AddMSCDeviceManager.class.getSimpleName();

    /** 广播时间间隔 */
    private final static int DEFAULT_BROADCAST_INTERVAL = 2000;
    /**
     * Created once in init; startSendMulticast is called in MSC_MULTI_BROADCAST and
     * stopSendMulticast in every reset.
     */
    private MSCManager mMscManager;


    /** 创建通道超时的广播action */
    private final String TIMEOUT_ACTION_CREATE_CHANNEL_MSC = "time_action_create_channel_msc";
    /**
     * Set by createChannel before it posts; while false, CreateDeviceChannelEvent results are
     * ignored, and it is cleared once a matching result arrives.
     */
    private boolean isPostOnlineEvent;

    /**
     * The first device found by the UDP scan, then given its new ID, sub type and protocol
     * version, and finally replaced by the device carried in a successful channel event; cleanInfo
     * sets it to null.
     */
    private DataDevice mDevice;
    /**
     * retry reruns whatever stage this holds, so every failure path sets it before calling retry.
     */
    private AddMSCDeviceStep mStep;

    /**
     * Receives a Bundle with key "device" on success or the error on failure; cleanInfo does not
     * clear it, so failure reporting after reset still reaches it.
     */
    private RequestCallback<Bundle> mCallBack;
    /**
     * Kept as one instance so the exact object registered with BroadcastManager can be
     * unregistered in its own callbacks and in reset.
     */
    private RequestCallback<Bundle> mGetUdpCallBack;
    /**
     * Used only as the SSID filter rule for the UDP scan; cleanInfo leaves it in place.
     */
    private String mSSID;
    private String mRouterSSID;
    /**
     * Passed to the router connect call and then replaced by the "capabilities" value that call
     * returns.
     */
    private String mCapabilities;
    private String mRouterPassword;
    /**
     * One counter for the whole run, not per stage: it is zeroed only by cleanInfo and
     * callOnSuccess. For example, one retry at GET_UDP_RESPONSE and two at WRITE_DEVICE_ID use up
     * the limit of 3, so the next failure at any stage ends the flow.
     */
    private int mRetryCount;

    /** 是否需要中断 */
    private boolean isCancelled;

    /** 接收创建通道超时的定时广播 */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Fires when the alarm set by createChannel expires. It sets the stage to
        // CHANNEL_IS_CREATE so that retry posts the online event again and sets a new alarm.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(TIMEOUT_ACTION_CREATE_CHANNEL_MSC.equals(action)){//创建通道
                //创建通道的超时时间12s
                LogUtils.d(TAG, "receive create channel timeout : " + action);
                //如果走超时，直接认为是由于创建通道超时
                mStep = AddMSCDeviceStep.CHANNEL_IS_CREATE;
                retry(new MSmartError(4081));
            }
        }
    };

    public AddMSCDeviceManager(){
        init();
    }


    /**
     * Builds the multicast manager and the UDP scan callback once per instance; both are reused by
     * later runs.
     */
    private void init(){
        mMscManager = new MSCManager();

        // 初始化获得UDP的回调
        mGetUdpCallBack = new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                ArrayList<DataDevice> list = (ArrayList<DataDevice>) result.getSerializable("resultList");
                // With remainTimes above zero and an empty list nothing happens, so the listener
                // stays registered and keeps waiting for the next broadcast.
                int remainTimes = result.getInt("remainTimes");
                //广播没有超时

                if (remainTimes > 0) {
                    if(list.size()>0) {
                        // Only the first device reported is used. The listener is removed at once
                        // so that later broadcasts do not re-enter this flow.
                        mDevice = list.get(0);
                        //  取消扫描器
                        BroadcastManager.getInstance().unregisterListener(mGetUdpCallBack);

                        LogUtils.d(TAG,"get UDP response success!");
                        // 如果是0则不需要识别
                        if(mDevice.getIdentificationTimeOut() == 0){
                            //第三个步骤
                            mStep = AddMSCDeviceStep.WRITE_DEVICE_ID;
                            takeStep();
                        }else{
                            // 需要识别，终止流程
                            LogUtils.e(TAG,"need identification");
                            // A non-zero identification timeout ends the flow directly, without
                            // using a retry.
                            callOnFailure(new MSmartError(4070));
                        }
                    }
                }else {
                    //广播超时,重试
                    LogUtils.d(TAG,"get UDP response timeout!");
                    // A remainTimes of zero or less means the scan ran out, so the scan stage is
                    // run again through retry.
                    mStep = AddMSCDeviceStep.GET_UDP_RESPONSE;
                    retry(new MSmartError(4069));
                }
            }

            @Override
            public void onError(MSmartError error) {
                // 取消扫描
                BroadcastManager.getInstance().unregisterListener(mGetUdpCallBack);
                LogUtils.d(TAG,"get UDP response errror! " + " errorMsg= " + error.getErrorMsg() + ",errorCode =" + error.getErrorCode());
                // The listener is removed before retry, so a rerun of getUdpResponse registers it
                // fresh instead of adding a second registration.
                mStep = AddMSCDeviceStep.GET_UDP_RESPONSE;
                retry(error);
            }
        };

    }

    @Override
    public void startConfigure(String ssid, String routerSSID, String routerPassword, String capabilities, RequestCallback<Bundle> callBack) {
        Util.notNull(callBack,"startConfigure callBack");
        // Only ssid is checked for emptiness; an empty router SSID or password passes. This check
        // fails before anything is registered, so no reset is needed.
        if(TextUtils.isEmpty(ssid)||routerPassword==null||routerSSID==null){
            LogUtils.e(TAG,"start configure failed : " + Code.getCodeMessage(4038));
            Util.callOnFailure(callBack,4038);
            return ;
        }

        // The guard allows an instance to be started again after reset without registering twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(TIMEOUT_ACTION_CREATE_CHANNEL_MSC);
        // The receiver is registered for the whole run; cancelAlarmTime and reset unregister it.
        MSmartSDK.getInstance().getAppContext().registerReceiver(receiver, filter);

        mSSID  = ssid;
        mRouterSSID = routerSSID;
        mRouterPassword = routerPassword;
        mCapabilities = capabilities;
        mCallBack = callBack;

        // 第一步
        mStep = AddMSCDeviceStep.ENABLE_WIFI;
        takeStep();
    }

    /**
     * Each stage method either finishes at once or continues from an asynchronous callback, so the
     * flow moves forward only through this dispatch and never through a loop.
     */
    private void takeStep(){
        switch ( mStep){
            case ENABLE_WIFI: //第一步
                enableWifi();
                break;

            case CONNECT_ROUTER_AP: //第二步 尝试连接WIFI
                connectRouterAP();
                break;

            case MSC_MULTI_BROADCAST:
                sendMSCMultiBroadcast();
                break;

            case GET_UDP_RESPONSE:
                getUdpResponse();
                break;

            case WRITE_DEVICE_ID:
                writeDeviceID();
                break;

            case GET_AO_INFORMATION:
                getA0Information();
                break;

            case CHANNEL_IS_CREATE:
                createChannel();
                break;

            case INSERT_SQLITE:
                insertDeviceToSQL();
                break;

            // This stage is reached only through retry after a failed channel creation; the
            // channel is created again from the RemoveDeviceChannelSuccessEvent handler, not from
            // here.
            case REMOVE_DEVICE_CHANNEL://如果是调用到这个方法，则一定是创建通道失败，后续会调用到创建通道
                //先去掉通道，再去创建通道
                removeDeviceChannel();
                break;
        }
    }

    /**
     * Failures here and in connectRouterAP go straight to callOnFailure, so these two stages are
     * never retried.
     */
    private void enableWifi(){
        LogUtils.i(TAG,"start connect enable wifi");
        WifiConnectivityManager.getInstance().setWifiEnabled(true,new RequestCallback<Void>() {
            @Override
            public void onComplete(Void object) {
                LogUtils.d(TAG,"enable wifi success");
                mStep = AddMSCDeviceStep.CONNECT_ROUTER_AP;
                takeStep();
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e(TAG,"enable wifi failed :" +  error.toString());
                callOnFailure(error);
            }
        });

    }

    private void connectRouterAP(){
        LogUtils.i(TAG,"start connect router ap");
        WifiConnectivityManager.getInstance().connect(mRouterSSID, mRouterPassword, mCapabilities, true, new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                LogUtils.d(TAG,"connect router ap success : " + result.getString("ssid"));
                mCapabilities = result.getString("capabilities");
                mStep = AddMSCDeviceStep.MSC_MULTI_BROADCAST;
                takeStep();
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e(TAG,"connect router ap failed :" +  error.toString());
                callOnFailure(error);
            }
        });
    }

    private void sendMSCMultiBroadcast(){
        LogUtils.i(TAG,"start send MSC multi-broadcast packets");
        String key = "";

            // The multicast result is not awaited: its callbacks only log. The flow moves on to
            // listening at once, while the multicast keeps running until reset calls
            // stopSendMulticast.
            mMscManager.startSendMulticast(mRouterSSID, mRouterPassword, key, new RequestCallback<Void>() {
                @Override
                public void onComplete(Void object) {

                }

                @Override
                public void onError(MSmartError error) {
                    LogUtils.e(TAG,"send MSC multi-broadcast failed : " + error.toString());
                }
            });

        mStep = AddMSCDeviceStep.GET_UDP_RESPONSE;
        takeStep();
    }

    private void getUdpResponse(){
        LogUtils.i(TAG,"start get udp response");
        BroadcastFilter filter = new BroadcastFilter();
        filter.addRules(BroadcastFilter.FILTER_SSID,mSSID);
        // The scan is ended by remainTimes reaching zero in the callback, by onError, or by
        // unregisterListener.
        BroadcastManager.getInstance().registerListener(mGetUdpCallBack, DEFAULT_BROADCAST_INTERVAL, Integer.MAX_VALUE,filter);
    }

    private void writeDeviceID(){
        LogUtils.i(TAG,"start write deviceID:"+mDevice.toString());

        // The ID is written only while the device still reports the ID that Util.getDeviceId(null,
        // null) returns, which is also the address used in getWriteDeviceIDData. Any other ID
        // skips to the information query.
        if(mDevice.getHexDeviceId().equals(Util.getDeviceId(null,null))){
            //发送
            TcpManager.getInstance().send(mDevice.getIP(),mDevice.getPort(), 5000,getWriteDeviceIDData(mDevice.getType(),mDevice.getSSID(),mDevice.getSN()), new RequestCallback<Bundle>() {
                @Override
                public void onComplete(Bundle result) {
                    DataMessageAppliances dataResponse = (DataMessageAppliances) result.getSerializable(Code.BUNDLE_KEY_DATA);
                    LogUtils.d(TAG,"write deviceID success : deviceID=" +  dataResponse.mDeviceID +"\n"  + "response = " + dataResponse.toString());

                    // 获取到新的DeviceID
                    mDevice.setDeviceId(dataResponse.mDeviceID);

                    //第四步
                    mStep = AddMSCDeviceStep.GET_AO_INFORMATION;
                    takeStep();
                }

                @Override
                public void onError(MSmartError error) {
                    LogUtils.e(TAG,"write deviceId failed : " +  error.toString());
                    //超时重新写
                    if(error.getErrorCode()== 4032){
                        mStep = AddMSCDeviceStep.WRITE_DEVICE_ID;
                        retry(new MSmartError(4034));
                    }else{
                        mStep = AddMSCDeviceStep.WRITE_DEVICE_ID;
                        retry(error);
                    }
                }
            });
        }else {
            // 跳过写入设备ID的步骤
            // 设备ID不是默认值，无需写入
            LogUtils.d(TAG,"no need to write deviceId : " +  mDevice.getHexDeviceId());
            mStep = AddMSCDeviceStep.GET_AO_INFORMATION;
            takeStep();
        }
    }

    private void getA0Information(){
        LogUtils.i(TAG,"start get a0 information");
        TcpManager.getInstance().send(mDevice.getIP(),mDevice.getPort(), 5000,getA0Data(), new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                DataMessageAppliances dataResponse = (DataMessageAppliances) result.getSerializable(Code.BUNDLE_KEY_DATA);
                LogUtils.d(TAG,"get a0 information success : response = " +  dataResponse.toString());
                try{
                    // If the body is not an information response, the cast throws and the query is
                    // retried with error 4032.
                    DataBodyDevGetInformationResponse response = (DataBodyDevGetInformationResponse) dataResponse.mDataBody;
                    //初始化当前DataDevice的数据
                    mDevice.setSubType(response.mDeviceSubType);
                    mDevice.setProtocolVersion(dataResponse.mDeviceProtocol);

                    mStep = AddMSCDeviceStep.CHANNEL_IS_CREATE;
                    takeStep();
                }catch (ClassCastException e){
                    LogUtils.e(TAG,"getA0Information failed : " +  e.toString());
                    mStep = AddMSCDeviceStep.GET_AO_INFORMATION;
                    retry(new MSmartError(4032));
                }
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e(TAG,"get a0 information failed : " +  error.toString());
                // Error 4032 here does not use a retry: the sub type and protocol version are set
                // to zero and the flow moves on to channel creation.
                if(error.getErrorCode() == 4032){
                    //A0信息超时则使用默认值继续，否则重试
                    LogUtils.w(TAG,"a0 has no response,set value by default(0)");
                    //设置A0信息协议版本和协议类型
                    mDevice.setSubType((short)0x0000);
                    mDevice.setProtocolVersion((byte)0x00);

                    mStep = AddMSCDeviceStep.CHANNEL_IS_CREATE;
                    takeStep();
                }else{
                    mStep = AddMSCDeviceStep.GET_AO_INFORMATION;
                    retry(error);
                }
            }
        });
    }

    private void createChannel(){
        LogUtils.i(TAG,"create transport channel");
        // 创建通道需要时间，不能立即返回，只能等待结果事件或超时
        isPostOnlineEvent = true;
        EventBus.getDefault().post(new MakeLanDeviceOnlineEvent(mDevice));

        //这里开定时器，超时时间12s
        //有可能用户中断，既Task退出，那就不去执行createChannel了
        setAlarmTime(TIMEOUT_ACTION_CREATE_CHANNEL_MSC, 0, 12000);
    }

    private void insertDeviceToSQL(){
        LogUtils.i(TAG, "insert device to sql");
        // The insert result is ignored; success is reported whatever it returns.
        insertDeviceIntoSQL(getFamilyId(),mDevice);

        // 成功回调
        callOnSuccess();
    }

    private void removeDeviceChannel(){
        // Only posts the request; the flow continues when RemoveDeviceChannelSuccessEvent arrives.
        EventBus.getDefault().post(new RemoveDeviceChannelEvent(mDevice));
    }

    /**
     * Results are matched to this flow by serial number, ignoring case; events for other devices
     * leave the timer and the state alone.
     */
    public void onEventMainThread(CreateDeviceChannelEvent event){
        if(isPostOnlineEvent) {
            LogUtils.d(TAG, "receive CreateDeviceChannelEvent : " + event.toString());
            boolean isSuc = event.isSuccess();
            DataDevice dataDevice = event.getDataDevice();
            if (mDevice.getSN().equalsIgnoreCase(dataDevice.getSN())) {
                //取消定时器
                cancelAlarmTime(TIMEOUT_ACTION_CREATE_CHANNEL_MSC, 0);

                if (isSuc) {
                    //创建通道成功,直接去塞SQLITE
                    mDevice = dataDevice;
                    mStep = AddMSCDeviceStep.INSERT_SQLITE;
                    takeStep();
                } else {
                    //创建通道失败  去掉设备
                    MSmartSDK.getInstance().getAppContext().registerReceiver(receiver, new IntentFilter(TIMEOUT_ACTION_CREATE_CHANNEL_MSC));
                    mStep = AddMSCDeviceStep.REMOVE_DEVICE_CHANNEL;
                    retry(new MSmartError(4081));
                }
                // Cleared for both outcomes; createChannel sets it again for the next attempt.
                isPostOnlineEvent = false;
            }
        }
    }

    /**
     * Only the removal this flow asked for (step REMOVE_DEVICE_CHANNEL) starts a new channel
     * creation and a new 12 s timer.
     */
    public void onEventMainThread(RemoveDeviceChannelSuccessEvent event){
        LogUtils.d(TAG, "receive RemoveDeviceChannelSuccessEvent : " + event.toString());
        // 去掉通道成功 ，再去创建通道
        if (mStep == AddMSCDeviceStep.REMOVE_DEVICE_CHANNEL) {
            // createChannel is called directly rather than through retry, so this pass does not
            // add to mRetryCount.
            mStep = AddMSCDeviceStep.CHANNEL_IS_CREATE;
            createChannel();
        }
    }

    /**
     * The body carries the new ID, computed from the device's SSID and serial number, along with
     * the serial number. The header is addressed to the default ID with fixed values 0, 0 and 67.
     */
    private DataMessageAppliances getWriteDeviceIDData(byte deviceType, String ssid, String sn){
        DataBodyNetAssignDevIDRequest dataBody = new DataBodyNetAssignDevIDRequest();
        dataBody.mDeviceID = Util.getDeviceId(ssid, sn);
        dataBody.mDeviceSN = sn;

        // 不设置子设备ID
        DataMessageAppliances dataMessageAppliances= new DataMessageAppliances(deviceType,
                Util.getDeviceId(null, null),
                (byte) 0,
                (short) 0,
                (short) 67);
        dataMessageAppliances.mDataBody = dataBody;

        return dataMessageAppliances;
    }

    /**
     * Runs after any ID write, so the header uses the device's current hex ID, together with the
     * type, protocol version and sub type taken from the scan.
     */
    private DataMessageAppliances getA0Data(){
       DataMessageAppliances dataMessageAppliances = new DataMessageAppliances(mDevice.getType(),
                mDevice.getHexDeviceId(),
                mDevice.getProtocolVersion(),
                mDevice.getSubType(),
                (short) 32);
        dataMessageAppliances.mDataBody = new DataBodyDevGetInformationRequest();
        return dataMessageAppliances;
    }


    /**
     * Starting from 0, the first three failures rerun mStep and raise the count to 1, 2 and 3; the
     * fourth failure calls callOnFailure. While isCancelled is set, nothing is rerun and no
     * callback is made.
     */
    private void retry(MSmartError error){
        // 首先判断是否取消了，如果取消了，不重试
        if(isCancelled){
            LogUtils.w(TAG,"task is cancelled,no need to retry");

        }else {
            // 重试次数+1
            if (mRetryCount >= 3) {
                callOnFailure(error);
            } else {
                mRetryCount++;
                LogUtils.i(TAG, "retry :" + mStep + "  times:" + mRetryCount);
                takeStep();
            }
        }
    }

    /**
     * The caller is given the device before reset runs, because reset calls cleanInfo, which sets
     * mDevice to null.
     */
    private void callOnSuccess(){

        mRetryCount = 0;
        //返回结果
        if (mCallBack != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", mDevice);
            mCallBack.onComplete(bundle);
        }
        reset(null);
    }

    /**
     * The same error is reported whether reset completes or fails, so the caller always gets
     * exactly this error.
     */
    private void callOnFailure(final MSmartError error){
        LogUtils.e(TAG, "call on failure : "+error.toString() +"   start reconnect router ap : " + mRouterSSID);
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

    @Override
    public void reset(RequestCallback<Void> callBack) {
        LogUtils.d(TAG, "start reset");
        EventBus.getDefault().unregister(this);

        try {
            if(receiver != null){
                MSmartSDK.getInstance().getAppContext().unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException e) {
            LogUtils.d(TAG, "unregisterReceiver success!");
        }

        isCancelled = true;
        // These calls reset the shared TcpManager and WifiConnectivityManager singletons, which
        // affects anything else that uses them.
        TcpManager.getInstance().reset(null);
        WifiConnectivityManager.getInstance().reset(null);
        BroadcastManager.getInstance().unregisterListener(mGetUdpCallBack);
        mMscManager.stopSendMulticast();
        LogUtils.d(TAG, "reset success");
        cleanInfo();
        // The callback is told after all teardown; callOnSuccess passes null here.
        Util.callOnSuccess(callBack,null);
    }

    /**
     * mSSID, mCallBack and mStep are left unchanged; startConfigure overwrites them on the next
     * run.
     */
    private void cleanInfo(){
        mRouterSSID = null;
        mCapabilities =null;
        mRouterPassword = null;
        mRetryCount = 0;
        mDevice = null;
        isCancelled = false;
        LogUtils.d(TAG, "clean info");
    }

    //获取familyId
    private Long getFamilyId(){

        // When no family ID is stored, DataFamily.INVALID_FAMILY_ID is returned, and that value is
        // then passed to the insert.
        return  (Long)SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(), Const.SP_KEY_CURRENT_FAMILY_ID,DataFamily.INVALID_FAMILY_ID);
    }

    private boolean insertDeviceIntoSQL(Long familyID, DataDevice device){
        LogUtils.i(TAG,"insert device : " + device.toString() +"  familyId" + familyID);

        return DBManager.getInstance().getDeviceDB().insertDevice(familyID,device.getDeviceEntity(),device.isActivated());
    }

    /**
     * The alarm goes off at the current time plus time ms, using RTC_WAKEUP. FLAG_CANCEL_CURRENT
     * replaces any pending intent with the same action and request code, so only one timeout is
     * pending at a time.
     */
    private void setAlarmTime(final String action, final int requestCode, int time) {
        LogUtils.d(TAG, "start alarm time : " + action);
        AlarmManager am;
        am = (AlarmManager) MSmartSDK.getInstance().getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        PendingIntent sender = PendingIntent.getBroadcast(MSmartSDK.getInstance().getAppContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + time, sender);
    }


    /**
     * Builds a PendingIntent with the same action and request code as setAlarmTime so that
     * AlarmManager cancels that alarm, then unregisters the receiver as well.
     */
    private void cancelAlarmTime(final String action, final int requestCode) {
        LogUtils.d(TAG, "cancel alarm time : " + action);
        AlarmManager am;
        am = (AlarmManager) MSmartSDK.getInstance().getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        PendingIntent sender = PendingIntent.getBroadcast(MSmartSDK.getInstance().getAppContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);

        try {
            if(receiver != null){
                MSmartSDK.getInstance().getAppContext().unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException e) {
            LogUtils.d(TAG, "unregisterReceiver success!");
        }
    }
}
