/*
 * Serves LAN clients of the controller. handleClientReq checks that this device type allows LAN
 * access and that the client has logged in through clientLogin. It then rejects control commands
 * while defence is armed and most commands while a restore runs, tries handleClientCtrlOperation
 * and then handleClientSettingOperation, and sends the reply under the request's command ID plus
 * the ACK offset. clientsValidatedMap is the shared login state: connectStatusChange adds a client
 * as false on connect and removes it on disconnect, clientLogin sets it true, and
 * broadcast2Clients sends only to true entries. The handlers parse request fields, delegate to
 * CtrlSettingImpl, SwitchDeviceHandle, DatabaseOperate, CmdInterface and other managers, and build
 * a JSON ack that usually carries errorCode. A handler that returns null lets dispatch continue,
 * so a null from both switches ends as ERR_NOT_SUPPORT.
 */
package LogicLayer.services;

import Communication.CommunicationService;
import Communication.ConstDef.ErrorDef;
import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.JsonMessage;
import Communication.communit.ICallBackHandler;
import Communication.communit.IClientLogicHandler;
import Communication.communit.ICommand;
import Communication.communit.INetConnectListener;
import Communication.log.Logger;

import LogicLayer.BackupRestore.DeviceRestorer;
import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.CtrlLanServer.IClientValidator;
import LogicLayer.CtrlLanServer.LanCmdDef;
import LogicLayer.DataReport.Dev485.FloorHeatingHandler;
import LogicLayer.DataReport.Dev485.FloorHeatingPannelContent;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorRankingContent;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.DeviceState;
import LogicLayer.Domain.KeySignalInfo;
import LogicLayer.Domain.ModityDeviceInfo;
import LogicLayer.LedCtrl.LedController;
import LogicLayer.SettingManager.server.CtrlSettingImpl;
import LogicLayer.SignalManager.CodeLib.CodeLibManager;
import LogicLayer.SignalManager.IrDB.Brand;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.UpdateManager.UpdateManager;
import LogicLayer.Util.CommonUtil;
import LogicLayer.Util.SPUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.LightProfileDictContent;
import com.android.turingcatlogic.database.LightStatusContent;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.RoomSetContent;
import com.android.turingcatlogic.database.RoomTypeContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SignalFilterContent;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.database.SituationDetailContent;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.database.TemplateContent;
import com.android.turingcatlogic.situation.SituationControl;
import com.android.turingcatlogic.util.StringUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtrlSettingService implements IClientLogicHandler, INetConnectListener {
    /**
     * Last instance built by the constructor; getInstance returns it, and it is null until the
     * first construction.
     */
    private static CtrlSettingService ctrlSettingService;
    /**
     * Backend for most setting handlers here: rooms, device-add sessions, signal study, modes,
     * bindings, backup and restore.
     */
    CtrlSettingImpl ctrlSetting = new CtrlSettingImpl();
    /**
     * Carries out switching of simple devices, air conditioners, floor heating and light
     * controllers for the handlers below.
     */
    SwitchDeviceHandle mSwitchDevice = new SwitchDeviceHandle();
    /**
     * Keyed by client ID. An entry is false from connect until a successful login and true after
     * it. A missing entry and a false entry both answer ERR_NOT_LOGIN for any command but login.
     */
    private Map<Integer, Boolean> clientsValidatedMap = new HashMap<>();  // 维护连接状态
    /**
     * 客户端连接认证
     */
    IClientValidator loginValidator;
    /**
     * 中控类型
     */
    int devType;

    /**
     * The device type is read once here, so later changes to SystemSetting's device type do not
     * change which LAN requests this instance serves. Because the constructor stores itself as the
     * static instance, the newest construction replaces any earlier one for getInstance callers.
     */
    public CtrlSettingService(IClientValidator loginValidator) {
        this.loginValidator = loginValidator;
        devType = SystemSetting.getInstance().getDeviceType();
        ctrlSettingService = this;
    }

    public static CtrlSettingService getInstance() {
        return ctrlSettingService;
    }

    /**
     * Forwards a session result to CtrlSettingImpl unchanged, for example for the sessions
     * returned by the add-device and study handlers.
     */
    public void informResult(int type, int result, int sessionID) {
        ctrlSetting.informResult(type, result, sessionID);
    }

    /**
     * Every request gets exactly one reply, whether it was handled, rejected or unsupported. The
     * reply uses the request's command ID plus CmdDef.ACK_OFFSET, cast back to short.
     */
    @Override
    public void handleClientReq(int clientID, JsonMessage recvMsg) {
        JSONObject jsonAck = null;
        short nCmdID = recvMsg.getHeader().commandID;
        // Only the two controller device types accept LAN requests; any other type answers
        // ERR_NOT_SUPPORT, even for login.
        if ((devType == LogicDef.DEVICE_CTRL_RETAIL) || (devType == LogicDef.DEVICE_CTRL)) {
            // Masking with 0xFFFF prints the short command ID as an unsigned value, so an ID of
            // (short)0x8001 logs as 0x8001 instead of the sign-extended FFFF8001.
            Logger.fv(String.format("receive request from client: %d, cmd: 0x%04X, message: %s", clientID, nCmdID&0xFFFF, recvMsg));
            if (nCmdID == LanCmdDef.CMD_LAN_LOGIN_REQ) {  // 客户端连接认证
                JSONObject json = recvMsg.getJson();
                // A login request without a JSON body leaves jsonAck null, and that null is what
                // reaches makeJsonCMD.
                if (json != null) {
                    jsonAck = clientLogin(clientID, json);
                }
            } else {
                Boolean validated = clientsValidatedMap.get(clientID);
                if (validated != null && validated) {
                    // Order matters: the defence check runs before the restore check, so an armed
                    // controller answers ERR_DEFANCE_CONTROL for a switching command even during a
                    // restore.
                    if (checkDefence(nCmdID)) {
                        jsonAck = getCommonAck(ErrorDef.ERR_DEFANCE_CONTROL);
                    } else {
                        jsonAck = isRestoring(nCmdID);  // 判断是否正在恢复数据
                        if (jsonAck == null) {
                            // Control handlers are tried first. A null from them hands the command
                            // to the setting switch, whether the command is not listed there or
                            // its handler itself returned null. A null from both becomes
                            // ERR_NOT_SUPPORT.
                            jsonAck = handleClientCtrlOperation(nCmdID, clientID, recvMsg);
                        }
                        if (jsonAck == null) {
                            jsonAck = handleClientSettingOperation(nCmdID, clientID, recvMsg);
                        }
                        if (jsonAck == null) {
                            jsonAck = getCommonAck(ErrorDef.ERR_NOT_SUPPORT);
                        }
                    }
                } else { // 客户端未认证, 返回错误
                    jsonAck = getCommonAck(ErrorDef.ERR_NOT_LOGIN);
                }
            }
        } else {
            jsonAck = getCommonAck(ErrorDef.ERR_NOT_SUPPORT);  // 不支持LAN访问
        }
        // 返回响应数据
        ICommand cmd = ICommand.makeJsonCMD((short) (nCmdID + CmdDef.ACK_OFFSET), clientID, jsonAck, null, false);
        // The request's cookie is echoed back as the transaction sequence so the client can pair
        // the reply with its request.
        int transSeq = recvMsg.getCookieInt();
        CommunicationService.getInstance().sendCmdToClient(2, cmd, transSeq);
        Logger.fv(String.format("response request to client: %d, cmd: 0x%04X, message: %s", clientID, nCmdID&0xFFFF, jsonAck));
    }


    /**
     * Maps setting commands to their handlers and returns null for any command not listed, which
     * handleClientReq turns into ERR_NOT_SUPPORT. serverID is the requesting client's ID, passed
     * on to the handlers that start sessions, backup or restore.
     */
    private JSONObject handleClientSettingOperation(short nCmdID, int serverID, JsonMessage recvMsg){
        JSONObject jsonAck = null;
        switch (nCmdID){
            case CmdDef.CMD_CTRL_SWITCH_SIMPLE_DEVICE_STATE_REQ:
                jsonAck = handleSettingSimpleDeviceStateReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SWITCH_LIGHT_CONTROLLER_STATE_REQ:
                jsonAck = handleLightControllerDeviceReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_QUERY_LIGHT_CONTROLLER_STATE_REQ:
                jsonAck = handleSettingGetLightControllerStateReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_QUERY_LIGHT_CONTROLLER_DETAIL_REQ:
                jsonAck = handleSettingGetLightControllerProfileReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_ADD_ROOM_REQ:
                jsonAck = handleAddRoomReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_DELETE_ROOM_REQ:
                jsonAck = handleDeleteRoomReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_MODIFY_ROOM_REQ:
                jsonAck = handleModifyRoomReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_BEGIN_REQ:
                jsonAck = handleAddDeviceBeginReq(serverID, recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_END_REQ:
                jsonAck = handleAddDeviceEndReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_CANCEL_REQ:
                jsonAck = handleAddDeviceCancelReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_MODIFY_DEVICE_REQ:
                jsonAck = handleModifyDeviceReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_KEY_STUDY_REQ:
                jsonAck = handleStudyKeySignalReq(serverID, recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_DOWNLOAD_LIB_REQ:
                jsonAck = handleDownLoadIRFileReq(serverID, recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_BIND_OUTLET_REQ:
                jsonAck = handleBindOutletReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_SET_SITUATION_REQ:
                jsonAck = handleSetSituationReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_DELETE_DEVICE_REQ:
                jsonAck = handleDeleteDeviceReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_GET_STUDY_SIGNAL_STATUS_REQ:
                jsonAck = handleGetStudySignalStatusReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_IR_RECONGNISE_REQ:
                jsonAck = handleRecongnizeIRCode(serverID, recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_ADD_DEV_WITHOUT_REMOTE_REQ:
                jsonAck = handleAddDevWithoutRemote(serverID, recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_ADD_IPC_REQ:
                jsonAck = handleAddIPC(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_SET_ROOMSENSOR_ALTERNATE_REQ:
                jsonAck = handleSetRoomSensorAlternate(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_GET_ROOMSENSOR_ALTERNATE_REQ:
                jsonAck = handleGetRoomSensorAlternate(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_MODE_COMMON_ROOM_REQ:
                jsonAck = handleChangeCommonModeSettingReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_MODE_RESET_COMMON_REQ:
                jsonAck = handleResetCommonModeReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_MODE_GET_ROOM_REQ:
                jsonAck = handleGetRoomModeReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_MODE_CHANGE_ONE_DEVICE_REQ:
                jsonAck = handleChangeOneDeviceModeReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_MODE_RESET_ONE_REQ:
                jsonAck = handleResetOneModeReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_MODE_CHANGE_REQ:
                jsonAck = handleChangeModeReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_SET_SENSOR_LED_STATE_REQ:
                jsonAck = handleSetSensorLedStateReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_SET_SENSOR_PROPERTY_REQ:
                jsonAck = handleSetSensorPropertyReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_GET_SENSOR_PROPERTY_REQ:
                jsonAck = handleGetSensorPropertyReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_SET_CTRL_FREQSPOT_REQ:
                jsonAck = handleSettingSetCtrlFrequencySpotReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_GET_CTRL_FREQSPOT_REQ:
                jsonAck = handleGettingGetCtrlFrequencySpotReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_SET_OUTLET_THRESHOLD_REQ:
                jsonAck = handleSettingSetOutletThresholdReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_HINT_HOME_CONTROL_DEVICE_REG:
                jsonAck = handleHintHomeControlSensor(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_SET_BACKUP_REQ:
                jsonAck = handleBackupReq(serverID, recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_SET_RESTORE_REQ:
                jsonAck = handleRestoreReq(serverID, recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_RESTORE_STATUS_REQ:
                jsonAck = handleRestoreStatusReq(serverID, recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_RESTORE_CANCEL_REQ:
                jsonAck = handleRestoreCancelReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_RESTORE_RESTART_REQ:
                jsonAck = handleRestoreRestartReq(serverID, recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_BIND_DEVICE_REQ:
                jsonAck = handleBindDeviceReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_ADD_SIGNAL_DEVICE_REQ:
                jsonAck = handleAddSignalDeviceReq(serverID, recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_UPDATE_MSG_REQ:
                jsonAck = handleSettingUpdateCtrlReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_MODIFY_DEVICE_LIST_REQ:
                jsonAck = handleModifyDeviceListReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_DELETE_DEVICE_LIST_REQ:
                jsonAck = handleDeleteDeviceListReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_GET_BRANDS_REQ:
                jsonAck = handleSettingGetBrandsReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_SILENT_UPDATE_REQ:
                jsonAck = handleSettingSilentUpdateReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_CHANGE_485_TYPE_REQ:
                jsonAck = handleChange485DeviceType(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_SET_SENSOR_lIGHT_CONTROLLER_REQ:
                jsonAck =  handleSettingLightControllerReq(recvMsg);
                break;
            case CmdDef.CMD_PREVIEW_LIGHT_CONTROLLER_PROFILE_REQ:
                jsonAck = handlePreviewLightControllerProfileReq(recvMsg);
                break;
        }
        return jsonAck;
    }

    /**
     * Maps query and control commands to their handlers; null means not handled here. Switching a
     * room profile, triggering a smart-link shortcut and changing air-conditioner stability always
     * answer errorCode 0 because their delegates' results are not read. Setting the monitor status
     * returns the delegate's code.
     */
    JSONObject handleClientCtrlOperation(short nCmdID, int serverID, JsonMessage recvMsg){
        JSONObject jsonAck = null;
        switch (nCmdID){
            case CmdDef.CMD_CTRL_QUERY_USER_INFO_REQ:
                jsonAck = handleQueryUserInfo(recvMsg);
                break;
            case CmdDef.CMD_CTRL_QUERY_ONE_SITUATION_REQ:
                jsonAck = handleRoomProfile(recvMsg);
                break;
            case CmdDef.CMD_SWITCH_ROOM_PROFILE:
                handleSwitchProfile(recvMsg);
                try {
                    jsonAck = new JSONObject();
                    jsonAck.put("errorCode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case CmdDef.CMD_CTRL_QUERY_ALL_PROFILES_LIST_REQ:
                jsonAck = handleQuerySituationList(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SWITCH_RROFILE_SET_REG:
                jsonAck = handleSwitchProfileSet(recvMsg);
                break;
            case CmdDef.CMD_CTRL_QUERY_RROFILE_TEMPLATE_LIST_REQ:
                jsonAck = handleQueryProfileTemplateList(recvMsg);
                break;
            case CmdDef.CMD_CTRL_QUERY_ALL_ROOM_RROFILE_REQ:
                jsonAck = handleQueryAllRoomProfile(recvMsg);
                break;
            case CmdDef.CMD_CTRL_QUERY_ROOM_ACTIVE_RROFILE_REQ:
                jsonAck = handleQueryRoomActiveProfile(recvMsg);
                break;
            case CmdDef.CMD_CTRL_QUERY_ONE_DEVICE_REQ:
                jsonAck = handleQueryOneDevie(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SWITCH_DEVICE_STATE_REG:
                jsonAck = handleSettingSwitchDeviceReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_QUERY_ALL_DEVICE_LIST_REQ:
                jsonAck = handleQueryAllDevieList(recvMsg);
                break;
            case CmdDef.CMD_CTRL_QUERY_ONE_ROOM_REQ:
                jsonAck = handleQueryOneRoom(recvMsg);
                break;
            case CmdDef.CMD_CTRL_QUERY_ALL_ROOM_LIST_REQ:
                jsonAck = handleQueryAllRoomList(recvMsg);
                break;
            case CmdDef.CMD_SET_SMARTLINK_CUTSHORT:
                handleTriggerSmartLinkCutShort(recvMsg);
                try {
                    jsonAck = new JSONObject();
                    jsonAck.put("errorCode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // When the smart link is not found this handler returns null, so the request falls
            // through to the setting switch and is answered ERR_NOT_SUPPORT.
            case CmdDef.CMD_CTRL_QUERY_ONE_SMARTLINK_REQ:
                jsonAck = handleQueryOneSmartLinkList(recvMsg);
                break;
            case CmdDef.CMD_CTRL_QUERY_SMARTLINK_LIST_REQ:
                jsonAck = handleQueryAllSmartLinkList(recvMsg);
                break;
            case CmdDef.CMD_CTRL_QUERY_SMARTLINK_IDS_REQ:
                jsonAck = handleQuerySmartLinkIDList(recvMsg);
                break;
            case CmdDef.CMD_CTRL_QUERY_ROOM_STATE_REQ:
                jsonAck = handleQueryOneRoomState(recvMsg);
                break;
            case 5734:
                jsonAck = handleCanelWarning(recvMsg);
                break;
            case CmdDef.CMD_GET_MONITOR_STATUS:
                jsonAck = handleGetMonterStatus(recvMsg);
                break;
            case CmdDef.CMD_SET_MONITOR_STATUS: {
                int code = handleSetMonitorState(recvMsg);
                try {
                    jsonAck = new JSONObject();
                    jsonAck.put("errorCode", code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // On a JSON error handleQueryDeviceState returns null, which likewise ends as
            // ERR_NOT_SUPPORT.
            case CmdDef.CMD_CTRL_QUERY_DEVICES_STATE_REQ:
                jsonAck = handleQueryDeviceState(recvMsg);
                break;
            case CmdDef.CMD_CHANGE_AIR_CONDITIONAL_STABLE:
                handleChangeAirConditionalSatble(recvMsg);
                try {
                    jsonAck = new JSONObject();
                    jsonAck.put("errorCode", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case CmdDef.CMD_CTRL_SETTING_CTRL_SIMPLE_DEVICE_REQ:
                jsonAck = handleCtrlSimpleDeviceReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_CTRL_AIR_DEVICE_REQ:
                jsonAck = handleCtrlAirDeviceReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_EMITE_RF_SIGNAL_REQ:
                jsonAck = handleEmiteRFSignalReq(serverID, recvMsg);
                break;
            case CmdDef.CMD_CTRL_SETTING_ADD_WEBCONTROLLER_REQ:
                jsonAck = handleAddWebControllerReq(recvMsg);
                break;
            case CmdDef.CMD_CTRL_QUERY_CTRL_INFO_REQ:
                jsonAck = handleQueryCtrlInfo(recvMsg);
                break;
        }
        return jsonAck;
    }

    /**
     * Sends the same JSON, under the given command ID and with sequence 0, to every client whose
     * entry is true. The result is the outcome of the last send only: with clients A and B, a
     * failed send to A followed by a success to B returns true. With no logged-in client at all it
     * returns false.
     */
    public boolean broadcast2Clients(int nCmdID, JSONObject json) {
        Iterator it = clientsValidatedMap.entrySet().iterator();
        boolean isSuccessful = false;
        while (it.hasNext()) {
            Map.Entry me = (Map.Entry) it.next();
            int clientID = (int) me.getKey();
            boolean isValid = (boolean) me.getValue();
            if (isValid) {
                ICommand cmd = ICommand.makeJsonCMD((short) nCmdID, clientID, json, null, false);
                isSuccessful = CommunicationService.getInstance().sendCmdToClient(2, cmd, 0);
            }
        }
        return isSuccessful;
    }

    /**
     * 客户端认证的结果响应
     */
    private JSONObject clientLogin(int clientID, JSONObject json) {
        // Validation is delegated to loginValidator. On success the client is marked logged in,
        // and the ack carries errorCode 0, lanContrl and lanSet both true, and the controller's
        // Wi-Fi SSID. On failure the ack is errorCode -1 and the map entry is left as it was, so
        // the client stays unauthenticated.
        JSONObject jsonAck;
        if (loginValidator.validate(clientID, json)) {
            clientsValidatedMap.put(clientID, true);
            jsonAck = getCommonAck(0);
            // The SSID stays empty when Wi-Fi is off, when there is no connection info, or when
            // the reported SSID is "0x". Otherwise every double-quote character is removed, so a
            // reported value of Home wrapped in quotes becomes Home.
            String ssid = "";
            WifiManager wifiManager = (WifiManager) App.context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null && !("0x".equals(wifiInfo.getSSID()))) {
                    ssid = wifiInfo.getSSID().replaceAll("\"", "");
                }
            }
            try {
                jsonAck.put("lanContrl", true);
                jsonAck.put("lanSet", true);
                jsonAck.put("ssid", ssid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            jsonAck = getCommonAck(-1);
        }
        return jsonAck;
    }

    public JSONObject handleClientOperation(short nCmdID, int serverID, JsonMessage recvMsg) {
        return getCommonAck(ErrorDef.ERR_NOT_SUPPORT);
    }

    /**
     * Issues each CmdInterface cloud query with a callback that only logs the matching ack. It
     * also calls the local handler for the same data and logs its JSON, so both results can be
     * compared in the log.
     */
    public void test() throws JSONException {
        ICallBackHandler iCallBackHandler = new ICallBackHandler() {
            @Override
            public boolean handleCallBack(short cmd, JSONObject json) {
                switch (cmd) {
                    case CmdDef.CMD_REGLOGIN_CTRLDEV_QUERYINFO_ACK:
                        Logger.d("TEST:*******查询中控信息CLOUD:" + json);
                        break;
                    case CmdDef.CMD_CTRL_QUERY_USER_INFO_ACK:
                        Logger.d("TEST:*******查询用户信息CLOUD:" + json);
                        break;
                    case CmdDef.CMD_CTRL_QUERY_ONE_SITUATION_ACK:
                        Logger.d("TEST:******测试查询情景单个模式CLOUD:" + json);
                        break;
                    case CmdDef.CMD_CTRL_QUERY_ALL_PROFILES_LIST_ACK:
                        Logger.d("TEST:******测试查询情景模式列表CLOUD:" + json);
                        break;
                    case CmdDef.CMD_CTRL_QUERY_RROFILE_TEMPLATE_LIST_ACK:
                        Logger.d("TEST:******情景模式模板列表CLOUD" + json);
                        break;
                    case CmdDef.CMD_CTRL_QUERY_ALL_ROOM_RROFILE_ACK:
                        Logger.d("TEST:*******查询所有房间当前所处的情景模式CLOUD:" + json);
                        break;
                    case CmdDef.CMD_CTRL_QUERY_ONE_DEVICE_ACK:
                        Logger.d("TEST:******测试查询单个设备CLOUD:" + json);
                        break;
                    case CmdDef.CMD_CTRL_QUERY_ALL_DEVICE_LIST_ACK:
                        Logger.d("TEST:******测试查询所有设备CLOUD:" + json);
                        break;
                    case CmdDef.CMD_CTRL_QUERY_ONE_ROOM_ACK:
                        Logger.d("TEST:******测试查询单个房间CLOUD:" + json);
                        break;
                    case CmdDef.CMD_CTRL_QUERY_ALL_ROOM_LIST_ACK:
                        Logger.d("TEST:******测试查询所有房间CLOUD:" + json);
                        break;
                    case CmdDef.CMD_CTRL_QUERY_ROOM_STATE_ACK:
                        Logger.d("TEST:*******查询房间信息CLOUD:" + json);
                        break;
                    case CmdDef.CMD_CTRL_QUERY_DEVICES_STATE_ACK:
                        Logger.d("TEST:*******查询设备状态信息CLOUD:" + json);
                        break;
                    default:
                        break;

                }
                return true;
            }
        };
        // Handlers that read no request fields are called with a null message. Those that read
        // fields get a JsonMessage holding only the key they read.
        int testDID = 11;
        CmdInterface.instance().getAllDevicesList(10031, iCallBackHandler);
        JSONObject jsonObject = handleQueryAllDevieList(null);
        Logger.d("TEST:******测试查询所有设备:" + jsonObject);

        CmdInterface.instance().getOneAppliance(10031, testDID, iCallBackHandler);
        JsonMessage jsonMessage = new JsonMessage();
        JSONObject param = new JSONObject();
        param.put("deviceID", testDID);
        jsonMessage.m_json = param;
        jsonObject = handleQueryOneDevie(jsonMessage);
        Logger.d("TEST:******测试查询单个设备:" + jsonObject);

        CmdInterface.instance().getAllRoomsList(10031, iCallBackHandler);
        jsonObject = handleQueryAllRoomList(null);
        Logger.d("TEST:******测试查询所有房间:" + jsonObject);


        CmdInterface.instance().getOneRoom(10031, 1000, iCallBackHandler);
        JsonMessage jsonMessage1 = new JsonMessage();
        JSONObject param1 = new JSONObject();
        param1.put("roomID", 1000);
        jsonMessage1.m_json = param1;
        jsonObject = handleQueryOneRoom(jsonMessage1);
        Logger.d("TEST:******测试查询单个房间:" + jsonObject);

        CmdInterface.instance().getAllProfilesList(10031, 0, iCallBackHandler);
        JsonMessage jsonMessage2 = new JsonMessage();
        JSONObject param2 = new JSONObject();
        param2.put("offset", 0);
        param2.put("count", 20);
        jsonMessage2.m_json = param2;
        jsonObject = handleQuerySituationList(jsonMessage2);
        Logger.d("TEST:******测试查询情景模式列表:" + jsonObject);

        CmdInterface.instance().getRoomProfile(10031, 1, iCallBackHandler);
        JsonMessage jsonMessage3 = new JsonMessage();
        JSONObject param3 = new JSONObject();
        param3.put("profileID", 1);
        jsonMessage3.m_json = param3;
        jsonObject = handleRoomProfile(jsonMessage3);
        Logger.d("TEST:******测试查询情景单个模式:" + jsonObject);

        CmdInterface.instance().getProfileTemplateList(iCallBackHandler);
        jsonObject = handleQueryProfileTemplateList(null);
        Logger.d("TEST:******情景模式模板列表:" + jsonObject);

        CmdInterface.instance().getSmartLinkRuleIDList(10031, iCallBackHandler);
        jsonObject = handleQuerySmartLinkIDList(null);
        Logger.d("TEST:******联动Id列:" + jsonObject);

        CmdInterface.instance().getAllSmartLinkRule(10031);
        jsonObject = handleQueryAllSmartLinkList(null);
        Logger.d("TEST:******所有联动列:" + jsonObject);

        CmdInterface.instance().getSmartLinkRule(SystemSetting.getInstance().getCtrlId(), 10002);
        JsonMessage jsonMessage4 = new JsonMessage();
        JSONObject param4 = new JSONObject();
        param4.put("triggerID", 10002);
        jsonMessage4.m_json = param4;
        jsonObject = handleQueryOneSmartLinkList(jsonMessage4);
        Logger.d("TEST:******单个联动:" + jsonObject);

        CmdInterface.instance().queryUserInfo(SystemSetting.getInstance().getUserStatusInfo().userID, iCallBackHandler);
        jsonObject = handleQueryUserInfo(null);
        Logger.d("TEST:*******查询用户信息:" + jsonObject);

        CmdInterface.instance().getDeviceStatus("10031", testDID, iCallBackHandler);
        JsonMessage jsonMessage5 = new JsonMessage();
        JSONObject param5 = new JSONObject();
        param5.put("deviceID", testDID);
        jsonMessage5.m_json = param5;
        jsonObject = handleQueryDeviceState(jsonMessage5);
        Logger.d("TEST:*******查询设备状态信息:" + jsonObject);

        CmdInterface.instance().getActiveProfile(10031, iCallBackHandler);
        jsonObject = handleQueryAllRoomProfile(null);
        Logger.d("TEST:*******查询所有房间当前所处的情景模式:" + jsonObject);

        jsonObject = handleQueryRoomActiveProfile(null);
        Logger.d("TEST:*******查询全家所处的情景集:" + jsonObject);

        CmdInterface.instance().queryCtrlInfo(10031, iCallBackHandler);

        // After a 30 s delay the thread polls the state of room 1000 ten times and sleeps 10 s
        // after each poll, so it runs for about 130 s.
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    Thread.sleep(30000) ;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < 10; i++) {
                    JsonMessage jsonMessage = new JsonMessage();
                    JSONObject param = new JSONObject();
                    try {
                        param.put("roomID", 1000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonMessage.m_json = param;
                    JSONObject jsonObject = handleQueryOneRoomState(jsonMessage);
                    Logger.d("TEST:*******查询房间信息:" + jsonObject);
                    try {
                        Thread.sleep(10000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    private JSONObject getDefenceErrorAck(int errCode) {
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    /**
     * Builds an ack holding only errorCode; handlers use it for early exits and the dispatcher for
     * its generic errors.
     */
    private JSONObject getCommonAck(int errCode) {
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", errCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    //handle begin
    private JSONObject handleAddRoomReq(JsonMessage recvMsg) {
        // A missing roomType or nodeID falls back to -1 and a missing roomName to an empty string.
        // Any null result from handleAddRoom is reported as ERR_ADDROOM_REACH_MAX. A success
        // returns the new room's JSON with errorCode 0 added.
        JSONObject json = recvMsg.getJson();
        int type = json.optInt("roomType", -1);
        String name = json.optString("roomName", "");
        RoomTypeContent content = new RoomTypeContent(type, name);
        int nodeID = json.optInt("nodeID", -1);
        RoomContent roomContent = ctrlSetting.handleAddRoom(content, nodeID);
        JSONObject jsonAck;
        int nRet = 0;
        if (roomContent != null) {
            jsonAck = roomContent.getJsonObject();
        } else {
            jsonAck = new JSONObject();
            nRet = ErrorDef.ERR_ADDROOM_REACH_MAX;
        }
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleDeleteRoomReq(JsonMessage recvMsg) {
        // A missing roomID is passed to deleteRoom as -1, and deleteRoom's code is returned
        // unchanged.
        int roomID = recvMsg.getJson().optInt("roomID", -1);
        int nRet = ctrlSetting.deleteRoom(roomID);
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleModifyRoomReq(JsonMessage recvMsg) {
        // roomID, roomType, roomName and ctrlNode are required, and a missing one gives
        // ERR_JSON_PARSE_FAILED without calling modifyRoom; the two hint flags default to -1. A
        // null result after a clean parse becomes ERR_ROOM_NOT_EXIST. A success returns the
        // updated room JSON with errorCode 0.
        int nRet = 0;
        RoomContent roomContentAck = null;
        try {
            JSONObject json = recvMsg.getJson();
            int roomID = json.getInt("roomID");
            int roomType = json.getInt("roomType");
            String roomName = json.getString("roomName");
            int ctrlNode = json.getInt("ctrlNode");
            int hintHome = json.optInt("hintHome", -1);
            int hintRemoteControl = json.optInt("hintRemoteControl", -1);
            roomContentAck = ctrlSetting.modifyRoom(roomID, roomType, roomName, ctrlNode, hintHome, hintRemoteControl);
        } catch (JSONException e) {
            e.printStackTrace();
            nRet = ErrorDef.ERR_JSON_PARSE_FAILED;
        }
        JSONObject jsonAck;
        if (roomContentAck != null) {
            jsonAck = roomContentAck.getJsonObject();
        } else {
            jsonAck = new JSONObject();
            if (nRet == 0) {
                nRet = ErrorDef.ERR_ROOM_NOT_EXIST;
            }
        }
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }


    private JSONObject handleAddDeviceBeginReq(int serverID, JsonMessage recvMsg) {
        // session starts at -1, so a parse failure answers session -1 with ERR_JSON_PARSE_FAILED.
        // deviceID, deviceType, roomID, wall and timeout are required; qrID is optional and
        // defaults to an empty string.
        int session = -1;
        int nRet = 0;
        JSONObject json = recvMsg.getJson();
        try {
            int deviceID = json.getInt("deviceID");
            int type = json.getInt("deviceType");
            int roomID = json.getInt("roomID");
            int wall = json.getInt("wall");
            int timeout = json.getInt("timeout");
            String qrID = json.optString("qrID", "");
            session = ctrlSetting.addDeviceBegin(serverID, deviceID, qrID, type, roomID, wall, 0, timeout);
            // A negative session is the handler's start error (e.g. the NFC reader is busy).
            if (session < 0) {
                nRet = session;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            nRet = ErrorDef.ERR_JSON_PARSE_FAILED;
        }
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("session", session);
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleAddDeviceEndReq(JsonMessage recvMsg) {
        // The SensorApplianceContent is built from the whole request JSON, so the device fields
        // sit at the top level beside session. A missing session is passed as -1, and
        // addDeviceEnd's code is returned as is.
        JSONObject json = recvMsg.getJson();
        SensorApplianceContent content = new SensorApplianceContent(json);
        int session = json.optInt("session", -1);
        int nRet = ctrlSetting.addDeviceEnd(content, session);
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleAddDeviceCancelReq(JsonMessage recvMsg) {
        // A missing session is passed to cancelSession as -1, and its code becomes errorCode.
        int session = recvMsg.getJson().optInt("session", -1);
        int nRet = ctrlSetting.cancelSession(session);
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleModifyDeviceReq(JsonMessage recvMsg) {
        // modityDevice is skipped when parsing failed. A null from it after a clean parse becomes
        // ERR_DEVICE_NOT_EXIST. A success returns the device JSON with errorCode 0.
        int nRet = 0;
        JSONObject jsonAck = null;
        JSONObject json = recvMsg.getJson();
        ModityDeviceInfo info = new ModityDeviceInfo();
        try {
            // Only keys present in the request are set, and the other ModityDeviceInfo fields keep
            // their defaults. A value of the wrong type answers -20009 and no device is modified.
            if (json.has("deviceID")) {
                info.deviceID = json.getInt("deviceID");
            }
            if (json.has("deviceName")) {
                info.name = json.getString("deviceName");
            }
            if (json.has("deviceType")) {
                info.type = json.getInt("deviceType");
            }
            if (json.has("wall")) {
                info.wall = json.getInt("wall");
            }
            // relatedDevID takes precedence: relatedDevType is read into the same relateId field
            // only when relatedDevID is absent.
            if (json.has("relatedDevID")) {
                info.relateId = json.getInt("relatedDevID");
            } else if (json.has("relatedDevType")) {
                info.relateId = json.getInt("relatedDevType");
            }
            if (json.has("deviceSN")) {
                info.sn = json.getString("deviceSN");
            }
            if (json.has("hintDevice")) {
                info.hintDevice = json.getInt("hintDevice");
            }
            if (json.has("description")) {
                info.description = json.getString("description");
            }
            if (json.has("property")) {
                info.property = json.getString("property");
            }
            if (json.has("showRooms"))
                info.showRooms = json.getString("showRooms");

        } catch (JSONException e) {
            e.printStackTrace();
            nRet = ErrorDef.ERR_JSON_PARSE_FAILED;
        }
        SensorApplianceContent content = nRet == 0 ? ctrlSetting.modityDevice(info) : null;
        if (content == null) {
            if (nRet == 0) {
                nRet = ErrorDef.ERR_DEVICE_NOT_EXIST;
            }
        } else {
            jsonAck = content.getJsonObject();
        }
        if (jsonAck == null) {
            jsonAck = new JSONObject();
        }
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleChange485DeviceType(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        // type, name and session are required, and a parse failure reports session 0. The ack's
        // session is the value change485DeviceType returned. A negative value is reported as
        // errorCode -1002 and is still sent as the session.
        int session = 0;
        int nRet = 0;
        try {
            int type = json.getInt("type");
            String name = json.getString("name");
            session = json.getInt("session");
            session = ctrlSetting.change485DeviceType(type, name, session);
            if (session < 0) {
                nRet = -1002;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            nRet = ErrorDef.ERR_JSON_PARSE_FAILED;
        }
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", nRet);
            jsonAck.put("session", session);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleStudyKeySignalReq(int serverID, JsonMessage recvMsg) {
        // timeout, deviceID, deviceType, roomID, wall and keyType are required. Once they parse,
        // errorCode is 0 whatever session studyKeySignal returns; on a parse failure the session
        // is 0.
        JSONObject json = recvMsg.getJson();
        int session = 0;
        int nRet = 0;
        try {
            int timeout = json.getInt("timeout");
            int deviceID = json.getInt("deviceID");
            int type = json.getInt("deviceType");
            int roomID = json.getInt("roomID");
            int wall = json.getInt("wall");
            int keyType = json.getInt("keyType");
            String qrID = json.optString("qrID", "");
            session = ctrlSetting.studyKeySignal(serverID, 0, deviceID, qrID, type, roomID, wall, keyType, timeout);
        } catch (JSONException e) {
            e.printStackTrace();
            nRet = ErrorDef.ERR_JSON_PARSE_FAILED;
        }
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", nRet);
            jsonAck.put("session", session);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleDownLoadIRFileReq(int serverID, JsonMessage recvMsg) {
        // Every field is optional: numbers default to -1 and strings to empty, so a request with
        // no fields still reaches downLoadIRFile. The errorCode is always 0, and the returned
        // session is the only result in this reply.
        JSONObject json = recvMsg.getJson();
        int timeout = json.optInt("timeout", -1);
        int deviceType = json.optInt("deviceType", -1);
        int deviceID = json.optInt("deviceID", -1);
        int roomID = json.optInt("roomID", -1);
        int wall = json.optInt("wall", -1);
        int session = json.optInt("session", -1);
        String modelID = json.optString("modelID", "");
        String qrID = json.optString("qrID", "");

        int sessionRet = ctrlSetting.downLoadIRFile(serverID, deviceID, qrID, deviceType, roomID, wall, modelID, session, timeout);
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("session", sessionRet);
            jsonAck.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleCtrlSimpleDeviceReq(JsonMessage recvMsg) {
        // Missing deviceID, sender, keyID and keyType default to -1 and keyValue to 0;
        // ctrlSimpleDevice's code becomes errorCode.
        JSONObject json = recvMsg.getJson();
        int deviceID = json.optInt("deviceID", -1);
        int sender = json.optInt("sender", -1);
        int keyID = json.optInt("keyID", -1);
        int keyType = json.optInt("keyType", -1);
        int keyValue = json.optInt("keyValue", 0);
        int nRet = ctrlSetting.ctrlSimpleDevice(deviceID, sender, keyID, keyType, keyValue);
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleCtrlAirDeviceReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        int deviceID = json.optInt("deviceID", -1);
        int sender = json.optInt("sender", -1);
        int keyID = json.optInt("keyID", -1);
        int keyType = json.optInt("keyType", -1);
        // When the request has no deviceState object, DeviceState is constructed from null.
        DeviceState deviceState = new DeviceState(json.optJSONObject("deviceState"));
        int nRet = ctrlSetting.ctrlAirDevice(deviceID, sender, keyID, keyType, deviceState);
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleEmiteRFSignalReq(int serverID, JsonMessage recvMsg) {
        // emiteRFSignal returns a pair: index 0 is the session to report and index 1 the error
        // code. A parse failure reports session 0 with ERR_JSON_PARSE_FAILED.
        JSONObject json = recvMsg.getJson();
        int newSession = 0;
        int nRet;
        try {
            int timeout = json.getInt("timeout");
            int deviceID = json.getInt("deviceID");
            int type = json.getInt("deviceType");
            int roomID = json.getInt("roomID");
            int wall = json.getInt("wall");
            int keyType = json.getInt("keyType");
            int session = json.getInt("session");
            String qrID = json.optString("qrID", "");
            int[] sessionRet = ctrlSetting.emiteRFSignal(serverID, deviceID, qrID, keyType, type, roomID, wall, timeout, session);
            newSession = sessionRet[0];
            nRet = sessionRet[1];
        } catch (JSONException e) {
            e.printStackTrace();
            nRet = ErrorDef.ERR_JSON_PARSE_FAILED;
        }
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("session", newSession);
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleAddWebControllerReq(JsonMessage recvMsg) {
        // name, session, ctrlUrl and mobileUrl are all required. A success replies with the
        // created device's JSON plus errorCode 0. A parse failure replies with only
        // ERR_JSON_PARSE_FAILED.
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = null;
        int nRet = 0;
        try {
            String name = json.getString("name");
            int session = json.getInt("session");
            String ctrlUrl = json.getString("ctrlUrl");
            String mobileUrl = json.getString("mobileUrl");
            SensorApplianceContent content = ctrlSetting.addWebController(session, name, ctrlUrl, mobileUrl);
            jsonAck = content.getJsonObject();
        } catch (JSONException e) {
            e.printStackTrace();
            nRet = ErrorDef.ERR_JSON_PARSE_FAILED;
        }
        if (jsonAck == null) {
            jsonAck = new JSONObject();
        }
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleBindOutletReq(JsonMessage recvMsg) {
        // Both IDs default to -1. Both negative gives ERR_DEVICE_NOT_EXIST, both positive binds,
        // and every other mix unbinds. For example deviceID 12 with plugeID -1 calls
        // disBindOutlet(12, -1), and 0 with 0 also unbinds because zero is neither negative nor
        // positive.
        JSONObject json = recvMsg.getJson();
        int deviceID = json.optInt("deviceID", -1);
        int plugeID = json.optInt("plugeID", -1);
        int nRet;
        if (deviceID < 0 && plugeID < 0) {
            nRet = ErrorDef.ERR_DEVICE_NOT_EXIST;
        } else if (deviceID > 0 && plugeID > 0) {
            nRet = ctrlSetting.bindOutlet(deviceID, plugeID);
        } else {

            nRet = ctrlSetting.disBindOutlet(deviceID, plugeID);

        }
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleGetStudySignalStatusReq(JsonMessage recvMsg) {
        // A missing deviceID asks about -1. The boolean is returned under hasStudySignal with
        // errorCode 0.
        int deviceID = recvMsg.getJson().optInt("deviceID", -1);
        JSONObject jsonAck = new JSONObject();
        try {
            boolean hasStudySignal = ctrlSetting.hasStudySignal(deviceID);
            jsonAck.put("hasStudySignal", hasStudySignal);
            jsonAck.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleRecongnizeIRCode(int serverID, JsonMessage recvMsg) {
        // session stays -1 when a required field is missing; otherwise it is whatever
        // startRecongnize returns, with errorCode 0.
        JSONObject json = recvMsg.getJson();
        int nRet = 0;
        int session = -1;
        try {
            int timeout = json.getInt("timeout");
            int deviceID = json.getInt("deviceID");
            int type = json.getInt("deviceType");
            int roomID = json.getInt("roomID");
            int wall = json.getInt("wall");
            String qrID = json.optString("qrID", "");
            session = ctrlSetting.startRecongnize(serverID, deviceID, qrID, type, roomID, wall, timeout);
        } catch (JSONException e) {
            e.printStackTrace();
            nRet = ErrorDef.ERR_JSON_PARSE_FAILED;
        }
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("session", session);
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleAddDevWithoutRemote(int serverID, JsonMessage recvMsg) {
        // addDevWithoutRemote's result is not read, so the ack is errorCode 0 whenever the five
        // required fields parse, and ERR_JSON_PARSE_FAILED otherwise.
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = null;
        int nRet = 0;
        try {
            int timeout = json.getInt("timeout");
            int deviceID = json.getInt("deviceID");
            int type = json.getInt("deviceType");
            int roomID = json.getInt("roomID");
            int wall = json.getInt("wall");
            String qrID = json.optString("qrID", "");
            ctrlSetting.addDevWithoutRemote(serverID, deviceID, qrID, type, roomID, wall, timeout);
        } catch (JSONException e) {
            e.printStackTrace();
            nRet = ErrorDef.ERR_JSON_PARSE_FAILED;
        }
        try {
            jsonAck = new JSONObject();
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleAddIPC(JsonMessage recvMsg) {
        // Only a return of exactly -1 from connectIPC is reported as ERR_IPC_CONNECT_FAILED; any
        // other value counts as success. host is optional and reads as an empty string when
        // absent, while the other six fields are required.
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = null;
        int nRet = 0;
        try {
            int session = json.getInt("session");
            String IPCName = json.getString("IPCName");
            String url = json.getString("url");
            String uuid = json.getString("uuid");
            String userName = json.getString("userName");
            String password = json.getString("password");
            String host = json.optString("host");
            if (ctrlSetting.connectIPC(session, IPCName, url, uuid, userName, password, host) == -1) {
                nRet = ErrorDef.ERR_IPC_CONNECT_FAILED;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            nRet = ErrorDef.ERR_JSON_PARSE_FAILED;
        }
        try {
            jsonAck = new JSONObject();
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleSetRoomSensorAlternate(JsonMessage recvMsg) {
        // Every entry of the Devices array (capital D) is stamped with the request's mode before
        // the list goes to setRoomSensorAlternate. A missing mode or Devices key, or a malformed
        // entry, stops before that call, and the ack then has no errorCode key.
        JSONObject json = recvMsg.getJson();
        List<SensorRankingContent> devices = new ArrayList<>();
        JSONObject jsonAck = new JSONObject();
        try {
            int mode = json.getInt("mode");
            JSONArray devicesArray = json.getJSONArray("Devices");
            for (int i = 0; i < devicesArray.length(); i++) {
                SensorRankingContent content = new SensorRankingContent(devicesArray.getJSONObject(i));
                content.mode = mode;
                devices.add(content);
            }
            int nRet = ctrlSetting.setRoomSensorAlternate(mode, devices);
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonAck;
    }

    private JSONObject handleGetRoomSensorAlternate(JsonMessage recvMsg) {
        // The reported mode is that of the last entry in the list: entries with modes 1, 1, 2 give
        // mode 2, and an empty list gives mode 0. A missing roomID is queried as -1.
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        try {
            int roomID = json.optInt("roomID", -1);
            int mode = 0;
            List<SensorRankingContent> devices = ctrlSetting.getRoomSensorAlternate(roomID);
            JSONArray array = new JSONArray();
            for (SensorRankingContent aCnotent : devices) {
                array.put(aCnotent.getJsonObject());
                mode = aCnotent.mode;
            }
            jsonAck.put("Devices", array);
            jsonAck.put("mode", mode);
            jsonAck.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonAck;
    }

    private JSONObject handleSetSituationReq(JsonMessage recvMsg) {
        recvMsg.getJson();
        // setSituation takes no arguments, so the answer depends only on the code it returns.
        int nRet = ctrlSetting.setSituation();
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleDeleteDeviceReq(JsonMessage recvMsg) {
        // A missing deviceID is passed to deleteDevice as -1, and its code is returned.
        int deviceID = recvMsg.getJson().optInt("deviceID", -1);
        int nRet = ctrlSetting.deleteDevice(deviceID);
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }


    private JSONObject handleChangeCommonModeSettingReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        // The request key effect feeds the effective argument; all three values default to -1 when
        // absent.
        int sid = json.optInt("sid", -1);
        int roomID = json.optInt("roomID", -1);
        int effective = json.optInt("effect", -1);
        int nRet = ctrlSetting.changeCommonModeSetting(sid, roomID, effective);
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleResetCommonModeReq(JsonMessage recvMsg) {
        // A missing tid is passed as -1, and resetCommonModeSetting's code becomes errorCode.
        int tid = recvMsg.getJson().optInt("tid", -1);
        int nRet = ctrlSetting.resetCommonModeSetting(tid);
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleGetRoomModeReq(JsonMessage recvMsg) {
        // This request uses the key roomId with a lower-case d. A null situation answers
        // ERR_SITUATION_NOT_EXIST. A found one returns its JSON plus backLight, looked up by the
        // situation's template ID and the room.
        int nRet = 0;
        JSONObject jsonAck = null;
        JSONObject json = recvMsg.getJson();
        int sid = json.optInt("sid", -1);
        int roomId = json.optInt("roomId", -1);
        SituationContent situationContent = ctrlSetting.getRoomMode(sid, roomId);
        try {
            if (situationContent == null) {
                nRet = ErrorDef.ERR_SITUATION_NOT_EXIST;
                jsonAck = new JSONObject();
            } else {
                jsonAck = situationContent.getJsonObject();
                jsonAck.put("backLight", ctrlSetting.getRoomModePannelBacklight(situationContent.tid, roomId));
            }
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleChangeOneDeviceModeReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        SituationDetailContent content = new SituationDetailContent(json);
        // Any modifyTime sent in the request is replaced with the current date string before
        // changeOneDeviceMode sees the row.
        content.modifyTime = StringUtil.getDateString();
        int nRet = ctrlSetting.changeOneDeviceMode(content);
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleResetOneModeReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        // Again the lower-case roomId key; both IDs default to -1 when absent.
        int roomId = json.optInt("roomId", -1);
        int tid = json.optInt("tid", -1);
        int nRet = ctrlSetting.resetOneMode(roomId, tid);
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleChangeModeReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        SituationContent content = new SituationContent(json);
        // The backlight is stored before the mode change and only for values of 0 or more, so
        // omitting backLight (read as -1) skips the backlight update.
        int backLight = json.optInt("backLight", -1);
        if (backLight >= 0) {
            ctrlSetting.setRoomModePannelBacklight(content.tid, content.roomId, backLight);
        }
        int nRet = ctrlSetting.changeMode(content);
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleSetSensorLedStateReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        try {
            // roomID and status are required, and the second argument to setSensorLedStatus is
            // fixed at 20 here. A missing field answers ERR_JSON_PARSE_FAILED without touching the
            // LED.
            int roomID = json.getInt("roomID");
            int status = json.getInt("status");

            LedController.setSensorLedStatus(roomID, 20, status);
            jsonAck.put("errorCode", 0);
        } catch (JSONException e) {
            try {
                jsonAck.put("errorCode", ErrorDef.ERR_JSON_PARSE_FAILED);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleSetSensorPropertyReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();
        try {
            // Each entry of propertis pairs a signalType with a status: 0 adds a signal filter for
            // the sensor, 1 deletes it, and any other status changes no filter. Every entry for a
            // known sensor is recorded in jsonStatus, keyed by the signal type as a string, so
            // entries (3, 0) and (5, 1) give {"3":0,"5":1}.
            JSONArray propertis = json.getJSONArray("propertis");
            int sensorID = json.getInt("id");
            JSONObject jsonStatus = new JSONObject();

            for (int i = 0; i < propertis.length(); i++) {
                JSONObject aProperty = propertis.getJSONObject(i);
                int signalType = aProperty.getInt("signalType");
                int status = aProperty.getInt("status");
                // The sensor is looked up again for each entry with the same ID. If it is unknown,
                // no filter changes and jsonStatus stays empty.
                SensorDevInfo sensorDevInfo = ctrlDeviceInfo.getSensorDevInfoByDevID((short) sensorID);
                if (sensorDevInfo != null) {
                    if (status == 0) { //0添加过滤项
                        DatabaseOperate.instance().addSignalFilter(sensorDevInfo.getDeviceID(), sensorDevInfo.getSN(), signalType);
                    } else if (status == 1) {// 1删除过滤项
                        DatabaseOperate.instance().deleteSignalFilter(sensorDevInfo.getSN(), signalType);
                    }
                    jsonStatus.put(signalType + "", status);
                }
            }
            {

                // The status map is written to the appliance row as studyResult with a fresh
                // modifyTime, saved, and pushed through changeOneApplianceState. If the row is
                // missing, the filter changes above are already stored, the ack becomes null, and
                // the dispatcher answers ERR_NOT_SUPPORT.
                DatabaseOperate operate = DatabaseOperate.instance();
                SensorApplianceContent sensorApplianceContent = operate.sensorApplianceQueryById(sensorID);
                if (sensorApplianceContent == null) {
                    jsonAck = null;
                } else {
                    sensorApplianceContent.studyResult = jsonStatus.toString();
                    sensorApplianceContent.modifyTime = new Date();
                    DatabaseOperate.instance().sensorApplianceContentUpdate(sensorApplianceContent);
                    CmdInterface.instance().changeOneApplianceState(sensorApplianceContent); //更新数据
                    jsonAck.put("errorCode", 0);
                }
            }
        } catch (JSONException e) {
            try {
                jsonAck.put("errorCode", ErrorDef.ERR_JSON_PARSE_FAILED);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleGetSensorPropertyReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        try {
            // An unknown sensor still answers errorCode 0, but without the propertis and id keys.
            // A known one lists each stored filter's signalType, looked up by the sensor's SN.
            int sensorID = json.getInt("id");
            SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByDevID((short) sensorID);
            if (sensorDevInfo != null) {
                List<SignalFilterContent> signalFilterContentList = DatabaseOperate.instance().querySensorSignalFilterContent(sensorDevInfo.getSN());
                JSONArray jsonArray = new JSONArray();
                for (SignalFilterContent content : signalFilterContentList) {
                    JSONObject signalFileter = new JSONObject();
                    signalFileter.put("signalType", content.signal_type);
                    jsonArray.put(signalFileter);
                }
                jsonAck.put("propertis", jsonArray);
                jsonAck.put("id", sensorID);
            }
            jsonAck.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleSettingSetCtrlFrequencySpotReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        int frequencySpot = 0;
        try {
            frequencySpot = json.getInt("frequencySpot");
        } catch (JSONException e) {
            e.printStackTrace();
            return getCommonAck(ErrorDef.ERR_JSON_PARSE_FAILED);
        }
        JSONObject jsonAck = new JSONObject();
        try {
            // The frequency is cast to short and applied first. The change broadcast is sent
            // afterwards. A missing frequencySpot answers -20009 and applies nothing.
            CmdInterface.instance().setCtrlFrequencySpot((short) frequencySpot);
            Intent statusIntent = new Intent();
            statusIntent.setAction(LogicDef.ACTION_FREQ_CHANGED);
            App.context.sendBroadcast(statusIntent);

            jsonAck.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleGettingGetCtrlFrequencySpotReq(JsonMessage recvMsg) {
        // No request field is read. The current frequency spot and the RF433 version from the
        // cached controller device info are returned.
        JSONObject jsonAck = new JSONObject();
        try {
            int frequencySpot = CmdInterface.instance().getCtrlFrequencySpot();
            int rf433Ver = SystemSetting.getInstance().getCtrlDeviceInfo().getRf433Version();
            jsonAck.put("frequencySpot", frequencySpot);
            jsonAck.put("rf433Ver", rf433Ver);
            jsonAck.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleSettingSetOutletThresholdReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        try {
            // deviceID and threshold are required, and the threshold is capped at
            // LogicDef.OUTLET_THRESHOLD_MAX_VALUE_MA before its cast to short. An unknown device
            // answers -1 before anything is sent.
            int deviceID = json.getInt("deviceID");
            int threshold = json.getInt("threshold");
            if (threshold > LogicDef.OUTLET_THRESHOLD_MAX_VALUE_MA) {
                threshold = LogicDef.OUTLET_THRESHOLD_MAX_VALUE_MA;
            }
            SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByDevID((short) deviceID);
            if (sensorDevInfo == null) {
                jsonAck.put("errorCode", -1);
                return jsonAck;
            }

            // The steps run in order: the device, through its bound node and MAC, then the cached
            // SensorDevInfo, then the report with the controller ID, then the database. All use
            // the capped value, so a request above the maximum stores and reports the maximum.
            CmdInterface.instance().setOutletThreshold(sensorDevInfo.getBindCtrlNodeID(), sensorDevInfo.getMacAddress(), (short) threshold);
            sensorDevInfo.setThreshold((short) threshold);
            CmdInterface.instance().reportSmartPlugInfo(SystemSetting.getInstance().getCtrlId(), deviceID, threshold);
            DatabaseOperate.instance().updateSensorDevInfo(sensorDevInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return getCommonAck(ErrorDef.ERR_JSON_PARSE_FAILED);
        }
        try {
            jsonAck.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonAck;
    }

    private JSONObject handleSettingSimpleDeviceStateReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        // Missing numeric fields default to 0 and sender to 9; the switch runs through
        // SwitchDeviceHandle, and its result becomes errorCode.
        int deviceID = json.optInt("deviceID");
        int deviceType = json.optInt("deviceType");
        int keyType = json.optInt("keyType");
        int keyValue = json.optInt("keyValue");
        int roomID = json.optInt("roomID");
        int sender = json.optInt("sender", 9);
        int nRet = mSwitchDevice.handleSwitchSimpleDevice(deviceID, deviceType, keyType, keyValue, roomID, sender, true);
        // After switching, the cached open status is turned into a key type: 502 for status 0 and
        // 501 otherwise. Only when that matches the requested keyType, for example a keyType 501
        // request that left status 1, is a state notice built for the other LAN clients.
        SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByDevID((short) deviceID);
        if (sensorDevInfo != null) {
            int cacheKeyType;
            if (sensorDevInfo.getDevOpenStatus() == 0) {
                cacheKeyType = 502;
            } else {
                cacheKeyType = 501;
            }
            JsonMessage jsonMessage = new JsonMessage();
            JSONObject param = new JSONObject();
            try {
                param.put("deviceID", deviceID);
                jsonMessage.m_json = param;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (cacheKeyType == keyType) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("sender", 0);
                    jsonObject.put("keyType", cacheKeyType);
                    jsonObject.put("ctrolID", SystemSetting.getInstance().getCtrlId());
                    jsonObject.put("receiver", 2);
                    jsonObject.put("deviceType", sensorDevInfo.sensorType);
                    jsonObject.put("deviceID", sensorDevInfo.getDeviceID());
                    jsonObject.put("roomID", sensorDevInfo.getRoomID());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The notice goes to logged-in LAN clients only while CommunicationService reports
                // connection 0 down and this device is a controller type. It reuses the request's
                // command ID rather than an ACK ID.
                if (!CommunicationService.getInstance().isConnected(0) && (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL)) {
                    getInstance().broadcast2Clients(CmdDef.CMD_CTRL_SWITCH_SIMPLE_DEVICE_STATE_REQ, jsonObject);
                }
            }
        }
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleSettingSwitchDeviceReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        // state is required, and a missing one answers -1. Floor-heating devices go to
        // handleSwitchFloorHeat and every other type to handleSwitchAir. sender defaults to 2, and
        // errorCode 0 only means the call was made.
        int deviceID = json.optInt("deviceID");
        int deviceType = json.optInt("deviceType");
        json.optInt("roomID");
        int sender = json.optInt("sender", 2);
        JSONObject state = json.optJSONObject("state");
        if (state != null) {
            if (deviceType == SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING) {
                mSwitchDevice.handleSwitchFloorHeat(deviceID, sender, true, state);
            } else {
                mSwitchDevice.handleSwitchAir(deviceID, sender, true, state);
            }
            try {
                jsonAck.put("errorCode", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonAck.put("errorCode", -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonAck;
    }

    private JSONObject handleLightControllerDeviceReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        int deviceID = json.optInt("deviceID");
        // reqParam is passed as is, null when absent, and the ack is always errorCode 0.
        int sender = json.optInt("sender", 2);
        JSONObject reqParam = json.optJSONObject("reqParam");
        mSwitchDevice.handleSwitchLightCongroller(deviceID, sender, false, reqParam);
        try {
            jsonAck.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleSettingLightControllerReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        // This request uses deviceId with a lower-case d. Missing numbers become 0 and groupName
        // an empty string, while roomIds is null when absent rather than empty. The ack is always
        // 0.
        int deviceID = json.optInt("deviceId");
        json.optInt("sender", 2);
        int groupId = json.optInt("groupId");
        String groupName = json.optString("groupName");
        int lightType = json.optInt("type");
        int profileId = json.optInt("profileId");
        String roomIds = json.optString("roomIds", null);
        ctrlSetting.updateLightControllerDevice(deviceID, groupId, groupName, lightType, profileId, roomIds);
        try {
            jsonAck.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    public JSONObject handleSettingGetLightControllerStateReq(JsonMessage recvMsg) {
        // Lists every light status row of the device under lightStates. The reply has no errorCode
        // key, and a missing deviceID or any exception leaves it empty.
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        try {
            int deviceID = json.getInt("deviceID");
            DatabaseOperate operate = DatabaseOperate.instance();
            List<LightStatusContent> lightStatusList = operate.queryLightStatus(deviceID);
            List<LightProfileDictContent> effects = DatabaseOperate.instance().queryLightProfileDict();
            effects.add(0, new LightProfileDictContent(LightStatusContent.PROFILE_NONE, ""));
            JSONArray lightStateArray = new JSONArray();
            for (LightStatusContent lightStatus : lightStatusList) {
                lightStateArray.put(lightStatus.toJSONObject());
            }
            jsonAck.put("lightStates", lightStateArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    public JSONObject handleSettingGetLightControllerProfileReq(JsonMessage recvMsg) {
        // When the query succeeds, a PROFILE_NONE entry with an empty name is placed first, so
        // index 0 of profiles is the no-profile choice. There is no errorCode key, and any
        // exception yields an empty object.
        JSONObject jsonAck = new JSONObject();
        try {
            List<LightProfileDictContent> effects = DatabaseOperate.instance().queryLightProfileDict();
            effects.add(0, new LightProfileDictContent(LightStatusContent.PROFILE_NONE, ""));
            JSONArray profiles = new JSONArray();
            for (LightProfileDictContent lightProfileDictContent : effects) {
                profiles.put(lightProfileDictContent.getJsonObject());
            }
            jsonAck.put("profiles", profiles);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    public JSONObject handlePreviewLightControllerProfileReq(JsonMessage recvMsg) {
        // Shows a profile on one light group for duration seconds and then switches back. A group
        // without a stored status answers -1 before anything changes.
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        int deviceID = json.optInt("deviceID");
        int sender = json.optInt("sender", 1);
        int groupId = json.optInt("groupId");
        int profileId = json.optInt("profileId");
        int duration = json.optInt("duration");
        LightStatusContent lightStatusContent = DatabaseOperate.instance().queryLightStatus(deviceID, groupId);
        if (lightStatusContent == null) {
            return getCommonAck(-1);
        }
        try {
            // The same parameter object serves both calls. It carries keyType 1404 with the
            // preview profile now, then keyValue is overwritten with the stored profile for the
            // timer. With duration 5 the restore runs 5000 ms later, and a missing duration gives
            // 0 and an immediate restore.
            final JSONObject paramJson = new JSONObject();
            paramJson.put("groupId", groupId);
            paramJson.put("keyType", 1404);
            paramJson.put("keyValue", profileId);
            mSwitchDevice.handleSwitchLightCongroller(deviceID, sender, false, paramJson);
            // Each preview creates its own daemon Timer, so a pending restore does not keep the
            // process alive. A second preview on the same group schedules a second, independent
            // restore.
            Timer previewProfileTimer = new Timer(true);
            int oldProfileId = lightStatusContent.getProfileId();
            paramJson.put("keyValue", oldProfileId);
            // 预览结束后恢复原来的灯效
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    mSwitchDevice.handleSwitchLightCongroller(deviceID, sender, false, paramJson);
                }
            };
            previewProfileTimer.schedule(timerTask, duration * 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonAck.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }


    private JSONObject handleSwitchProfileSet(JsonMessage recvMsg) {
        // profileSetID is required, and a missing one answers -1 without switching. The switch
        // uses fixed arguments 0 and 2 around the set ID, and the ack is 0 once the call returns.
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        try {
            int profileSetID = json.getInt("profileSetID");
            SituationControl.getInstance().switchSituation(0, profileSetID, 2);
            jsonAck.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                jsonAck.put("errorCode", -1);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return jsonAck;
    }

    private JSONObject handleQueryAllRoomList(JsonMessage recvMsg) {
        // Builds a compact room list. roomName, createTime, roomType and any motherPlug are
        // stripped, and modifyTime is turned into a timestamp by CommonUtil.string2timeStamp. The
        // reply holds roomArray only, with no errorCode key.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        List<RoomContent> roomList = DatabaseOperate.instance().roomsDetailQuery();
        for (RoomContent roomContent : roomList) {
            JSONObject roomJson = roomContent.getJsonObject(SystemSetting.getInstance().getCtrlId());
            try {
                if (roomJson.has("motherPlug")) {
                    roomJson.remove("motherPlug");
                }
                roomJson.remove("roomName");
                roomJson.remove("createTime");
                roomJson.remove("roomType");
                roomJson.put("modifyTime", CommonUtil.string2timeStamp(roomJson.getString("modifyTime")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(roomJson);
        }
        try {
            jsonObject.put("roomArray", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private JSONObject handleQueryOneRoom(JsonMessage recvMsg) {

        // A missing roomID leaves the reply empty, and an unknown room answers -1. A found room
        // returns its full JSON, built with the controller ID, under room.
        JSONObject json = recvMsg.getJson();
        JSONObject retJson = new JSONObject();
        try {
            int roomId = json.getInt("roomID");
            RoomContent room = DatabaseOperate.instance().roomQueryFromRoomId(roomId);
            if (room == null) {
                return getCommonAck(-1);
            }
            JSONObject roomJson = room.getJsonObject(SystemSetting.getInstance().getCtrlId());
            retJson.put("room", roomJson);
            retJson.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retJson;
    }

    public JSONObject handleQueryAllDevieList(JsonMessage recvMsg) {
        // Lists every device from deviceQuery(-1, -1, -1) except the one whose SN equals
        // LogicDef.RATAIL_RF_MAC. Each entry is reduced to deviceID and a modifyTime timestamp.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        List<SensorApplianceContent> list = DatabaseOperate.instance().deviceQuery(-1, -1, -1);
        try {
            for (SensorApplianceContent sensorApplianceContent : list) {
                if (!LogicDef.RATAIL_RF_MAC.equals(sensorApplianceContent.SN)) {
                    JSONObject jsonSensor = sensorApplianceContent.getJsonObject();

                    JSONObject device = new JSONObject();
                    device.put("modifyTime", CommonUtil.string2timeStamp(jsonSensor.getString("modifyTime")));
                    device.put("deviceID", jsonSensor.getInt("deviceID"));
                    jsonArray.put(device);
                }
            }
            jsonObject.put("deviceArray", jsonArray);
            jsonObject.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject handleQueryOneDevie(JsonMessage recvMsg) {

        // The appliance is looked up twice, once to check that it exists and once for the reply.
        // An unknown ID answers -1, and a missing deviceID leaves the reply empty.
        JSONObject json = recvMsg.getJson();
        JSONObject jsonObject = new JSONObject();
        try {
            int deviceId = json.getInt("deviceID");
            if (DatabaseOperate.instance().applianceQueryById(deviceId) == null) {
                return getCommonAck(-1);
            }
            jsonObject.put("device", DatabaseOperate.instance().applianceQueryById(deviceId).getJsonObject());
            jsonObject.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject handleQuerySituationList(JsonMessage recvMsg) {
        // Pages through situations, with end and the next offset taken from the total count.
        // Offset 0 and count 20 with 15 rows give end 1 and offset 15; with 50 rows they give end
        // 0 and offset 20. A missing offset also leaves count at 0, since parsing stops at the
        // first absent key.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject json = recvMsg.getJson();
        int offset = 0;
        int count = 0;
        try {
            offset = json.getInt("offset");
            count = json.getInt("count");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int dbCount = DatabaseOperate.instance().situationAllQueryCount();
        if ((offset + count) >= dbCount) {
            try {
                jsonObject.put("end", 1);
                jsonObject.put("offset", dbCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                jsonObject.put("end", 0);
                jsonObject.put("offset", offset + count);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The page comes from situationAllQueryLimit with the requested offset and count, and each
        // entry keeps only profileID and a modifyTime timestamp.
        List<SituationContent> list = DatabaseOperate.instance().situationAllQueryLimit(offset, count);
        try {
            for (SituationContent situationContent : list) {
                JSONObject situation = situationContent.getJsonObject();
                JSONObject situationObject = new JSONObject();
                situationObject.put("modifyTime", CommonUtil.string2timeStamp(situation.getString("modifyTime")));
                situationObject.put("profileID", situation.getInt("profileID"));
                jsonArray.put(situationObject);
            }
            jsonObject.put("profileArray", jsonArray);
            jsonObject.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private JSONObject handleRoomProfile(JsonMessage recvMsg) {
        // A missing profileID is treated as 0, and an unknown profile answers
        // ERR_SITUATION_NOT_EXIST. Otherwise the profile JSON gets its detail rows as factorList
        // and is returned under profile with errorCode 0.
        JSONObject json = recvMsg.getJson();
        int profileID = 0;
        try {
            profileID = json.getInt("profileID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SituationContent situationContent = DatabaseOperate.instance().situationQueryBySId(profileID);
        if (situationContent == null) {
            return getCommonAck(ErrorDef.ERR_SITUATION_NOT_EXIST);
        }
        List<SituationDetailContent> situationDetailContentList = DatabaseOperate.instance().situationDetailQuery(profileID, -1, -1);
        JSONObject jsonObject = situationContent.getJsonObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject ret = new JSONObject();
        for (SituationDetailContent situationDetailContent : situationDetailContentList) {
            JSONObject retJson = situationDetailContent.getJsonObject();
            try {
                // Both times are read back with getString and stored again, so they are sent as
                // strings, unlike the timestamps in the list replies.
                retJson.put("createTime", retJson.getString("createTime"));
                retJson.put("modifyTime", retJson.getString("modifyTime"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(retJson);
        }

        try {
            jsonObject.put("factorList", jsonArray);
            ret.put("errorCode", 0);
            ret.put("profile", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    private JSONObject handleQueryProfileTemplateList(JsonMessage recvMsg) {
        // Each template is reduced to its ID, its name and a modifyTime timestamp.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            List<TemplateContent> templateContentList = DatabaseOperate.instance().templateQueryAll();
            for (TemplateContent templateContent : templateContentList) {
                JSONObject templateJson = new JSONObject();
                templateJson.put("profileTemplateID", templateContent.tid);
                templateJson.put("modifyTime", CommonUtil.string2timeStamp(templateContent.modifyTime));
                templateJson.put("name", templateContent.getTemplateName());
                jsonArray.put(templateJson);
            }
            jsonObject.put("profileTemplateArray", jsonArray);
            jsonObject.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    private JSONObject handleQueryUserInfo(JsonMessage recvMsg) {
        // User details come from the default SharedPreferences; absent values become empty strings
        // and user ID 0. The real name and password fields are always sent empty.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.context);
        String phone = preferences.getString("phone", "");
        String username = preferences.getString("username", "");
        String mail = preferences.getString("mail", "");
        String name = preferences.getString("name", "");
        int userId = preferences.getInt("key_user_id", 0);
        String address = preferences.getString("key_user_address", "");
        JSONObject json = new JSONObject();
        try {
            json.put("szUserName", username);
            json.put("szNiChen", name);
            json.put("szDialNumber", phone);
            json.put("szMailAccount", mail);
            json.put("uiUserID", userId);
            json.put("szRealName", "");
            json.put("szPassword", "");
            json.put("address", address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private JSONObject handleQuerySmartLinkIDList(JsonMessage recvMsg) {
        // Lists rule maps by triggerID, taken from rulemapmainid, and modifyTime. Unlike the other
        // list replies, modifyTime here stays the stored string.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        List<SmartLinkRuleMapContent> smartLinkConditionContentList = DatabaseOperate.instance().queryAllSmartLinkRuleMapContent();
        for (SmartLinkRuleMapContent smartLinkRuleMapContent : smartLinkConditionContentList) {
            JSONObject ruleMap = smartLinkRuleMapContent.getJsonObject();
            JSONObject retJson = new JSONObject();
            try {
                retJson.put("triggerID", ruleMap.getInt("rulemapmainid"));
                retJson.put("modifyTime", ruleMap.getString("modifytime"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(retJson);
        }
        try {
            jsonObject.put("smartLinkArray", jsonArray);
            jsonObject.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private JSONObject handleQueryAllSmartLinkList(JsonMessage recvMsg) {
        // For each rule map, conditions are fetched by its trigger ID and tasks by its main ID,
        // then attached as factorList and reactList. Column names are renamed to the client's
        // keys, icon, shortcut and a few other columns are removed, and the reply has no errorCode
        // key.
        JSONObject jsonObject = new JSONObject();
        JSONArray smartLinkArray = new JSONArray();
        List<SmartLinkRuleMapContent> smartLinkRuleMapContentList = DatabaseOperate.instance().queryAllSmartLinkRuleMapContent();
        try {
            for (SmartLinkRuleMapContent smartLinkRuleMapContent : smartLinkRuleMapContentList) {
                JSONArray factorList = new JSONArray();
                JSONArray reactList = new JSONArray();
                List<SmartLinkConditionContent> smartLinkConditionContentList = DatabaseOperate.instance().getSmartLinkPlusChildRulesById(smartLinkRuleMapContent.ruleMapTriggerID);
                for (SmartLinkConditionContent smartLinkConditionContent : smartLinkConditionContentList) {
                    factorList.put(smartLinkConditionContent.getJsonObject());
                }
                List<SmartLinkTaskContent> smartLinkTaskContentList = DatabaseOperate.instance().getSmartLinkPlusChildTasksByRuleMapId(smartLinkRuleMapContent.ruleMapMainID);
                for (SmartLinkTaskContent smartLinkTaskContent : smartLinkTaskContentList) {
                    reactList.put(smartLinkTaskContent.getJsonObject());
                }
                JSONObject ruleMap = smartLinkRuleMapContent.getJsonObject();
                ruleMap.put("factorList", factorList);
                ruleMap.put("reactList", reactList);

                // put with the value of remove moves a key: rulemapmainid becomes triggerID,
                // ruletriggerid becomes subID, and so on. A column absent from the row yields
                // null, and org.json's put with null removes the key instead of storing it.
                ruleMap.put("triggerID", ruleMap.remove("rulemapmainid"));
                ruleMap.put("subID", ruleMap.remove("ruletriggerid"));
                ruleMap.put("triggerName", ruleMap.remove("rulemapname"));
                ruleMap.put("logicRelation", ruleMap.remove("rulemaprelation"));
                ruleMap.put("creator", ruleMap.remove("rulemapcreator"));
                ruleMap.put("modifier", ruleMap.remove("rulemapmodifyer"));
                ruleMap.put("validFlag", ruleMap.remove("rulemapenable"));
                ruleMap.put("usable", ruleMap.remove("rulemapusable"));
                ruleMap.remove("icon");
                ruleMap.remove("shortcutindex");
                ruleMap.remove("toastexceptionhint");
                ruleMap.remove("shortcutenable");
                ruleMap.remove("defend");
                ruleMap.put("ctrolID", SystemSetting.getInstance().getCtrlId());
                smartLinkArray.put(ruleMap);
            }
            jsonObject.put("smartLinkArray", smartLinkArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private JSONObject handleQueryOneSmartLinkList(JsonMessage recvMsg) {
        JSONObject jsonObject = new JSONObject();
        JSONArray factorList = new JSONArray();
        JSONArray reactList = new JSONArray();
        JSONObject json = recvMsg.getJson();
        // triggerID defaults to 0 when absent. Only the first rule map found for that ID is used,
        // with createTime and modifyTime renamed as well. An unknown ID or a JSON error returns
        // null, which the dispatcher answers ERR_NOT_SUPPORT.
        int triggerID = 0;
        try {
            triggerID = json.getInt("triggerID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayList<SmartLinkRuleMapContent> smartLinkRuleMapContentArrayList = DatabaseOperate.instance().ruleMapsDetailQueryByMapID(triggerID);
        if (smartLinkRuleMapContentArrayList != null && smartLinkRuleMapContentArrayList.size() > 0) {
            try {
                SmartLinkRuleMapContent smartLinkRuleMapContent = smartLinkRuleMapContentArrayList.get(0);
                List<SmartLinkConditionContent> smartLinkConditionContentList = DatabaseOperate.instance().getSmartLinkPlusChildRulesById(smartLinkRuleMapContent.ruleMapTriggerID);
                for (SmartLinkConditionContent smartLinkConditionContent : smartLinkConditionContentList) {
                    factorList.put(smartLinkConditionContent.getJsonObject());
                }
                List<SmartLinkTaskContent> smartLinkTaskContentList = DatabaseOperate.instance().getSmartLinkPlusChildTasksByRuleMapId(smartLinkRuleMapContent.ruleMapMainID);
                for (SmartLinkTaskContent smartLinkTaskContent : smartLinkTaskContentList) {
                    reactList.put(smartLinkTaskContent.getJsonObject());
                }
                JSONObject ruleMap = smartLinkRuleMapContent.getJsonObject();
                ruleMap.put("factorList", factorList);
                ruleMap.put("reactList", reactList);
                ruleMap.put("triggerID", ruleMap.remove("rulemapmainid"));
                ruleMap.put("subID", ruleMap.remove("ruletriggerid"));
                ruleMap.put("triggerName", ruleMap.remove("rulemapname"));
                ruleMap.put("logicRelation", ruleMap.remove("rulemaprelation"));
                ruleMap.put("creator", ruleMap.remove("rulemapcreator"));
                ruleMap.put("modifier", ruleMap.remove("rulemapmodifyer"));
                ruleMap.put("validFlag", ruleMap.remove("rulemapenable"));
                ruleMap.put("usable", ruleMap.remove("rulemapusable"));
                ruleMap.put("createTime", ruleMap.remove("createtime"));
                ruleMap.put("modifyTime", ruleMap.remove("modifytime"));
                ruleMap.put("ctrolID", SystemSetting.getInstance().getCtrlId());
                jsonObject.put("trigger", ruleMap);
                jsonObject.put("errorCode", 0);
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private JSONObject handleQueryDeviceState(JsonMessage recvMsg) {
        // An unknown device answers -1. Air conditioners, including the multi-connect type, report
        // the cached air-conditioner state from SignalManager. Floor heating reports its panel
        // states, looked up by SN.
        JSONObject json = recvMsg.getJson();
        JSONObject retJson = new JSONObject();
        try {
            int deviceId = json.getInt("deviceID");
            SensorApplianceContent sensorApplianceContent = DatabaseOperate.instance().sensorApplianceQueryById(deviceId);
            if (sensorApplianceContent != null) {
                SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByDevID((short) deviceId);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("devType", sensorApplianceContent.type);
                jsonObject.put("time", sensorApplianceContent.modifyTime);
                if (SensorTypeDef.SENSOR_DEV_AIR_CONDITION == sensorApplianceContent.type || SensorTypeDef.DEV_TYPE_AIR_MORE_CONNECT == sensorApplianceContent.type) {

                    JSONObject state = SignalManager.instance().getCacheAirConInfo(deviceId).toDeviceState().getJsonObject();
                    jsonObject.put("state", state);
                } else if (SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING == sensorApplianceContent.type) {
                    List<FloorHeatingPannelContent> pannelContents = DatabaseOperate.instance().getFloorHeatingPannel(sensorApplianceContent.SN);
                    JSONObject state = FloorHeatingHandler.getFloorHeatingStatesJson(pannelContents);
                    jsonObject.put("state", state);
                } else {
                    // Any other type reports sender 7 and key type 502 when its cached info is
                    // missing or its open status is 0, and 501 otherwise, the same mapping the
                    // simple-switch handler uses.
                    jsonObject.put("sender", 7);
                    jsonObject.put("keyType", (sensorDevInfo == null || sensorDevInfo.getDevOpenStatus() == 0) ? 502 : 501);
                }
                retJson.put("deviceState", jsonObject);
                retJson.put("errorCode", 0);
            } else {
                retJson.put("errorCode", -1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning null here makes the dispatcher answer ERR_NOT_SUPPORT.
            return null;
        }
        return retJson;
    }

    public JSONObject handleQueryOneRoomState(JsonMessage recvMsg) {
        // Reads averaged sensor values from the data reporter; PM2.5 is read for room 0, while the
        // other five use the requested room. A value equal to LogicDef.DATA_REPORT_ERROR_DATA
        // becomes -1.
        JSONObject json = recvMsg.getJson();
        JSONObject retJson = new JSONObject();
        try {
            int roomId = json.getInt("roomID");
            int pm25 = App.logicService.getDataReporter().getRoomAverageRptData((short) 0, SensorTypeDef.PM2);
            float _temp = App.logicService.getDataReporter().getRoomAverageRptData((short) roomId, SensorTypeDef.CTG);
            float _hum = App.logicService.getDataReporter().getRoomAverageRptData((short) roomId, SensorTypeDef.HUM);
            float _light = App.logicService.getDataReporter().getRoomAverageRptData((short) roomId, SensorTypeDef.LUX);
            float _noise = App.logicService.getDataReporter().getRoomAverageRptData((short) roomId, SensorTypeDef.DB);
            float _hags = App.logicService.getDataReporter().getRoomAverageRptData((short) roomId, SensorTypeDef.HGAS);
            if (pm25 == LogicDef.DATA_REPORT_ERROR_DATA) {
                pm25 = -1;
            }
            if (_temp == LogicDef.DATA_REPORT_ERROR_DATA) {
                _temp = -1;
            } else {
                // Temperature, humidity, noise and gas are divided by 100, but light is not.
                // Temperature is rounded half up to a whole number, so a raw 2356 gives 23.56 and
                // then 24.
                _temp = _temp / 100;
            }
            BigDecimal b = new BigDecimal(_temp);
            int temp = b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();

            if (_hum == LogicDef.DATA_REPORT_ERROR_DATA) {
                _hum = -1;
            } else {
                _hum = _hum / 100;
            }
            BigDecimal b1 = new BigDecimal(_hum);
            // The other values are rounded to two decimals, and then intValue drops the fraction,
            // so a raw humidity of 4567 gives 45.67 and then 45.
            int hum = b1.setScale(2, BigDecimal.ROUND_HALF_UP).intValue();

            if (_light == LogicDef.DATA_REPORT_ERROR_DATA) {
                _light = -1;
            }
            BigDecimal b2 = new BigDecimal(_light);
            int light = b2.setScale(2, BigDecimal.ROUND_HALF_UP).intValue();

            if (_noise == LogicDef.DATA_REPORT_ERROR_DATA) {
                _noise = -1;
            } else {
                _noise = _noise / 100;
            }
            BigDecimal b3 = new BigDecimal(_noise);
            int noise = b3.setScale(2, BigDecimal.ROUND_HALF_UP).intValue();

            if (_hags == LogicDef.DATA_REPORT_ERROR_DATA) {
                _hags = -1;
            } else {
                _hags = _hags / 100;
            }
            BigDecimal b4 = new BigDecimal(_hags);
            int hags = b4.setScale(2, BigDecimal.ROUND_HALF_UP).intValue();

            JSONObject jsonObject = new JSONObject();
            JSONObject pm25Json = new JSONObject();
            // level is derived from the final value, so a real reading that ends as -1 also gets
            // level -1. For example a raw temperature of -60 gives -0.6 and rounds to -1; any
            // other value gets level 1.
            pm25Json.put("level", pm25 == -1 ? -1 : 1);
            pm25Json.put("value", pm25);
            JSONObject tempJson = new JSONObject();
            tempJson.put("level", temp == -1 ? -1 : 1);
            tempJson.put("value", temp);

            JSONObject humJson = new JSONObject();
            humJson.put("level", hum == -1 ? -1 : 1);
            humJson.put("value", hum);

            JSONObject lightJson = new JSONObject();
            lightJson.put("level", light == -1 ? -1 : 1);
            lightJson.put("value", light);

            JSONObject noiseJson = new JSONObject();
            noiseJson.put("level", noise == -1 ? -1 : 1);
            noiseJson.put("value", noise);

            JSONObject hagsJson = new JSONObject();
            hagsJson.put("level", hags == -1 ? -1 : 1);
            hagsJson.put("value", hags);

            jsonObject.put("noise", noiseJson);
            jsonObject.put("pm25", pm25Json);
            jsonObject.put("harmfulGas", hagsJson);
            jsonObject.put("lux", lightJson);
            jsonObject.put("moisture", humJson);
            jsonObject.put("temperature", tempJson);
            retJson.put("houseState", jsonObject);
            retJson.put("errorCode", 0);
            retJson.put("roomID", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON error returns null, which the dispatcher answers ERR_NOT_SUPPORT.
            retJson = null;

        }

        return retJson;
    }

    public JSONObject handleQueryAllRoomProfile(JsonMessage recvMsg) {
        // Room-set rows with room ID 0 are skipped. For each other room, the active situation is
        // found from the room and its situation set ID, and its sid and tid become profileID and
        // profileTemplateID.
        List<RoomSetContent> roomSetContentList = DatabaseOperate.instance().roomSetList();
        JSONObject activeProfile = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            for (RoomSetContent roomSetContent : roomSetContentList) {
                if (roomSetContent.roomId != 0) {
                    SituationContent situationContent = DatabaseOperate.instance().situationQueryByRoomTemplate(roomSetContent.roomId, roomSetContent.situationSetId);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("profileID", situationContent.sid);
                    jsonObject.put("roomID", roomSetContent.roomId);
                    jsonObject.put("profileTemplateID", situationContent.tid);
                    jsonArray.put(jsonObject);
                }
            }
            activeProfile.put("activeProfile", jsonArray);
            activeProfile.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return activeProfile;
    }

    public JSONObject handleQueryRoomActiveProfile(JsonMessage recvMsg) {
        // Reads the room-set value for room 0, the row handleQueryAllRoomProfile skips, and
        // reports it as activeProfileSet.
        int sid = DatabaseOperate.instance().roomSetQuery(0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activeProfileSet", sid);
            jsonObject.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public JSONObject handleQueryCtrlInfo(JsonMessage recvMsg) {
        return null;
    }

    /**
     * This and the next three delegates build a new CloudService for each call and pass the
     * request through unchanged.
     */
    public int handleSetMonitorState(JsonMessage recvMsg) {
        return new CloudService().handleSetMonitorStatus(recvMsg);
    }

    public void handleChangeAirConditionalSatble(JsonMessage recvMsg) {
        new CloudService().handleChangeAirConditionalStable(recvMsg);
    }

    private int handleSwitchProfile(JsonMessage recvMsg) {
        return new CloudService().handleSwitchProfile(recvMsg);
    }

    private void handleTriggerSmartLinkCutShort(JsonMessage recvMsg) {
        new CloudService().handleTriggerSmartLinkCutShort(recvMsg);
    }

    //获取中控防布防的状态
    private JSONObject handleGetMonterStatus(JsonMessage recvMsg) {
        // The key_defence preference maps to monitorStatus 2 when set and 0 when not, and time is
        // the controller's current local time.
        Boolean defence = SPUtils.getPrefBoolean("key_defence", false);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", 0);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = format.format(new Date());
            jsonObject.put("time", time);
            jsonObject.put("monitorStatus", defence?2:0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    //离线告警撤消
    public JSONObject handleCanelWarning(JsonMessage recvMsg) {
       // The request goes to MessageService's offline-message handler, and the ack is errorCode 0
       // whatever that handler does.
       MessageService.instance().handleOffLineMsg(recvMsg);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //防布防状态下的控制指令
    static short[] controlCmd = {CmdDef.CMD_CTRL_SWITCH_SIMPLE_DEVICE_STATE_REQ, CmdDef.CMD_CTRL_SWITCH_RROFILE_SET_REG, CmdDef.CMD_CTRL_SWITCH_DEVICE_STATE_REG, CmdDef.CMD_SWITCH_ROOM_PROFILE, CmdDef.CMD_SET_SMARTLINK_CUTSHORT};

    /**
     * 判断是否已经布防  true:已布防
     */
    public boolean checkDefence(short cmd) {
        // Only the five commands in controlCmd read the key_defence preference, so no other
        // command is ever blocked here. A simple-device switch while key_defence is true returns
        // true; a room query returns false either way.
        boolean result = false;
        for (int j = 0; j < controlCmd.length; j++) {
            if (cmd == controlCmd[j]) {
                result = SPUtils.getPrefBoolean("key_defence", false);
                break;
            }
        }
        return result;
    }

    private JSONObject handleHintHomeControlSensor(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        try {
            // hiddenType, id and isHidden are all required, and they are passed to
            // hintHomeControlDevice in the order id, isHidden, then the type.
            int hintType = json.getInt("hiddenType");
            int id = json.getInt("id");
            int isHidden = json.getInt("isHidden");
            int nRet = ctrlSetting.hintHomeControlDevice(id, isHidden, hintType);
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            try {
                jsonAck.put("errorCode", ErrorDef.ERR_JSON_PARSE_FAILED);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleBackupReq(int serverId, JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        // The timeout defaults to 30 when absent, and the ack is errorCode 0 whatever startBackup
        // does.
        int timeOut = json.optInt("timeout", 30);
        ctrlSetting.startBackup(serverId, timeOut);

        try {
            jsonAck.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleRestoreReq(int serverId, JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        // A non-zero ctrl_id selects mode 1 and is passed along; a missing or zero ctrl_id selects
        // mode 0. For example ctrl_id 5 without a timeout calls restoringStatus(serverId, 30, 1,
        // 5).
        int ctrl_id = json.optInt("ctrl_id");
        int timeOut = json.optInt("timeout", 30);
        ctrlSetting.restoringStatus(serverId, timeOut, ctrl_id != 0 ? 1 : 0, ctrl_id);

        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleRestoreStatusReq(int serverId, JsonMessage recvMsg) {
        // This handler, cancel and restart are the only commands isRestoring lets through while a
        // restore runs. The default timeout here is 600, not 30.
        int timeOut = recvMsg.getJson().optInt("timeout", 600);
        JSONObject jsonAck = new JSONObject();
        try {
            // While restoring, the reply holds the restorer's progress, and restoringStatus is
            // called again with mode -1. A finished restore (status 2) answers an empty devices
            // list, and no restore at all answers -1.
            if (SystemSetting.getInstance().isRestoring()) {
                jsonAck.put("errorCode", 0);
                jsonAck.put("states", DeviceRestorer.newRestorer().getRestoreInfoJson());
                ctrlSetting.restoringStatus(serverId, timeOut, -1, 0);
            } else if (DeviceRestorer.getRestorStatus() == 2) { // 恢复完成，返回空
                jsonAck.put("errorCode", 0);
                JSONObject jsonStatus = new JSONObject();
                JSONArray device = new JSONArray();
                jsonStatus.put("devices", device);
                jsonAck.put("states", jsonStatus);
            } else {// 没有恢复
                jsonAck.put("errorCode", -1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleRestoreCancelReq(JsonMessage recvMsg) {
        recvMsg.getJson();
        // Cancels through the DeviceRestorer obtained from newRestorer and always answers 0.
        DeviceRestorer.newRestorer().cancel();
        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleRestoreRestartReq(int serverId, JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        // Retries the restore, broadcasts an intent whose what extra is 3, then calls
        // restoringStatus with mode -1 and a default timeout of 30.
        DeviceRestorer.newRestorer().retry();
        int timeOut = json.optInt("timeout", 30);
        Intent intent1 = new Intent("com.turingcat.backup_restore");
        intent1.putExtra("what", 0x03);
        App.context.sendBroadcast(intent1);
        ctrlSetting.restoringStatus(serverId, timeOut, -1, 0);

        try {
            jsonAck.put("errorCode", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject isRestoring(short nCmdID) {
        // Returns null when no restore is running, so dispatch carries on. During a restore, every
        // command except restore status, cancel and restart gets ERR_SYNC_DATA_RESTORER, pure
        // queries such as the room list included.
        JSONObject jsonAck = null;
        if (SystemSetting.getInstance().isRestoring()) {
            short[] cmdIDs = {CmdDef.CMD_CTRL_SETTING_RESTORE_STATUS_REQ, CmdDef.CMD_CTRL_SETTING_RESTORE_CANCEL_REQ, CmdDef.CMD_CTRL_SETTING_RESTORE_RESTART_REQ};
            boolean isFlag = true;
            for (short cmd : cmdIDs) {
                if (cmd == nCmdID) {
                    isFlag = false;
                }
            }
            if (isFlag) { // 不是恢复相关的则返回正在恢复
                Logger.fi("|CMD| ", "ErrorDef.ERR_SYNC_DATA_RESTORER");
                int nRet = ErrorDef.ERR_SYNC_DATA_RESTORER;
                jsonAck = new JSONObject();
                try {
                    jsonAck.put("errorCode", nRet);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonAck;
    }

    private JSONObject handleBindDeviceReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        // Same selection as the outlet binding: both IDs negative gives ERR_DEVICE_NOT_EXIST, both
        // positive binds, and any mix, zeros included, unbinds.
        int deviceID = json.optInt("deviceID", -1);
        int bindID = json.optInt("bindID", -1);
        int nRet;
        if (deviceID < 0 && bindID < 0) {
            nRet = ErrorDef.ERR_DEVICE_NOT_EXIST;
        } else if (deviceID > 0 && bindID > 0) {
            nRet = ctrlSetting.bindDevice(deviceID, bindID);
        } else {

            nRet = ctrlSetting.disBindDevice(deviceID, bindID);

        }
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleAddSignalDeviceReq(int serverID, JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        try {
            // This devType is a local required value, separate from the field of the same name.
            // roomID and wall default to -1, and a missing KeySignalInfoArray sends an empty list.
            // A parse failure leaves the ack without errorCode.
            int devType = json.getInt("devType");
            int roomID = json.optInt("roomID", -1);
            int wall = json.optInt("wall", -1);
            String qrID = json.optString("qrID", "");
            JSONArray jsonKeySignals = json.optJSONArray("KeySignalInfoArray");
            List<KeySignalInfo> keySignalInfos = new ArrayList<>();
            if (jsonKeySignals != null) {
                for (int i = 0; i < jsonKeySignals.length(); i++) {
                    keySignalInfos.add(new KeySignalInfo(jsonKeySignals.getJSONObject(i)));
                }
            }
            int nRet = ctrlSetting.addSignalDevice(serverID, qrID, devType, roomID, wall, keySignalInfos);
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleSettingUpdateCtrlReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();

        try {
            // status 1 asks UpdateManager for its status JSON. An empty answer gives just
            // errorCode 0; otherwise it is returned under data, and an inner status of 2 also
            // clears the stored update push message. status 2 starts an update and returns its
            // code, and any other status gives an empty ack.
            int status = json.optInt("status");
            if (status == 1) {
                String jsondata = UpdateManager.instance().updateStatus();
                if (!TextUtils.isEmpty(jsondata)) {
                    JSONObject jsonObj = new JSONObject(jsondata);
                    jsonAck.put("data", jsonObj);
                    jsonAck.put("errorCode", 0);
                    int state = jsonObj.optInt("status");
                    if (state == 2) { //清空更新推送消息
                        SPUtils.setPrefString("key_update_push_msg", "");
                    }
                } else {
                    jsonAck.put("errorCode", 0);
                }
            }
            if (status == 2) {
                int ret = UpdateManager.instance().userTriggerUpdate(null);
                jsonAck.put("errorCode", ret);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleSettingSilentUpdateReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        int ret = 0;
        try {
            // silent is required and is stored under key_silent_update; a missing or non-boolean
            // value answers -1.
            boolean isSilent = json.getBoolean("silent");
            SPUtils.setPrefBoolean("key_silent_update", isSilent);
        } catch (JSONException e) {
            ret = -1;
            e.printStackTrace();
        }

        try {
            jsonAck.put("errorCode", ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleModifyDeviceListReq(JsonMessage recvMsg) {
        // Applies only the wall field, when the request has one, to each ID in deviceIds, and
        // modityDevice's result is not checked. The loop stops at the first unreadable element
        // with -1, leaving earlier IDs already modified. A missing or empty array answers 0.
        int nRet = 0;
        JSONObject jsonAck = new JSONObject();
        JSONObject json = recvMsg.getJson();
        JSONArray array = json.optJSONArray("deviceIds");
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                int devId = (int) array.get(i);
                ModityDeviceInfo info = new ModityDeviceInfo();
                info.deviceID = devId;
                if (json.has("wall"))
                    info.wall = json.optInt("wall");
                ctrlSetting.modityDevice(info);
            } catch (JSONException e) {
                nRet = -1;
                e.printStackTrace();
                break;
            }
        }
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    private JSONObject handleDeleteDeviceListReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONArray array = json.optJSONArray("deviceIds");
        // nRet starts at -1, so a missing or empty deviceIds answers -1. Otherwise errorCode is
        // the result of the last delete only: deleting IDs 5 and 6, where 5 fails and 6 succeeds,
        // reports 6's success.
        int nRet = -1;
        for (int i = 0; array != null && i < array.length(); i++) {
            try {
                int devId = (int) array.get(i);
                nRet = ctrlSetting.deleteDevice(devId);
            } catch (JSONException e) {
                nRet = -1;
                e.printStackTrace();
                break;
            }
        }

        JSONObject jsonAck = new JSONObject();
        try {
            jsonAck.put("errorCode", nRet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonAck;
    }

    public JSONObject handleSettingGetBrandsReq(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        try {
            // devType is required. The brands for it are listed under brands with no errorCode
            // key, and any failure yields an empty object.
            int devType = json.getInt("devType");
            List<Brand> brands = CodeLibManager.instance().getBrands(devType);
            JSONArray brandArray = new JSONArray();
            for (Brand brand : brands) {
                brandArray.put(brand.getJsonObject());
            }
            jsonAck.put("brands", brandArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonAck;
    }


    /**
     * A new connection starts as not logged in and a disconnect drops the entry, so a client that
     * reconnects must log in again before anything but login is served.
     */
    @Override
    public void connectStatusChange(int clientID, boolean connected) {
        if (!connected) {
            clientsValidatedMap.remove(clientID);
        } else {
            clientsValidatedMap.put(clientID, false);
        }
    }

    @Override
    public void failedToConnect(int serverID, Exception e) {

    }
}
