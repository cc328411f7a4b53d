/*
 * Runs a nine-step Wi-Fi setup for an appliance. It joins the router to learn its security, joins
 * the device's access point and scans for the device, then over TCP assigns an ID if needed, sends
 * the router credentials and switches the device to station mode. Last, it rejoins the router and
 * finds the same serial number there. mStep holds the current step and takeStep dispatches it;
 * each asynchronous success reports progress, sets the next mStep and calls takeStep. Failures
 * retry the step or reset connectivity before reporting. All progress lives in fields, so an
 * instance runs one configuration at a time.
 */
package com.branoro.msmartsdk.middleware.device.family.configure.msc;

import android.os.Bundle;

import com.branoro.msmartsdk.common.configure.BroadcastManager;
import com.branoro.msmartsdk.common.configure.TcpManager;
import com.branoro.msmartsdk.common.configure.WifiConnectivityManager;
import com.branoro.msmartsdk.common.datas.DataBodyNetAssignDevIDRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetConfigWifiRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetConfigWifiResponse;
import com.branoro.msmartsdk.common.datas.DataBodyNetSwitchWifiModeRequest;
import com.branoro.msmartsdk.common.datas.DataBodyNetSwitchWifiModeResponse;
import com.branoro.msmartsdk.common.datas.DataDevice;
import com.branoro.msmartsdk.common.datas.DataMessageAppliances;
import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.net.RequestCallback;
import com.branoro.msmartsdk.common.utils.BroadcastFilter;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.branoro.msmartsdk.common.utils.Util;
import com.branoro.msmartsdk.common.utils.WifiSecurityType;
import com.branoro.msmartsdk.middleware.device.IAddNewDevice;

import java.util.ArrayList;

public class AddJDDeviceManager implements IAddNewDevice {

    private static final String TAG = "AddJDDeviceManager";

    /**
     * Router security description: starts as the caller's value and is replaced in step two by
     * what the connection reports, then sets the encryption byte sent in step six and is used by
     * the later router reconnects.
     */
    private String mCapabilities;

    private String mFormalDeviceId = "";

    /**
     * Equals the number of steps, nine, and is sent with every progress report as the total
     * against currentStep.
     */
    private int mTotalStep = AddJDDeviceStep.values().length;

    /**
     * 每2秒扫描一次
     */
    private static final int DEFAULT_BROADCAST_INTERVAL = 2 * 1000;

    /**
     * 已重试的次数
     */
    private int mRetryCount;

    /**
     * 设备ssid
     */
    private String mDeviceSSID;

    /**
     * 路由器ssid
     */
    private String mRouterSSID;

    /**
     * 路由器密码
     */
    private String mRouterPassword;

    /**
     * 设备对象，获取家电基本信息时赋值
     */
    private DataDevice mDevice;

    /**
     * 获取设备基础信息的回调，会被不断调用，一旦成功就注销掉
     */
    private RequestCallback<Bundle> mGetBaseInfoCallBack;

    /**
     * 在路由器内查找设备信息的回调，会被不断调用，一旦成功就注销掉
     */
    private RequestCallback<Bundle> mFindDeviceInRouterCallBack;

    /**
     * 每个步骤完成时回调给用户
     */
    private RequestCallback<Bundle> mCallBack;

    /**
     * 当前执行的步骤
     */
    private AddJDDeviceStep mStep;

    /**
     * 是否正常结束，当所有扫描到的设备里寻找到自己认识的设备时置为true
     */
    private boolean isFinished;

    /**
     * 是否已经被取消，取消后不再重试
     */
    private boolean isCancelled;


    /**
     * Both broadcast listeners are built here so that reset can unregister them by reference even
     * before any scan has started.
     */
    public AddJDDeviceManager() {
        initialize();
    }

    /**
     * 初始化回调信息
     */
    @SuppressWarnings({"unchecked","ConstantConditions"})
    private void initialize() {

        //定义获取设备基本信息回调
        this.mGetBaseInfoCallBack = new RequestCallback<Bundle>() {
            @Override
            public void onComplete(final Bundle result) {
                // Both keys are read without null checks; a remainTimes of zero or less is treated
                // as the scan having run out of tries.
                ArrayList<DataDevice> deviceList = (ArrayList<DataDevice>) result.getSerializable("resultList");
                int remainTimes = result.getInt("remainTimes");
                // An empty list with tries left does nothing, and the next broadcast round calls
                // this again.
                if (remainTimes > 0) {
                    if (deviceList.size() > 0) {
                        //取第一个扫描到的设备
                        mDevice = deviceList.get(0);
                        //获得其中一个便立即注销
                        BroadcastManager.getInstance().unregisterListener(mGetBaseInfoCallBack);
                        LogUtils.d(TAG, "getBaseInformation success");
                        // Progress is reported before mStep moves on, so the report names
                        // GET_BASE_INFORMATION as the completed step, 4 of 9.
                        callOnSuccess();
                        mStep = AddJDDeviceStep.WRITE_DEVICE_ID;
                        takeStep();
                    }
                } else {
                    // On timeout the step goes through retry, which registers a fresh scan; after
                    // three retries the run fails with 4033.
                    mStep = AddJDDeviceStep.GET_BASE_INFORMATION;
                    retry(new MSmartError(4033));
                }
            }

            @Override
            public void onError(MSmartError error) {
                // The listener is dropped before retrying so that the retried step starts from a
                // new registration.
                BroadcastManager.getInstance().unregisterListener(mGetBaseInfoCallBack);
                LogUtils.e(TAG, "get base information failed : " + error.toString());
                mStep = AddJDDeviceStep.GET_BASE_INFORMATION;
                retry(error);
            }
        };

        //定义在路由器内查找设备回调
        this.mFindDeviceInRouterCallBack = new RequestCallback<Bundle>() {
            @Override
            public void onComplete(final Bundle result) {
                ArrayList<DataDevice> deviceList = (ArrayList<DataDevice>) result.getSerializable("resultList");
                int remainTimes = result.getInt("remainTimes");

                //如果还未超时，就去对比找出来的设备是否有自己的，如果超时就重试
                if (remainTimes > 0) {
                    // Matching is by serial number against the device captured in step four; other
                    // devices in the list are ignored and scanning continues.
                    for (DataDevice device : deviceList) {
                        if (device.getSN().equals(mDevice.getSN())) {
                            //找到后即停止广播扫描
                            BroadcastManager.getInstance().unregisterListener(mFindDeviceInRouterCallBack);
                            //更新下本地设备初始化信息，包含ID和TCP信息
                            mDevice.getDeviceEntity().setDevice_id(device.getDecDeviceId());
                            // IP, port and identification settings come from the router-side scan,
                            // replacing the values recorded on the device's access point in step
                            // four.
                            mDevice.setIP(device.getIP());
                            mDevice.setPort(device.getPort());
                            mDevice.setIdentificationTimeOut(device.getIdentificationTimeOut());
                            mDevice.setIdentificationType(device.getIdentificationType());
                            LogUtils.d(TAG, "find device in router success");
                            // isFinished is set before callOnSuccess so the final report carries
                            // the device, and callOnSuccess then resets the manager.
                            isFinished = true;
                            callOnSuccess();
                            return;
                        }
                    }
                } else {
                    // On timeout the scan is unregistered and retried; after three retries the run
                    // fails with 4039.
                    LogUtils.d(TAG, "find device in router 广播扫描超时");
                    BroadcastManager.getInstance().unregisterListener(mFindDeviceInRouterCallBack);
                    mStep = AddJDDeviceStep.FIND_DEVICE_IN_ROUTER;
                    retry(new MSmartError(4039));
                }
            }

            @Override
            public void onError(MSmartError error) {
                BroadcastManager.getInstance().unregisterListener(mFindDeviceInRouterCallBack);
                LogUtils.e(TAG, "find device in router failed : " + error.toString());
                mStep = AddJDDeviceStep.FIND_DEVICE_IN_ROUTER;
                retry(error);
            }
        };
    }

    @Override
    public void startConfigure(String deviceSSID, String routerSSID, String routerPassword, String capabilities, String formalDeviceId, RequestCallback<Bundle> callBack) {

        // Checked before anything else because every later report goes through mCallBack.
        Util.notNull(callBack, "startConfigure callBack");

        // Missing SSIDs or password fail at once with 4038 and leave the fields of any previous
        // run as they were; capabilities and formalDeviceId may be null.
        if (routerPassword == null || deviceSSID == null || routerSSID == null) {
            LogUtils.e(TAG, "start configure failed : " + Code.getCodeMessage(4038));
            Util.callOnFailure(callBack, 4038);
            return;
        }

        this.mDeviceSSID = deviceSSID;
        this.mRouterSSID = routerSSID;
        this.mCapabilities = capabilities;
        this.mRouterPassword = routerPassword;
        this.mFormalDeviceId = formalDeviceId;
        this.mCallBack = callBack;
        // Each run starts from step one with isFinished cleared, so progress reports do not carry
        // a device until the end.
        this.mStep = AddJDDeviceStep.ENABLE_WIFI;
        this.isFinished = false;

        takeStep();
    }

    /**
     * 步骤转换
     */
    private void takeStep() {
        // Single dispatch point for every step: both normal progress and retry come back here with
        // mStep already set, so handlers only change mStep and call this.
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
        }
    }

    /**
     * 第一步,打开wifi
     */
    private void enableWifi() {
        LogUtils.i(TAG, "start connect enable wifi");
        // Failure to enable Wi-Fi is not retried; it goes straight to callOnFailure, which resets
        // and reports.
        WifiConnectivityManager.getInstance().setWifiEnabled(true, new RequestCallback<Void>() {
            @Override
            public void onComplete(Void result) {
                LogUtils.d(TAG, "enable wifi success");
                callOnSuccess();
                mStep = AddJDDeviceStep.FIND_ROUTER_AP;
                takeStep();

            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e(TAG, "enable wifi failed :" + error.toString());
                callOnFailure(error);
            }
        });
    }

    /**
     * 第二步,寻找路由器ap过程
     */
    private void findRouterAP() {
        LogUtils.i(TAG, "start find router ap");
        // Joining the router first records the security type it actually uses, which step six
        // needs to build the device's Wi-Fi configuration.
        WifiConnectivityManager.getInstance().connect(mRouterSSID, mRouterPassword, mCapabilities, false, new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                LogUtils.d(TAG, "connect router ap success : " + result.getString("ssid"));
                //连接成功后,记录加密方式并连接美的热点
                mCapabilities = result.getString("capabilities");
                callOnSuccess();
                mStep = AddJDDeviceStep.CONNECT_MIDEA_AP;
                takeStep();
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e(TAG, "connect midea ap failed :" + error.toString());
                callOnFailure(error);
            }
        });
    }

    /**
     * 第三步,连接美的ap过程
     */
    private void connectMideaAP() {
        LogUtils.i(TAG, "start connect midea ap:" + mDeviceSSID);
        // The device's access point is joined with a fixed password and an empty capabilities
        // string; failure ends the run without retry.
        WifiConnectivityManager.getInstance().connect(mDeviceSSID, "12345678", "", true, new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                LogUtils.d(TAG, "connect midea ap success : " + result.getString("ssid"));
                //连接成功后,尝试获取设备的基本信息
                callOnSuccess();
                mStep = AddJDDeviceStep.GET_BASE_INFORMATION;
                takeStep();
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e(TAG, "connect midea ap failed :" + error.toString());
                callOnFailure(error);
            }
        });
    }

    /**
     * 第四步,获取设备基本信息
     */
    private void getBaseInformation() {
        LogUtils.i(TAG, "start get base information");
        BroadcastFilter filter = new BroadcastFilter();
        //只接收设备热点SSID对应的设备
        filter.addRules(BroadcastFilter.FILTER_SSID, mDeviceSSID);
        // The shared listener is registered at a 2-second interval with a count of 5; results
        // arrive in mGetBaseInfoCallBack, which moves on to step five or retries.
        BroadcastManager.getInstance().registerListener(mGetBaseInfoCallBack, DEFAULT_BROADCAST_INTERVAL, 5, filter);
    }

    /**
     * 第五步,写设备ID
     */
    private void writeDeviceID() {
        // Only a device still carrying the ID returned by Util.getDeviceId(null, null) is sent a
        // new one; any other ID skips straight to step six.
        LogUtils.i(TAG, "start write deviceID:" + mDevice.toString());
        //只有设备ID为默认ID时才需要写入
        if (mDevice.getHexDeviceId().equals(Util.getDeviceId(null, null))) {
            // The request goes to the IP and port seen in the broadcast, with a 5000 timeout, and
            // the device's reply supplies the ID kept from then on.
            TcpManager.getInstance().send(mDevice.getIP(), mDevice.getPort(), 5000, getWriteDeviceIDData(mDevice.getType(), mDevice.getSSID(), mDevice.getSN()), new RequestCallback<Bundle>() {
                @Override
                public void onComplete(Bundle result) {
                    DataMessageAppliances dataResponse = (DataMessageAppliances) result.getSerializable(Code.BUNDLE_KEY_DATA);
                    LogUtils.d(TAG, "write deviceID success : devsiceID=" + dataResponse.mDeviceID + "\nresponse = " + dataResponse.toString());
                    //设备响应包返回新的deviceId,需要更新
                    AddJDDeviceManager.this.mDevice.setDeviceId(dataResponse.mDeviceID);
                    callOnSuccess();
                    mStep = AddJDDeviceStep.WRITE_WIFI_CONFIGURE;
                    takeStep();
                }

                @Override
                public void onError(MSmartError error) {
                    // Either error path steps back to four and rescans, and error 4032 is passed
                    // on as 4034 if the retries run out.
                    LogUtils.e(TAG, "write deviceId failed : " + error.toString());
                    //写入失败，需要切换至写入之前的一步
                    if (error.getErrorCode() == 4032) {
                        mStep = AddJDDeviceStep.GET_BASE_INFORMATION;
                        retry(new MSmartError(4034));
                    } else {
                        mStep = AddJDDeviceStep.GET_BASE_INFORMATION;
                        retry(error);
                    }
                }
            });
        } else {
            LogUtils.d(TAG, "no need to write deviceId : " + mDevice.getHexDeviceId());
            callOnSuccess();
            mStep = AddJDDeviceStep.WRITE_WIFI_CONFIGURE;
            takeStep();
        }
    }

    /**
     * 第六步,写Wifi配置到设备中过程
     */
    private void writeWifiConfigure() {
        LogUtils.i(TAG, "start write wifi configure");

        TcpManager.getInstance().send(mDevice.getIP(), mDevice.getPort(), 5000, getWifiConfigureData(), new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                DataMessageAppliances response = (DataMessageAppliances) result.getSerializable(Code.BUNDLE_KEY_DATA);
                LogUtils.d(TAG, "write wifi configure success : response = " + response.toString());
                // A non-zero result from the device is final: no retry, the run resets and fails
                // with 4036.
                DataBodyNetConfigWifiResponse data = (DataBodyNetConfigWifiResponse) response.mDataBody;
                //成功
                if (data.result == 0) {
                    callOnSuccess();
                    mStep = AddJDDeviceStep.SWIFT_AP_TO_STA;
                    takeStep();
                }
                //失败，重置并回调失败
                else {
                    LogUtils.e(TAG, "write wifi configure failed : result = " + (int) data.result);
                    callOnFailure(new MSmartError(4036));
                }
            }

            @Override
            public void onError(MSmartError error) {
                // Transport errors retry this same step; 4032 is reported as 4035 if the retries
                // run out.
                LogUtils.e(TAG, "write wifi configure failed ：" + error.toString());
                //写入失败，重试当前步骤
                if (error.getErrorCode() == 4032) {
                    mStep = AddJDDeviceStep.WRITE_WIFI_CONFIGURE;
                    retry(new MSmartError(4035));
                } else {
                    mStep = AddJDDeviceStep.WRITE_WIFI_CONFIGURE;
                    retry(error);
                }
            }
        });
    }

    /**
     * 第七步,ap转换到sta模式过程
     */
    private void switchAPToSTA() {
        LogUtils.i(TAG, "start swift ap to sta");

        TcpManager.getInstance().send(mDevice.getIP(), mDevice.getPort(), 5000, getSwitchWifiModeData(), new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                DataMessageAppliances response = (DataMessageAppliances) result.getSerializable(Code.BUNDLE_KEY_DATA);
                LogUtils.d(TAG, "swift ap to sta success : response = " + response.toString());
                DataBodyNetSwitchWifiModeResponse data = (DataBodyNetSwitchWifiModeResponse) response.mDataBody;
                // The device echoes the requested mode; only 2, the value sent by
                // getSwitchWifiModeData, counts as success, and anything else fails the run with
                // 4037.
                if (data.mode == 2) {
                    callOnSuccess();
                    // The TCP connection on the device's access point is dropped before the phone
                    // leaves it for the router.
                    TcpManager.getInstance().reset(null);
                    mStep = AddJDDeviceStep.CONNECT_ROUTER_AP;
                    takeStep();
                } else {
                    LogUtils.e(TAG, "swift ap to sta  : mode = " + (int) data.mode);
                    callOnFailure(new MSmartError(4037));
                }
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e(TAG, "swift ap to sta failed");
                //切换失败，重试当前步骤
                if (error.getErrorCode() == 4032) {
                    mStep = AddJDDeviceStep.SWIFT_AP_TO_STA;
                    retry(new MSmartError(4037));
                } else {
                    mStep = AddJDDeviceStep.SWIFT_AP_TO_STA;
                    retry(error);
                }
            }
        });
    }

    /**
     * 第八步，再次连接路由器过程
     */
    private void connectRouterAP() {
        LogUtils.i(TAG, "start connect router ap");
        // The router is rejoined with the capabilities learned in step two.
        WifiConnectivityManager.getInstance().connect(mRouterSSID, mRouterPassword, mCapabilities, true, new RequestCallback<Bundle>() {
            @Override
            public void onComplete(Bundle result) {
                LogUtils.d(TAG, "connect router ap success : " + result.getString("ssid"));
                //连接成功立即开始广播扫描自己的设备
                callOnSuccess();
                mStep = AddJDDeviceStep.FIND_DEVICE_IN_ROUTER;
                takeStep();
            }

            @Override
            public void onError(MSmartError error) {
                LogUtils.e(TAG, "connect router ap failed :" + error.toString());
                callOnFailure(error);
            }
        });
    }

    /**
     * 第九步,广播查找路由器内设备
     */
    private void findDeviceInRouter() {
        LogUtils.i(TAG, "start find device in router");
        BroadcastFilter filter = new BroadcastFilter();
        filter.addRules(BroadcastFilter.FILTER_SSID, mDeviceSSID);
        // Same SSID filter as step four, but with a count of 10 for the router-side scan.
        BroadcastManager.getInstance().registerListener(mFindDeviceInRouterCallBack, DEFAULT_BROADCAST_INTERVAL, 10, filter);
    }

    private DataMessageAppliances getWriteDeviceIDData(byte deviceType, String ssid, String sn) {
        DataBodyNetAssignDevIDRequest dataBody = new DataBodyNetAssignDevIDRequest();
        // The body carries the ID computed from the device's SSID and serial, while the header
        // addresses the default ID that writeDeviceID checked the device still has.
        String formalDeviceId = Util.getDeviceId(ssid, sn);
        dataBody.mDeviceID = formalDeviceId;
        dataBody.mDeviceSN = sn;
        DataMessageAppliances dataMessageAppliances = new DataMessageAppliances(deviceType, Util.getDeviceId(null, null), (byte) 0x0, (short) 0, (short) 67);
        dataMessageAppliances.mDataBody = dataBody;
        return dataMessageAppliances;
    }

    private DataMessageAppliances getWifiConfigureData() {
        // Built from the device's current ID, which step five may have just replaced.
        DataMessageAppliances dataMessageAppliances = new DataMessageAppliances(mDevice.getType(), mDevice.getHexDeviceId(), mDevice.getProtocolVersion(), mDevice.getSubType(), (short) 104);
        DataBodyNetConfigWifiRequest dataBody = new DataBodyNetConfigWifiRequest();
        // The value sent is the ordinal of WifiSecurityType, so reordering that enum changes what
        // the device receives.
        dataBody.encryptMode = (byte) WifiSecurityType.getScanResultSecurity(mCapabilities).ordinal();
        // Lengths count bytes in the platform default encoding, not characters, and the cast keeps
        // only the low 8 bits, so a 200-byte value is stored as -56.
        dataBody.ssidLenght = (byte) mRouterSSID.getBytes().length;
        dataBody.ssidContent = mRouterSSID;
        dataBody.passwordLenght = (byte) mRouterPassword.getBytes().length;
        dataBody.passwordContent = mRouterPassword;
        dataMessageAppliances.mDataBody = dataBody;
        return dataMessageAppliances;
    }

    private DataMessageAppliances getSwitchWifiModeData() {
        DataMessageAppliances dataMessageAppliances = new DataMessageAppliances(mDevice.getType(), mDevice.getHexDeviceId(), mDevice.getProtocolVersion(), mDevice.getSubType(), (short) 129);
        DataBodyNetSwitchWifiModeRequest dataBody = new DataBodyNetSwitchWifiModeRequest();
        // Mode 2 is the value switchAPToSTA expects the device to echo back.
        dataBody.mode = 0x2;
        dataMessageAppliances.mDataBody = dataBody;
        return dataMessageAppliances;
    }

    /**
     * 回调当前步骤成功，全部完成时重置
     */
    private void callOnSuccess() {
        // Every success clears the retry counter, so each step gets its own three retries.
        mRetryCount = 0;
        if (mCallBack != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("totalStep", mTotalStep);
            // currentStep is 1-based: with mStep at GET_BASE_INFORMATION, ordinal 3, the report
            // says 4 of 9; the description is the step's Chinese label from
            // AddJDDeviceStep.toString.
            bundle.putInt("currentStep", mStep.ordinal() + 1);
            bundle.putString("currentStepDescription", mStep.toString());
            bundle.putBoolean("isFinished", isFinished);
            if (isFinished) {
                bundle.putSerializable("device", mDevice);
            }
            mCallBack.onComplete(bundle);
        }

        // After the final success the manager resets itself, reconnecting to the router and
        // clearing all fields, with no callback for that reset.
        if (isFinished) {
            reset(null);
        }
    }


    /**
     * 重置后回调失败
     */
    @SuppressWarnings("ConstantConditions")
    private void callOnFailure(final MSmartError error) {
        LogUtils.e(TAG, "call on failure : " + error.toString() + "   start reconnect router ap : " + mRouterSSID);
        // The error is reported only after the reset finishes, and the original error is passed on
        // whether the reconnect succeeds or fails.
        reset(new RequestCallback<Void>() {
            @Override
            public void onComplete(Void result) {
                Util.callOnFailure(mCallBack, error);
            }

            @Override
            public void onError(MSmartError resetError) {
                Util.callOnFailure(mCallBack, error);
            }
        });
    }

    /**
     * 自动重试
     */
    @SuppressWarnings("ConstantConditions")
    private void retry(MSmartError error) {
        // A cancelled run stops quietly, with neither a retry nor a failure callback.
        if (isCancelled) {
            LogUtils.w(TAG, "task is cancelled,no need to retry");
            return;
        }
        // mRetryCount becomes 1, 2 and 3 on the first three failures; the fourth failure of the
        // same step, with the count at 3, ends the run, so a step runs at most four times.
        if (mRetryCount >= 3) {
            callOnFailure(error);
        } else {
            mRetryCount++;
            LogUtils.i(TAG, "retry :" + mStep + "  times:" + mRetryCount);
            takeStep();
        }
    }

    /**
     * 清除相关配置
     */
    private void cleanInfo() {
        // Clearing mRouterSSID means a later reset skips the router reconnect.
        this.mDeviceSSID = null;
        this.mRouterSSID = null;
        this.mRouterPassword = null;
        this.mCapabilities = null;
        this.mRetryCount = 0;
        this.mDevice = null;
        this.isFinished = false;
        this.isCancelled = false;
        LogUtils.d(TAG, "clean info");
    }

    /**
     * 重置所有任务，无论成功与否，预留回调结果
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void reset(final RequestCallback<Void> callBack) {
        // isCancelled is set first so that callbacks from the operations being stopped reach retry
        // and stop there; cleanInfo clears it once the reset completes.
        LogUtils.d(TAG, "start reset");
        //1、停止扫描路由器内的mideaAP
        //2、停止向mideaAP 请求写Wifi配置
        this.isCancelled = true;
        // TCP, both broadcast listeners and the pending Wi-Fi work are all stopped before any
        // reconnect.
        TcpManager.getInstance().reset(null);
        BroadcastManager.getInstance().unregisterListener(mGetBaseInfoCallBack);
        BroadcastManager.getInstance().unregisterListener(mFindDeviceInRouterCallBack);
        WifiConnectivityManager.getInstance().reset(null);
        //3、重新连接路由器后清除相关配置
        if (null != this.mRouterSSID) {
            // The phone is put back on the router only when a run has recorded its SSID; cleanInfo
            // runs on both outcomes, so state is cleared even if the reconnect fails.
            LogUtils.d(TAG, "start reconnect : " + mRouterSSID);
            WifiConnectivityManager.getInstance().connect(mRouterSSID, this.mRouterPassword, mCapabilities, false, new RequestCallback<Bundle>() {
                @Override
                public void onComplete(Bundle result) {
                    LogUtils.i(TAG, "reconnect success : " + result.getString("ssid"));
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
}
