/*
 * Takes a device found by serial number through a fixed identification sequence. A discovery
 * broadcast locates it. Requests over a LAN DeviceChannel may then write a device ID, send
 * identification, and read subtype and protocol version. After that, an EventBus event asks for
 * the device's transport channel and the device is stored in the database. mStep holds the current
 * stage and takeStep dispatches on it, while LAN replies (onReceive), EventBus events and alarms
 * advance it asynchronously. Most stages report progress through callOnSuccess before setting the
 * next step. retry reruns a step up to three times before callOnFailure resets everything;
 * startIdentify must run first to register what reset later removes.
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
import com.branoro.msmartsdk.common.configure.InternalAsyncHandle;
import com.branoro.msmartsdk.common.configure.InternalClient;
import com.branoro.msmartsdk.common.content.manager.DBManager;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetIdentificationRequest;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationRequest;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationResponse;
import com.branoro.msmartsdk.common.datas.DataBodyDevSendIdentification;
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
import com.branoro.msmartsdk.common.net.socket.DeviceChannel;
import com.branoro.msmartsdk.common.net.socket.IReceiver;
import com.branoro.msmartsdk.common.net.socket.OnChannelTcpListener;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.Const;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.SecurityUtils;
import com.branoro.msmartsdk.common.utils.SharedPreferencesUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.openapi.MSmartSDK;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Passes itself to DeviceChannel as both the TCP listener and the receiver, so LAN replies come
 * back to onReceive below, and registers with EventBus so the onEventMainThread methods receive
 * channel events.
 */
public class IdentifyManager implements IIdentifyManager, OnChannelTcpListener, IReceiver {
    /**
     * Passed to BroadcastManager.registerListener as the interval argument in findDevice, next to
     * the count argument 5.
     */
    private static final int DEFAULT_BROADCAST_INTERVAL = 2000;
    /**
     * Each alarm action is used twice: as an action in mReceiver's IntentFilter and as the action
     * of the Intent the AlarmManager PendingIntent broadcasts, so a fired alarm lands in
     * mReceiver.
     */
    private static final String TIMEOUT_ACTION_CREATE_CHANNEL_IDENTIFY = "time_action_create_channel_identify";
    private static final String TIMEOUT_ACTION_DEVICE_IDENTIFICATION = "time_action_device_identification";
    private static String TAG = IdentifyManager.class.getSimpleName();

    /**
     * context
     */
    private Context mContext;

    /**
     * remote call SDK to make device online
     */
    private boolean isPostOnlineEvent;

    /**
     * callback
     */
    private RequestCallback<Bundle> mCallBack;

    /**
     * broadcast callback
     */
    private RequestCallback<Bundle> mBroadManagerCallback;

    /**
     * current step
     */
    private IdentifyStep mStep;

    /**
     * total step
     */
    private int mTotalStep = IdentifyStep.values().length;

    /**
     * internal client
     */
    private InternalClient mInternalClient;

    /**
     * is finished
     */
    private boolean isFinished;

    /**
     * retry times
     */
    private int mRetryCount;

    /**
     * security util
     */
    private SecurityUtils mSecurityUtils;

    /**
     * device
     */
    private DataDevice mDevice;

    /**
     * device channel
     */
    private DeviceChannel mDeviceChannel;

    /**
     * device sn
     */
    private String mSN;

    /**
     * Identification timeout
     */
    private int mIdentificationTimeout;

    /**
     * Set only when a type-138 reply arrives; the identification alarm checks it, so an alarm
     * firing after success does nothing. cleanInfo clears it.
     */
    private boolean isIdentifySuccess = false;

    /**
     * alarm receiver
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        // A channel-creation timeout rewinds to CHANNEL_IS_CREATE and goes through retry, so it
        // counts against the same retry budget as other failures. An identification timeout fails
        // the whole session unless isIdentifySuccess was set meanwhile.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (TIMEOUT_ACTION_CREATE_CHANNEL_IDENTIFY.equals(action)) {
                // channel creation timed out, retry
                LogUtils.d(TAG, "receive create channel timeout : " + action);
                mStep = IdentifyStep.CHANNEL_IS_CREATE;

                retry(new MSmartError(4080));

            } else if (TIMEOUT_ACTION_DEVICE_IDENTIFICATION.equals(action)) {
                LogUtils.d(TAG, "device identification timer end : " + action);
                if (!isIdentifySuccess) {
                    LogUtils.e(TAG, "device identification timeout");
                    callOnFailure(new MSmartError(4071));
                }
            }
        }
    };

    /**
     * Construction needs the SDK application context to be set already; initialize throws
     * NullPointerException otherwise.
     */
    public IdentifyManager() {
        initialize();
    }

    private void initialize() {
        mContext = MSmartSDK.getInstance().getAppContext();
        if (mContext == null) {
            throw new NullPointerException("MSmartSDK is not initialized !");
        }

        mSecurityUtils = new SecurityUtils();

        // Discovery callback; it reads the found devices and the remaining attempt count from the
        // Bundle keys resultList and remainTimes.
        mBroadManagerCallback = new RequestCallback<Bundle>() {

            @Override
            public void onComplete(Bundle result) {
                ArrayList<DataDevice> list = (ArrayList<DataDevice>) result.getSerializable("resultList");
                int remainTimes = result.getInt("remainTimes");

                // While attempts remain, an empty list just waits for the next result and the
                // first listed device is taken. Once remainTimes is 0, the discovery step is rerun
                // through retry.
                if (remainTimes > 0) {
                    if (list.size() > 0) {
                        DataDevice device = list.get(0);
                        // Unregistering at once keeps further discovery results from re-entering
                        // this callback after a device was picked.
                        BroadcastManager.getInstance().unregisterListener(mBroadManagerCallback);
                        mDevice = device;

                        // The channel gets this manager as listener and receiver and is pointed at
                        // the discovered IP and port; every later LAN request in this class is
                        // built from it.
                        mDeviceChannel = new DeviceChannel(MSmartSDK.getInstance().getAppContext(), mDevice, IdentifyManager.this, IdentifyManager.this);
                        mDeviceChannel.updateChannel(mDevice.getIP(), mDevice.getPort());
                        LogUtils.d(TAG, "find device success : " + device.toString());

                        // Progress is reported while mStep is still FIND_DEVICE_IN_ROUTER, so
                        // currentStep is 1 of 7; the step advances only afterwards.
                        callOnSuccess();
                        mStep = IdentifyStep.WRITE_DEVICE_ID;
                        takeStep();
                    }
                } else {
                    mStep = IdentifyStep.FIND_DEVICE_IN_ROUTER;

                    retry(new MSmartError(4033));
                }
            }

            @Override
            public void onError(MSmartError error) {
                // The listener is dropped before retry reruns findDevice, which registers it
                // again.
                BroadcastManager.getInstance().unregisterListener(mBroadManagerCallback);
                LogUtils.e(TAG, "find device failed : " + error.toString());
                mStep = IdentifyStep.FIND_DEVICE_IN_ROUTER;

                retry(error);
            }
        };

    }

    @Override
    public void startIdentify(String SN, int identificationTimeout, RequestCallback<Bundle> callBack) {
        // A null callback is rejected up front; an empty SN is reported through the callback with
        // 4038 before anything is registered.
        Util.notNull(callBack, "startIdentifyBySDK callBack");

        if (TextUtils.isEmpty(SN)) {
            LogUtils.e(TAG, "start identify by sdk failed : " + Code.getCodeMessage(4038));
            Util.callOnFailure(callBack, 4038);
            return;
        }

        // eventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            // The isRegistered check keeps a repeated startIdentify from registering this
            // subscriber twice.
            EventBus.getDefault().register(this);
        }

        // alarm receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(TIMEOUT_ACTION_CREATE_CHANNEL_IDENTIFY);
        filter.addAction(TIMEOUT_ACTION_DEVICE_IDENTIFICATION);
        // mReceiver must be registered before any alarm is set, or a fired timeout would not reach
        // it; reset and cancelAlarmTime unregister it.
        MSmartSDK.getInstance().getAppContext().registerReceiver(mReceiver, filter);

        mInternalClient = new InternalClient(false);
        mSN = SN;
        mCallBack = callBack;
        // mIdentificationTimeout chooses the identification variant in takeStep; when non-zero it
        // is also sent as a byte and turned into the alarm delay in onReceive.
        mIdentificationTimeout = identificationTimeout;
        isPostOnlineEvent = false;

        mStep = IdentifyStep.FIND_DEVICE_IN_ROUTER;
        isPostOnlineEvent = false;
        takeStep();
    }

    /**
     * next step
     */
    private void takeStep() {
        // Acts only on mStep, so callers set it first. A step finishes either synchronously
        // (writeDeviceID when no write is needed) or later through a callback, onReceive or an
        // event, which sets the next step and calls back here.
        switch (mStep) {
            case FIND_DEVICE_IN_ROUTER:
                findDevice();
                break;

            case WRITE_DEVICE_ID:
                writeDeviceID();
                break;

            case MSC_IDENTIFICATION:
                // a timeout of zero means identify right now
                if (0 == mIdentificationTimeout) {
                    //identification immediately
                    sendMSCIdentification();
                } else {
                    // Any non-zero timeout sends the request carrying it; the type -32628
                    // acknowledgement in onReceive then arms an alarm, e.g. 3 gives 180000 ms.
                    sendDeviceIdentification();
                }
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
                removeDeviceChannel();
                break;

            // Every IdentifyStep constant has a case above, so this branch does nothing.
            default:
                break;
        }
    }

    /**
     * find device
     */
    private void findDevice() {
        LogUtils.i(TAG, "start find device");

        BroadcastFilter filter = new BroadcastFilter();
        // Discovery is narrowed by an SN rule built from mSN.
        filter.addRules(BroadcastFilter.FILTER_SN, mSN);
        BroadcastManager.getInstance().registerListener(mBroadManagerCallback, DEFAULT_BROADCAST_INTERVAL, 5, filter);
    }

    /**
     * send msc Identification
     */
    private void sendMSCIdentification() {
        LogUtils.i(TAG, "start send MSCIdentification ");

        DataBodyDevSendIdentification dataBody = new DataBodyDevSendIdentification();
        byte[] encryptData;
        // The payload is encrypted under the device's decimal ID; the two short values and the
        // request id passed to getLanRequest (1 here, 2, 3 and 4 elsewhere) differ per step.
        encryptData = mSecurityUtils.getLanEncrypt(mDevice.getDecDeviceId(), (short) 139, (short) 1, dataBody.toBytes());

        // onSuccess only means the request went out; the device's answer arrives later in
        // onReceive, which advances the step. Only error 4032 is retried; any other error ends the
        // session.
        mInternalClient.execute(mContext, mDeviceChannel.getLanRequest(new InternalAsyncHandle() {

            @Override
            public void onSuccess(Bundle result) {
                LogUtils.d(TAG, "send MSC identification success");
            }

            @Override
            public void onFailure(Bundle errorResult) {
                MSmartError error = (MSmartError) errorResult.getSerializable(Code.BUNDLE_KEY_ERROR);
                LogUtils.e(TAG, "send MSC identification failed : " + error.toString());
                if (error.getErrorCode() == 4032) {
                    mStep = IdentifyStep.MSC_IDENTIFICATION;
                    retry(error);
                } else {
                    callOnFailure(error);
                }
            }
        }, 5000, 1, encryptData));
    }


    /**
     * send Device Identification
     */
    private void sendDeviceIdentification() {
        LogUtils.i(TAG, "start send DeviceIdentification ");

        DataBodyDevGetIdentificationRequest dataBody = new DataBodyDevGetIdentificationRequest();
        dataBody.timeout = (byte) mIdentificationTimeout;

        byte[] encryptData;
        encryptData = mSecurityUtils.getLanEncrypt(mDevice.getDecDeviceId(), (short) 140, (short) 2, dataBody.toBytes());

        mInternalClient.execute(mContext, mDeviceChannel.getLanRequest(new InternalAsyncHandle() {

            @Override
            public void onSuccess(Bundle result) {
                LogUtils.d(TAG, "send start identification timer success");
            }

            @Override
            public void onFailure(Bundle errorResult) {
                // Same handling as sendMSCIdentification: 4032 reruns MSC_IDENTIFICATION, which
                // again picks the variant from mIdentificationTimeout.
                MSmartError error = (MSmartError) errorResult.getSerializable(Code.BUNDLE_KEY_ERROR);
                LogUtils.e(TAG, "send MSC identification failed : " + error.toString());
                if (error.getErrorCode() == 4032) {
                    mStep = IdentifyStep.MSC_IDENTIFICATION;
                    retry(error);
                } else {
                    callOnFailure(error);
                }
            }
        }, 5000, 2, encryptData));
    }

    /**
     * WRITE_DEVICE_ID
     */
    private void writeDeviceID() {
        LogUtils.i(TAG, "start write deviceID:" + mDevice.toString());
        // A new ID is written only when the device's hex ID equals Util.getDeviceId(null, null);
        // the new ID is derived from the device's SSID and SN.
        if (mDevice.getHexDeviceId().equals(Util.getDeviceId(null, null))) {
            DataBodyNetAssignDevIDRequest dataBody = new DataBodyNetAssignDevIDRequest();
            dataBody.mDeviceID = Util.getDeviceId(mDevice.getSSID(), mDevice.getSN());
            dataBody.mDeviceSN = mDevice.getSN();

            byte[] encryptData;
            encryptData = mSecurityUtils.getLanEncrypt(mDevice.getDecDeviceId(), (short) 67, (short) 3, dataBody.toBytes());

            mInternalClient.execute(mContext, mDeviceChannel.getLanRequest(new InternalAsyncHandle() {

                @Override
                public void onSuccess(Bundle result) {
                    LogUtils.d(TAG, "send write deviceID successs");
                }

                @Override
                public void onFailure(Bundle errorResult) {
                    MSmartError error = (MSmartError) errorResult.getSerializable(Code.BUNDLE_KEY_ERROR);
                    LogUtils.e(TAG, "write deviceId failed : " + error.toString());
                    if (error.getErrorCode() == 4032) {
                        mStep = IdentifyStep.WRITE_DEVICE_ID;
                        // The retry carries 4034 instead of the original error, so if retries run
                        // out the caller sees 4034.
                        retry(new MSmartError(4034));
                    } else {
                        callOnFailure(error);
                    }
                }
            }, 5000, 3, encryptData));
        } else {
            // Devices whose ID differs from that value skip the write and continue synchronously,
            // reporting currentStep 2.
            LogUtils.d(TAG, "no need to write deviceId : " + mDevice.getHexDeviceId());

            callOnSuccess();
            mStep = IdentifyStep.MSC_IDENTIFICATION;
            takeStep();
        }
    }

    /**
     * get_a0_information
     */
    private void getA0Information() {
        LogUtils.i(TAG, "start get a0 information");

        DataBodyDevGetInformationRequest dataBody = new DataBodyDevGetInformationRequest();

        byte[] encryptData;
        encryptData = mSecurityUtils.getLanEncrypt(mDevice.getDecDeviceId(), (short) 32, (short) 4, dataBody.toBytes());

        mInternalClient.execute(mContext, mDeviceChannel.getLanRequest(new InternalAsyncHandle() {

            @Override
            public void onSuccess(Bundle result) {
                LogUtils.d(TAG, "send get a0 information successs");
            }

            @Override
            public void onFailure(Bundle errorResult) {
                MSmartError error = (MSmartError) errorResult.getSerializable(Code.BUNDLE_KEY_ERROR);
                LogUtils.e(TAG, "get a0 information failed : " + error.toString());
                // Here 4032 does not end the session: subtype and protocol version default to 0
                // and the flow continues. Other errors retry this step.
                if (error.getErrorCode() == 4032) {

                    LogUtils.w(TAG, "a0 has no response,set value by default(0)");

                    // The LAN channel is released because later steps send no LAN requests; a
                    // successful reply in onReceive does the same.
                    mDeviceChannel.release();
                    mDevice.setSubType((short) 0);
                    mDevice.setProtocolVersion((byte) 0);

                    callOnSuccess();
                    mStep = IdentifyStep.CHANNEL_IS_CREATE;
                    takeStep();
                } else {
                    mStep = IdentifyStep.GET_AO_INFORMATION;
                    retry(error);
                }
            }
        }, 5000, 4, encryptData));
    }

    /**
     * CHANNEL_IS_CREATE
     */
    private void createChannel() {
        LogUtils.i(TAG, "create transport channel");
        // Set before posting so onEventMainThread accepts the matching CreateDeviceChannelEvent;
        // at other times such events are ignored.
        isPostOnlineEvent = true;

        EventBus.getDefault().post(new MakeLanDeviceOnlineEvent(mDevice));
        // If no matching event arrives within 12000 ms, the alarm makes mReceiver rerun this step
        // through retry.
        setAlarmTime(TIMEOUT_ACTION_CREATE_CHANNEL_IDENTIFY, 0, 12000);
    }

    /**
     * INSERT_SQLITE
     */
    private void insertDeviceToSQL() {
        LogUtils.i(TAG, "insert device to sql");

        // The family ID comes from shared preferences with DataFamily.INVALID_FAMILY_ID as
        // fallback; the insert's boolean result is not checked.
        insertDeviceIntoSQL(getFamilyId(), mDevice);
        // Setting isFinished before callOnSuccess makes that call attach the device to the bundle
        // and then reset the session.
        isFinished = true;
        callOnSuccess();
    }

    /**
     * REMOVE_DEVICE_CHANNEL
     */
    private void removeDeviceChannel() {
        // The session continues only if RemoveDeviceChannelSuccessEvent arrives while mStep is
        // still REMOVE_DEVICE_CHANNEL.
        EventBus.getDefault().post(new RemoveDeviceChannelEvent(mDevice));
    }

    /**
     * create channel event
     */
    public void onEventMainThread(CreateDeviceChannelEvent event) {
        // Events arriving when no channel request is pending, or for another device, are ignored;
        // SNs are compared case-insensitively.
        if (isPostOnlineEvent) {
            LogUtils.d(TAG, "receive CreateDeviceChannelEvent : " + event.toString());

            boolean isSuc = event.isSuccess();
            DataDevice dataDevice = event.getDataDevice();

            if (mDevice.getSN().equalsIgnoreCase(dataDevice.getSN())) {
                // cancelAlarmTime also unregisters mReceiver, which is why the failure branch
                // registers it again.
                cancelAlarmTime(TIMEOUT_ACTION_CREATE_CHANNEL_IDENTIFY, 0);

                if (isSuc) {
                    callOnSuccess();
                    mStep = IdentifyStep.INSERT_SQLITE;
                    // mDevice is replaced by the event's device after progress is reported, so the
                    // stored and returned device is the one the event carries.
                    mDevice = dataDevice;//update device info
                    takeStep();
                } else {
                    // alarm receiver, unregistered by cancelAlarmTime, is needed for the re-armed timeout
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(TIMEOUT_ACTION_CREATE_CHANNEL_IDENTIFY);
                    filter.addAction(TIMEOUT_ACTION_DEVICE_IDENTIFICATION);
                    MSmartSDK.getInstance().getAppContext().registerReceiver(mReceiver, filter);
                    mStep = IdentifyStep.REMOVE_DEVICE_CHANNEL;
                    // Retrying through REMOVE_DEVICE_CHANNEL first removes the channel; after
                    // removal succeeds, createChannel is called directly, not via takeStep.
                    retry(new MSmartError(4080));
                }
                // Cleared only for a matching device, so a mismatched event leaves the wait and
                // its alarm in place.
                isPostOnlineEvent = false;
            }
        }
    }

    public void onEventMainThread(RemoveDeviceChannelSuccessEvent event) {
        LogUtils.d(TAG, "receive RemoveDeviceChannelSuccessEvent : " + event.toString());
        if (mStep == IdentifyStep.REMOVE_DEVICE_CHANNEL) {
            mStep = IdentifyStep.CHANNEL_IS_CREATE;
            createChannel();
        }
    }

    /**
     * Reports progress, not only the final result. Clearing mRetryCount gives each step its own
     * retries. Example: after GET_AO_INFORMATION the bundle holds totalStep 7, currentStep 4 and
     * that step's label.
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

        // The final report is followed by reset, which removes listeners, releases the channel and
        // clears session fields.
        if (isFinished) {
            reset(null);
        }
    }

    private void callOnFailure(final MSmartError error) {
        LogUtils.e(TAG, "call on failure : " + error.toString());
        // The error reaches mCallBack through the callback handed to reset, so listeners and
        // channel are released before the caller hears of the failure.
        reset(new RequestCallback<Void>() {
            @Override
            public void onComplete(Void object) {
                LogUtils.e(TAG, "call on failure : " + error.toString());
                Util.callOnFailure(mCallBack, error);
            }

            @Override
            public void onError(MSmartError obj) {
                Util.callOnFailure(mCallBack, error);
            }
        });
    }

    /**
     * mCallBack, mStep and mDeviceChannel are not cleared here.
     */
    private void cleanInfo() {
        mSN = null;
        mDevice = null;
        isPostOnlineEvent = false;
        isFinished = false;
        isIdentifySuccess = false;
        mRetryCount = 0;

        LogUtils.d(TAG, "clean info");
    }

    @Override
    public void reset(RequestCallback<Void> callBack) {
        LogUtils.d(TAG, "start reset");

        EventBus.getDefault().unregister(this);

        // unregisterReceiver throws IllegalArgumentException when mReceiver is not registered, for
        // example after cancelAlarmTime removed it; catching it lets reset run in that state.
        try {
            if (mReceiver != null)
                MSmartSDK.getInstance().getAppContext().unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            LogUtils.d(TAG, "unregisterReceiver success!");
        }

        // the channel only exists once a device was found
        if (null != mDeviceChannel) {
            mDeviceChannel.release();
        }

        // Removing the discovery listener covers a reset while still in FIND_DEVICE_IN_ROUTER.
        BroadcastManager.getInstance().unregisterListener(mBroadManagerCallback);
        Util.callOnSuccess(callBack, null);
        cleanInfo();
    }

    private void retry(MSmartError error) {
        // mRetryCount counts reruns since the last success: at 0, 1 and 2 the step reruns, and the
        // fourth failure in a row fails the session with that failure's error.
        if (mRetryCount >= 3) {
            callOnFailure(error);
        } else {
            mRetryCount++;
            LogUtils.i(TAG, "retry :" + mStep + "  times:" + mRetryCount);
            takeStep();
        }
    }
    /**
     * get current family id
     */
    private Long getFamilyId() {
        // The stored value is cast to Long, so the preference must hold a long.
        return (Long) SharedPreferencesUtils.getParam(MSmartSDK.getInstance().getAppContext(), Const.SP_KEY_CURRENT_FAMILY_ID, DataFamily.INVALID_FAMILY_ID);
    }

    /**
     * insert device into SQL
     */
    private boolean insertDeviceIntoSQL(Long familyId, DataDevice device) {
        LogUtils.i(TAG, "insert device : " + device.toString() + "  familyId" + familyId);
        return DBManager.getInstance().getDeviceDB().insertDevice(familyId, device.getDeviceEntity(), device.isActivated());
    }

    private void setAlarmTime(String action, int requestCode, int time) {
        LogUtils.d(TAG, "start alarm time : " + action);

        AlarmManager am = (AlarmManager) MSmartSDK.getInstance().getAppContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(action);
        // requestCode separates the two alarms (0 for channel creation, 1 for identification);
        // FLAG_CANCEL_CURRENT replaces an earlier PendingIntent with the same action and code, so
        // rearming moves the deadline.
        PendingIntent sender = PendingIntent.getBroadcast(MSmartSDK.getInstance().getAppContext(), requestCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // Wall-clock time plus the delay, able to wake the device; 12000 fires twelve seconds
        // later.
        am.set(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis() + time, sender);
    }

    private void cancelAlarmTime(String action, int requestCode) {
        LogUtils.d(TAG, "cancel alarm time : " + action);

        AlarmManager am = (AlarmManager) MSmartSDK.getInstance().getAppContext().getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(action);
        // Rebuilding a PendingIntent with the same action and code lets AlarmManager match and
        // cancel the alarm set earlier.
        PendingIntent sender = PendingIntent.getBroadcast(MSmartSDK.getInstance().getAppContext(), requestCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(sender);

        // Unregistering also stops the identification-timeout action, since both actions share
        // mReceiver.
        try {
            if (mReceiver != null)
                MSmartSDK.getInstance().getAppContext().unregisterReceiver(mReceiver);
        } catch (IllegalArgumentException e) {
            LogUtils.d(TAG, "unregisterReceiver success!");
        }
    }

    /**
     * Dispatches device replies by message type; each listed type finishes a step and chooses the
     * next. Other types are ignored, and 0 is returned in every case.
     */
    @Override
    public int onReceive(byte[] bytes) {
        DataMessageAppliances dataResponse = Util.parse(bytes);

        if (dataResponse.mMessageType == 138) {
            LogUtils.d(TAG, "response 0x808A success");
            isIdentifySuccess = true;
            callOnSuccess();
            mStep = IdentifyStep.GET_AO_INFORMATION;
            takeStep();
        } else if (dataResponse.mMessageType == -32701) {
            LogUtils.d(TAG, "response write deviceID success : deviceID=" + dataResponse.mDeviceID + "\nresponse = " + dataResponse.toString());

            // The ID from the reply replaces the local one before identification, whose request is
            // encrypted with mDevice's ID.
            mDevice.setDeviceId(dataResponse.mDeviceID);
            callOnSuccess();

            mStep = IdentifyStep.MSC_IDENTIFICATION;
            takeStep();
        } else if (dataResponse.mMessageType == -32736) {
            LogUtils.d(TAG, "response get a0 information success : response = " + dataResponse.toString());

            try {
                // A body of another type throws ClassCastException, which retries this step as
                // 4032.
                DataBodyDevGetInformationResponse response = (DataBodyDevGetInformationResponse) dataResponse.mDataBody;
                mDeviceChannel.release();
                mDevice.setSubType(response.mDeviceSubType);
                mDevice.setProtocolVersion(dataResponse.mDeviceProtocol);
                callOnSuccess();
                mStep = IdentifyStep.CHANNEL_IS_CREATE;
                takeStep();
            } catch (ClassCastException e) {
                LogUtils.e(TAG, "response getA0Information failed : " + e.toString());
                mStep = IdentifyStep.GET_AO_INFORMATION;
                retry(new MSmartError(4032));
            }
        } else if (dataResponse.mMessageType == -32629) {
            LogUtils.d(TAG, "response 0x808B success");
            // Like type 138, this leads to GET_AO_INFORMATION, but without setting
            // isIdentifySuccess.
            callOnSuccess();
            mStep = IdentifyStep.GET_AO_INFORMATION;
            takeStep();
        } else if (dataResponse.mMessageType == -32628) {
            // Minutes to milliseconds: a timeout of 2 gives 120000 ms. The session then waits for
            // a type-138 reply or this alarm.
            int timeout = mIdentificationTimeout * 60 * 1000;
            LogUtils.d(TAG, "response 0x808C,start timer");
            setAlarmTime(TIMEOUT_ACTION_DEVICE_IDENTIFICATION, 1, timeout);
        }

        return 0;
    }

    @Override
    public void onConnected(String sn, String ip, int port) {
        // Connection changes are only logged; progress depends on replies and events.
        LogUtils.i(TAG, "tcp connect : sn = " + sn + " | ip = " + ip + " | port = " + port);
    }

    @Override
    public void onDisconnected(String sn, String ip, int port) {
        LogUtils.i(TAG, "tcp disconnect : sn = " + sn + " | ip = " + ip + " | port = " + port);
    }
}
