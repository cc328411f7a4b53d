/*
 * Walks a device that has already joined the router through a chain of steps. It finds the device
 * by SSID in LAN broadcasts, writes a device id over TCP when the device still carries the id
 * Util.getDeviceId(null, null) gives, reads its A0 information, asks other EventBus subscribers to
 * build a channel, and then stores the device in the database. Each asynchronous callback sets
 * mStep and calls takeStep, so mStep is the only record of progress. Failures go through retry,
 * which uses one counter for every step. Success and final failure both end in reset, which
 * removes every listener that startConfigure registered.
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
import com.branoro.msmartsdk.middleware.device.IAddConfiguredDevice;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 配网管理器
 */
public class AddConfiguredDeviceManager

        implements IAddConfiguredDevice {

    private static final String TAG = "AddConfiguredManager";

    /**
     * Interval passed to BroadcastManager.registerListener for the SSID search.
     */
    private static final int DEFAULT_BROADCAST_INTERVAL = 2000;

    /**
     * SSID that discovery looks for. It is compared with equals against each found device's SSID
     * and cleared by cleanInfo.
     */
    private String mSSID;

    /**
     * Device being configured. It is set when discovery matches, filled in by each step, replaced
     * by the event's device once the channel is built, and nulled by cleanInfo.
     */
    private DataDevice mDevice;

    /**
     * Caller's callback. cleanInfo leaves it set, so callOnFailure can still report through it
     * while reset runs.
     */
    private RequestCallback<Bundle> mCallBack;

    /**
     * Step that takeStep dispatches on. cleanInfo does not clear it; startConfigure sets it again
     * for each run.
     */
    private AddConfiguredDeviceStep mStep;


    //是否已发送设备上线事件，等待建立通道结果
    private boolean isPostOnlineEvent;


    //超时指令
    private final String TIMEOUT_ACTION_CREATE_CHANNEL_CONFIGURED = "time_action_create_channel_configured";

    //超时重试计数器
    private int mRetryCount;

    @Override
    public void startConfigure(String ssid, RequestCallback<Bundle> callBack) {

        // The callback is checked before any listener or receiver is registered.
        Util.notNull(callBack, "startConfigure callBack");

        LogUtils.i(TAG, "start add configured device:  ssid= " + ssid);


        //注册事件，接收CreateDeviceChannelEvent和RemoveDeviceChannelSuccessEvent
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check lets a second startConfigure run without a reset in between,
            // because EventBus refuses to register the same subscriber twice.
            EventBus.getDefault().register(this);
        }

        //注册超时广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TIMEOUT_ACTION_CREATE_CHANNEL_CONFIGURED);

        // The receiver is also registered in the RemoveDeviceChannelSuccessEvent handler, because
        // cancelAlarmTime unregisters it whenever a matching channel result arrives.
        MSmartSDK.getInstance().getAppContext()
                .registerReceiver(receiver, intentFilter);


        // All state is set before takeStep, because discovery compares against mSSID and every
        // later outcome reports through mCallBack.
        this.mStep = AddConfiguredDeviceStep.FIND_DEVICE_IN_ROUTER;
        this.mSSID = ssid;
        this.mCallBack = callBack;
        this.isPostOnlineEvent = false;
        takeStep();
    }

    //建立超时重试机制
    //组网超时接受
    BroadcastReceiver receiver = new BroadcastReceiver() {

        // Fires 12 seconds after createChannel if no matching CreateDeviceChannelEvent has
        // cancelled the alarm. Forcing CHANNEL_IS_CREATE makes retry run createChannel again,
        // which posts the online event and sets a new alarm.
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            String action = intent.getAction();
            if (TIMEOUT_ACTION_CREATE_CHANNEL_CONFIGURED.equals(action)) {
                LogUtils.d(TAG, "receive create channel timeout : " + action);
                AddConfiguredDeviceManager.this.mStep = AddConfiguredDeviceStep.CHANNEL_IS_CREATE;
                //建立通道超时后，尝试重试3次，否则组网失败
                retry(new MSmartError(4079));
            }
        }
    };

    /**
     * Single dispatch point: step callbacks set mStep and call back here, and retry comes back
     * here to repeat the chosen step. REMOVE_DEVICE_CHANNEL only posts the removal; the flow
     * resumes in the RemoveDeviceChannelSuccessEvent handler.
     */
    private void takeStep() {
        switch (mStep) {

            case FIND_DEVICE_IN_ROUTER:
                findDeviceInRouter();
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
            case REMOVE_DEVICE_CHANNEL:
                //删除设备
                EventBus.getDefault().post(new RemoveDeviceChannelEvent(mDevice));
                break;
            default:
                break;
        }
    }

    //在路由器上寻找设备
    private void findDeviceInRouter() {

        LogUtils.i(TAG, "start find device in router");

        // Results from the SSID-filtered search arrive in mFindDeviceInRouterCallBack once per
        // round until that callback is unregistered.
        BroadcastFilter filter = new BroadcastFilter();
        filter.addRules(BroadcastFilter.FILTER_SSID, mSSID);
        BroadcastManager.getInstance().registerListener(mFindDeviceInRouterCallBack
                , DEFAULT_BROADCAST_INTERVAL, 10, filter);

    }


    /**
     * Receives the devices found in a round under "resultList" and the rounds still left under
     * "remainTimes". While rounds remain, a round with no SSID match does nothing and the search
     * waits for the next round. When remainTimes is 0, the search ends with error 4039.
     */
    private RequestCallback<Bundle> mFindDeviceInRouterCallBack = new RequestCallback<Bundle>() {
        @Override
        public void onComplete(Bundle result) {

            ArrayList<DataDevice> list = (ArrayList<DataDevice>) result.
                    getSerializable("resultList");

            int remainTimes = result.getInt("remainTimes");

            if (remainTimes > 0) {
                for (DataDevice device : list) {

                    if (device.getSSID().equals(mSSID)) {

                        // Unregisters first so that a later round cannot start the next step a
                        // second time.
                        BroadcastManager.getInstance().unregisterListener(mFindDeviceInRouterCallBack);

                        mDevice = device;

                        LogUtils.d(TAG, "find device in router success : " + device.toString());

                        //发现设备后，判断是否需要鉴权
                        int identification = device.getIdentificationTimeOut();

                        // A zero identification timeout means the device needs no authentication
                        // and the flow goes on. Any other value ends configuration with error
                        // 4070.
                        if (identification == 0) {
                            //继续执行下一步
                            mStep = AddConfiguredDeviceStep.WRITE_DEVICE_ID;
                            takeStep();
                            return;
                        } else {
                            //结束组网
                            LogUtils.e(TAG, "need identification");

                            callOnFailure(new MSmartError(4070));
                        }
                    }
                }
            } else {
                //当未超时时不终止，当超时时终止
                BroadcastManager.getInstance().unregisterListener(mFindDeviceInRouterCallBack);

                LogUtils.e(TAG, "find device in router timeout ");

                callOnFailure(new MSmartError(4039));
            }
        }

        @Override
        public void onError(MSmartError error) {
            // A broadcast error ends the search at once, without retry.
            BroadcastManager.getInstance().unregisterListener(mFindDeviceInRouterCallBack);
            LogUtils.e(TAG, "find device in router failed : " + error.toString());
            callOnFailure(error);
        }
    };

    //写入deviceID
    private void writeDeviceID() {

        LogUtils.i(TAG, "start write deviceID:" + mDevice.toString());

        // Only a device whose hex id equals Util.getDeviceId(null, null) gets a new id written.
        // That is also the sender id in getWriteDeviceIDData. Any other id is kept and the write
        // is skipped.
        if (mDevice.getHexDeviceId().equals(Util.getDeviceId(null, null))) {
            TcpManager.getInstance().send(mDevice.getIP(), mDevice.getPort()
                    , 5000, getWriteDeviceIDData(mDevice.getType(), mDevice.getSSID(), mDevice.getSN())
                    , new RequestCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle result) {

                            DataMessageAppliances dataResponse = (DataMessageAppliances) result.getSerializable(Code.BUNDLE_KEY_DATA);

                            LogUtils.d(TAG, "write deviceID success : deviceID=" + dataResponse.mDeviceID + "\nresponse = " + dataResponse.toString());
                            //赋值DeviceID
                            mDevice.setDeviceId(dataResponse.mDeviceID);

                            //继续执行下一步
                            mStep = AddConfiguredDeviceStep.GET_AO_INFORMATION;
                            takeStep();
                        }

                        @Override
                        public void onError(MSmartError error) {
                            LogUtils.e(TAG, "write deviceId failed : " + error.toString());
                            // Both branches restart at discovery, so the device's IP and port are
                            // looked up again. Error 4032 is reported as 4034 if the retries run
                            // out.
                            if (error.getErrorCode() == 4032) {
                                mStep = AddConfiguredDeviceStep.FIND_DEVICE_IN_ROUTER;
                                retry(new MSmartError(4034));
                            } else {
                                mStep = AddConfiguredDeviceStep.FIND_DEVICE_IN_ROUTER;
                                retry(error);
                            }
                        }
                    });
        } else {
            //不需要写入DeviceID
            LogUtils.d(TAG, "no need to write deviceId : " + mDevice.getHexDeviceId());
            //继续执行下一步
            mStep = AddConfiguredDeviceStep.GET_AO_INFORMATION;
            takeStep();
        }
    }

    //生成写入deviceId请求对象
    private DataMessageAppliances getWriteDeviceIDData(byte deviceType, String ssid, String sn) {

        DataBodyNetAssignDevIDRequest dataBody = new DataBodyNetAssignDevIDRequest();
        // The new id is derived from the device's SSID and serial number. The header below carries
        // the id built from null inputs.
        dataBody.mDeviceID = Util.getDeviceId(ssid, sn);
        dataBody.mDeviceSN = sn;

        // Protocol version and subtype are 0 and the last argument is 67; getA0Data passes 32 in
        // that position.
        DataMessageAppliances dataMessageAppliances =
                new DataMessageAppliances(
                        deviceType,
                        Util.getDeviceId(null, null),
                        (byte) 0,
                        (short) 0,
                        (short) 67);

        dataMessageAppliances.mDataBody = dataBody;
        return dataMessageAppliances;
    }

    //获取A0信息
    private void getA0Information() {

        LogUtils.i(TAG, "start get a0 information");

        TcpManager.getInstance().send(mDevice.getIP(), mDevice.getPort(),
                5000, getA0Data(), new RequestCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle result) {

                        DataMessageAppliances dataResponse = (DataMessageAppliances) result.getSerializable(Code.BUNDLE_KEY_DATA);

                        LogUtils.d(TAG, "get a0 information success : response = " + dataResponse.toString());

                        try {
                            // A reply whose body is not an A0 response throws ClassCastException.
                            // That case repeats this step and is reported as 4032 if the retries
                            // run out.
                            DataBodyDevGetInformationResponse response = (DataBodyDevGetInformationResponse) dataResponse.mDataBody;
                            mDevice.setSubType(response.mDeviceSubType);
                            mDevice.setProtocolVersion(dataResponse.mDeviceProtocol);

                            LogUtils.i(TAG, "get a0 information success");
                            //继续执行下一步
                            mStep = AddConfiguredDeviceStep.CHANNEL_IS_CREATE;
                            takeStep();

                        } catch (ClassCastException e) {
                            LogUtils.e(TAG, "getA0Information failed : " + e.toString());
                            mStep = AddConfiguredDeviceStep.GET_AO_INFORMATION;
                            retry(new MSmartError(4032));
                        }
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e(TAG, "get a0 information failed : " + error.toString());
                        //需要处理getA0信息接收超时
                        if (error.getErrorCode() == 4032) {
                            // On error 4032 this step is not retried: subtype 0 and protocol
                            // version 1 are assumed, and channel creation goes ahead.
                            LogUtils.w(TAG, "a0 has no response,set value by default(0)");
                            mDevice.setSubType((short) 0);
                            mDevice.setProtocolVersion((byte) 1);
                            LogUtils.i(TAG, "get a0 information success");
                            //继续执行下一步
                            mStep = AddConfiguredDeviceStep.CHANNEL_IS_CREATE;
                            takeStep();
                        } else {
                            LogUtils.e(TAG, "getA0Information failed : " + error.toString());
                            // Other errors repeat this step, not discovery, with the device
                            // address already known.
                            mStep = AddConfiguredDeviceStep.GET_AO_INFORMATION;
                            retry(error);
                        }
                    }
                });
    }


    //启动监听，监听CreateDeviceChannelEvent，建立通道
    private void createChannel() {

        // isPostOnlineEvent is set before the online event is posted, so the
        // CreateDeviceChannelEvent handler accepts the result. The alarm limits how long the flow
        // waits for it.
        LogUtils.i(TAG, "create transport channel");

        //开始接收CreateDeviceChannelEvent
        isPostOnlineEvent = true;
        //更新设备在线状态
        EventBus.getDefault().post(new MakeLanDeviceOnlineEvent(mDevice));

        //一次等待12秒，失败后重试3次
        setAlarmTime(TIMEOUT_ACTION_CREATE_CHANNEL_CONFIGURED, 0, 12 * 1000);

    }

    //插入设备到SQLITE
    private void insertDeviceToSQL() {
        // Stores the device under the family id read from shared preferences, then callOnSuccess
        // reports it and resets the manager.
        LogUtils.i(TAG, "insert device to sql, mDevice.isLanOnline() = " + mDevice.isLanOnline());
        insertDeviceIntoSQL(getFamilyId(), mDevice);
        callOnSuccess();
    }

    /**
     * Gets channel results for any device, so it acts only while isPostOnlineEvent is set and only
     * when the event's SN matches mDevice, ignoring case. Cancelling the alarm also unregisters
     * the timeout receiver. On failure, retry takes the REMOVE_DEVICE_CHANNEL step, and channel
     * creation resumes in the RemoveDeviceChannelSuccessEvent handler.
     */
    public void onEventMainThread(CreateDeviceChannelEvent event) {
        if (isPostOnlineEvent) {
            LogUtils.d(TAG, "receive CreateDeviceChannelEvent : " + event.toString());
            boolean isSuc = event.isSuccess();
            DataDevice dataDevice = event.getDataDevice();

            //这里需要区分下是不是刚配网的设备，不然会导致非配网设备的成功或失败回调，导致组网状态出错
            if (mDevice.getSN().equalsIgnoreCase(dataDevice.getSN())) {
                //关闭超时广播
                cancelAlarmTime(TIMEOUT_ACTION_CREATE_CHANNEL_CONFIGURED, 0);

                if (isSuc) {
                    //继续执行下一步
                    mStep = AddConfiguredDeviceStep.INSERT_SQLITE;
                    //修改设备状态
                    mDevice = dataDevice;
                    takeStep();
                } else {
                    //转到删除设备
                    mStep = AddConfiguredDeviceStep.REMOVE_DEVICE_CHANNEL;
                    //建立通道失败，删除设备链路后重试，超过3次则组网失败
                    retry(new MSmartError(4079));
                }
            }

        }
    }

    /**
     * Handled only while the flow waits in the REMOVE_DEVICE_CHANNEL step, without checking which
     * device was removed.
     */
    public void onEventMainThread(RemoveDeviceChannelSuccessEvent event) {
        LogUtils.d(TAG, "receive RemoveDeviceChannelSuccessEvent : " + event.toString());
        if (mStep == AddConfiguredDeviceStep.REMOVE_DEVICE_CHANNEL) {
            //重新注册超时广播
            IntentFilter intentFilter = new IntentFilter();
            // Registers again the receiver that cancelAlarmTime removed. createChannel is then
            // called directly, so this rebuild does not add to mRetryCount; the earlier retry call
            // already counted it.
            intentFilter.addAction(TIMEOUT_ACTION_CREATE_CHANNEL_CONFIGURED);
            MSmartSDK.getInstance().getAppContext()
                    .registerReceiver(receiver, intentFilter);
            mStep = AddConfiguredDeviceStep.CHANNEL_IS_CREATE;
            createChannel();
        }
    }


    //生成A0请求对象
    private DataMessageAppliances getA0Data() {

        // The header takes the device's current type, id, protocol version and subtype, so after
        // writeDeviceID it carries the newly assigned id. No body fields are set here.
        DataMessageAppliances dataMessageAppliances =
                new DataMessageAppliances(mDevice.getType()
                        , mDevice.getHexDeviceId()
                        , mDevice.getProtocolVersion()
                        , mDevice.getSubType()
                        , (short) 32);

        DataBodyDevGetInformationRequest data = new DataBodyDevGetInformationRequest();

        dataMessageAppliances.mDataBody = data;
        return dataMessageAppliances;
    }

    //操作成功，返回DataDevice信息
    private void callOnSuccess() {
        // Clears the shared retry counter. The bundle already holds the device object when reset
        // nulls mDevice.
        mRetryCount = 0;
        if (mCallBack != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", mDevice);
            mCallBack.onComplete(bundle);
        }
        reset(null);
    }

    private void callOnFailure(final MSmartError error) {
        // The failure is reported from inside reset's completion callback, after teardown and
        // before cleanInfo. onError reports the same original error.
        reset(new RequestCallback<Void>() {
            @Override
            public void onComplete(Void result) {
                LogUtils.e(TAG, "call on failure : " + error.toString());
                Util.callOnFailure(mCallBack, error);
            }

            @Override
            public void onError(MSmartError failure) {
                Util.callOnFailure(mCallBack, error);
            }
        });
    }

    /**
     * Clears per-run state and leaves mCallBack and mStep unchanged.
     */
    private void cleanInfo() {
        mSSID = null;
        mDevice = null;
        isPostOnlineEvent = false;
        mRetryCount = 0;
        LogUtils.d(TAG, "clean info");
    }

    @Override
    public void reset(RequestCallback<Void> callBack) {
        // Teardown runs in this order: timeout receiver, EventBus, TCP, broadcast listener, the
        // caller's callback, then cleanInfo. Android throws IllegalArgumentException when the
        // receiver is not registered; that exception is caught, so reset also works after
        // cancelAlarmTime has already unregistered it.
        LogUtils.d(TAG, "start reset");

        //注销超时广播
        try {
            if (receiver != null) {
                MSmartSDK.getInstance().getAppContext()
                        .unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException e) {
            LogUtils.d(TAG, "unregisterReceiver success!");
        }


        //注销事件
        EventBus.getDefault().unregister(this);
        //重置TCP
        TcpManager.getInstance().reset(null);
        //重置广播发现设备
        BroadcastManager.getInstance().unregisterListener(mFindDeviceInRouterCallBack);

        // Runs before cleanInfo, so the callback passed by callOnFailure still sees the current
        // state.
        Util.callOnSuccess(callBack, null);

        cleanInfo();
    }


    /**
     * Reads the current family id from shared preferences. If none is stored, it falls back to
     * DataFamily.INVALID_FAMILY_ID.
     */
    private Long getFamilyId() {
        return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance()
                        .getAppContext(),
                Const.SP_KEY_CURRENT_FAMILY_ID,
                DataFamily.INVALID_FAMILY_ID);
    }


    /**
     * Stores the device entity and its activation flag under the family id, and returns the
     * database's result.
     */
    private boolean insertDeviceIntoSQL(Long familyID, DataDevice device) {
        LogUtils.i(TAG, "insert device : " + device.toString() + "  familyId" + String.valueOf(familyID));
        return DBManager.getInstance()
                .getDeviceDB()
                .insertDevice(familyID, device.getDeviceEntity(), device.isActivated());
    }

    /**
     * mRetryCount is shared by all steps and is cleared only on success or by cleanInfo, so one
     * run gets three retries in total. Example: the first failure raises the count from 0 to 1 and
     * repeats the step, the second raises it to 2, the third to 3. The fourth failure finds 3 and
     * ends with callOnFailure(error). Callers set mStep first to choose which step repeats.
     */
    private void retry(MSmartError error) {
        if (mRetryCount >= 3) {
            callOnFailure(error);
        } else {
            mRetryCount++;
            LogUtils.i(TAG, "retry :" + mStep + "  times:" + mRetryCount);
            takeStep();
        }
    }

    //开始在"time"毫秒后触发操作为“action”的广播
    private void setAlarmTime(String action, int requestCode, int time) {
        // The alarm goes off at the current wall-clock time plus time milliseconds (RTC_WAKEUP).
        // Its broadcast carries the action that receiver filters on.
        LogUtils.d(TAG, "start alarm time : " + action);
        AlarmManager am = (AlarmManager) MSmartSDK.getInstance()
                .getAppContext().getSystemService(Context.ALARM_SERVICE);

        // Uses the same action and requestCode as cancelAlarmTime, so both build matching
        // PendingIntents.
        Intent intent = new Intent(action);
        PendingIntent sender = PendingIntent.getBroadcast(MSmartSDK.getInstance()
                .getAppContext(), requestCode, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

        am.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance()
                .getTimeInMillis() + time, sender);
    }

    //取消在"time"毫秒后触发操作为“action”的广播
    private void cancelAlarmTime(String action, int requestCode) {

        LogUtils.d(TAG, "cancel alarm time : " + action);
        AlarmManager am = (AlarmManager) MSmartSDK.getInstance()
                .getAppContext().getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(action);
        // The PendingIntent is built the same way as in setAlarmTime, because AlarmManager.cancel
        // removes only an alarm whose intent and request code match.
        PendingIntent sender = PendingIntent.getBroadcast(MSmartSDK.getInstance()
                .getAppContext(), requestCode, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        am.cancel(sender);


        // Also unregisters the timeout receiver. That is why the RemoveDeviceChannelSuccessEvent
        // handler registers it again before createChannel sets a new alarm.
        try {
            if (receiver != null) {
                MSmartSDK.getInstance().getAppContext()
                        .unregisterReceiver(receiver);
            }
        } catch (IllegalArgumentException e) {
            LogUtils.d(TAG, "unregisterReceiver success!");
        }
    }

}
