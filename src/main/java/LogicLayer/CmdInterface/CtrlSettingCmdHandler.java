/*
 * Interprets acknowledgement replies to controller setting commands by command code, checking each
 * reply's errorCode and logging failures. handleCallBack switches on the code. Most codes go to
 * handleCommonAck, which only logs success or failure. The rest check errorCode inline and, on
 * success, read their payload, such as a room, device, situation, session number or sensor ranking
 * list. No state is kept between calls, so each reply is handled on its own.
 */
package LogicLayer.CmdInterface;

import Communication.JsonProtocol.CmdDef;
import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CtrlLanServer.LanCmdDef;
import LogicLayer.DeviceManager.SensorRankingContent;

import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SituationContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtrlSettingCmdHandler extends ICallBackHandler {
    
    /**
     * Returns false only for a null reply. Every non-null reply returns true, including codes the
     * switch does not list, so the return value says nothing about whether errorCode was zero.
     */
    @Override
    public boolean handleCallBack(short cmd, JSONObject object) {
        if(object == null)
            return false;
        
        // Each case handles one reply code; codes with no case fall to default and are ignored
        // without logging.
        switch(cmd) {
            // The LAN login reply is checked the same way as the setting acknowledgements, through
            // handleCommonAck.
            case LanCmdDef.CMD_LAN_LOGIN_REQ: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_ADD_ROOM_ACK: {
                // A reply without errorCode is skipped silently, with neither success nor failure
                // logged; the same pattern repeats in each inline case below.
                if(object.has("errorCode")) {
                    // optInt falls back to -1 when errorCode cannot be read as a number, so for
                    // example errorCode "abc" takes the failure branch and logs -1.
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        // On success the room record is read from the same top-level object that
                        // holds errorCode.
                        RoomContent room = new RoomContent(object);
                    } else {
                        // The code is logged in hex. A short is widened to int first, so a code
                        // with its top bit set, e.g. (short)0x8001, prints as ffff8001.
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            // Deleting a room is only logged through handleCommonAck; nothing else is read from
            // the reply.
            case CmdDef.CMD_CTRL_SETTING_DELETE_ROOM_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_MODIFY_ROOM_ACK: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        // As with adding a room, a successful modify reply is read as a room
                        // record from the top-level object.
                        RoomContent room = new RoomContent(object);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_BEGIN_ACK: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        // A reply with no session key yields -1 here.
                        int session = object.optInt("session", -1);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            // The end and cancel replies for adding a device only log the result, unlike the begin
            // reply, which also reads a session.
            case CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_END_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_ADD_DEVICE_CANCEL_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_MODIFY_DEVICE_ACK: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        // A successful device modify reply is read as one sensor or appliance
                        // record from the top-level object.
                        SensorApplianceContent sensor = new SensorApplianceContent(object);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_KEY_STUDY_ACK: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        // The key study, library download, RF emission and IR recognition replies
                        // all read only a session number, which is -1 if absent.
                        int session = object.optInt("session", -1);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_DOWNLOAD_LIB_ACK: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        int session = object.optInt("session", -1);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_CTRL_SIMPLE_DEVICE_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_CTRL_AIR_DEVICE_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_EMITE_RF_SIGNAL_ACK: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        int session = object.optInt("session", -1);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_ADD_WEBCONTROLLER_ACK: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        // A successful web controller reply is read as a sensor or appliance
                        // record, the same way as the modify-device reply.
                        SensorApplianceContent sensor = new SensorApplianceContent(object);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_BIND_OUTLET_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_SET_SITUATION_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_DELETE_DEVICE_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_GET_STUDY_SIGNAL_STATUS_ACK: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        // hasStudySignal falls back to false when it is missing or not a boolean,
                        // so an absent flag reads the same as an explicit false.
                        boolean status = object.optBoolean("hasStudySignal", false);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_IR_RECONGNISE_ACK: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        int session = object.optInt("session", -1);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_ADD_DEV_WITHOUT_REMOTE_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_ADD_IPC_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_SET_ROOMSENSOR_ALTERNATE_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_GET_ROOMSENSOR_ALTERNATE_ACK: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        // mode falls back to -1 when it is missing.
                        int status = object.optInt("mode", -1);
                        List<SensorRankingContent> SensorRankingContent = new ArrayList<SensorRankingContent>();
                        
                        try {
                            // getJSONArray throws if Devices is missing or not an array, so a
                            // success reply without it goes straight to the catch and the list
                            // stays empty.
                            JSONArray RankingDevices = object.getJSONArray("Devices");
                            // Entries are parsed in array order. If an element is not an object,
                            // getJSONObject throws; the entries already added stay in the list and
                            // the rest are skipped.
                            for(int i = 0; i < RankingDevices.length(); i++) {
                                JSONObject JSONObject = RankingDevices.getJSONObject(i);
                                SensorRankingContent content = new SensorRankingContent(JSONObject);
                                SensorRankingContent.add(content);
                            }
                            
                        } catch(JSONException e) {
                            // The parse error is only printed. The case still breaks normally and
                            // handleCallBack returns true.
                            e.printStackTrace();
                        }
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_MODE_COMMON_ROOM_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_MODE_RESET_COMMON_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_MODE_GET_ROOM_ACK: {
                if(object.has("errorCode")) {
                    int errorCode = object.optInt("errorCode", -1);
                    if(errorCode == 0) {
                        // A successful get-room-mode reply is read as one situation record from
                        // the top-level object.
                        SituationContent situation = new SituationContent(object);
                    } else {
                        Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
                    }
                }
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_MODE_CHANGE_ONE_DEVICE_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_MODE_RESET_ONE_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_MODE_CHANGE_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_SET_OUTLET_THRESHOLD_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            // The restore fail, success and complete replies are only logged.
            case CmdDef.CMD_CTRL_SETTING_RESTORE_FAIL_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_RESTORE_SUCCESS_RE: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_RESTORE_COMPLETE_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_BIND_DEVICE_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_ADD_SIGNAL_DEVICE_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_UPDATE_MSG_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_UPDATE_PUSH_MSG_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_MODIFY_DEVICE_LIST_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            case CmdDef.CMD_CTRL_SETTING_DELETE_DEVICE_LIST_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            // Silent update is the last listed code; any other code goes to default.
            case CmdDef.CMD_CTRL_SETTING_SILENT_UPDATE_ACK: {
                handleCommonAck(cmd,object);
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Used by most cases. Logs success only when errorCode is exactly 0, logs failure with the
     * value for anything else, including the -1 fallback, and logs nothing when errorCode is
     * absent.
     */
    private void handleCommonAck(short cmd,JSONObject object) {
        if(object.has("errorCode")) {
            int errorCode = object.optInt("errorCode", -1);
            if(errorCode == 0) {
                Logger.d("cmd success : 0x" + Integer.toHexString(cmd));
            } else {
                Logger.d("cmd failed : 0x" + Integer.toHexString(cmd) + " errorCode : " + errorCode);
            }
        }
    }
}
