/*
 * Turns control requests into device commands. Each method loads the appliance record for the
 * device id from the database. From that record and the request values it builds a SignalInfo, or
 * a floor-heating parameter, and hands it to SignalManager or FloorHeatingCmdInterface. The sender
 * or gateway id and the needReport flag ride along on the SignalInfo for the signal layer to use.
 * The methods that return an int use 0 for success and an ErrorDef code or -1 for failure.
 */
package LogicLayer.services;

import Communication.ByteProtocol.SensorParam.CtrlFloorHeatingParam;
import Communication.ConstDef.ErrorDef;
import Communication.Util.BytesUtil;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.Dev485.FloorHeatingCmdInterface;
import LogicLayer.DataReport.Dev485.FloorHeatingPannelContent;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.DeviceState;
import LogicLayer.SignalManager.IrDB.AirKeysInfo;
import LogicLayer.SignalManager.SignalInfo;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.List;

import org.json.JSONObject;

public class SwitchDeviceHandle {

    /**
     * 控制空调
     */
    public void handleSwitchAir(int deviceId, int gatewayId, boolean needReport,
        JSONObject deviceStates) {
        // The request JSON is parsed into key settings before the device lookup; the room,
        // appliance and model ids are then overwritten from the database record.
        DeviceState deviceState = new DeviceState(deviceStates);
        AirKeysInfo airKeysInfo = new AirKeysInfo(deviceState);
        SensorApplianceContent sensorApplianceContent = DatabaseOperate.instance()
            .deviceDetailQuery(deviceId);
        // For an unknown device id this returns silently and sends no command.
        if (sensorApplianceContent == null) {
            return;
        }
        airKeysInfo.roomID = sensorApplianceContent.roomId;
        airKeysInfo.applianceID = sensorApplianceContent.sensorApplianceId;
        airKeysInfo.modelID = sensorApplianceContent.modelId;
        // The key value is 0 here; the air-conditioner settings reach SignalManager through the
        // airKeysInfo set below.
        SignalInfo siginfo = new SignalInfo(sensorApplianceContent.roomId,
            sensorApplianceContent.wall, sensorApplianceContent.sensorApplianceId,
            sensorApplianceContent.relateId, sensorApplianceContent.type,
            sensorApplianceContent.modelId, deviceState.keyType, 0, false,
            sensorApplianceContent.getThirdId());
        siginfo.sender = gatewayId;
        siginfo.needReport = needReport;
        siginfo.airKeysInfo = airKeysInfo;
        // The result of ctrlDevice is not passed back, so callers of this method cannot see a
        // failed send.
        SignalManager.instance().ctrlDevice(siginfo);
    }

    /**
     * 控制一般设备
     */
    public int handleSwitchSimpleDevice(int deviceId, int deviceType, int keyType, int keyValue,
        int roomId,
        int gatewayId, boolean needReport) {
        int nRet = 0;
        SensorApplianceContent sensorApplianceContent = DatabaseOperate.instance()
            .deviceDetailQuery(deviceId);
        // Fallback: every appliance of deviceType in roomId gets the same key. For example, two
        // matching appliances in the room produce two signals. The method returns 0 even when some
        // sends fail, because their results are not checked.
        if (sensorApplianceContent == null) { // deviceId 不存在时按房间和类型查询
            List<SensorApplianceContent> applianceList = DatabaseOperate.instance()
                    .applianceQuery(roomId, deviceType, true);
            if (applianceList.isEmpty()) {
                nRet = ErrorDef.ERR_CLIENT_NO_APPLIANCE;
            } else {
                for (SensorApplianceContent appliance : applianceList) {
                    SignalInfo signalInfo = new SignalInfo(appliance.roomId, appliance.wall,
                            appliance.sensorApplianceId, appliance.relateId, appliance.type,
                            appliance.modelId, keyType, keyValue, true, appliance.getThirdId());
                    signalInfo.needReport = needReport;
                    signalInfo.sender = gatewayId;
                    SignalManager.instance().ctrlDevice(signalInfo);
                }
            }
        } else {
            SignalInfo signalInfo = new SignalInfo(sensorApplianceContent.roomId,
                    sensorApplianceContent.wall, sensorApplianceContent.sensorApplianceId,
                    sensorApplianceContent.relateId, sensorApplianceContent.type,
                    sensorApplianceContent.modelId, keyType, keyValue, true, sensorApplianceContent.getThirdId());
            signalInfo.needReport = needReport;
            signalInfo.sender = gatewayId;
            // In the single-device path, a failed send maps to ERR_EMITE_SIGNAL_FAILED.
            if(SignalManager.instance().ctrlDevice(signalInfo)) {
                nRet = 0;
            } else {
                nRet = ErrorDef.ERR_EMITE_SIGNAL_FAILED;
            }
        }
        return nRet;
    }

    /**
     * 控制地暖
     */
    public int handleSwitchFloorHeat(int deviceId, int gatewayId, boolean needreport, JSONObject deviceStates) {
        FloorHeatingPannelContent privateDataContent = new FloorHeatingPannelContent(
                deviceStates);
        FloorHeatingPannelContent currentPannelContent = DatabaseOperate
                .instance().getFloorHeatingPannel(deviceId, privateDataContent.subId);
        // When a stored panel exists, its mode replaces the mode in the request.
        if(currentPannelContent!=null) {
            privateDataContent.mode = currentPannelContent.mode;
        }
        // Any mode other than 1 becomes 2. For example, a stored mode of 0 or 3 is sent as 2, and
        // a requested 1 survives only if there is no stored panel or the stored one is 1.
        if(privateDataContent.mode!=1) {
            privateDataContent.mode = 2;
        }
        // subId, onOff and mode are narrowed to bytes and temperature to a short, so out-of-range
        // values are truncated.
        CtrlFloorHeatingParam param = new CtrlFloorHeatingParam(
                (byte) privateDataContent.subId, (byte) privateDataContent.onOff,
                (byte) privateDataContent.mode, (short) privateDataContent.temperature);
        SensorApplianceContent sensorApplianceAttr = DatabaseOperate.instance()
                .deviceDetailQuery(deviceId);
        int nRet = 0;
        if (sensorApplianceAttr == null) {
            nRet = -1;
        } else {
            // The record's SN column is parsed as a MAC string for addressing the panel.
            byte[] mac = BytesUtil.macString2Byte(sensorApplianceAttr.SN);
            boolean ret = FloorHeatingCmdInterface.instance().ctrlFloorHeating(
                    sensorApplianceAttr.belongNodeID, mac, param,
                    sensorApplianceAttr.sensorApplianceId);
            // The report is sent whenever needreport is set, even if the control command failed.
            if (needreport) {
                CmdInterface.instance().switchAppliance(SystemSetting.getInstance()
                        .getCtrlId(), sensorApplianceAttr.roomId,
                        sensorApplianceAttr.sensorApplianceId,
                        sensorApplianceAttr.type,
                        privateDataContent.getPrivateDataJson());
            }
            // Returns -1 both for an unknown device and for a failed control command.
            nRet = ret ? 0 : -1;
        }
        return nRet;
    }

    /**
     * @方法说明：控制灯控器
     * @param：needReport：是否需要上报App
     * @param：ctrlDevId：控制设备的id
     * @param：values：开关状态等其他相关参数
    */

    public int handleSwitchLightCongroller(int ctrlDevId, int sender, boolean needReport,
        JSONObject values) {
        SensorApplianceContent sApplianceDetail = DatabaseOperate.instance()
                .deviceDetailQuery(ctrlDevId);
        if (sApplianceDetail == null) {
            return -1;
        }
        // optInt yields 0 for a missing key, so an absent groupId, keyType or keyValue is sent as
        // 0.
        int groupId = values.optInt("groupId");
        int keyType = values.optInt("keyType");
        int keyValue = values.optInt("keyValue");
        // The type is fixed to the light-controller constant, whatever type the stored record has.
        SignalInfo siginfo = new SignalInfo(sApplianceDetail.roomId, sApplianceDetail.wall,
            sApplianceDetail.sensorApplianceId, sApplianceDetail.relateId, SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER,
            sApplianceDetail.modelId, keyType, keyValue, true, sApplianceDetail.getThirdId());
        siginfo.needReport = needReport;
        siginfo.sender = sender;
        siginfo.groupId = groupId;
        boolean ctrlRet = SignalManager.instance().ctrlDevice(siginfo);
        return ctrlRet ? 0 : ErrorDef.ERR_EMITE_SIGNAL_FAILED;
    }
}
