/*
 * Handles incoming floor-heating 485 messages. State reports and heartbeats are decoded into up to
 * six sub-controller records, compared with the panel rows stored under the device MAC, and
 * written back. Changed rows are pushed out through switchAppliance. A heartbeat also carries the
 * device clock, which is reset via FloorHeatingCmdInterface when it drifts from local time. When
 * no device ID exists for the MAC, a state report instead offers the device through the add-result
 * callback. The decoded rows stay in addDevices until saveDevice supplies the new ID.
 */
package LogicLayer.DataReport.Dev485;

import Communication.ByteProtocol.SensorParam.FloorHeatingTimeParam;
import Communication.ByteProtocol.SensorParam.SubControllerInfoParam;
import Communication.Util.BytesUtil;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.DataReport.IDev485AddResult;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SystemSetting.SystemSetting;

import android.text.TextUtils;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloorHeatingHandler implements IDev485Handler {

    public static final byte CMD_485_FLOORHEATING_CTRL = 1;         // 地暖控制
    public static final byte CMD_485_FLOORHEATING_SET_TIME = 2;     // 地暖设置时间
    public static final byte CMD_485_FLOORHEATING_GET_STATE = 3;    // 获取当前状态
    public static final byte CMD_485_FLOORHEATING_GET_VERSION = 4;  // 获取当前版本

    public static final byte CMD_485_FLOORHEATING_HEART_BEAT = (byte) 0xF2;    // 心跳数据
    public static final byte CMD_485_FLOORHEATING_REPORT_STATE = (byte) 0xF3;    // 上报状态

    /**
     * Callback told about unknown devices. If it is null, no add is ever offered.
     */
    IDev485AddResult addResult = null;

    public FloorHeatingHandler(IDev485AddResult result) {
        addResult = result;
    }

    @Override
    public boolean handleData(byte[] mac, byte subCmd, byte[] data, int pos) {
        switch (subCmd) {
            case CMD_485_FLOORHEATING_REPORT_STATE:
                Logger.i("|DEV485| ", "　上报状态");
                // true means a report from an unregistered device may trigger an add request.
                updateFloorHeatingState(mac, data, pos, true);
                break;
            case CMD_485_FLOORHEATING_HEART_BEAT:
            {
                Logger.i("|DEV485| ", "　心跳");
                // In a heartbeat the time block comes first. pos is advanced past it, so the state
                // block that follows is parsed next.
                FloorHeatingTimeParam floorHeatingTime = new FloorHeatingTimeParam(data, pos);
                pos += floorHeatingTime.length();
                Calendar calendar = Calendar.getInstance();
                // The clock is reset when the weekday differs or the minutes of the day differ by
                // more than 2. For example, a local 10:05 against a device 10:02 is a gap of 3,
                // which triggers a reset.
                if (toFloorHeatingWeek(calendar.get(Calendar.DAY_OF_WEEK)) != floorHeatingTime.week
                        || (Math.abs((calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) - (floorHeatingTime.hour * 60 + floorHeatingTime.minute))) > 2) {
                    // The reset needs the bind node ID, so devices missing from the control device
                    // info are skipped.
                    SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByMac(mac);
                    if (sensorDevInfo != null) {
                        FloorHeatingTimeParam setParam = new FloorHeatingTimeParam(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), toFloorHeatingWeek(calendar.get(Calendar.DAY_OF_WEEK)));
                        FloorHeatingCmdInterface.instance().setTime(sensorDevInfo.getBindCtrlNodeID(), mac, setParam);
                    }
                }
                // false means heartbeats never trigger an add request.
                updateFloorHeatingState(mac, data, pos, false);
                break;
            }
            default:
                return false;
        }

        return true;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (Sunday 1 to Saturday 7) to the device numbering. Monday 2 gives
     * 0, Sunday 1 gives 6 and Saturday 7 gives 5.
     */
    private int toFloorHeatingWeek(int week) {
        return (week + 5) % 7;
    }

    /**
     * Rows from an unknown device's report, held until saveDevice assigns the device ID. Each new
     * add offer replaces them.
     */
    List<FloorHeatingPannelContent> addDevices = null;

    @Override
    public boolean saveDevice(int bindNodeID, int deviceID, byte[] mac) {
        // Each held row gets the new ID and is stored, then the list is cleared so the rows are
        // saved only once. A state request afterwards refreshes the rows from the device.
        if (addDevices != null) {
            for (FloorHeatingPannelContent updateContent : addDevices) {
                updateContent.deviceId = deviceID;
                DatabaseOperate.instance().updateFloorHeatingPannel(updateContent);
            }
            addDevices = null;
        }
        FloorHeatingCmdInterface.instance().getDeviceOnlineState(bindNodeID, mac);
        return true;
    }

    @Override
    public void selectType(int bindNodeID, byte[] mac) {
        // 直接向地暖请求当前状态
        FloorHeatingCmdInterface.instance().getDeviceOnlineState(bindNodeID, mac);
    }

    private void updateFloorHeatingState(byte[] mac, byte[] data, int pos, boolean needUpdateDevice) {
        String strMac = BytesUtil.macByte2String(mac);
        // The layout at pos is an online-state byte, then a presence bitmask byte, then one
        // sub-controller record per set bit in bit order.
        byte devOnlineState = data[pos++];
        byte subCtrState = data[pos++];

        List<SubControllerInfoParam> subControllerInfos = new ArrayList<SubControllerInfoParam>();
        // bit0--bit5表示子控制器是否存在
        for (int i = 0; i < 6; i++) {
            // Bits 0 to 5 each mark one sub-controller. For example, mask 0x05 yields records for
            // subID 0 and 2, read back to back. Bits 6 and 7 are ignored.
            if ((subCtrState & (1 << i)) > 0) {
                SubControllerInfoParam subControllerInfo = new SubControllerInfoParam(data, pos);
                pos += subControllerInfo.length();
                subControllerInfo.subID = i;
                subControllerInfos.add(subControllerInfo);
            }
        }

        updateCtrlFloorHeatingDevices(strMac, subControllerInfos, devOnlineState, needUpdateDevice);
    }

    private void updateCtrlFloorHeatingDevices(String strMac, List<SubControllerInfoParam> subControllerInfos, int devOnlineState, boolean needUpdateDevice) {
        List<FloorHeatingPannelContent> rptUpdateContents = new ArrayList<FloorHeatingPannelContent>();
        SensorApplianceContent currentSensorAppliance = null;
        int devID = -1;
        // The device ID comes from existing panel rows for this MAC, or else from the first
        // appliance whose serial number is the MAC. It stays -1 if neither exists.
        List<FloorHeatingPannelContent> existContents = DatabaseOperate.instance().getFloorHeatingPannel(strMac);
        if (existContents.isEmpty()) {
            List<SensorApplianceContent> applianceContents = DatabaseOperate.instance().applianceListQueryBySN(strMac);
            if (!applianceContents.isEmpty()) {
                currentSensorAppliance = applianceContents.get(0);
                devID = currentSensorAppliance.sensorApplianceId;
            }
        } else {
            devID = existContents.get(0).deviceId;
        }

        List<FloorHeatingPannelContent> needUpdateContents = new ArrayList<FloorHeatingPannelContent>();
        boolean isSubconSizeChange = false;
        for (SubControllerInfoParam param : subControllerInfos) {
            FloorHeatingPannelContent updateContent = null;
            for (FloorHeatingPannelContent aContent : existContents) {
                if (param.subID == aContent.subId) {
                    updateContent = aContent;
                    // Matched rows are removed from existContents, so the rows left afterwards are
                    // stored subs that the device no longer reports. Breaking right after the
                    // removal stops the for-each before it iterates over the modified list.
                    existContents.remove(aContent);
                    break;
                }
            }
            if (updateContent == null) {
                updateContent = new FloorHeatingPannelContent();
                updateContent.deviceId = devID;
                updateContent.mac = strMac;
                // A new sub means the set of sub-controllers changed, so the appliance property is
                // rebuilt later.
                isSubconSizeChange = true;
            }

            // 子控制器数据没有变化则不上报
            if (updateContent.onOff != param.onOff || updateContent.mode != param.mode
                    || Math.abs(updateContent.temperature - param.temperature) >= 5
                    || updateContent.enviTemprature != param.enviTemperature
                    || updateContent.subId != param.subID
                    || updateContent.status != devOnlineState) {
                updateContent.onOff = param.onOff;
                updateContent.mode = param.mode;
                updateContent.temperature = param.temperature;
                updateContent.enviTemprature = param.enviTemperature;
                updateContent.subId = param.subID;
                updateContent.status = devOnlineState;
                rptUpdateContents.add(updateContent);
                Logger.i(updateContent.getPrintString());
            }

            // 需要更新
            needUpdateContents.add(updateContent);
        }

        // For a known device, all rows are stored, stale rows are deleted, and a notification is
        // sent only when some row changed.
        if (devID > 0) {

            for (FloorHeatingPannelContent updateContent : needUpdateContents) {
                // 更新或增加
                DatabaseOperate.instance().updateFloorHeatingPannel(updateContent);
            }

            // 删除未使用数据
            for (FloorHeatingPannelContent aContent : existContents) {
                DatabaseOperate.instance().removeFloorHeatingPannel(aContent.deviceId, aContent.subId);
                // 数量发生变化
                isSubconSizeChange = true;
            }


            if (!rptUpdateContents.isEmpty()) {
                if (currentSensorAppliance == null) {
                    List<SensorApplianceContent> applianceContents = DatabaseOperate.instance().applianceListQueryBySN(strMac);
                    if (applianceContents.isEmpty()) {
                        // With no appliance record there is no one to notify. The rows have
                        // already been stored.
                        return;
                    }

                    currentSensorAppliance = applianceContents.get(0);
                }
                // 通知状态变化
                informStateChanged(SystemSetting.getInstance().getCtrlId(), currentSensorAppliance.roomId
                        , currentSensorAppliance.sensorApplianceId, SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING
                        , rptUpdateContents);

                // The property is rebuilt when subs were added or removed, or when it was never
                // set. It lists every current row, not just the changed ones.
                if (isSubconSizeChange || TextUtils.isEmpty(currentSensorAppliance.property)) {
                    currentSensorAppliance.property = getApplianceProperty(needUpdateContents);
                    DatabaseOperate.instance().sensorApplianceContentUpdate(currentSensorAppliance);
                }
            }

        } else {
            // For an unknown device, only a state report with a callback present offers the device
            // for adding. The offer carries a property listing each sub ID with an empty name.
            if (needUpdateDevice) {
                if (addResult != null) {
                    // 通知增加设备
                    addDevices = needUpdateContents;
                    String property = getControllerParamProperty(subControllerInfos);
                    addResult.addResult(BytesUtil.macString2Byte(strMac), SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING, property, true);
                }
            }
        }
    }


    /**
     * Produces {"array": [...]} from each row's property. On a JSONException the partly built
     * object is returned.
     */
    public String getApplianceProperty(List<FloorHeatingPannelContent> contents) {
        JSONObject jsonState = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (FloorHeatingPannelContent aContent : contents) {
                array.put(aContent.getApplianceProperty());
            }
            jsonState.put("array", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonState.toString();
    }

    public String getControllerParamProperty(List<SubControllerInfoParam> paramsList) {
        JSONObject jsonState = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (SubControllerInfoParam param : paramsList) {
                array.put(FloorHeatingPannelContent.getApplianceProperty(param.subID, ""));
            }
            jsonState.put("array", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonState.toString();
    }

    private void informStateChanged(int ctrlID, int roomID, int deviceID, int deviceType, List<FloorHeatingPannelContent> contents) {
        JSONObject jsonState = getFloorHeatingStatesJson(contents);
        CmdInterface.instance().switchAppliance(ctrlID, roomID, deviceID, deviceType, jsonState, null);
    }

    /**
     * Builds the same {"array": [...]} shape from each row's private-data JSON. This is the
     * payload that informStateChanged sends.
     */
    public static JSONObject getFloorHeatingStatesJson(List<FloorHeatingPannelContent> contents) {
        JSONObject jsonState = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (FloorHeatingPannelContent aContent : contents) {
                array.put(aContent.getPrivateDataJson());
            }
            jsonState.put("array", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonState;
    }
}
