/*
 * Handles setting requests for rooms, devices, device bindings, situations (modes) and light
 * controllers. Most edits follow one pattern: change the local record through DatabaseOperate,
 * then push that record through CmdInterface, often with no callback. Long-running jobs (adding
 * devices, learning key signals, IR code recognition, RF emission, web controllers, cameras,
 * backup and restore) run as sessions in the one SettingSessionMng held by each instance. A
 * handler from SessionHandlerFactory is registered with beginSission, and later calls look the
 * session up by number and cast its handler to the type they expect. Situation edits reload the
 * detail list before each profile push, so the pushed profile reflects what was just saved.
 */
package LogicLayer.SettingManager.server;

import Communication.ConstDef.ErrorDef;
import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DataReport.LightCmdInterface;
import LogicLayer.DataReport.LightController;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DataReport.ReportRecordUtils;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorRankingContent;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.DeviceState;
import LogicLayer.Domain.KeySignalInfo;
import LogicLayer.Domain.ModityDeviceInfo;
import LogicLayer.Domain.TriggerHeader;
import LogicLayer.SignalManager.IrDB.AirKeysInfo;
import LogicLayer.SignalManager.SignalInfo;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.CommonUtil;
import LogicLayer.database.TriggerHeaderDB;
import LogicLayer.services.CtrlSettingService;
import LogicLayer.services.MessageService;

import android.content.Intent;
import android.text.TextUtils;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.LightStatusContent;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.RoomTypeContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SituationCommandContent;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.database.SituationDetailContent;
import com.android.turingcatlogic.third.ThirdManager;
import com.android.turingcatlogic.util.StringUtil;

import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class CtrlSettingImpl {

    /**
     * Room cap checked by handleAddRoom: once 30 rooms exist it returns null and nothing is
     * created.
     */
    private static final int MAX_ROOM = 30;

    /**
     * Each instance owns its own manager, so a session begun through one instance cannot be found
     * through another.
     */
    SettingSessionMng settingSessionMng = new SettingSessionMng();

    /**
     * Returns null when the room cap is reached; otherwise creates, saves and pushes a room,
     * returning the new record.
     */
    public RoomContent handleAddRoom(RoomTypeContent roomTypeContent, int ctrlNode) {
        DatabaseOperate databaseOperate = DatabaseOperate.instance();

        List<Room> roomAll = databaseOperate.roomQuery();
        // 房间达到最大值
        if (roomAll.size() >= MAX_ROOM) {
            return null;
        }

        // 生成房间id
        int roomId = databaseOperate.generateRoomIdByType(roomTypeContent.type);

        // 查询相同类型房间数
        int totalRoomCount = databaseOperate.roomTypeCountQuery(roomTypeContent.type);
        // 第几个房间
        String name = roomTypeContent.name;
        // The first room of a type keeps the bare type name, and later ones get a number suffix.
        // For example, type name "Bedroom" with an existing "Bedroom2" gives "Bedroom3".
        if (totalRoomCount != 0) {
            name += getRoomNameNum(roomAll, roomTypeContent);
        }
        RoomContent addedRoomContent = new RoomContent(roomId, roomTypeContent.type, name, name, roomTypeContent.name, 0, "", ctrlNode, StringUtil.getDateString(),
                StringUtil.getDateString(), 0, 0);
        // Saved locally first, then added to the situation set, then pushed with a null callback,
        // so any reply from the push is ignored.
        databaseOperate.roomUpdate(addedRoomContent);
        databaseOperate.addRoomToSituationSet(addedRoomContent);
        CmdInterface.instance().setOneRoom(addedRoomContent, null);

        return addedRoomContent;
    }

    /**
     * 获取同类型房间名称的下一个序号
     */
    private int getRoomNameNum(List<Room> roomList, RoomTypeContent roomTypeContent) {
        // Starts from the bare type name, so with no matching room the suffix below is empty and
        // the result is 2.
        String roomName = roomTypeContent.name;

        // Keeps the last room in list order whose type matches and whose name contains the type
        // name, not the one with the highest number.
        for (Room room : roomList) {
            if (roomTypeContent.type == room.type) {
                if (room.name.contains(roomTypeContent.name))
                    roomName = room.name;
            }
        }
        // Takes everything after the type-name length as the suffix. This assumes the type name is
        // a prefix, because the contains check above does not guarantee it.
        String roomNameNo = roomName.substring(roomTypeContent.name.length());
        int roomNum = 2;
        // An empty suffix means only the bare-named room exists, so the next number is 2.
        if (!TextUtils.isEmpty(roomNameNo)) {
            try {
                // Example: suffix "4" gives 5. A non-numeric suffix such as " A", or one with a
                // leading space, makes parsing throw, and the catch returns 2.
                roomNum = Integer.valueOf(roomNameNo)+1;
            } catch (Exception e) {
                return roomNum;
            }
        }
        return roomNum;
    }

    /**
     * Deletes the local room, then tells CmdInterface using the controller's device id. It returns
     * 0 whatever either call does.
     */
    public int deleteRoom(int room_id) {
        DatabaseOperate.instance().roomDelete(room_id);
        CmdInterface.instance().deleteOneRoom(SystemSetting.getInstance().getCtrlDeviceInfo().getDeviceID(), room_id, null);

        return 0;
    }

    /**
     * Type, name and control node are always overwritten. Passing -1 for either hint flag keeps
     * its stored value. Returns null and saves nothing when the room id is unknown.
     */
    public RoomContent modifyRoom(int room_id, int type, String name, int ctrlNode, int hintHome, int hintRemoteControl) {
        RoomContent roomContent = DatabaseOperate.instance().roomQueryFromRoomId(room_id);
        if (roomContent != null) {
            roomContent.roomId = room_id;
            roomContent.roomType = type;
            roomContent.name = name;
            roomContent.ctrlNode = ctrlNode;
            if (hintHome != -1)
                roomContent.hintHome = hintHome;
            if (hintRemoteControl != -1)
                roomContent.hintRemoteControl = hintRemoteControl;
            roomContent.modifyTime = StringUtil.getDateString();

            DatabaseOperate.instance().roomUpdate(roomContent);
            CmdInterface.instance().setOneRoom(roomContent, null);
        }
        return roomContent;
    }

    /**
     * The handler is built from the device details, and brand_idx goes into the third argument of
     * beginSission. The return value is whatever session number the manager assigns or reports.
     */
    public int addDeviceBegin(int session, int ctrl_device_id, String SN, int device_type, int room_id, int wall, int brand_idx, int timeout) {
        ISessionHandler handler = SessionHandlerFactory.getSessionHandler(settingSessionMng, ctrl_device_id, SN, device_type, room_id, wall, timeout);
        return settingSessionMng.beginSission(session, handler, brand_idx, timeout);
    }

    public int addDeviceEnd(SensorApplianceContent info, int session) {
        // Ends the session by number and returns the manager's result.
        return settingSessionMng.endSession(session);
    }

    public int cancelSession(int session) {
        return settingSessionMng.cancelSession(session);
    }

    /**
     * Passes a device's reported result, keyed by device id and channel, on to the session
     * manager.
     */
    public void informResult(int device_Id, int channel, int result) {
        settingSessionMng.informResult(device_Id, channel, result);
    }

    /**
     * Partial update that returns null when the id is null or no device matches. A null or empty
     * field keeps the stored value, and the modify time is always refreshed before saveAppliance.
     */
    public SensorApplianceContent modityDevice(ModityDeviceInfo info) {
        if (info.deviceID == null)
            return null;
        DatabaseOperate databaseOperate = DatabaseOperate.instance();
        SensorApplianceContent device = databaseOperate.sensorApplianceQueryById(info.deviceID);
        if (device == null)
            return null;

        // A new name also replaces the description, but an explicit description is applied
        // afterwards and wins. For example, name "Lamp" with description "Desk lamp" stores
        // description "Desk lamp".
        if (!TextUtils.isEmpty(info.name)) {
            device.name = info.name;
            device.description = info.name;
        }
        if (!TextUtils.isEmpty(info.description))
            device.description = info.description;
        if (info.type != null)
            device.type = info.type;
        if (info.wall != null)
            device.wall = info.wall;
        if (!TextUtils.isEmpty(info.sn))
            device.SN = info.sn;

        if (info.hintDevice != null)
            device.hintDevice = info.hintDevice;

        if (info.relateId != null)
            device.relateId = info.relateId;
        if (info.property != null)
            device.property = info.property;
        if (info.showRooms != null)
            device.showRooms = info.showRooms;
        device.modifyTime = new  Date();

        device.saveAppliance();
        return device;
    }

    /**
     * Only works on an existing session whose handler is a Device485SettingHandler, otherwise the
     * cast throws. Returns the same session number, or -1 when the session is not found.
     */
    public int change485DeviceType(int devType, String name, int session) {
        SessionInfo sessionInfo = settingSessionMng.getSession(session);
        if (sessionInfo != null) {
            ((Device485SettingHandler) sessionInfo.handler).change485DeviceType(devType, name);
            return session;
        }
        return -1;
    }

    public int studyKeySignal(int session, int ctrl_device_id, int device_id, String SN, int device_type, int room_id, int wall, int signal_id, int timeout) {
        // Unlike addDeviceBegin, this passes ctrl_device_id as the third argument of beginSission.
        ISessionHandler handler = SessionHandlerFactory.getSessionHandler(settingSessionMng, SessionHandlerFactory.SESSION_BUSSINESS_STUDY_KEY, device_id, SN, device_type, room_id, wall);
        int new_session = settingSessionMng.beginSission(session, handler, ctrl_device_id, timeout);
        StudyKeySettingHandler handler1 = (StudyKeySettingHandler) handler;
        // Learning starts only after the session is registered, so the handler is already tracked
        // by the manager when the study begins.
        handler1.startStudy(signal_id);
        return new_session;
    }

    /**
     * Reuses an open session (refreshing its timeout) when one exists under this number. Otherwise
     * it begins a recognition session, passing serverID as the session argument.
     */
    public int downLoadIRFile(int serverID, int deviceID, String qrID, int type, int roomID, int wall, String modelID, int session, int timeout) {
        int new_session = 0;
        try {
            SessionInfo session_info = settingSessionMng.getSession(session);
            // The existing session's handler must be a RecongnizeIRCodeHandler; a cast failure or
            // any other exception is only printed.
            if (session_info != null) {
                session_info.setTimeout(timeout);
                ((RecongnizeIRCodeHandler) session_info.handler).downLoadIRFile(deviceID, type, modelID);
                new_session = session;
            } else {
                ISessionHandler handler = SessionHandlerFactory.getSessionHandler(settingSessionMng, SessionHandlerFactory.SESSION_BUSSINESS_RECONGNIZE_IRCODE, deviceID, qrID, type, roomID, wall);
                new_session = settingSessionMng.beginSission(serverID, handler, 0, timeout);
                RecongnizeIRCodeHandler recongnizeIRCodeHandler = (RecongnizeIRCodeHandler) handler;
                recongnizeIRCodeHandler.downLoadIRFile(deviceID, type, modelID);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        // Returns 0 when an exception hit before a session number was assigned, otherwise the
        // reused or new session number.
        return new_session;
    }

    /**
     * Builds a one-shot key signal from the stored device record and hands it to SignalManager. An
     * unknown device id does nothing, and the result is always 0.
     */
    public int ctrlSimpleDevice(int deviceID, int sender, int keyID, int keyType, int keyValue) {
        SensorApplianceContent content = DatabaseOperate.instance().deviceDetailQuery(deviceID);
        if (content != null) {
            SignalInfo info = new SignalInfo(content.roomId, content.wall, content.sensorApplianceId, content.relateId, content.type, content.modelId, keyType, keyValue, true, content.getThirdId());
            // needReport is cleared and the caller is recorded as sender for the signal manager to
            // use.
            info.needReport = false;
            info.sender = sender;
            SignalManager.instance().ctrlDevice(info);
        }
        return 0;
    }

    /**
     * Air-conditioner variant: the full target state travels in airKeysInfo, while key type and
     * value are 0 and the flag that was true for simple devices is false. A null state or an
     * unknown device sends nothing; the result is always 0.
     */
    public int ctrlAirDevice(int deviceID, int sender, int keyID, int keyType, DeviceState deviceState) {
        if (deviceState != null) {
            // Copies identity fields from the device record into the key info so the state is tied
            // to this appliance, room and model.
            AirKeysInfo info = new AirKeysInfo(deviceState);
            SensorApplianceContent device = DatabaseOperate.instance().deviceDetailQuery(deviceID);
            if (device != null) {
                info.applianceID = device.sensorApplianceId;
                info.roomID = device.roomId;
                info.modelID = device.modelId;
                SignalInfo sigInfo = new SignalInfo(device.roomId, device.wall, device.sensorApplianceId, device.relateId, device.type, device.modelId, 0, 0, false, device.getThirdId());
                sigInfo.needReport = false;
                sigInfo.sender = sender;
                sigInfo.airKeysInfo = info;
                SignalManager.instance().ctrlDevice(sigInfo);
            }
        }
        return 0;
    }

    /**
     * Returns a two-element array, {session number, signal id}, using the same reuse-or-begin
     * pattern as downLoadIRFile.
     */
    public int[] emiteRFSignal(int serverID, int deviceID, String qrID, int keyType, int type, int roomID, int wall, int timeout, int session) {
        int new_session = 0;
        SessionInfo session_info = settingSessionMng.getSession(session);
        int signal_id = 0;
        if (session_info != null) {
            session_info.setTimeout(timeout);
            // The reused session's handler must be an EmiteRFSignalSettingHandler, otherwise the
            // cast throws and nothing here catches it.
            signal_id = ((EmiteRFSignalSettingHandler) session_info.handler).emiteRFSignal(keyType);
            new_session = session;
        } else {
            ISessionHandler handler = SessionHandlerFactory.getSessionHandler(settingSessionMng, SessionHandlerFactory.SESSION_BUSSINESS_EMITE_RF, deviceID, qrID, type, roomID, wall);
            new_session = settingSessionMng.beginSission(serverID, handler, 0, timeout);
            EmiteRFSignalSettingHandler handler1 = (EmiteRFSignalSettingHandler) handler;
            signal_id = handler1.emiteRFSignal(keyType);
        }
        return new int[]{new_session, signal_id};
    }

    /**
     * Needs a session already begun with a WebControllerSettingHandler. Returns null if the
     * session is missing or setParam throws.
     */
    public SensorApplianceContent addWebController(int session, String device_name, String controllerUrl, String loginUrl) {
        SessionInfo session_info = settingSessionMng.getSession(session);
        if (session_info != null) {
            try {
                return ((WebControllerSettingHandler) session_info.handler).setParam(device_name, controllerUrl, loginUrl);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Links two appliances both ways by giving each the other's id as relateId. The device is
     * saved and pushed before its partner is looked up.
     */
    public int bindOutlet(int device_id, int relate_id) {
        DatabaseOperate databaseOperate = DatabaseOperate.instance();
        SensorApplianceContent applianceContent = databaseOperate.sensorApplianceQueryById(device_id);
        if (applianceContent == null) {
            return ErrorDef.ERR_DEVICE_NOT_EXIST;
        } else {
            applianceContent.relateId = relate_id;
            applianceContent.modifyTime = new Date();

            DatabaseOperate.instance().sensorApplianceContentUpdate(applianceContent);
            CmdInterface.instance().changeOneApplianceState(applianceContent);

            // The partner is found by relate_id and gets the device's own id, so the link points
            // both ways.
            SensorApplianceContent relate = databaseOperate.applianceQueryById(relate_id);
            relate.relateId = applianceContent.sensorApplianceId;
            relate.modifyTime = new Date();
            databaseOperate.sensorApplianceContentUpdate(relate);
            CmdInterface.instance().changeOneApplianceState(relate);
            return 0;
        }
    }

    /**
     * Uses device_id when positive, otherwise relate_id, as the record to start from. For example,
     * (0, 12) starts from appliance 12.
     */
    public int disBindOutlet(int device_id, int relate_id) {
        int id;
        if (device_id > 0) {
            id = device_id;
        } else {
            id = relate_id;
        }
        DatabaseOperate databaseOperate = DatabaseOperate.instance();
        SensorApplianceContent applianceContent = databaseOperate.sensorApplianceQueryById(id);
        if (applianceContent == null) {
            return ErrorDef.ERR_DEVICE_NOT_EXIST;
        } else {
            // The partner is taken from the stored relateId, not from the relate_id argument.
            int relateId = applianceContent.relateId;
            applianceContent.relateId = -1;
            applianceContent.modifyTime = new Date();

            DatabaseOperate.instance().sensorApplianceContentUpdate(applianceContent);
            CmdInterface.instance().changeOneApplianceState(applianceContent);

            // A missing partner is skipped, leaving only the first record cleared, and the call
            // still returns 0.
            SensorApplianceContent relate = databaseOperate.applianceQueryById(relateId);
            if (relate != null) {
                relate.relateId = -1;
                relate.modifyTime = new Date();
                databaseOperate.sensorApplianceContentUpdate(relate);
                CmdInterface.instance().changeOneApplianceState(relate);
            }
            return 0;
        }
    }
    /**
     * Same two-way link as bindOutlet, but only for panel types accepted by isBindDeviceType;
     * other types get ERR_NOT_SUPPORT.
     */
    public int bindDevice(int device_id, int relate_id) {
        DatabaseOperate databaseOperate = DatabaseOperate.instance();
        SensorApplianceContent applianceContent = databaseOperate.sensorApplianceQueryById(device_id);
        if (applianceContent == null) {
            return ErrorDef.ERR_DEVICE_NOT_EXIST;
        } else {
            if(!isBindDeviceType(applianceContent)){
                return ErrorDef.ERR_NOT_SUPPORT;
            }
            applianceContent.relateId = relate_id;
            applianceContent.modifyTime = new Date();
            // Both records are saved before the situation details are updated and before either is
            // pushed, so the pushes carry the bound state.
            databaseOperate.sensorApplianceContentUpdate(applianceContent);

            SensorApplianceContent relate = databaseOperate.applianceQueryById(relate_id);
            relate.relateId = applianceContent.sensorApplianceId;
            relate.modifyTime = new Date();
            databaseOperate.sensorApplianceContentUpdate(relate);

            //add bind state for situation
            databaseOperate.SituationDetail(applianceContent, relate);

            CmdInterface.instance().changeOneApplianceState(applianceContent);
            CmdInterface.instance().changeOneApplianceState(relate);
            return 0;
        }
    }

    /**
     * Panel-only counterpart of disBindOutlet. On a retail controller it also cancels all warnings
     * after unbinding.
     */
    public int disBindDevice(int device_id, int relate_id) {
        int id;
        if (device_id > 0) {
            id = device_id;
        } else {
            id = relate_id;
        }
        DatabaseOperate databaseOperate = DatabaseOperate.instance();
        SensorApplianceContent applianceContent = databaseOperate.sensorApplianceQueryById(id);
        if (applianceContent == null) {
            return ErrorDef.ERR_DEVICE_NOT_EXIST;
        } else {
        	if(!isBindDeviceType(applianceContent)){
        		return ErrorDef.ERR_NOT_SUPPORT;
        	}
            // Clears the link using the stored partner id, as disBindOutlet does.
            int relateId = applianceContent.relateId;
            applianceContent.relateId = -1;
            applianceContent.modifyTime = new Date();

            databaseOperate.sensorApplianceContentUpdate(applianceContent);
            CmdInterface.instance().changeOneApplianceState(applianceContent);

            SensorApplianceContent relate = databaseOperate.applianceQueryById(relateId);
            if (relate != null) {
                relate.relateId = -1;
                relate.modifyTime = new Date();
                databaseOperate.sensorApplianceContentUpdate(relate);
                CmdInterface.instance().changeOneApplianceState(relate);
            }
            int deviceType = SystemSetting.getInstance().getDeviceType();
            if(deviceType == LogicDef.DEVICE_CTRL_RETAIL){
                MessageService.instance().canelAllWarning();
            }
            return 0;
        }
    }

    /**
     * True only for the switch panel and the four RF panel light types listed.
     */
    private boolean isBindDeviceType(SensorApplianceContent applianceContent){

        if(applianceContent.type == SensorTypeDef.SENSOR_DEV_SWICH_PANEL
                || applianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT
                || applianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP
                || applianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT
                || applianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT){
            return true;
        }
        return false;
    }

    /**
     * False when the device record is missing. Otherwise true for device types accepted by the
     * CommonUtil type check, or when SignalManager reports a learned signal for the model and
     * third-party id.
     */
    public boolean hasStudySignal(int dev_id) {
        SensorApplianceContent content = DatabaseOperate.instance().sensorApplianceQueryById(dev_id);
        if (content != null) {
            return CommonUtil.isTuringcatDevice(content.type) || SignalManager.instance().isDeviceSignalStudy(content.modelId, content.getThirdId());
        }

        return false;
    }

    /**
     * brandId and brandIdx go to the handler factory, while ctrlDeviceId is passed to beginSission
     * in the session-number position.
     */
    public int startRecongnize(int ctrlDeviceId, int deviceId, String SN, int type, int brandId, int brandIdx, int timeout) {
        ISessionHandler handler = SessionHandlerFactory.getSessionHandler(settingSessionMng, SessionHandlerFactory.SESSION_BUSSINESS_RECONGNIZE_IRCODE, deviceId, SN, type, brandId, brandIdx);
        return settingSessionMng.beginSission(ctrlDeviceId, handler, 0, timeout);
    }

    /**
     * Same as startRecongnize but with the no-remote handler.
     */
    public int addDevWithoutRemote(int ctrlDeviceId, int deviceId, String SN, int type, int brandId, int brandIdx, int timeout) {
        ISessionHandler handler = SessionHandlerFactory.getSessionHandler(settingSessionMng, SessionHandlerFactory.SESSION_BUSSINESS_NONE_REMOTE, deviceId, SN, type, brandId, brandIdx);
        return settingSessionMng.beginSission(ctrlDeviceId, handler, 0, timeout);
    }

    /**
     * rtsp_addr is parsed before the session lookup, so a malformed address returns -1 through the
     * catch. A missing session also returns -1; otherwise the camera handler's result is returned.
     */
    public int connectIPC(int session, String ip_addr, String rtsp_addr, String mac_addr, String serialNo, String pass, String ctrl_id) {
        try {
            URL url = new URL(rtsp_addr);
            SessionInfo session_info = settingSessionMng.getSession(session);
            if (session_info != null) {
                return ((IPCSettingHandler) session_info.handler).connectCamera(url, mac_addr, ip_addr, serialNo, pass, ctrl_id);
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return -1;
    }

    public int setSituation() {
        return 0;
    }

    /**
     * Rearranges ID values in place rather than reordering elements, leaving every other field at
     * its list position. For example, IDs [5,2,9] become [2,5,9] while the other fields stay put.
     * An empty or one-element list is saved unchanged.
     */
    public int setRoomSensorAlternate(int roomId, List<SensorRankingContent> rankingContents) {
        int cnt = rankingContents.size();
        //sort
        for (int i = 0; i < cnt - 1; ++i) {
            for (int j = i + 1; j < cnt; ++j) {
                if (rankingContents.get(i).ID > rankingContents.get(j).ID) {
                    int tmpID = rankingContents.get(i).ID;
                    rankingContents.get(i).ID = rankingContents.get(j).ID;
                    rankingContents.get(j).ID = tmpID;
                }
            }
        }
        DatabaseOperate.instance().updateSensorRankingContent(roomId, rankingContents);
        return 0;
    }

    /**
     * A roomId of 0 or less returns the ranking entries from the all-rooms query instead of one
     * room's.
     */
    public List<SensorRankingContent> getRoomSensorAlternate(int roomId) {
        List<SensorRankingContent> contentList;
        if (roomId > 0) {
            contentList = DatabaseOperate.instance().querySensorRankingContent(roomId);
        } else {
            contentList = DatabaseOperate.instance().querySensorRankingContent();
        }
        return contentList;
    }

    /**
     * Does nothing for an unknown id. Otherwise it removes the appliance everywhere it is
     * referenced, then re-pushes every situation in its room. It always returns 0.
     */
    public int deleteDevice(int applianceId) {
        SensorApplianceContent sensorApplianceContent = DatabaseOperate.instance().applianceQueryById(applianceId);
        if (sensorApplianceContent != null) {
            // Third-party id 1 is removed through cooperative 1 by its sub id; any other device is
            // removed from SignalManager by id and model.
            if (sensorApplianceContent.getThirdId() == 1) {
                ThirdManager.getInstance().getCooperative(1).remove(sensorApplianceContent.getSubId());
            } else {
                SignalManager.instance().removeDevice(sensorApplianceContent.sensorApplianceId, sensorApplianceContent.modelId);
            }

            DatabaseOperate.instance().applianceDelete(sensorApplianceContent);
            PanelController.deleteRemoteSwitchRf(sensorApplianceContent);
            DatabaseOperate.instance().deleteSensorRankingContentByApplianceId(sensorApplianceContent.sensorApplianceId);

            // The result of the delete is only logged, once per situation in the loop below.
            boolean re = CmdInterface.instance().deleteOneAppliance(SystemSetting.getInstance().getCtrlId(), sensorApplianceContent.sensorApplianceId);

            List<SituationContent> list = DatabaseOperate.instance().situationQueryByRoom(sensorApplianceContent.roomId);
            for (SituationContent situation : list) {
                // Each situation's details are reloaded after the delete so the pushed profile no
                // longer lists the appliance.
                situation.situationDetailList = DatabaseOperate.instance().situationDetailQuery(situation.sid, sensorApplianceContent.roomId, -1);
                situation.modifyTime = StringUtil.getDateString();
                DatabaseOperate.instance().situationUpdate(situation);
                CmdInterface.instance().setRoomProfile(situation, null);

                Logger.d("delete appliance result=" + re);
            }
        }
        return 0;
    }

    public int addSignalDevice(int session, String commId, int device_type, int device_id, int brandIdx, List<KeySignalInfo> keySignalInfos) {
        // The device id slot is -1, and commId, type, device id and brand index go to the factory.
        ISessionHandler handler = SessionHandlerFactory.getSessionHandler(settingSessionMng, SessionHandlerFactory.SESSION_BUSSINESS_ADD_SIGNAL_DEVICE, -1, commId, device_type, device_id, brandIdx);
        // Timeout 0 is passed and the returned session number is discarded. The key signals are
        // attached after registration, and the method always returns 0.
        settingSessionMng.beginSission(session, handler, 0, 0);
        SignalDeviceSettingHandler handler1 = (SignalDeviceSettingHandler) handler;
        handler1.setKeySignals(keySignalInfos);
        return 0;
    }


    /**
     * Stores the common flag, then reloads the situation with its room details and pushes it even
     * when the update reports nothing changed. Returns 0 when the update result is positive, -1
     * otherwise.
     */
    public int changeCommonModeSetting(int mode_id, int room_id, int common) {
        DatabaseOperate databaseOperate = DatabaseOperate.instance();
        int ret = databaseOperate.situationUpdate(mode_id, common);
        SituationContent situationContent = databaseOperate.situationQueryBySId(mode_id);
        situationContent.situationDetailList = databaseOperate.situationDetailQuery(mode_id, room_id, -1);
        CmdInterface.instance().setRoomProfile(situationContent, null);

        return ret > 0 ? 0 : -1;
    }

    /**
     * Restores a mode's stored settings and re-pushes every situation built from that template.
     * Mode 3 also resets state outside the situation tables, as below.
     */
    public int resetCommonModeSetting(int mode_id) {
        DatabaseOperate.instance().situationReset(mode_id);
        // For mode 3, break-in flags are cleared, trigger header 134 is re-enabled if it was
        // disabled, and every appliance is pushed again.
        if (mode_id == 3) {
            DatabaseOperate.instance().sensorApplianceResetBreakInFlag();
            TriggerHeaderDB triggerHeaderDB = new TriggerHeaderDB();
            TriggerHeader triggerHeader = triggerHeaderDB.queryTriggerHeaderByID(134);
            if (triggerHeader.validFlag == 0) {
                triggerHeader.validFlag = 1;
                triggerHeader.modifyTime = StringUtil.getDateString();
                // The header is pushed before it is saved locally.
                CmdInterface.instance().setTriggerTemplateHeader(triggerHeader, null);
                triggerHeaderDB.replace(triggerHeader);
            }

            List<SensorApplianceContent> list = DatabaseOperate.instance().sensorApplianceAllQuery();
            for (SensorApplianceContent d : list) {
                CmdInterface.instance().setOneAppliance(d, null);
            }
        }
        List<SituationContent> list = DatabaseOperate.instance().situationQueryByTemplateId(mode_id);
        // The counter starts at the number of situations. With no situations no push is made, so
        // no broadcast or success record happens.
        final AtomicInteger remaining = new AtomicInteger(list.size());
        for (SituationContent situation : list) {
            situation.situationDetailList = DatabaseOperate.instance().situationDetailQuery(situation.sid, situation.roomId, -1);
            // Every callback decrements this call's counter, whether or not it succeeded. The broadcast
            // goes out only if the callback that brings the count to 0 reports success, so a
            // failed last reply skips it.
            CmdInterface.instance().setRoomProfile(situation, new ICallBackHandler() {
                @Override
                public boolean handleCallBack(short cmd, JSONObject data) {
                    int left = remaining.decrementAndGet();
                    if (isSuccess(data) && left == 0) {
                        Intent intent = new Intent();
                        intent.setAction(LogicDef.ACTION_SYNC_SITUATION);
                        App.context.sendBroadcast(intent);
                    }
                    if (isSuccess(data)) {
                        // Every successful reply reports a success record, independent of the
                        // broadcast check above.
                        ReportRecordUtils.reportSuccessRecord(2);
                    }
                    return true;
                }
            });
        }
        return 0;
    }

    /**
     * Loads the situation record, attaches a detail list, and returns it.
     */
    public SituationContent getRoomMode(int roomId, int sid) {
        SituationContent situationContent = DatabaseOperate.instance().situationQueryBySId(roomId);
        situationContent.situationDetailList = DatabaseOperate.instance().situationDetailQuery(roomId, sid, -1);
        return situationContent;
    }

    public int getRoomModePannelBacklight(int tId, int roomId) {
        SituationCommandContent situationCommandContent = DatabaseOperate.instance().situationCommandContentQuery(roomId, tId);
        // Returns 0 when no command record exists for the room and template.
        return situationCommandContent!=null?situationCommandContent.backLight:0;
    }

    public void setRoomModePannelBacklight(int tid, int roomId, int backLight) {
        DatabaseOperate.instance().updateSituationCommandBackLight(roomId, tid, backLight);
    }


    /**
     * Saves one detail row, finds its situation by template detail id and room, reloads the full
     * detail list and pushes it.
     */
    public int changeOneDeviceMode(SituationDetailContent situationDetailContent) {
        DatabaseOperate databaseOperate = DatabaseOperate.instance();
        databaseOperate.situationDetailUpdate(situationDetailContent);
        SituationContent situation = databaseOperate.situationQueryByTidRoomId(situationDetailContent.templateDetailId, situationDetailContent.roomId);
        situation.situationDetailList = DatabaseOperate.instance().situationDetailQuery(situation.sid, situationDetailContent.roomId, -1);
        CmdInterface.instance().setRoomProfile(situation, null);
        return 0;
    }

    /**
     * Only devices in the room with remoteControl equal to 1 are restored to situation sid; the
     * result is always 0.
     */
    public int resetOneMode(int room_id, int sid) {
        List<SensorApplianceContent> contents = DatabaseOperate.instance().sensorApplianceQuery(room_id, -1);
        for (SensorApplianceContent content : contents) {
            if (content.remoteControl == 1)
                DatabaseOperate.instance().restoreDeviceToSituationSet(content, sid);
        }
        return 0;
    }

    /**
     * Saves the situation with a fresh modify time and then each of its detail rows, then pushes
     * the whole profile once.
     */
    public int changeMode(SituationContent situationContent) {
        DatabaseOperate databaseOperate = DatabaseOperate.instance();
        situationContent.modifyTime = StringUtil.getDateString();
        databaseOperate.situationUpdate(situationContent);
        List<SituationDetailContent> detailContents = situationContent.situationDetailList;
        for (SituationDetailContent aDetailContent : detailContents) {
            databaseOperate.situationDetailUpdate(aDetailContent, aDetailContent.deviceId, aDetailContent.sid);
        }
        CmdInterface.instance().setRoomProfile(situationContent, new ICallBackHandler() {
            @Override
            public boolean handleCallBack(short cmd, JSONObject data) {
                // A single reply decides the outcome: on success it broadcasts the situation sync
                // action and reports a success record; on failure nothing happens.
                if (isSuccess(data)) {
                    Intent intent = new Intent();
                    intent.setAction(LogicDef.ACTION_SYNC_SITUATION);
                    App.context.sendBroadcast(intent);
                    ReportRecordUtils.reportSuccessRecord(2);
                }
                return true;
            }
        });
        return 0;
    }

    /**
     * hintType 1 sets a device's hintDevice, 2 sets a room's hintRemoteControl, and 3 sets a
     * room's hintHome. Any other value changes nothing, and the result is always 0.
     */
    public int hintHomeControlDevice(int id, int isHidden, int hintType) {
        switch (hintType) {
            case 1:
                SensorApplianceContent applianceContent = DatabaseOperate.instance().deviceDetailQuery(id);
                applianceContent.hintDevice = isHidden;
                // Formats the current date and parses it back, so the stored time matches the
                // string format's precision.
                applianceContent.modifyTime=StringUtil.getDateFromString(StringUtil.getDateString());
                DatabaseOperate.instance().setRemoteControlPageShowDevice(applianceContent);
                CmdInterface.instance().changeOneApplianceState(applianceContent);
                break;
            case 2: {
                Room room = DatabaseOperate.instance().roomQueryByRoomId(id);
                room.hintRemoteControl = isHidden;
                room.modifyTime = StringUtil.getDateString();
                updataNativeAndCloud(room);
                break;
            }
            case 3: {
                Room room = DatabaseOperate.instance().roomQueryByRoomId(id);
                room.hintHome = isHidden;
                room.modifyTime = StringUtil.getDateString();
                updataNativeAndCloud(room);
                break;
            }
        }
        return 0;
    }

    public int startBackup(int session, int timeout) {
        // Backup needs no device details, so only the business type is given.
        ISessionHandler handler = SessionHandlerFactory.getSessionHandler(SessionHandlerFactory.SESSION_BUSSINESS_BACKUP);
        return settingSessionMng.beginSission(session, handler, 0, timeout);
    }

    public Object restoringStatus(int session, int timeout, int syncTypeValue, int syncSsid) {
        ISessionHandler handler = SessionHandlerFactory.getSessionHandler(SessionHandlerFactory.SESSION_BUSSINESS_RESTORE,syncTypeValue,syncSsid);
        // Returns the session number boxed as an Object.
        return settingSessionMng.beginSission(session, handler, 0, timeout);
    }

    /**
     * Converts the Room view into a RoomContent, saves it, and pushes it with no callback.
     */
    private void updataNativeAndCloud(Room mRoom) {
        RoomContent roomContent = new RoomContent(mRoom);
        DatabaseOperate.instance().roomUpdate(roomContent);
        CmdInterface.instance().setOneRoom(roomContent, null);
    }
      
        /**
         * Updates one light group's stored status and pushes a profile change straight to the
         * controller. On controller device types it also broadcasts the new status to clients.
         */
        public void updateLightControllerDevice(int devId, int groupId, String groupName, int lampType, int lampProfileId, String roomIdsStr){
            LightStatusContent newLightStatusContent;
            LightStatusContent lightStatusContent = DatabaseOperate.instance().queryLightStatus(devId, groupId);
            SensorDevInfo sensorDevInfo = DatabaseOperate.instance().querySensorDevInfo(devId);
            // -1 and null mark fields that updateLightStatus receives as unchanged values. The
            // profile value stays -1 because a profile change goes to the hardware instead.
            int lampTypeValue = -1;
            int lampProfileIdValue = -1;
            String roomIdsValue = null;
            String groupNameValue = null;
            // The lamp type is passed only when it differs from the stored one.
            if(lightStatusContent.getType() != lampType){
                lampTypeValue = lampType;
            }
            if(groupName != null)
                  groupNameValue = groupName;
            if(lightStatusContent.getProfileId()!= lampProfileId){
                // Group and profile ids are cast to byte, so values above 127 wrap; for example,
                // 200 becomes -56.
                LightCmdInterface.setLightCtlProfile(sensorDevInfo.getBindCtrlNodeID(), sensorDevInfo.getMacAddress(), (byte)groupId,(byte)lampProfileId);
            }
            // The room list is passed only when given and different from the stored string.
            if(roomIdsStr != null){
                String roomIds = lightStatusContent.getRoomIds();
                if(!roomIds.equals(roomIdsStr)){
                    roomIdsValue = roomIdsStr;
                }
            }
            DatabaseOperate.instance().updateLightStatus(lightStatusContent.getId(), roomIdsValue, groupNameValue, lampProfileIdValue,lampTypeValue);
            // The broadcast happens only when no profile id was supplied (-1). It re-reads the
            // status so clients get the values just written.
            if(lampProfileId == -1){
                if(SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL
                        ||SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL){
                    newLightStatusContent = DatabaseOperate.instance().queryLightStatus(devId, groupId);
                    JSONObject jsonObject = newLightStatusContent.toJSONObject();
                    CtrlSettingService.getInstance().broadcast2Clients(12369, jsonObject);
                }
            }
            // Runs on every call, after the status update and any broadcast.
            LightController.updateLightGroup(devId);
	}
}
