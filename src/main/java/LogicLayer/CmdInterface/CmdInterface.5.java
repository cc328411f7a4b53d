package LogicLayer.CmdInterface;

import Communication.CommunicationService;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;

import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DataReport.ReportRecordUtils;
import LogicLayer.Domain.ApplianceDeviceSimpleInfo;
import LogicLayer.Domain.TriggerTemplate;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.services.CtrlSettingService;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.smartlinkplus.bean.SmartLinkRuleCmContent;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Builds and sends command requests for appliances, rooms, trigger templates and smart link rules.
 */
public class CmdInterface {

    /**
     * Default callback, used when a caller passes null or calls an overload without a handler.
     */
    public ICallBackHandler handler = new CmdHandler();

    // ************************************device interface********************************************//
    public boolean getOneAppliance(int ctrlID, int id, ICallBackHandler callBackHandler) {
        // Reads one appliance by ID. Returns false only if the ID cannot be put into the JSON,
        // otherwise it returns the sendCmd result.
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("deviceID", id);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // phone on the LAN sends to receiver 5, otherwise to receiver 0
        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            cmd = ICommand.makeJsonCMD((short) 5673, 5, json,
                    callBackHandler, true);
        } else {
            cmd = ICommand.makeJsonCMD((short) 5673, 0, json,
                    callBackHandler, true);
        }

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    public boolean changeOneApplianceState(SensorApplianceContent info) {
        return setOneAppliance(info, true, handler);
    }

    public boolean setOneAppliance(SensorApplianceContent info, ICallBackHandler callBackHandler) {
        return setOneAppliance(info, false, callBackHandler);
    }

    /**
     * changeFlageboolean maps to changeFlag 1 or 0. changeOneApplianceState sends 1, and the
     * two-argument setOneAppliance sends 0.
     */
    public boolean setOneAppliance(SensorApplianceContent info, boolean changeFlageboolean, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        // A null info returns false before anything is built or sent.
        if (info == null) {
            return false;
        }

        // An appliance whose SN is exactly this string is never sent or broadcast, and the call
        // returns false. The check dereferences SN, so SN must not be null.
        if (info.SN.equals("00-00-00-00-FF-FE"))
            return false;

        // No ctrlID is passed here, unlike the ID-based requests that pass the caller's ctrlID.
        AbstractCommandData abstractCommandData = new DefaultCommandData();
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("device", info.getJsonObject());
            if (changeFlageboolean) {
                json.put("changeFlag", 1);
            } else {
                json.put("changeFlag", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // The null fallback runs before the broadcast check, but the broadcast does not use the
        // handler anyway.
        if (callBackHandler == null) {
            callBackHandler = handler;
        }

        // Only when the link on channel 0 is down do device types 0 and 6 also push the same code
        // and payload to their own clients. The sendCmd below still runs either way, and the
        // return value reflects only sendCmd, never the broadcast.
        if (!CommunicationService.getInstance().isConnected(0)) {
            if (SystemSetting.getInstance().getDeviceType() == 0
                    || SystemSetting.getInstance().getDeviceType() == 6)
                CtrlSettingService.getInstance().broadcast2Clients(5674, json);
        }
        // Record type 1 is started before each appliance change or delete is sent, even if sendCmd
        // then fails. Room changes use type 4.
        ReportRecordUtils.startReportRecord(1);
        cmd = ICommand.makeJsonCMD((short) 5674, 0, json, callBackHandler, true);
        sendOK = CommunicationService.getInstance().sendCmd(cmd);

        return sendOK;

    }

    /**
     * Payload and order mirror setOneAppliance: optional client broadcast, report record 1, then
     * send with code 5675.
     */
    public boolean deleteOneAppliance(int ctrlID, int id, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("deviceID", id);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        if (!CommunicationService.getInstance().isConnected(0)) {
            if ((SystemSetting.getInstance().getDeviceType() == 0)
                    || (SystemSetting.getInstance().getDeviceType() == 6)) {
                CtrlSettingService.getInstance().broadcast2Clients(5675, json);
            }
        }
        if (callBackHandler == null)
            callBackHandler = handler;
        ReportRecordUtils.startReportRecord(1);
        cmd = ICommand.makeJsonCMD((short) 5675, 0, json, callBackHandler, true);
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    public boolean deleteOneAppliance(int ctrlID, int id) {
        return deleteOneAppliance(ctrlID, id, handler);
    }

    /**
     * This overload always uses the class handler and never broadcasts to clients, even when
     * disconnected.
     */
    public boolean switchAppliance(int ctrlID, int roomId, int deviceId, int deviceType, JSONObject stateJson) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("roomID", roomId);
            json.put("deviceID", deviceId);
            json.put("deviceType", deviceType);
            json.put("state", stateJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            // Receiver 5 is chosen only for device type 1 with LAN status 1, the same rule as
            // getOneAppliance.
            cmd = ICommand.makeJsonCMD((short) 5676, 5, json, handler, true);
        } else {
            cmd = ICommand.makeJsonCMD((short) 5676, 0, json, handler, true);
        }
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    public boolean switchLightControllerAppliance(int ctrlID, int roomId, int deviceId, int deviceType, JSONObject stateJson) {

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("deviceID", deviceId);
            JSONArray lightStates = new JSONArray();
            // The single state object is wrapped in a one-element lightStates array, e.g.
            // {"deviceID":7,"lightStates":[state]}.
            lightStates.put(stateJson);
            json.put("lightStates", lightStates);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // Device types other than 0 and 6 return true without sending anything, so true here does
        // not mean a command went out.
        if (SystemSetting.getInstance().getDeviceType() != 0
                && SystemSetting.getInstance().getDeviceType() != 6)
            return true;

        // This method never calls sendCmd. Its result is only whatever broadcast2Clients returns
        // for code 5750.
        boolean sendOK = true;
        sendOK = sendOK
                && CtrlSettingService.getInstance()
                .broadcast2Clients(5750, json);
        return sendOK;

    }

    /**
     * buttonId goes out under the key "keyType". A null callBackHandler falls back to the class
     * handler.
     */
    public boolean switchAppliance(int ctrlID, int roomId, int deviceId, int deviceType, int buttonId,
                                   ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("roomID", roomId);
            json.put("deviceID", deviceId);
            json.put("deviceType", deviceType);
            json.put("keyType", buttonId);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (!CommunicationService.getInstance().isConnected(0)) {
            if ((SystemSetting.getInstance().getDeviceType() == 0)
                    || (SystemSetting.getInstance().getDeviceType() == 6)) {
                CtrlSettingService.getInstance().broadcast2Clients(5680, json);
            }
        }

        ICallBackHandler mHandler = (callBackHandler == null) ? handler : callBackHandler;

        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            cmd = ICommand.makeJsonCMD((short) 5680, 5, json, mHandler,
                    true);
        } else {
            cmd = ICommand.makeJsonCMD((short) 5680, 0, json, mHandler, true);
        }
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * This overload always targets receiver 0. There is no LAN branch, unlike the overload without
     * a handler that shares code 5676.
     */
    public boolean switchAppliance(int ctrlID, int roomId, int deviceId, int deviceType, JSONObject stateJson,
                                   ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("roomID", roomId);
            json.put("deviceID", deviceId);
            json.put("deviceType", deviceType);
            json.put("state", stateJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (!CommunicationService.getInstance().isConnected(0)) {
            if ((SystemSetting.getInstance().getDeviceType() == 0)
                    || (SystemSetting.getInstance().getDeviceType() == 6)) {
                CtrlSettingService.getInstance().broadcast2Clients(5676, json);
            }
        }

        ICallBackHandler mHandler = (callBackHandler == null) ? handler : callBackHandler;

        // The broadcast above and this send use the same code 5676 and the same json object.
        cmd = ICommand.makeJsonCMD((short) 5676, 0, json, mHandler, true);

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * This sends only the generated data with code 5677, to receiver 0 and the class handler.
     */
    public boolean getAllDevices(int ctrlID) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        cmd = ICommand.makeJsonCMD((short) 5677, 0, json, handler, true);

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    public boolean setAllDevices(int ctrlID, List<SensorApplianceContent> sensorApplianceData) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            JSONArray dataArray = new JSONArray();

            // The list must not be null, because the for-each would throw a NullPointerException.
            // An empty list sends an empty deviceArray.
            for (SensorApplianceContent info : sensorApplianceData) {
                // skip the retail RF device
                if (info.SN.equals(LogicDef.RATAIL_RF_MAC_BYTES))
                    continue;
                dataArray.put(info.getJsonObject());
            }
            json.put("deviceArray", dataArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // Rows skipped above are simply absent from deviceArray, and no error is reported for
        // them.
        cmd = ICommand.makeJsonCMD((short) 5678, 0, json, handler, true);
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    public boolean getAllDevicesList(int ctrlID, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("sender", SystemSetting.getInstance().getClnRole());
            json.put("receiver", 2);
            json.put("ctrolID", ctrlID);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            // need to send a void JSON object
            cmd = ICommand.makeJsonCMD((short) 5679, 5, new JSONObject(),
                    callBackHandler, true);
        } else {
            cmd = ICommand.makeJsonCMD((short) 5679, 0, json, callBackHandler, true);
        }
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    public boolean setAllDevicesList(int ctrlID, List<ApplianceDeviceSimpleInfo> deviceList) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            JSONArray dataArray = new JSONArray();

            // The list must not be null. Order in deviceArray follows list order. An empty list
            // sends an empty array.
            for (int i = 0; i < deviceList.size(); i++)
                dataArray.put(deviceList.get(i).getJsonObject());

            json.put("deviceArray", dataArray);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        cmd = ICommand.makeJsonCMD((short) 5681, 0, json, handler, true);
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    // ************************************room interface********************************************//
    public boolean getOneRoom(int ctrlID, int id) {
        return getOneRoom(ctrlID, id, handler);
    }

    /**
     * The handler is passed through as given, with no fallback to the class handler when it is
     * null.
     */
    public boolean getOneRoom(int ctrlID, int roomId, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("roomID", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            cmd = ICommand.makeJsonCMD((short) 5683, 5, json, callBackHandler, true);
        } else {
            cmd = ICommand.makeJsonCMD((short) 5683, 0, json, callBackHandler, true);
        }

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    public boolean setOneRoom(RoomContent room, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData();
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            // The ctrl ID comes from SystemSetting, not from the caller. A null room throws a
            // NullPointerException here, outside the JSONException catch.
            final int mCtrlId = SystemSetting.getInstance().getCtrlId();
            json.put("room", room.getJsonObject(mCtrlId));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (callBackHandler == null) {
            callBackHandler = handler;
        }
        if (!CommunicationService.getInstance().isConnected(0)) {
            if ((SystemSetting.getInstance().getDeviceType() == 0)
                    || (SystemSetting.getInstance().getDeviceType() == 6)) {
                CtrlSettingService.getInstance().broadcast2Clients(5684, json);
            }
        }
        // add record
        ReportRecordUtils.startReportRecord(4);
        cmd = ICommand.makeJsonCMD((short) 5684, 0, json, callBackHandler, true);
        sendOK = CommunicationService.getInstance().sendCmd(cmd);

        return sendOK;
    }

    /**
     * This follows the same sequence as setOneRoom: optional broadcast with 5685, handler
     * fallback, record 4, then send.
     */
    public boolean deleteOneRoom(int ctrlID, int roomId, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("roomID", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (!CommunicationService.getInstance().isConnected(0)) {
            if ((SystemSetting.getInstance().getDeviceType() == 0)
                    || (SystemSetting.getInstance().getDeviceType() == 6)) {
                CtrlSettingService.getInstance().broadcast2Clients(5685, json);
            }
        }
        if (callBackHandler == null)
            callBackHandler = handler;
        ReportRecordUtils.startReportRecord(4);
        cmd = ICommand.makeJsonCMD((short) 5685, 0, json, callBackHandler, true);
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * This is the room counterpart of getAllDevices, with code 5686, receiver 0 and the class
     * handler.
     */
    public boolean getAllRoom(int ctrlID) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        cmd = ICommand.makeJsonCMD((short) 5686, 0, json, handler, true);

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * Every room is serialised with the caller's ctrlID. A null list throws a
     * NullPointerException, and an empty one sends an empty roomArray.
     */
    public boolean setAllRoom(int ctrlID, List<RoomContent> roomInfoData) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            JSONArray roomArray = new JSONArray();
            for (RoomContent info : roomInfoData) {
                roomArray.put(info.getJsonObject(ctrlID));
            }
            json.put("roomArray", roomArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        cmd = ICommand.makeJsonCMD((short) 5687, 0, json, handler, true);
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    /**
     * callBackHandler is used as given, even when null.
     */
    public boolean getAllRoomsList(int ctrlID, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            // The LAN path sends an empty object, so the ctrl ID data from genJsonData reaches
            // only receiver 0.
            cmd = ICommand.makeJsonCMD((short) 5688, 5, new JSONObject(),
                    callBackHandler, true);
        } else {
            cmd = ICommand.makeJsonCMD((short) 5688, 0, json, callBackHandler, true);
        }

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    // ************************************trigger interface********************************************//
    public boolean getTriggerTemplate(int ctrlID, int id) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("triggerTemplateID", id);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // Trigger template requests always go to receiver 0 with the class handler.
        cmd = ICommand.makeJsonCMD((short) 5693, 0, json, handler, true);

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    public boolean setTriggerTemplate(int ctrlID, TriggerTemplate triggerTemplate) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            // A null triggerTemplate throws a NullPointerException, which the JSONException catch
            // does not handle.
            json.put("triggerTemplate", triggerTemplate.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        cmd = ICommand.makeJsonCMD((short) 5694, 0, json, handler, true);

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    // ************************************smart link rule interface********************************************//
    public boolean getAllSmartLinkRule(int ctrlID) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            // Same split as the room list: receiver 5 gets an empty object, receiver 0 gets the
            // generated data.
            cmd = ICommand.makeJsonCMD((short) 5710, 5, new JSONObject(),
                    handler, true);
        } else {
            cmd = ICommand.makeJsonCMD((short) 5710, 0, json, handler, true);
        }

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    public boolean setAllSmartLinkRule(int ctrlID, ArrayList<SmartLinkRuleCmContent> smartLinkRuleCmContent) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            JSONArray jsonArray = new JSONArray();
            // The list must not be null. An empty list sends an empty smartLinkArray.
            for (int i = 0; i < smartLinkRuleCmContent.size(); i++) {
                JSONObject aInfoJson = smartLinkRuleCmContent.get(i).getJsonObject();
                jsonArray.put(aInfoJson);
            }
            json.put("smartLinkArray", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        cmd = ICommand.makeJsonCMD((short) 5711, 0, json, handler, true);
        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    public boolean getSmartLinkRule(int ctrlID, int id) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            // The rule ID travels under "triggerID", the same key used by deleteSmartLinRule.
            json.put("triggerID", id);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            cmd = ICommand.makeJsonCMD((short) 5703, 5, json, handler, true);
        } else {
            cmd = ICommand.makeJsonCMD((short) 5703, 0, json, handler, true);
        }

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    public boolean setSmartLinkRule(SmartLinkRuleCmContent smartLinkRuleCmContent, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        // The ctrl ID is read from the rule itself, so a null rule throws a NullPointerException
        // before anything is sent.
        AbstractCommandData abstractCommandData = new DefaultCommandData(smartLinkRuleCmContent.ctrolID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("smartLink", smartLinkRuleCmContent.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // Same payload shape as addSmartLinkRule. Only the code differs, 5704 here and 5714 there.
        cmd = ICommand.makeJsonCMD((short) 5704, 0, json,
                (callBackHandler == null) ? handler : callBackHandler, true);

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    public boolean getSmartLinkRuleIDList(int ctrlID, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrlID);
        final JSONObject json = abstractCommandData.genJsonData();
        if (callBackHandler == null) {
            callBackHandler = handler;
        }

        if (SystemSetting.getInstance().getDeviceType() == 1
                && SystemSetting.getInstance().getMobileDeviceInfo().getLanConnectStatus() == 1) {
            // Unlike the other list requests, both branches here send the generated json.
            cmd = ICommand.makeJsonCMD((short) 5712, 5, json,
                    callBackHandler, true);
        } else {
            cmd = ICommand.makeJsonCMD((short) 5712, 0, json, callBackHandler,
                    true);
        }

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    public boolean deleteSmartLinRule(int ctrolID, int id, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        AbstractCommandData abstractCommandData = new DefaultCommandData(ctrolID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("triggerID", id);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // A null callBackHandler falls back to the class handler. This request never broadcasts to
        // clients.
        cmd = ICommand.makeJsonCMD((short) 5705, 0, json,
                (callBackHandler == null) ? handler : callBackHandler, true);

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }

    public boolean addSmartLinkRule(SmartLinkRuleCmContent smartLinkRuleCmContent, ICallBackHandler callBackHandler) {
        ICommand cmd;
        boolean sendOK = false;

        // As in setSmartLinkRule, the ctrl ID comes from the rule's ctrolID field, and a null rule
        // throws.
        AbstractCommandData abstractCommandData = new DefaultCommandData(smartLinkRuleCmContent.ctrolID);
        final JSONObject json = abstractCommandData.genJsonData();

        try {
            json.put("smartLink", smartLinkRuleCmContent.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        cmd = ICommand.makeJsonCMD((short) 5714, 0, json,
                (callBackHandler == null) ? handler : callBackHandler, true);

        sendOK = CommunicationService.getInstance().sendCmd(cmd);
        return sendOK;
    }


}
