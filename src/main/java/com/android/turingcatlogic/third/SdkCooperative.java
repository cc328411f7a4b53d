/*
 * Bridges the device SDK to this app's observers. init starts the SDK, registers one response
 * listener and logs in, and isInit reports true only after the login callback completes. Each
 * response frame is matched to a state class by its type byte, filled from its message bytes,
 * tagged with the device id and broadcast through notifyUpdate to every registered observer. The
 * observer list is copy-on-write, so notifications can run while observers are added or removed.
 */
package com.android.turingcatlogic.third;

import android.content.Context;

import Communication.log.Logger;

import com.branoro.msmartsdk.common.exception.Code;
import com.branoro.msmartsdk.common.net.http.MSmartAPI;
import com.branoro.msmartsdk.openapi.MSmartListener;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartTransportDataListener;
import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;
import com.branoro.msmartssk.common.datas.device.state.MideaAirConditionerFansState;
import com.branoro.msmartssk.common.datas.device.state.MideaAirConditionerState;
import com.branoro.msmartssk.common.datas.device.state.MideaAirDryerState;
import com.branoro.msmartssk.common.datas.device.state.MideaAirPurifierState;
import com.branoro.msmartssk.common.datas.device.state.MideaCurtainState;
import com.branoro.msmartssk.common.datas.device.state.MideaDishWasherState;
import com.branoro.msmartssk.common.datas.device.state.MideaElectricFanState;
import com.branoro.msmartssk.common.datas.device.state.MideaElectricWaterHeaterState;
import com.branoro.msmartssk.common.datas.device.state.MideaHeaterState;
import com.branoro.msmartssk.common.datas.device.state.MideaHoodState;
import com.branoro.msmartssk.common.datas.device.state.MideaHumidifierState;
import com.branoro.msmartssk.common.datas.device.state.MideaInductionCookerState;
import com.branoro.msmartssk.common.datas.device.state.MideaMicrowaveOvenState;
import com.branoro.msmartssk.common.datas.device.state.MideaRefrigeratorState;
import com.branoro.msmartssk.common.datas.device.state.MideaRiceCookerState;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 第三方 id 1 的合作方：设备 SDK。init 启动 SDK 并登录（设置见 init），之后 SDK 传输层已起，
 * 各 *Control 经 DeviceStateManager 发出的状态帧才能送到设备；设备的应答解析成对应的状态类，
 * 通知观察者（状态面板）；remove 在 SDK 云端删除设备。
 */
public class SdkCooperative extends AbstractCooperative {
    private static final String TAG = "SdkCooperative";
    /** 应答 UART 帧：类型在第 2 字节，消息自第 10 字节起，最后一字节是校验和 */
    private static final int INDEX_TYPE = 2;
    private static final int INDEX_MESSAGE = 10;

    private final List<IThirdObserver> observers = new CopyOnWriteArrayList<IThirdObserver>();
    /**
     * volatile so the value set in the login callback is seen by whichever thread calls isInit.
     */
    private volatile boolean init;

    /**
     * 设置取自系统属性：msmart.appId、msmart.appKey、msmart.appSrc（默认 "0"）、登录账号
     * msmart.account 与密码 msmart.password；SDK 的服务器是 msmart.server。
     */
    @Override
    public void init(Context context) {
        MSmartSDK sdk = MSmartSDK.getInstance();
        sdk.initSDKWithAppID(context, System.getProperty("msmart.appId", ""), System.getProperty("msmart.appKey", ""),
                System.getProperty("msmart.appSrc", MSmartAPI.SRC_VALUE));
        sdk.getTransportManager().registerDataResponseListener(new MSmartTransportDataListener() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                // The frame bytes sit under Code.BUNDLE_KEY_DATA; a null, too-short or unknown
                // frame gives null, and nothing is broadcast.
                DataDeviceState state = toState((byte[]) result.get(Code.BUNDLE_KEY_DATA));
                if (state != null) {
                    // The id is set from the result map before observers see the state.
                    state.setDeviceId((String) result.get(Code.BUNDLE_KEY_DEVICE_ID));
                    // The state's own device type becomes the applianceType that observers
                    // receive.
                    notifyUpdate(state.getDeviceType(), state);
                }
            }

            @Override
            public void onFailure(Map<String, Object> error) {
                // A failed send is only logged, and observers get nothing.
                Logger.e(TAG, "send failed: " + error);
            }
        });
        sdk.getUserManager().loginWithAccount(System.getProperty("msmart.account", ""),
                System.getProperty("msmart.password", ""), new MSmartListener() {
                    @Override
                    public void onComplete() {
                        init = true;
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // A login error leaves init false, so isInit stays false until a later
                        // init logs in.
                        Logger.e(TAG, "login failed: " + errorCode + " " + errorMsg);
                    }
                });
    }

    @Override
    public boolean isInit() {
        return init;
    }

    @Override
    public void remove(String id) {
        // Deletion is asynchronous; success is silent and failure is only logged, so the caller
        // learns nothing of the outcome.
        MSmartSDK.getInstance().getDeviceManager().deleteDevice(id, new MSmartListener() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Logger.e(TAG, "remove failed: " + errorCode + " " + errorMsg);
            }
        });
    }

    @Override
    public void addObserver(IThirdObserver observer) {
        // The contains check keeps one observer from being registered, and notified, twice.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(IThirdObserver observer) {
        observers.remove(observer);
    }

    @Override
    public void notifyUpdate(int applianceType, Object object) {
        // Iterates a snapshot, so an observer that removes itself during notification does not
        // disturb the loop.
        for (IThirdObserver observer : observers) {
            observer.notifyUpdate(applianceType, object);
        }
    }

    /** 应答帧的设备类型对应的状态类，读入帧中的消息；不认识的类型为 null。 */
    private static DataDeviceState toState(byte[] uart) {
        // The frame needs at least 11 bytes so that index 10, the start of the message, exists.
        if (uart == null || uart.length <= INDEX_MESSAGE) {
            return null;
        }
        // New instances are built on each call, so every returned state is fresh and not shared
        // with an earlier frame.
        DataDeviceState[] states = {new MideaAirConditionerState(), new MideaAirConditionerFansState(),
                new MideaAirDryerState(), new MideaAirPurifierState(), new MideaCurtainState(),
                new MideaDishWasherState(), new MideaElectricFanState(), new MideaElectricWaterHeaterState(),
                new MideaHeaterState(), new MideaHoodState(), new MideaHumidifierState(),
                new MideaInductionCookerState(), new MideaMicrowaveOvenState(), new MideaRefrigeratorState(),
                new MideaRiceCookerState()};
        for (DataDeviceState state : states) {
            // The first class whose type matches byte 2 wins, so the array order decides if two
            // classes report the same type.
            if (state.getDeviceType() == uart[INDEX_TYPE]) {
                // Example: for a 20-byte frame the message passed is bytes 10 to 18, leaving out
                // the checksum at byte 19, and byte 9 goes as the second argument.
                state.fromBytes(Arrays.copyOfRange(uart, INDEX_MESSAGE, uart.length - 1), uart[INDEX_MESSAGE - 1]);
                return state;
            }
        }
        return null;
    }
}
