/*
 * Pre-processes outgoing air-conditioner signals and keeps the cached state in AirConStatusManager
 * in step with them. preSend filters each signal by the cached and new stable value, and it queues
 * a stable-value upload with a 500 ms delay on AirConditionStableSendThread. The upload's
 * acknowledgement comes back to handleChangeAirConditionStable, which applies the server's state,
 * updates the stored situation temperature, or re-sends the signal on failure. init must be called
 * once before anything else, since it sets the status manager and starts the thread.
 */
package LogicLayer.SignalManager;

import Communication.JsonProtocol.CmdDef;
import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.Domain.DeviceState;
import LogicLayer.SignalManager.IrDB.AirKeysInfo;
import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SituationContent;

import org.json.JSONObject;

/**
 * 独立出来空调信号的处理
 */

public class AirSignalHandler {

    private AirConStatusManager airConStatusManager;//空调的状态管理
    private AirConditionStableSendThread airConditionStableSendThread = new AirConditionStableSendThread();//相关信号的发送时间处理

    /**
     * Calling this a second time makes Thread.start throw IllegalThreadStateException.
     */
    public void init(AirConStatusManager airConStatusManager) {
        airConditionStableSendThread.start();
        this.airConStatusManager = airConStatusManager;
    }


    /**
     * 发送信号之前预处理
     */

    public boolean preSend(final SignalInfo signal) {
        if (signal.airKeysInfo != null) {
            // A signal that carries both a wind-direction button and a key value is split in two.
            // First a copy is sent with keyValue 0 and windDirectBtn 4 and no report. Then the key
            // value is restored and windDirectBtn is set to 0, not back to its old value, before
            // the main handling goes on.
            if (signal.airKeysInfo.windDirectBtn > 0 && signal.airKeysInfo.keyValue > 0) {
                int srcKeyValue = signal.airKeysInfo.keyValue;
                signal.airKeysInfo.keyValue = 0;
                signal.airKeysInfo.windDirectBtn = 4;
                signal.needReport = false;
                SignalManager.instance().ctrlDevice(signal);
                signal.airKeysInfo.keyValue = srcKeyValue;
                signal.airKeysInfo.windDirectBtn = 0;
            }
        }
        //空调已处于关闭状态时,不再处理关闭信号
        boolean ret = false;
        AirKeysInfo currentAirKeyInfo = airConStatusManager.getAirConditionStatus(signal.deviceID);
        // Stable below 0.1 is taken as the off state. Key type 219 in that state returns true at
        // once and changes neither the cache nor the server.
        if (currentAirKeyInfo != null && currentAirKeyInfo.stable < 0.1 && signal.keyType == 219) {
            ret = true;
        } else {
            //修改组件状态
            signal.updateAirKeysInfo(airConStatusManager);
            // The state is uploaded only when the sender is neither 1 nor 2, or when the stable
            // value changed.
            if ((signal.sender != 2 && signal.sender != 1) || signal.airKeysInfo.stableChangeFlag) {
                DeviceState deviceState = signal.airKeysInfo.toDeviceState();
                // 关闭状态只接受219信号,开启状态只接受开关及恒温相关信号
                if ((!(deviceState.stable < 0.1) || signal.keyType == 219)
                        && (!(deviceState.stable > 0.1) || signal.keyType == 218 || signal.keyType == 219
                        || signal.keyType == 210 || signal.keyType == 211
                        || signal.keyType == 501 || signal.keyType == 502)) {
                    if (signal.keyType == 501 || signal.keyType == 502 || signal.keyType == 219) {
                        // For keys 501, 502 and 219, stable is forced to 0 before upload and the
                        // method returns false.
                        deviceState.stable = 0.0F;
                        ret = false;
                    } else if (signal.keyType == 210 || signal.keyType == 211 || signal.keyType == 218) {
                        // 未提供浮点温度时使用整数温度值
                        if (signal.floatKeyValue < 0.1) {
                            deviceState.stable = signal.keyValue;
                            deviceState.tempreature = signal.keyValue;
                        }
                        ret = true;
                    } else {
                        ret = true;
                    }
                    // Queued with a 500 ms delay, so a quick series of signals for one device
                    // uploads only the last state.
                    airConditionStableSendThread.changeAirConditionStable(SystemSetting.getInstance().getCtrlId(),
                            signal.roomId, signal.deviceID, signal.modelType, deviceState, new ICallBackHandler() {
                                @Override
                                public boolean handleCallBack(short cmd, JSONObject data) {
                                    if (CmdDef.CMD_CHANGE_AIR_CONDITIONAL_STABLE_ACK == cmd) {
                                        AirSignalHandler.this.handleChangeAirConditionStable(data,signal);
                                    }
                                    // Returns false whatever the command was.
                                    return false;
                                }
                            },500);
                }
            }
            // These cache steps run whether or not the state was queued above. With a stable
            // change above 0.1, the cached stable is merged in and the result is pushed as the
            // cloud state.
            if (signal.airKeysInfo.stableChangeFlag && signal.airKeysInfo.stable > 0.1) {
                signal.updateAirKeysStableWithCached(airConStatusManager);
                airConStatusManager.setCloudAirCondition(signal.airKeysInfo);
            }
            // Sender-2 signals are not merged with the cache unless they carry the off state.
            if (signal.sender != 2 || signal.airKeysInfo.stable < 0.1) {
                signal.updateAirKeysInfoWithCached(airConStatusManager);
            }
            if (signal.sender == 2 && signal.airKeysInfo.stable > 0.1) {
                airConStatusManager.setCloudAirCondition(signal.airKeysInfo);
            }
        }
        return ret;
    }

    /**
     * 修改空调的稳定温度值并上报
     */
    public void changAireStable(int deviceID, float stable) {
        //状态有变化
        AirKeysInfo currentAirKeyInfo = airConStatusManager.getAirConditionStatus(deviceID);
        // The upload happens only if the cached device exists and the stable differs by at least
        // 0.1. For example, cached 26.0 with a new 26.05 sends nothing, while a new 27.0 sends at
        // once, without the delay thread, using device type 541.
        if (currentAirKeyInfo != null && !(Math.abs(currentAirKeyInfo.stable - stable) < 0.1)) {
            Logger.i("|SIGNAL| ", "设备" + deviceID + "修改空调恒温 " + stable);
            //设置stable值
            currentAirKeyInfo.stable = stable;
            DeviceState deviceState = currentAirKeyInfo.toDeviceState();
            CmdInterface.instance().changeAirConditionStable(SystemSetting.getInstance().getCtrlId(),
                    currentAirKeyInfo.roomID, deviceID, 541, deviceState, new ICallBackHandler() {
                        @Override
                        public boolean handleCallBack(short cmd, JSONObject data) {
                            Logger.i("|SIGNAL| ", "receive air condition signal, change stable");
                            return true;
                        }
                    });
        }
    }


    /**
     * Returns null for infrared devices. For other devices it builds the state from the cached
     * AirKeysInfo.
     */
    public DeviceState getCatchDeviceState(boolean isInfraredDevice, int deviceID) {
        DeviceState deviceState = null;
        if (isInfraredDevice == false) {
            AirKeysInfo curState = airConStatusManager.getAirConditionStatus(deviceID);
            deviceState = curState.toDeviceState();
        }
        return deviceState;
    }

    //同步房间及情景的详细信息
    private void syncSituationAction(int roomID, int situationTmplID) {
        // The flag tells both detail requests whether situation command rows are already stored.
        boolean isExistItem = DatabaseOperate.instance().isExistSituationCommandContents();
        int ctrlId = SystemSetting.getInstance().getCtrlId();
        CmdInterface.instance().getSwitchRoomProfileDetails(ctrlId, roomID, isExistItem);
        CmdInterface.instance().getSwitchProfileSetDetails(ctrlId, situationTmplID, isExistItem);
    }

    /**
     * 处理空调稳定值改变的回调
     */
    private boolean handleChangeAirConditionStable(JSONObject data,final SignalInfo signal) {
        int errorCode = data.optInt("errorCode", -1);
        if (errorCode == 0) {
            int deviceID = data.optInt("deviceID");
            int deviceType = data.optInt("deviceType");
            int roomID = data.optInt("roomID");
            // The sender defaults to 2 when the reply has none.
            int sender = data.optInt("sender",2);
            //状态处理
            JSONObject jsonBody = data.optJSONObject("state");
            if(jsonBody != null){
                DeviceState deviceState = new DeviceState(jsonBody);
                AirKeysInfo airKeysInfo = new AirKeysInfo(deviceState);
                SensorApplianceContent applianceContent = DatabaseOperate.instance()
                        .deviceDetailQuery(deviceID);
                if(applianceContent != null){
                    airKeysInfo.applianceID = applianceContent.sensorApplianceId;
                    airKeysInfo.roomID = applianceContent.roomId;
                    airKeysInfo.modelID = applianceContent.modelId;
                    SignalInfo signalInfo = new SignalInfo(applianceContent.roomId,
                            applianceContent.wall,
                            applianceContent.sensorApplianceId,
                            applianceContent.relateId, applianceContent.type,
                            applianceContent.modelId, 0, 0, false, applianceContent.getThirdId());
                    // The server's state is applied locally as a non-reporting signal, so it is
                    // not uploaded again.
                    signalInfo.needReport = false;
                    signalInfo.sender = sender;
                    signalInfo.airKeysInfo = airKeysInfo;
                    SignalManager.instance().ctrlDevice(signalInfo);
                }
            }
            // Always syncs situation details for the room with the template from getRoomMode(0),
            // then updates the stored temperature for the room's current template.
            syncSituationAction(signal.roomId, SystemSetting.getInstance().getCtrlDeviceInfo().getRoomMode(0));
            //处理情景中空调稳定值的变化
            int tID = SystemSetting.getInstance().getCtrlDeviceInfo().getRoomMode(signal.roomId);
            SituationContent situationContent = DatabaseOperate.instance()
                    .situationQueryByRoomTemplate(signal.roomId, tID);
            if (situationContent != null && !DatabaseOperate.instance()
                    .situationDetailQuery(situationContent.sid, signal.roomId, signal.deviceID).isEmpty()) {
                float savetemp = 0;
                // For example, with floatKeyValue 0 and a cached stable of 25.0, the value saved
                // is 25.0. If both values are 0.1 or lower, nothing is saved.
                if (signal.floatKeyValue > 0.1) {
                    savetemp = signal.floatKeyValue;
                } else {
                    savetemp = signal.airKeysInfo.stable;
                }
                if (savetemp > 0.1) {
                    DatabaseOperate.instance().situationDetailUpdate(signal.deviceID, situationContent.sid, savetemp);
                }
            }
        } else {
            // 指令发送失败，要更新界面状态，重新发送上去一次
            signal.sender = 2;
            if(signal.airKeysInfo != null){
                signal.airKeysInfo.setTemperatureBtn(signal.airKeysInfo.stable); // 温度数据重新更新一下
            }
            SignalManager.instance().ctrlDevice(signal);
        }
        return true;
    }

}
