/*
 * Builds JSON request bodies for a controller's setting, query and device-control commands and
 * hands each one to the shared CommunicationService. Every public method follows the same path. It
 * fills a new JSONObject or takes one from a domain object, wraps it with ICommand.makeJsonCMD
 * together with a command ID and a callback, and returns the boolean that sendCmd reports. Callers
 * reach the methods through instance(), and the only state shared between calls is that singleton
 * and its default CtrlSettingCmdHandler. Many methods substitute that default handler when the
 * caller passes null, while others pass the caller's argument through unchanged, so null handling
 * has to be checked per method.
 */
package LogicLayer.CmdInterface;

import Communication.CommunicationService;
import Communication.JsonProtocol.CmdDef;
import Communication.communit.ICallBackHandler;
import Communication.communit.ICommand;

import LogicLayer.CtrlLanServer.LanCmdDef;
import LogicLayer.DeviceManager.SensorRankingContent;
import LogicLayer.Domain.DeviceState;
import LogicLayer.Domain.KeySignalInfo;

import com.android.turingcatlogic.database.LightStatusContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.database.SituationDetailContent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtrlSettingCmdInterface {
    /**
     * Holds the single instance: it is assigned by the first instance() call and returned by every
     * later call.
     */
    private static CtrlSettingCmdInterface singleton;
    /**
     * Default reply handler that most setting commands use when their callBackHandler argument is
     * null; addSignalData always uses it. Because the class is a singleton, this one handler
     * object serves every command that falls back to it.
     */
    CtrlSettingCmdHandler handler = new CtrlSettingCmdHandler();

    /**
     * Private, so instance() is the only way to obtain an object of this class.
     */
    private CtrlSettingCmdInterface() {}

    public static CtrlSettingCmdInterface instance() {
        // Creates the object on the first call only; later calls find the field set, skip this
        // branch and return the stored object.
        if (singleton == null) {
            singleton = new CtrlSettingCmdInterface();
        }
        return singleton;
    }

    /** 登录设置服务命令 */
    public boolean loginSettingService(int ctrlID, String username, String password, ICallBackHandler callBackHandler) {
        // The login body carries ctrlID, username and password as top-level keys. With org.json,
        // putting a null String value leaves that key out of the object rather than writing a JSON
        // null.
        JSONObject json = new JSONObject();
        try {
            json.put("ctrlID", ctrlID);
            json.put("username", username);
            json.put("password", password);
        } catch (JSONException e) {
            // A failed put is only printed here. Execution continues, and the command is still
            // sent with whatever keys were added before the failure; most methods in this class
            // share this pattern.
            e.printStackTrace();
        }
        // Unlike every other command in this class, this one takes its ID from LanCmdDef rather
        // than CmdDef. The 5 and true arguments match those passed by all the other commands, and
        // a null callBackHandler is replaced by the default handler.
        ICommand cmd = ICommand.makeJsonCMD(LanCmdDef.CMD_LAN_LOGIN_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        // Returns the boolean from sendCmd unchanged; this method adds no result of its own beyond
        // the handler it bound into the command.
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取所有房间列表命令 */
    public boolean getAllRoomsList(ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        // A query with an empty body. The callBackHandler is passed through as given, so, unlike
        // most setting commands further down, a null argument is not swapped for the default
        // handler.
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_QUERY_ALL_ROOM_LIST_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取单个房间信息命令 */
    public boolean getOneRoom(int roomId, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // The room is selected only by the "roomID" key. getOneRoomState builds an identical
            // body and differs only in its command ID.
            json.put("roomID", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_QUERY_ONE_ROOM_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取单个房间状态命令 */
    public boolean getOneRoomState(int roomId, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            json.put("roomID", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same body as getOneRoom; only the state-query command ID differs.
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_QUERY_ROOM_STATE_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }


    /** 获取设备列表命令 */
    public boolean getAllDevicesList(ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        // Empty body with the caller's callback passed through unchanged, even when it is null.
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_QUERY_ALL_DEVICE_LIST_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取单个设备信息命令 */
    public boolean getOneAppliance(int deviceId, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // The device is selected by the "deviceID" key. getOneApplianceState sends the same
            // body under CMD_CTRL_QUERY_DEVICES_STATE_REQ.
            json.put("deviceID", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_QUERY_ONE_DEVICE_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取单个设备状态命令 */
    public boolean getOneApplianceState(int deviceId, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceID", deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_QUERY_DEVICES_STATE_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取模式列表命令 */
    public boolean getSituationList(int offset, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // Pages through the situation list. The offset is the caller's start position and the
            // count is fixed at 20, so reading three pages in turn means calling with offsets 0,
            // 20 and 40.
            json.put("offset", offset);
            json.put("count", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_QUERY_ALL_PROFILES_LIST_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取模板列表命令 */
    public boolean getProfileTemplateList(ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        // This and the next two template queries send an empty body and pass the callback through
        // as given, so a null handler stays null.
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_QUERY_RROFILE_TEMPLATE_LIST_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取设备模板ID列表命令 */
    public boolean getSmartLinkIDList(ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_QUERY_SMARTLINK_IDS_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取设备模板列表命令 */
    public boolean getAllSmartLinkList(ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_QUERY_SMARTLINK_LIST_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取单个设备模板命令 */
    public boolean getOneSmartLinkList(int triggerID, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // A single smart-link entry is selected by "triggerID"; no other key is sent.
            json.put("triggerID", triggerID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_QUERY_ONE_SMARTLINK_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 查询用户信息命令 */
    public boolean queryUserInfo(int userId, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // The user ID goes out under the key "iUserID", spelled exactly as written here.
            json.put("iUserID", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_QUERY_USER_INFO_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取房间模板信息命令 */
    public boolean getRoomProfile(int profileID, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            json.put("profileID", profileID);
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike most methods here, a failed put returns false at once, so no command is sent
            // with a body that lacks profileID.
            return false;
        }
        // This room-profile request is sent under the one-situation query ID, and the callback is
        // passed through unchanged.
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_QUERY_ONE_SITUATION_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取所有房间模板命令 */
    public boolean getAllRoomProfile(ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        // Empty-body query for every room profile; the callback is passed through unchanged.
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_QUERY_ALL_ROOM_RROFILE_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取激活的房间模板命令 */
    public boolean getRoomActiveProfile(ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        // Empty-body query for the active room profile; there is no room key, so the body never
        // names a room.
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_QUERY_ROOM_ACTIVE_RROFILE_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取控制器信息命令 */
    public boolean queryCtrlInfo(ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        // Empty-body controller-information query with a pass-through callback.
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_QUERY_CTRL_INFO_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 添加房间命令 */
    public boolean addRoom(int roomType, String roomName, int nodeID, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // Adding a room sends roomType, roomName and nodeID as top-level keys. From here on,
            // most setting commands fall back to the default handler when callBackHandler is null.
            json.put("roomType", roomType);
            json.put("roomName", roomName);
            json.put("nodeID", nodeID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_ADD_ROOM_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 删除房间命令 */
    public boolean deleteRoom(int roomID, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // Deletion is keyed only by "roomID", and the default handler is used when none is
            // given.
            json.put("roomID", roomID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_DELETE_ROOM_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 修改房间命令 */
    public boolean modifyRoom(int roomID, int roomType, String roomName, int ctrlNode, int hintHome, int hintRemoteControl, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // All six keys are always written, so a modify request cannot leave any of these
            // fields out of the body.
            json.put("roomID", roomID);
            json.put("roomType", roomType);
            json.put("roomName", roomName);
            json.put("ctrlNode", ctrlNode);
            json.put("hintHome", hintHome);
            json.put("hintRemoteControl", hintRemoteControl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_MODIFY_ROOM_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 添加设备开始命令 */
    public boolean addDeviceBegin(int deviceID, int deviceType, int roomID, int wall, int timeout, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // Of the three add-device commands, this is the only one that carries device, room,
            // wall and timeout details; addDeviceEnd and addDeviceCancel send only a session
            // number.
            json.put("deviceID", deviceID);
            json.put("deviceType", deviceType);
            json.put("roomID", roomID);
            json.put("wall", wall);
            json.put("timeout", timeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_BEGIN_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 设置添加设备完成命令 */
    public boolean addDeviceEnd(int session, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // End and cancel build the same body holding just "session"; the two methods differ
            // only in the command ID.
            json.put("session", session);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_END_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 取消添加设备命令 */
    public boolean addDeviceCancel(int session, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            json.put("session", session);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_CANCEL_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 修改设备命令 */
    public boolean modifyDevice(SensorApplianceContent device, ICallBackHandler callBackHandler) {
        // The whole body comes from device.getJsonObject(). A null device throws
        // NullPointerException, which is not caught here, and the callback is passed through
        // without the default fallback.
        JSONObject json = device.getJsonObject();
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_MODIFY_DEVICE_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 学习红外信号命令 */
    public boolean studyKeySignal(int deviceID, int deviceType, String roomID, int wall, int keyType, int timeout, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceID", deviceID);
            json.put("deviceType", deviceType);
            // roomID is a String parameter in this method, so it goes out as a JSON string,
            // whereas addDeviceBegin and emiteRFSignal send roomID as a number.
            json.put("roomID", roomID);
            json.put("wall", wall);
            json.put("keyType", keyType);
            json.put("timeout", timeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_KEY_STUDY_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 下载设备红外码文件 */
    public boolean downLoadIRFile(int deviceID, int deviceType, String roomID, int wall, int session, String modelID, int qrId, int timeout, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceID", deviceID);
            json.put("deviceType", deviceType);
            json.put("roomID", roomID);
            json.put("wall", wall);
            json.put("session", session);
            // modelID is sent as a string. Below it, the qrId parameter is written under the key
            // "qrID", so the key spelling differs from the Java name.
            json.put("modelID", modelID);
            json.put("timeout", timeout);
            json.put("qrID", qrId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_DOWNLOAD_LIB_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 一般设备控制 */
    public boolean ctrlSimpleDevice(int deviceID, int sender, String keyID, int keyType, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // A simple control names the key by the string keyID and its kind by keyType; sender
            // is forwarded as given.
            json.put("deviceID", deviceID);
            json.put("sender", sender);
            json.put("keyID", keyID);
            json.put("keyType", keyType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_CTRL_SIMPLE_DEVICE_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 空调控制命令 */
    public boolean ctrlAirDevice(int deviceID, int sender, String keyID, int keyType, DeviceState deviceState, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceID", deviceID);
            json.put("sender", sender);
            json.put("keyID", keyID);
            json.put("keyType", keyType);
            // The air-conditioner state is nested as a whole object under "deviceState". A null
            // deviceState throws NullPointerException from getJsonObject, and the JSONException
            // catch does not handle it.
            json.put("deviceState", deviceState.getJsonObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_CTRL_AIR_DEVICE_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 发射RF信号命令 */
    public boolean emiteRFSignal(int deviceID, int deviceType, int roomID, int wall, int session, int keyType, int timeout, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // The RF emit body mixes a numeric roomID with session and keyType, so it pairs a key
            // with an earlier session number instead of naming a key ID.
            json.put("deviceID", deviceID);
            json.put("deviceType", deviceType);
            json.put("roomID", roomID);
            json.put("wall", wall);
            json.put("session", session);
            json.put("keyType", keyType);
            json.put("timeout", timeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_EMITE_RF_SIGNAL_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 添加第三方控制器 */
    public boolean addWebController(String name, String ctrlUrl, String mobileUrl, int session, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // The third-party controller is described by a name, two URL strings and a session
            // number, all sent as given.
            json.put("name", name);
            json.put("ctrlUrl", ctrlUrl);
            json.put("mobileUrl", mobileUrl);
            json.put("session", session);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_ADD_WEBCONTROLLER_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 绑定插座 */
    public boolean bindOutlet(int deviceID, int plugeID, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceID", deviceID);
            // The outlet is named under the key "plugeID", spelled exactly as written, alongside
            // the device's "deviceID".
            json.put("plugeID", plugeID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_BIND_OUTLET_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取学习状态 */
    public boolean getStudySignalStatus(int deviceID, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // The study-status query is keyed only by deviceID, and the default handler is used
            // when none is passed.
            json.put("deviceID", deviceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_GET_STUDY_SIGNAL_STATUS_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 识别红外码 */
    public boolean recongnizeIRCode(int deviceID, int deviceType, String roomID, int wall, int timeout, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // Recognising an IR code sends the same five keys as addDevWithoutRemote (deviceID,
            // deviceType, a String roomID, wall and timeout); the two differ only in the command
            // ID.
            json.put("deviceID", deviceID);
            json.put("deviceType", deviceType);
            json.put("roomID", roomID);
            json.put("wall", wall);
            json.put("timeout", timeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_IR_RECONGNISE_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 与遥控无关的设备添加命令 */
    public boolean addDevWithoutRemote(int deviceID, int deviceType, String roomID, int wall, int timeout, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceID", deviceID);
            json.put("deviceType", deviceType);
            json.put("roomID", roomID);
            json.put("wall", wall);
            json.put("timeout", timeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_ADD_DEV_WITHOUT_REMOTE_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 添加IPC */
    public boolean addIPC(int session, String IPCName, String url, String uuid, String userName, String password, int timeout, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // The IPC body carries the session, display name, URL, uuid and login name and
            // password as ordinary JSON string values, plus the timeout.
            json.put("session", session);
            json.put("IPCName", IPCName);
            json.put("url", url);
            json.put("uuid", uuid);
            json.put("userName", userName);
            json.put("password", password);
            json.put("timeout", timeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_ADD_IPC_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }


    /** 设置温湿度参数轮播 */
    public boolean setRoomSensorAlternate(int mode, List<SensorRankingContent> devices, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // The body holds the mode and, under the capitalised key "Devices", one object per
            // list entry in list order. An empty list sends an empty array, and a null list throws
            // NullPointerException in the loop, which is not caught.
            json.put("mode", mode);
            JSONArray jsonArray = new JSONArray();
            for (SensorRankingContent content : devices) {
                jsonArray.put(content.getJsonObject());
            }
            json.put("Devices", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_SET_ROOMSENSOR_ALTERNATE_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取传感器数据轮播 */
    public boolean setRoomSensorAlternate(int roomID, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // This overload shares the setter's name but sends the GET_ROOMSENSOR_ALTERNATE
            // request, keyed only by roomID; Java picks between the two by their parameter lists.
            json.put("roomID", roomID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_GET_ROOMSENSOR_ALTERNATE_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 删除设备 */
    public boolean deleteDevice(int deviceID, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // Single-device deletion by "deviceID"; deleteDeviceListReq covers several IDs in one
            // command.
            json.put("deviceID", deviceID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_DELETE_DEVICE_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 控制常用模式命令 */
    public boolean changeCommonMode(int sid, int roomID, int effect, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // Switching a room's common mode sends the mode's sid, the roomID and the effect value
            // together.
            json.put("sid", sid);
            json.put("roomID", roomID);
            json.put("effect", effect);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_MODE_COMMON_ROOM_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 恢复常用模式命令 */
    public boolean resetCommonMode(int tid, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // This one-argument overload sends only "tid" under MODE_RESET_COMMON. The
            // two-argument overload below adds "roomId" and uses MODE_RESET_ONE instead.
            json.put("tid", tid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_MODE_RESET_COMMON_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取当前房间常用模式命令 */
    public boolean getRoomMode(int sid, int roomId, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            json.put("sid", sid);
            // The room key here is "roomId" with a lowercase d, unlike the "roomID" used by
            // changeCommonMode; keys are sent exactly as spelled.
            json.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_MODE_GET_ROOM_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 修改单个模式命令 */
    public boolean changeOneDeviceMode(SituationDetailContent content, ICallBackHandler callBackHandler) {
        // The body comes entirely from content.getJsonObject(); a null content throws
        // NullPointerException, which is not caught.
        JSONObject json = content.getJsonObject();
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_MODE_CHANGE_ONE_DEVICE_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }


    /** 恢复常用模式命令 */
    public boolean resetCommonMode(int tid, int roomId, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            json.put("tid", tid);
            // Same "tid" as the one-argument overload plus "roomId", sent under the single-room
            // reset command.
            json.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_MODE_RESET_ONE_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 修改常用模式 */
    public boolean changeMode(SituationContent content, int backLight, ICallBackHandler callBackHandler) {
        JSONObject json = content.getJsonObject();
        try {
            // backLight is added to the object returned by getJsonObject; whether that also
            // changes content depends on getJsonObject, which may or may not return a copy.
            json.put("backLight", backLight);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_MODE_CHANGE_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }
    /** 设置控制器频偏点 */
    public boolean setCtrlFrequencySpot(int frequencySpot, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // The frequency spot value is sent as a single integer key.
            json.put("frequencySpot", frequencySpot);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_SET_CTRL_FREQSPOT_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 读取控制器频偏点 */
    public boolean getCtrlFrequencySpot(ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        // Reading the frequency spot sends an empty body; unlike the empty-body queries above, a
        // null callback falls back to the default handler.
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_GET_CTRL_FREQSPOT_REQ, 5,
                json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取传感器开关命令 */
    public boolean getSensorFilter(int sensorID, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // The sensor is identified under the short key "id", and the callback is passed
            // through without the default fallback.
            json.put("id", sensorID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_GET_SENSOR_PROPERTY_REQ, 5,
                json, callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 设置传感器开关命令 */
    public boolean setSensorFilter(int sensorID, JSONArray propertis) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", sensorID);
            // The caller's array is placed under "propertis" (spelled as written) without its
            // entries being checked or copied here.
            json.put("propertis", propertis);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // There is no callback parameter, so null goes into the command and neither the caller nor
        // the default handler is attached.
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_SET_SENSOR_PROPERTY_REQ, 5,
                json, null, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 设置插座的阈值 */
    public boolean setOutletThreshold(int deviceID, short threshold, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            json.put("deviceID", deviceID);
            // The short widens to int, so put(String, int) is chosen: a threshold of 300 is
            // written as "threshold":300.
            json.put("threshold", threshold);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_SET_OUTLET_THRESHOLD_REQ, 5, json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 上传暂存的红外数据 */
    public boolean addSignalData(int devType, int roomID, int wall, int qrId, List<KeySignalInfo> keySignalInfos) {
        JSONObject json = new JSONObject();
        try {
            json.put("devType", devType);
            json.put("roomID", roomID);
            json.put("wall", wall);
            json.put("qrID", qrId);
            JSONArray array = new JSONArray();
            for (KeySignalInfo info : keySignalInfos) {
                // Each KeySignalInfo becomes one array element in list order under
                // "KeySignalInfoArray"; an empty list sends an empty array.
                array.put(info.getJsonObject());
            }
            json.put("KeySignalInfoArray", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Always binds the default handler, since this method takes no callback from the caller.
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_ADD_SIGNAL_DEVICE_REQ, 5, json, handler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 更新暂存的红外数据状态 */
    public boolean updateMsgStatusCtrl(int status, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The only method that refuses to send when callBackHandler is null: it returns false
        // without building a command, so a caller cannot tell this case from a failed send by the
        // return value alone.
        if (callBackHandler == null) {
            return false;
        } else {
            ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_UPDATE_MSG_REQ, 5, json, callBackHandler, true);
            return CommunicationService.getInstance().sendCmd(cmd);
        }
    }

    /** 设置是否静默升级 */
    public boolean setSilentUpdate(boolean isSilent, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // The boolean is written as a JSON true or false under "silent".
            json.put("silent", isSilent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_SILENT_UPDATE_REQ, 5, json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 通知控制器进行信息备份 */
    public boolean backupReq(long timeout, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // timeout is a long, so put(String, long) is used; a value of 30000 is written as
            // "timeout":30000.
            json.put("timeout", timeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_SET_BACKUP_REQ, 5, json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 获取恢复盒子当前状态 */
    public boolean restoreStatusReq(long timeout, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            json.put("timeout", timeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_RESTORE_STATUS_REQ, 5, json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 通知控制器从恢复盒子中恢复数据 */
    public boolean restoreReq(int ctrlId, long timeout, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // The controller ID uses the snake_case key "ctrl_id", unlike the camelCase keys used
            // elsewhere.
            json.put("ctrl_id", ctrlId);
            json.put("timeout", timeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_SET_RESTORE_REQ, 5, json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 取消恢复 */
    public boolean restoreCancelReq(ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        // Cancelling a restore sends an empty body, with the default handler used when none is
        // given.
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_RESTORE_CANCEL_REQ, 5, json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 恢复盒子重新发起配对 */
    public boolean restoreRestartReq(long timeout, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // Restarting restore pairing carries only the long timeout, written the same way as in
            // backupReq.
            json.put("timeout", timeout);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_RESTORE_RESTART_REQ, 5, json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 批量修改设备 */
    public boolean modifyDeviceListReq(List<Integer> devIds, int wall, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // The IDs are appended in list order. For example, IDs [3, 7] with wall 2 produce
            // {"deviceIds":[3,7],"wall":2}, and an empty list still sends "deviceIds":[].
            for (Integer id : devIds) {
                array.put(id);
            }
            json.put("deviceIds", array);
            json.put("wall", wall);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_MODIFY_DEVICE_LIST_REQ, 5, json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 批量删除设备列表 */
    public boolean deleteDeviceListReq(List<Integer> devIds, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // Same array shape as modifyDeviceListReq but without a wall key; a null list throws
            // NullPointerException in the loop.
            for (Integer id : devIds) {
                array.put(id);
            }
            json.put("deviceIds", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_DELETE_DEVICE_LIST_REQ, 5, json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 修改485设备类型 */
    public boolean change485DeviceType(int session, int type, String name, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // The 485 device type change sends the new type, the name and the session, with no
            // device ID in the body.
            json.put("type", type);
            json.put("name", name);
            json.put("session", session);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_CHANGE_485_TYPE_REQ, 5, json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 灯控制命令 */
    public boolean lightController(int roomID, int deviceID, int groupId, int keyType, int keyValue, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // The device address stays at the top level while the key fields are nested in
            // "reqParam". For example, roomID 1, deviceID 12, groupId 0, keyType 2 and keyValue 1
            // give {"roomID":1,"deviceID":12,"reqParam":{"groupId":0,"keyType":2,"keyValue":1}}.
            json.put("roomID", roomID);
            json.put("deviceID", deviceID);
            JSONObject reqParam = new JSONObject();
            reqParam.put("groupId", groupId);
            reqParam.put("keyType", keyType);
            reqParam.put("keyValue", keyValue);
            json.put("reqParam", reqParam);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failed put aborts with false, so a light command is never sent with a partly built
            // reqParam.
            return false;
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SWITCH_LIGHT_CONTROLLER_STATE_REQ, 5, json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }

    /** 更新灯组 */
    public boolean lightControllerGroupUpdate(LightStatusContent lightStatus, ICallBackHandler callBackHandler) {
        JSONObject json = new JSONObject();
        try {
            // The appliance ID goes out under "deviceId" with a lowercase d. Whatever getRoomIds
            // returns is placed under "roomIds" as given.
            json.put("deviceId", lightStatus.getApplianceId());
            json.put("groupId", lightStatus.getGroupId());
            json.put("groupName", lightStatus.getGroupName());
            json.put("type", lightStatus.getType());
            json.put("profileId", lightStatus.getProfileId());
            json.put("roomIds", lightStatus.getRoomIds());
        } catch (JSONException e) {
            e.printStackTrace();
            // As in lightController, a failed put returns false and nothing is sent.
            return false;
        }
        ICommand cmd = ICommand.makeJsonCMD(CmdDef.CMD_CTRL_SETTING_SET_SENSOR_lIGHT_CONTROLLER_REQ, 5, json, callBackHandler == null ? handler : callBackHandler, true);
        return CommunicationService.getInstance().sendCmd(cmd);
    }
}
