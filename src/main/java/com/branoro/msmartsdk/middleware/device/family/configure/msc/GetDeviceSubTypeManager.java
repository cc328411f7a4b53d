/*
 * Finds a device's sub-type and protocol version in three steps run as a small state machine: a
 * broadcast search filtered by the given SSID, an optional TCP write of a new device ID, then a
 * TCP request for A0 information. takeStep dispatches on mStep, and each step's async callback
 * sets mStep and calls takeStep again, or calls retry, which re-runs the current step. mDevice,
 * mStep, mRetryCount and mCallBack are shared by all steps, so only one run can be in progress per
 * instance. Success hands back the device under the Bundle key "device", and either outcome ends
 * by calling reset.
 */
package com.branoro.msmartsdk.middleware.device.family.configure.msc;

import android.os.Bundle;
import android.text.TextUtils;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.TcpManager;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationRequest;
import com.branoro.msmartsdk.common.datas.DataBodyDevGetInformationResponse;
import com.branoro.msmartsdk.common.datas.DataBodyNetAssignDevIDRequest;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;

import java.util.ArrayList;

/**
 * 通过广播查找设备、写入设备ID、获取A0信息来得到设备SubType
 */
public class GetDeviceSubTypeManager {

    private static final String TAG = "GetDeviceSubTypeManager";

    /**
     * Interval passed to BroadcastManager.registerListener for the discovery step.
     */
    private static final int DEFAULT_BROADCAST_INTERVAL = 2000;

    private String         mDeviceSSID;
    private DataDevice     mDevice;
    private GetDeviceSubTypeStep mStep;
    private RequestCallback<Bundle> mCallBack;
    /**
     * Shared by every step of a run and zeroed only on success or in cleanInfo, so retries spent
     * on discovery leave fewer for the later steps.
     */
    private int            mRetryCount;


    public GetDeviceSubTypeManager() {
        initialize();
    }

    private void initialize() {
        // Called once per broadcast round; remainTimes tells whether the search window is still
        // open.
        mFindDeviceCallBack = new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                ArrayList<DataDevice> list = (ArrayList<DataDevice>) result.getSerializable("resultList");
                int remainTimes = result.getInt("remainTimes");
                // If rounds remain but the list is empty, nothing happens and the next round is
                // awaited; only the first matching device is used.
                if (remainTimes > 0) {
                    if (list.size() > 0) {
                        DataDevice device = list.get(0);
                        mDevice = device;
                        // The listener is removed before moving on so later broadcast rounds
                        // cannot start the write step a second time.
                        BroadcastManager.getInstance().unregisterListener(mFindDeviceCallBack);
                        LogUtils.d(TAG, "find device success");
                        mStep = GetDeviceSubTypeStep.WRITE_DEVICE_ID;
                        takeStep();
                    }
                } else {
                    BroadcastManager.getInstance().unregisterListener(mFindDeviceCallBack);
                    LogUtils.e(TAG, "find device in router timeout ");
                    callOnFailure(new MSmartError(4039));
                }
            }

            @Override
            public void onError(MSmartError error) {
                BroadcastManager.getInstance().unregisterListener(mFindDeviceCallBack);
                LogUtils.e(TAG, "find device failed : " + error.toString());
                // mStep is set back to discovery so that retry registers the listener again.
                mStep = GetDeviceSubTypeStep.FIND_DEVICE_IN_ROUTER;
                retry(error);
            }
        };
    }

    /**
     * Assigned in the constructor through initialize, so it is set before any public method can
     * run.
     */
    private RequestCallback<Bundle> mFindDeviceCallBack;

    public void getDeviceSubType(String deviceSSID, RequestCallback<Bundle> callBack) {
        // A null callback is rejected outright; an empty SSID is reported through the callback
        // with code 4073 and no step is started.
        Util.notNull(callBack, "getDeviceSubType callBack");

        if (TextUtils.isEmpty(deviceSSID)) {
            LogUtils.e(TAG, "get device SubType failed : " + Code.getCodeMessage(4073));
            Util.callOnFailure(callBack, 4073);
        } else {
            mDeviceSSID = deviceSSID;
            mCallBack = callBack;
            // Every call starts again from discovery and overwrites the SSID and callback of any
            // run still in progress.
            mStep = GetDeviceSubTypeStep.FIND_DEVICE_IN_ROUTER;
            takeStep();
        }
    }

    /**
     * Callers must set mStep before calling this.
     */
    private void takeStep() {
        switch (mStep) {
            case FIND_DEVICE_IN_ROUTER:
                findDevice();
                break;
            case WRITE_DEVICE_ID:
                writeDeviceID();
                break;
            case GET_AO_INFORMATION:
                getA0Information();
                break;
        }
    }

    /**
     * 寻找设备：<br/>
     * <p>设置监听条件，进行广播，</p>
     * 1：直到找到设备，获得设备信息列表；返回设备列表<br/>
     * 2：超时未响应 ，返回异常<br/>
     */
    private void findDevice() {
        LogUtils.i(TAG, "start find device");

        BroadcastFilter filter = new BroadcastFilter();
        filter.addRules(BroadcastFilter.FILTER_SSID, mDeviceSSID);
        // The filter limits matches to the SSID given to getDeviceSubType.
        BroadcastManager.getInstance().registerListener(mFindDeviceCallBack, DEFAULT_BROADCAST_INTERVAL, 5, filter);

    }

    /**
     * 写入deviceID
     */
    private void writeDeviceID() {
        LogUtils.i(TAG, "start write deviceID:" + mDevice.toString());
        // The ID is written only when the device still reports the value Util.getDeviceId(null,
        // null), the same value used as the sender ID in getWriteDeviceIDData; any other ID is
        // kept and the write is skipped.
        if (mDevice.getHexDeviceId().equals(Util.getDeviceId(null, null))) {
            TcpManager.getInstance().send(mDevice.getIP(), mDevice.getPort(), 5000,
                    getWriteDeviceIDData(mDevice.getType(), mDevice.getSSID(), mDevice.getSN()),
                    new RequestCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle result) {
                            // The device ID stored next comes from the response message header,
                            // not from the value sent in the request body.
                            DataMessageAppliances dataResponse = (DataMessageAppliances) result.getSerializable(Code.BUNDLE_KEY_DATA);
                            LogUtils.d(TAG, "write deviceID success : deviceID="
                                    + dataResponse.mDeviceID + "\n" + "response = "
                                    + dataResponse.toString());

                            //1.成功则设置为写入的deviceID
                            mDevice.setDeviceId(dataResponse.mDeviceID);

                            //2.写入成功，进入第三步:
                            mStep = GetDeviceSubTypeStep.GET_AO_INFORMATION;
                            takeStep();

                        }

                        @Override
                        public void onError(MSmartError error) {
                            LogUtils.e(TAG, "write deviceId failed : " + error.toString());
                            //错误码为4032时重新写入deviceID
                            if (error.getErrorCode() == 4032) {
                                mStep = GetDeviceSubTypeStep.WRITE_DEVICE_ID;
                                // Error 4032 repeats the write; if the retry count is already used
                                // up, the caller gets 4034 instead. Any other error fails at once.
                                retry(new MSmartError(4034));
                            } else {
                                callOnFailure(error);
                            }
                        }
                    });
        } else {
            LogUtils.d(TAG, "no need to write deviceId : " + mDevice.getHexDeviceId());
            //1.无需写入DeviceID，进入第三步:
            mStep = GetDeviceSubTypeStep.GET_AO_INFORMATION;
            takeStep();
        }
    }


    /**
     * 获取A0信息
     */
    private void getA0Information() {
        LogUtils.i(TAG, "start get a0 information");

        TcpManager.getInstance().send(mDevice.getIP(), mDevice.getPort(), 5000,
                getA0Data(), new RequestCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle result) {
                        DataMessageAppliances dataResponse = (DataMessageAppliances) result.getSerializable(Code.BUNDLE_KEY_DATA);
                        LogUtils.d(TAG, "get a0 information success : response = "
                                + dataResponse.toString());

                        try {
                            // If the body is not an information response the cast throws; that
                            // case is retried, and once retries run out the caller gets 4032
                            // rather than the default-zero success path below.
                            DataBodyDevGetInformationResponse response = (DataBodyDevGetInformationResponse) dataResponse.mDataBody;
                            mDevice.setSubType(response.mDeviceSubType);
                            mDevice.setProtocolVersion(dataResponse.mDeviceProtocol);

                            callOnSuccess();

                        } catch (ClassCastException e) {
                            LogUtils.e(TAG, "getA0Information failed : " + e.toString());

                            mStep = GetDeviceSubTypeStep.GET_AO_INFORMATION;
                            retry(new MSmartError(4032));
                        }
                    }

                    @Override
                    public void onError(MSmartError error) {
                        LogUtils.e(TAG, "get a0 information failed : " + error.toString());

                        //1.a0无响应,就默认设置家电的protocol:0 ,subtype:0
                        //2.其他错误则重新再试
                        if (error.getErrorCode() == 4032) {
                            LogUtils.w(TAG, "a0 has no response,set value by default(0)");
                            mDevice.setSubType((short) 0);
                            mDevice.setProtocolVersion((byte) 0);
                            callOnSuccess();
                        } else {
                            // Errors other than 4032 repeat the A0 request; when mRetryCount has
                            // reached 3, the error itself is passed to the caller.
                            mStep = GetDeviceSubTypeStep.GET_AO_INFORMATION;
                            retry(error);
                        }
                    }
                });
    }


    /**
     * 返回写入设备ID消息的数据
     */
    private DataMessageAppliances getWriteDeviceIDData(byte type, String ssid, String sn) {
        DataBodyNetAssignDevIDRequest dataBody = new DataBodyNetAssignDevIDRequest();
        // The body carries the new ID derived from the SSID and SN, while the header built below
        // still uses the ID derived from nulls.
        dataBody.mDeviceID = Util.getDeviceId(ssid, sn);
        dataBody.mDeviceSN = sn;

        DataMessageAppliances dataMessageAppliances = new DataMessageAppliances(
                type,
                Util.getDeviceId(null, null),
                (byte) 0,
                (short) 0,
                (short) 67);
        dataMessageAppliances.mDataBody = dataBody;
        return dataMessageAppliances;
    }

    /**
     * 返回A0数据 <br/>
     * 数据为{@linkplain DataBodyDevGetInformationRequest}
     */
    private DataMessageAppliances getA0Data() {
        // The header is built from the device's current fields, so after a successful write it
        // carries the newly assigned ID.
        DataMessageAppliances dataMessageAppliances = new DataMessageAppliances(
                mDevice.getType(),
                mDevice.getHexDeviceId(),
                mDevice.getProtocolVersion(),
                mDevice.getSubType(),
                (short) 32);
        dataMessageAppliances.mDataBody = new DataBodyDevGetInformationRequest();
        return dataMessageAppliances;
    }

    private void callOnSuccess() {
        // Cleared before calling the client, so a new run started from inside onComplete begins
        // with a zero count; the reset that follows still clears mDevice and mDeviceSSID, though
        // the device object stays in the bundle.
        mRetryCount = 0;
        if (mCallBack != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", mDevice);
            mCallBack.onComplete(bundle);
        }
        reset(null);
    }

    private void callOnFailure(final MSmartError error) {
        LogUtils.e(TAG, "call on failure : " + error.toString());
        // The failure reaches the client through the callback handed to reset, which passes it to
        // Util.callOnSuccess before cleanInfo runs; mCallBack is not cleared there, so it is still
        // set at that point.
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
     * mCallBack and mStep are left as they are.
     */
    private void cleanInfo() {
        mDeviceSSID = null;
        mDevice = null;
        mRetryCount = 0;
        LogUtils.d(TAG, "clean info");
    }

    /**
     * 重置TCP连接、取消广播监听并清除信息
     */
    public void reset(RequestCallback<Void> callBack) {
        LogUtils.d(TAG, "start reset");
        // The TCP manager is reset and the discovery listener removed, so this also stops a run
        // that is still in progress.
        TcpManager.getInstance().reset(null);
        BroadcastManager.getInstance().unregisterListener(mFindDeviceCallBack);
        Util.callOnSuccess(callBack, null);
        cleanInfo();
    }

    /**
     * 尝试执行当前步骤
     */
    private void retry(MSmartError error) {
        // Worked example: starting from 0, failures raise the count to 1, 2 and 3 and each repeats
        // the step; the fourth failure sees 3 and reports the error.
        if (mRetryCount >= 3) {
            callOnFailure(error);
        } else {
            mRetryCount++;
            LogUtils.i(TAG, "retry :" + mStep + "  times:" + mRetryCount);
            takeStep();
        }
    }
}
