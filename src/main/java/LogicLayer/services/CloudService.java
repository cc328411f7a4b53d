/*
 * Handles commands pushed down from the cloud for the controller. handleCloudReq reads the command
 * ID from the message header and dispatches to one handler per command. Each handler reads fields
 * from the JSON body and acts through the database layer, SituationControl, the shared
 * mSwitchDevice, SignalManager, the RTSP/ONVIF camera classes, or a broadcast intent to the app.
 * Most handlers return an int status that the dispatcher sends back through the static sendCmd as
 * an acknowledgement. The update, silent-update, template-list and monitor-status commands build
 * and send their own acknowledgement and return early, so no second acknowledgement goes out.
 * While a data restore is running, every command is rejected before dispatch.
 */
package LogicLayer.services;

import Communication.CommunicationService;
import Communication.ConstDef.ErrorDef;
import Communication.JsonProtocol.CmdDef;
import Communication.JsonProtocol.JsonMessage;
import Communication.communit.ICommand;
import Communication.communit.ILogicHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.DeviceState;
import LogicLayer.Domain.TriggerHeader;
import LogicLayer.SignalManager.IrDB.AirKeysInfo;
import LogicLayer.SignalManager.IrDB.MusicInfo;
import LogicLayer.SignalManager.SignalInfo;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.ThirdProtocol.onvif.OnvifDevice;
import LogicLayer.ThirdProtocol.onvif.OnvifDeviceUtil;
import LogicLayer.ThirdProtocol.rtsp.RtspClient;
import LogicLayer.ThirdProtocol.rtsp.RtspManager;
import LogicLayer.Trigger.TriggerFactor;
import LogicLayer.UpdateManager.UpdateManager;
import LogicLayer.Util.DefenceHelper;
import LogicLayer.Util.HttpUtil;
import LogicLayer.Util.SPUtils;
import LogicLayer.database.RemoteMusicOprator;
import LogicLayer.database.TriggerHeaderDB;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.CameraConfigContent;
import com.android.turingcatlogic.database.CardContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SituationCommandContent;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.situation.SituationControl;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMapMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleSycer;
import com.android.turingcatlogic.smartlinkplus.SmartLinkTaskMgr;
import com.android.turingcatlogic.smartlinkplus.bean.SmartLinkRuleCmContent;
import com.android.turingcatlogic.socket.SocketCmdInterface;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudService  extends ILogicHandler {

    public static final String TAG = "CloudService";

    /**
     * Reads roomID and profileID with getInt, so a missing or non-integer field throws and the
     * method returns -1. The situation is looked up by template ID and room together. The switch
     * happens and 0 is returned only when that pair exists; an unknown pair also gives -1.
     */
    public int handleSwitchProfile (JsonMessage recvMsg)
    {
        int nRet = -1;
        JSONObject json = recvMsg.getJson();
        try {
            int roomId = json.getInt("roomID");
            int profileID = json.getInt("profileID");

            DatabaseOperate db = DatabaseOperate.instance();
            SituationContent content = db.situationQueryByTidRoomId(profileID, roomId);
            if(content != null) {
                SituationControl.getInstance().switchSituation(roomId, content.tid, 2);
                nRet = 0;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return nRet;
    }

    /**
     * Switches a profile set by passing room 0 and the profileSetID as the template. It returns -1
     * only when profileSetID is missing or not an integer; otherwise it returns 0 whatever the
     * switch does.
     */
    private int handleSwitchProfileSet(JsonMessage recvMsg) {
        int nRet  = 0;
        JSONObject json = recvMsg.getJson();
        try {
            int profileSetID = json.getInt("profileSetID");
            SituationControl.getInstance().switchSituation(0, profileSetID, 2);
        } catch (JSONException e) {
             nRet = -1;
            e.printStackTrace();
        }
        return nRet;
    }

    /**
     * A missing "state" object is the only input error reported here, as -1. Floor-heating devices
     * return the result of handleSwitchFloorHeat. On the air-conditioner path the result of
     * handleSwitchAir is dropped, so that path returns 0 or -20018.
     */
    private int handleSwitchAir(JsonMessage recvMsg) {
        int nRet = 0;
        JSONObject json = recvMsg.getJson();
        // optInt yields 0 for absent deviceID, deviceType or roomID, so a message without them is
        // handled as device 0 in room 0 rather than rejected.
        int deviceID = json.optInt("deviceID");
        int deviceType = json.optInt("deviceType");
        int roomID = json.optInt("roomID");
        // sender defaults to 2 when the message does not name one.
        int sender = json.optInt("sender", 2);

        JSONObject state = json.optJSONObject("state");
        if(state == null) {
            nRet = -1;
        } else {
            if(deviceType == SensorTypeDef.SENSOR_DEV_485_FLOOR_HEATING) {// 0x0107 地暖
                nRet = mSwitchDevice.handleSwitchFloorHeat(deviceID, sender, false, state);
            } else {
                // The curProfID check is applied only when the cloud sends the field. The command
                // runs only if the value equals the room's current mode from getRoomMode. For
                // example, curProfID 5 against a room mode of 3 sends nothing and returns -20018.
                if (json.has("curProfID")) {
                    int curProfID = json.optInt("curProfID");
                    int tID = SystemSetting.getInstance().getCtrlDeviceInfo().getRoomMode(roomID);
                    if (curProfID == tID) {
                        mSwitchDevice.handleSwitchAir(deviceID, sender, false, state);
                    } else {
                        nRet = -20018;//控制情景不一致
                    }
                } else {
                    mSwitchDevice.handleSwitchAir(deviceID, sender, false, state);
                }
            }
        }

        return nRet;
    }

    /**
     * keyType is passed on as the controlled state, and keyValue is passed as the value,
     * defaulting to 0. The same optional curProfID guard as handleSwitchAir applies. When the
     * guard passes, the status from mSwitchDevice is returned unchanged.
     */
    private int handleSwitchSimpleDevice(JsonMessage recvMsg) {
        int nRet;
        JSONObject json = recvMsg.getJson();
        int deviceID = json.optInt("deviceID");
        int deviceType = json.optInt("deviceType");
        int controlledState =  json.optInt("keyType");
        int controlledValue = json.optInt("keyValue", 0);
        int roomID = json.optInt("roomID");
        int sender = json.optInt("sender", 2);
        boolean hasCurProfId = json.has("curProfID");

        if(hasCurProfId) {
            int curProfID = json.optInt("curProfID");
            int tID = SystemSetting.getInstance().getCtrlDeviceInfo().getRoomMode(roomID);
            if(curProfID == tID) {
                nRet = mSwitchDevice.handleSwitchSimpleDevice(deviceID, deviceType, controlledState, controlledValue, roomID, sender, false);
            } else {
                nRet = -20018;//控制情景不一致
            }
        } else {
            nRet = mSwitchDevice.handleSwitchSimpleDevice(deviceID, deviceType, controlledState, controlledValue, roomID, sender, false);

        }


        return nRet;
    }

    /**
     * Only monitorStatus 2 (arm) and 0 (disarm) act. A missing field becomes -1 and, like any
     * other value, falls through the switch with no effect. The method always returns 0, so the
     * cloud cannot tell an ignored value from one that was applied.
     */
    public int handleSetMonitorStatus(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        int monitorStatus = json.optInt("monitorStatus", -1);
        final int kSetToDefence = 2;
        final int kSetToNoDefence = 0;
        switch (monitorStatus) {
            case kSetToDefence:
                // Arming depends on the controller's device type. Type 1 only saves the defence
                // flag. Every other type switches room 0 to situation ID 3, passing the device
                // type and true.
                int deviceType = SystemSetting.getInstance().getDeviceType();
                if(deviceType == 1) {
                    App.saveDefenceStatus(true);
                }else {
                    SituationControl.getInstance().switchSituation(0, 3, SystemSetting.getInstance().getDeviceType(), true, null);
                }
                Logger.d(TAG, "cloud enter defence");
                break;
            case kSetToNoDefence:
                // Disarming saves the flag as false and also calls existDefence(false), for every
                // device type.
                App.saveDefenceStatus(false);
                App.existDefence(false);
                break;
        }

        return 0;
    }

    /**
     * The "deviceArray" list is stored as JSON text in a SituationCommandContent, together with
     * the room ID. That content goes with the template ID to switchSituation. The method returns 0
     * regardless of the outcome.
     */
    private int handleSwitchDevicesProfile(JsonMessage recvMsg) {
        int nRet = 0;
        JSONObject json = recvMsg.getJson();
        int templateID = json.optInt("templateID");
        int roomID = json.optInt("roomID");

        SituationCommandContent commandContent = new SituationCommandContent();
        commandContent.roomId = roomID;
        commandContent.deviceArray = json.optJSONArray("deviceArray").toString();

        SituationControl.getInstance().switchSituation(roomID, templateID, SystemSetting.getInstance().getDeviceType(), commandContent);
        return nRet;
    }

    /**
     * token, mobileID, cameraID and sdp are required; if any is missing, parsing stops and nothing
     * is scheduled. isAndroid is optional and defaults to false. The RTSP client is created on the
     * thread pool, so 0 is returned before any connection exists.
     */
    private int handleRecSdpAndToken(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        try {
            final String token = json.getString("token");
            final int mobileId = json.getInt("mobileID");
            final int cameraId = json.getInt("cameraID");
            final String remoteSdp = json.getString("sdp");
            boolean isAndroidFlag = false;
            if(json.has("isAndroid")) {
                isAndroidFlag = json.getBoolean("isAndroid");
            }
            // isAndroidFlag is reassigned above, so it is not effectively final. It is copied into
            // a final local because the anonymous Runnable can only capture final or effectively
            // final variables.
            final boolean isAndroid = isAndroidFlag;
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread, so failures inside createRtspClient never reach the
                    // cloud acknowledgement.
                    RtspManager.getInstance().createRtspClient(cameraId, mobileId, token, remoteSdp, isAndroid);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    // 关闭ice客户端
    public int handleCloseIceClient(JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        try {
            // Both IDs must parse for the close to happen. Only mobileId picks the client to
            // close; cameraId is used for the log line alone. The method returns 0 in all cases.
            int mobileId = json.getInt("mobileID");
            int cameraId = json.getInt("cameraID");
            Log.d("|IPC| ", "收到关闭摄像头:" + cameraId + "mobileId:" + mobileId);
            RtspManager.getInstance().closeAndRemovedSameClient(mobileId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Clears the remote music table first, so the incoming list replaces every stored track rather
     * than merging with it. Each entry keeps the play status the cloud sent. The sync broadcast
     * sits inside the loop, so N valid entries produce N broadcasts, each carrying the same user
     * and mobile IDs.
     */
    private int handleSynMusicList(JsonMessage recvMsg) {
        RemoteMusicOprator remotemusicoperator = new RemoteMusicOprator();
        remotemusicoperator.clearRemoteMusicTable();

        JSONObject json = recvMsg.getJson();
        JSONObject userjson =json.optJSONObject("srcAddr");
        int iduser = userjson.optInt("iUserID");
        int idmb = userjson.optInt("iMbID");
        JSONArray deviceArray = json.optJSONArray("musicLists");

        if (deviceArray != null) {
            for (int i = 0; i < deviceArray.length(); i++) {
                JSONObject jsonDevice = deviceArray.optJSONObject(i);

                if (jsonDevice != null) {
                    MusicInfo musicinfo = new MusicInfo();

                    // Entries that are not JSON objects are skipped. A missing field becomes 0 or
                    // the optString default rather than causing a rejection.
                    musicinfo.m_FromType =  jsonDevice.optInt("fromType");
                    musicinfo.m_MusicId = jsonDevice.optInt("musicId");
                    musicinfo.m_Name = jsonDevice.optString("name");
                    musicinfo.m_MusicUrl = jsonDevice.optString("musicUrl");
                    musicinfo.m_Cover = jsonDevice.optString("cover");
                    musicinfo.m_ArtistName = jsonDevice.optString("artistName");
                    musicinfo.m_MusicType = jsonDevice.optInt("musicType");
                    musicinfo.m_CoverPath = jsonDevice.optString("coverPath");
                    musicinfo.m_MusicSeek = jsonDevice.optString("musicTime");
                    musicinfo.m_MusicPlayStatus =  jsonDevice.optInt("musicPlayStatus");

                    remotemusicoperator.insertRemoteMusicItem(musicinfo);

                    Intent intent = new Intent("android.intent.action.syncremotemusic");
                    intent.putExtra("UserID", iduser);
                    intent.putExtra("MbID", idmb);
                    App.context.sendBroadcast(intent);
                }
            }
         }

        return  0;
    }

    /**
     * Runs in three steps: mark every stored track as not playing, upsert each incoming track as
     * playing, then send one broadcast. Afterwards only the tracks in this message have play
     * status 1. The broadcast carries the user and mobile IDs, keyType and the "value" field as
     * the volume.
     */
    private int handlePlayMusicList(JsonMessage recvMsg) {
        RemoteMusicOprator remotemusicoperator = new RemoteMusicOprator();
        resetMusicList(remotemusicoperator);

        JSONObject json = recvMsg.getJson();
        Log.d("MusicDebug", " json string = " + json.toString());
        JSONObject userjson = json.optJSONObject("srcAddr");
        int iduser = userjson.optInt("iUserID");
        int idmb = userjson.optInt("iMbID");
        int keytype = json.optInt("keyType");
        int volumn = json.optInt("value");
        JSONArray deviceArray = json.optJSONArray("musicLists");

        if (deviceArray != null) {
            for (int i = 0; i < deviceArray.length(); i++) {
                JSONObject jsonDevice = deviceArray.optJSONObject(i);

                if (jsonDevice != null) {
                    MusicInfo musicinfo = new MusicInfo();

                    musicinfo.m_FromType =  jsonDevice.optInt("fromType");
                    musicinfo.m_MusicId = jsonDevice.optInt("musicId");
                    musicinfo.m_Name = jsonDevice.optString("name");
                    musicinfo.m_MusicUrl = jsonDevice.optString("musicUrl");
                    musicinfo.m_Cover = jsonDevice.optString("cover");
                    musicinfo.m_ArtistName = jsonDevice.optString("artistName");
                    musicinfo.m_MusicType = jsonDevice.optInt("musicType");
                    musicinfo.m_CoverPath = jsonDevice.optString("coverPath");
                    musicinfo.m_MusicSeek = jsonDevice.optString("musicTime");
                    // Every track in a play request is stored as playing (1), whatever status the
                    // cloud sends. This differs from handleSynMusicList, which copies
                    // musicPlayStatus from the message.
                    musicinfo.m_MusicPlayStatus = 1;

                    // 更新失败时插入新记录
                    if (remotemusicoperator.updateRemoteMusicItem(musicinfo.m_MusicId, musicinfo) == 0L) {
                        remotemusicoperator.insertRemoteMusicItem(musicinfo);
                    }
                }
            }
        }

        Intent intent = new Intent("android.intent.action.playcremotemusic");
        intent.putExtra("UserID", iduser);
        intent.putExtra("MbID", idmb);
        intent.putExtra("KeyType", keytype);
        intent.putExtra("VolumeValue", volumn);
        App.context.sendBroadcast(intent);

        return 0;
    }

    /**
     * Drives pan/tilt/zoom for a camera that already has an open RTSP client. srcAddr.iMbID,
     * srcAddr.iUserID, cameraId, operation and speed are all required; a missing one aborts the
     * command. It always returns 0, including when no client, camera config or valid operation
     * exists.
     */
    private int handleCameraCtrl(JsonMessage recvMsg) {
         JSONObject json = recvMsg.getJson();
        try {
            JSONObject srcAddr = json.getJSONObject("srcAddr");
            final int cameraId = json.getInt("cameraId");
            final int mobileId = srcAddr.getInt("iMbID");
            // The result is discarded. The call only makes iUserID mandatory, because getInt
            // throws when the field is missing and that ends the handler.
            srcAddr.getInt("iUserID");
            int operation = json.getInt("operation");
            int rawSpeed = json.getInt("speed");
            // speed arrives scaled by ten. For example, 5 becomes 0.5, 15 becomes 1.5 and is
            // capped to 1.0, and -12 becomes -1.2, which the second check sets to 0.1.
            float speed = (float)rawSpeed/10;

            // 灵敏度算法调整
            if (speed > 1.0f) {
                speed = 1.0f;
            }
            if (speed < -1.0f) {
                speed = 0.1f;
            }

            RtspClient rtspClient = RtspManager.getInstance().getRtspClient(cameraId);


            if(rtspClient == null) {
                Logger.d("rtsp", "client not found");
            } else {
                OnvifDevice onvifDevice = null;
                // Building the ONVIF device needs the client's media URL and credentials plus the
                // stored camera config (uuid, appliance ID, model). Without a config row, or with
                // a media URL that java.net.URL rejects, onvifDevice stays null and the command is
                // dropped.
                CameraConfigContent cameraConfigContent = DatabaseOperate.instance().queryCameraConfig(cameraId);
                try {
                    if (cameraConfigContent != null) {
                        onvifDevice = new OnvifDevice(new URL(rtspClient.getOptions().getMediaUrl()), rtspClient.getOptions().getUsername(), rtspClient.getOptions().getPassword(),
                                cameraConfigContent.uuid, cameraConfigContent.applianceId, cameraConfigContent.deviceModel);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (onvifDevice == null) {
                    Logger.d("rtsp", "onvif device not available");
                    return 0;
                }

                // For cameras whose model this check matches, the operation code is converted
                // before the switch, so the case labels below compare against the converted code.
                if (OnvifDeviceUtil.isIPC_XXXCamera(onvifDevice.getModel())) {
                    operation = OnvifDeviceUtil.directionConvertForIPC_XXX(operation);
                }

                // Only operations 4 to 10 are forwarded. Operations 5 and 7 pass a negated speed,
                // so they use the same move call with the opposite sign, while the other cases
                // pass speed unchanged. Any other code is only logged.
                switch (operation) {
                    case 4:
                        doCameraCtrl(mobileId, onvifDevice, rtspClient, 4, speed);
                        break;
                    case 5:
                        doCameraCtrl(mobileId, onvifDevice, rtspClient, 5, -speed);
                        break;
                    case 6:
                        doCameraCtrl(mobileId, onvifDevice, rtspClient, 6, speed);
                        break;
                    case 7:
                        doCameraCtrl(mobileId, onvifDevice, rtspClient, 7, -speed);
                        break;
                    case 8:
                        doCameraCtrl(mobileId, onvifDevice, rtspClient, 8, speed);
                        break;
                    case 9:
                        doCameraCtrl(mobileId, onvifDevice, rtspClient, 9, speed);
                        break;
                    case 10:
                        doCameraCtrl(mobileId, onvifDevice, rtspClient, 10, speed);
                        break;
                        default:
                            Logger.d("rtsp", "指令:" + operation +"错误");
                            break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Does nothing when the client has no PTZ URL. Otherwise it first posts a continuous move with
     * fixed operation 8 at the given speed through the synchronous postSynXml call. It then sleeps
     * 300 ms on the calling thread, and finally issues the requested move asynchronously. Errors
     * from both requests are swallowed, so the caller never learns whether the camera moved.
     */
    private void doCameraCtrl(int mobileId, OnvifDevice onvifDevice, RtspClient rtspClient, int opera,float  speed) {
            if(rtspClient.getOptions().getPtzUrl() == null) {

            } else {
                try {
                    // 先发送暂停，再执行运动
                    HttpUtil.getInstance().postSynXml(rtspClient.getOptions().getPtzUrl(), onvifDevice.generContinuousMove(rtspClient.getOptions().getProfile(), 8, speed),
                            HttpUtil.getInstance().new ResultCallback(String.class) {
                                @Override
                                public void onError(Request request, Exception e) {

                                }

                                @Override
                                public void onResponse(Object response) {
                                    Logger.d("执行暂停");
                                }
                            });
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    // This blocks the thread that is handling the cloud command for 300 ms on
                    // every camera command. The wait comes between the first request and the
                    // requested move.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                 // The ONVIF device was built from the media URL only. The PTZ endpoint is set on
                 // it here, before continuousMoveAsyn uses it.
                 onvifDevice.setPtzUrl(rtspClient.getOptions().getPtzUrl());
                 OnvifDeviceUtil.continuousMoveAsyn(onvifDevice, rtspClient.getOptions().getProfile(), opera, speed,
                     HttpUtil.getInstance().new ResultCallback(String.class) {
                         @Override
                         public void onError(Request request, Exception e) {

                         }

                         @Override
                         public void onResponse(Object response) {
                             Logger.d("rtsp", "用户:" + mobileId + "控制" + opera + "运动");
                         }
                     });

            }
        }

    /**
     * Requires a "profile" object, from which a whole SituationContent is built and written with
     * situationUpdateWithDetails. It returns -1 when the field is absent or a JSON access fails,
     * and 0 otherwise.
     */
    private int handleSetRoomProfile(JsonMessage recvMsg) {
        int nRet = -1;
        JSONObject object = recvMsg.getJson();
        if (object != null) {
            try {
                if (object.has("profile")) {
                    JSONObject profile = object.getJSONObject("profile");
                    SituationContent situationContent = new SituationContent(profile);
                    DatabaseOperate.instance().situationUpdateWithDetails(situationContent);
                    nRet = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return nRet;
    }

    /**
     * Splits the "smartLink" object into conditions, tasks and the rule map, then saves all three
     * in one call. The report to the cloud and the app list refresh run only after that save
     * returns, and both use the saved map's ruleMapMainID. A JSON error during parsing skips all
     * three steps and returns -1.
     */
    private int handleSetSmartLinkRule(JsonMessage recvMsg) {
        int nRet = -1;
        JSONObject object = recvMsg.getJson();
        if (object != null) {
            try {
                if (object.has("smartLink")) {
                    JSONObject smartlink = object.getJSONObject("smartLink");
                    SmartLinkRuleCmContent smartLinkRuleCmContent = new SmartLinkRuleCmContent(smartlink);

                    ArrayList<SmartLinkConditionContent> conditions = smartLinkRuleCmContent.getRuleConditionContents();
                    ArrayList<SmartLinkTaskContent> tasks = smartLinkRuleCmContent.getRuleTaskContents();
                    SmartLinkRuleMapContent map = smartLinkRuleCmContent.getRuleMapContent();

                    SmartLinkRuleMgr.getInstance().saveRuleAllDatas(conditions, tasks, map);

                    // 成功，回传上报
                    SmartLinkRuleSycer.getInstance().reportSmartLinkRuleToCloud(map.ruleMapMainID);

                    // 规则列表发生变化，通知app
                    SocketCmdInterface.getInstance().updateSmartLinkList();

                    nRet = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return nRet;
    }

    /**
     * triggerID must be present and greater than 0; zero, negative or missing IDs return -1
     * without deleting. The rule is deleted by its main rule-map ID with false as the second
     * argument.
     */
    private int handleDeleteSmartLinkRule(JsonMessage recvMsg) {
        int nRet = -1;
        JSONObject object = recvMsg.getJson();
        if (object != null) {
            try {
                if (object.has("triggerID")) {
                    int ruleMapMainID = object.getInt("triggerID");
                    if (ruleMapMainID > 0) {
                        SmartLinkRuleMapMgr.getInstance().deleteRuleByMainRuleMapId(ruleMapMainID, false);
                        Logger.fd("|SMARTLINK_RULE| ", "delete triggerID= " + ruleMapMainID);
                        nRet = 0;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return nRet;
    }

    /**
     * roomID, deviceID, deviceType and sender are all required; deviceType is read only so that
     * its absence fails the command. The device must exist in the sensor-appliance table,
     * otherwise -1 is returned before any signal is built. The air key state is built from the
     * message's "state" object, with the stable flag set and the stored appliance ID. The signal
     * is then sent through SignalManager, and a refresh broadcast carries the device ID.
     */
    public int handleChangeAirConditionalStable(JsonMessage recvMsg) {
        int nRet = -1;
        JSONObject json = recvMsg.getJson();
        if (json != null) {
            try {
                int roomID = json.getInt("roomID");
                int deviceID = json.getInt("deviceID");
                json.getInt("deviceType");
                int sender = json.getInt("sender");
                DeviceState state = new DeviceState(json.optJSONObject("state"));
                SensorApplianceContent content = DatabaseOperate.instance().sensorApplianceQueryById(deviceID);
                if (content == null) {
                    return nRet;
                }

                SignalInfo signalInfo = new SignalInfo(content, state.keyType, state.tempreature, false);
                signalInfo.airKeysInfo = new AirKeysInfo(state);
                // The stable value travels in floatKeyValue. stableChangeFlag marks this signal as
                // a change of that setting rather than an ordinary key press.
                signalInfo.floatKeyValue = state.stable;
                signalInfo.airKeysInfo.stableChangeFlag = true;
                signalInfo.airKeysInfo.roomID = roomID;
                signalInfo.airKeysInfo.applianceID = content.sensorApplianceId;
                signalInfo.sender = sender;

                SignalManager.instance().ctrlDevice(signalInfo);

                // 告诉页面刷新数据
                Intent intent = new Intent();
                intent.setAction("com.turingcat.ctr.air.state.changed");
                intent.putExtra("deviceId", deviceID);
                App.context.sendBroadcast(intent);
                nRet = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return nRet;
    }

    /**
     * Loads every stored remote track, sets each one's play status to 0 and writes it back by
     * musicId. handlePlayMusicList calls it before storing a new play list, so tracks from an
     * earlier list stop showing as playing.
     */
    private void resetMusicList(RemoteMusicOprator remotemusicoperator) {
        List<MusicInfo> musicinfolist = remotemusicoperator.getAllRemoteMusic();
        for (int i = 0; i < musicinfolist.size(); i++) {
            MusicInfo musicinfo = musicinfolist.get(i);

            musicinfo.m_MusicPlayStatus = 0;

            remotemusicoperator.updateRemoteMusicItem(musicinfo.m_MusicId, musicinfo);
        }
    }

    /**
     * Does not parse the message. The whole JSON body goes to the app as a string extra on a
     * broadcast, and the method always returns 0.
     */
    private int handleMobileRecSdpBack(JsonMessage jsonMessage) {
        Logger.d("cameraConnect", "CMD_REGLOGIN_P2P_CTRL2MB_TRANSFER_REQ    handMobileRecSdpBack" + jsonMessage.getJson());
        Intent intent = new Intent();
        intent.setAction("com.turingcat.camera.sdp.back");
        intent.putExtra("json", jsonMessage.getJson().toString());
        App.context.sendBroadcast(intent);
        return 0;
    }

    /**
     * triggerID and ctrolID default to 0 when absent. The rule task runs only when ctrolID equals
     * this controller's App.ctrlID; otherwise the result is -1 and nothing runs. For example, a
     * message for another controller ID is acknowledged with -1. Every Exception is caught, not
     * just JSONException.
     */
    public int handleTriggerSmartLinkCutShort(JsonMessage recvMsg) {
        int nRet = -1;
        JSONObject object = recvMsg.getJson();
        if (object != null) {
            try {
                int triggerID = object.optInt("triggerID"); // trigger header id
                int ctrolID = object.optInt("ctrolID");   // 控制设备id

                object.optInt("receiver");
                object.optInt("sender");

                if (object.has("srcAddr")) {
                    JSONObject srcAddr = object.optJSONObject("srcAddr");
                    srcAddr.optInt("iMbID");
                    srcAddr.optInt("iUserID");
                }

                if(ctrolID == App.ctrlID) {
                    SmartLinkTaskMgr.getInstance().excuteRuleTask(triggerID, 0, "", false);
                    Logger.d("rtsp", "handleTriggerSmartLinkCutShort 执行快捷模式");
                    nRet = 0;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nRet;

    }


    /**
     * The whole message body, not a nested object, is parsed into a SensorApplianceContent. That
     * content goes to setRemoteControlPageShowDevice. Any exception, including one from the
     * constructor, yields -1.
     */
    private int handleChangeFamilyDevices(JsonMessage recvMsg) {
        int nRet = -1;
        JSONObject object = recvMsg.getJson();
        if (object != null) {
            try {
                SensorApplianceContent sensorApplianceContent = new SensorApplianceContent(object);
                DatabaseOperate.instance().setRemoteControlPageShowDevice(sensorApplianceContent);
                Logger.d("rtsp", "handleChangeFamilyDevices 修改家电设备信息");
                nRet = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nRet;
    }

    /**
     * Reads the appliance from the nested "device" object; if it is absent, getJSONObject throws
     * and the result stays -1. The parsed appliance is written with applianceUpdate.
     */
    private int handleAddDevice(JsonMessage recvMsg) {
        int nRet = -1;
        try {
            JSONObject object = recvMsg.getJson().getJSONObject("device");
            if (object != null) {
                SensorApplianceContent sensorApplianceContent = new SensorApplianceContent(object);
                DatabaseOperate.instance().applianceUpdate(sensorApplianceContent);
                nRet = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return nRet;
    }

    /**
     * Looks up the appliance by deviceID and passes the result straight to applianceDelete. Any
     * exception on the way is caught and returns -1.
     */
    private int handleDeleteDevice(JsonMessage recvMsg) {

        int nRet = -1;
        JSONObject object = recvMsg.getJson();
        if (object != null) {
            try {
                int deviceId = object.getInt("deviceID");
                SensorApplianceContent sensorApplianceContent = DatabaseOperate.instance().sensorApplianceQueryById(deviceId);
                DatabaseOperate.instance().applianceDelete(sensorApplianceContent);
                nRet = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return nRet;
    }

    /**
     * Like handleChangeFamilyDevices, this parses the whole body, here into a RoomContent, and
     * writes it with roomUpdate. Any exception yields -1.
     */
    private int handleRomeShowRomteControl(JsonMessage recvMsg) {
        int nRet = -1;
        JSONObject object = recvMsg.getJson();
        if (object != null) {
            try {
                RoomContent roomContent = new RoomContent(object);
                DatabaseOperate.instance().roomUpdate(roomContent);
                Logger.d("rtsp", "handleRomeShowRomteControl 修改房间信息");
                nRet = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return nRet;
    }

    /**
     * Unlike handleRomeShowRomteControl, the room comes from the nested "room" object. A missing
     * object throws and leaves -1.
     */
    private int handleSetOneRoom(JsonMessage recvMsg) {
        int nRet = -1;
        try {
            JSONObject object = recvMsg.getJson().getJSONObject("room");
            if (object != null) {
                RoomContent roomContent = new RoomContent(object);
                DatabaseOperate.instance().roomUpdate(roomContent);
                nRet = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nRet;
    }

    /**
     * Deletes by roomID alone. A missing or non-integer ID returns -1.
     */
    private int handleDeleteOneRoom(JsonMessage recvMsg) {
        int nRet = -1;
        JSONObject object = recvMsg.getJson();
        if (object != null) {
            try {
                int roomId = object.getInt("roomID");
                DatabaseOperate.instance().roomDelete(roomId);
                nRet = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return nRet;
    }

    /**
     * Parses "smartLink" the same way as handleSetSmartLinkRule but stores it with
     * refactorAllDatas. It does not report to the cloud or notify the app afterwards.
     */
    private int handleAddSmartLinkRule(JsonMessage recvMsg) {
        int nRet = -1;
        JSONObject object = recvMsg.getJson();
        if (object != null) {
            try {
                if (object.has("smartLink")) {
                    JSONObject smartlink = object.getJSONObject("smartLink");
                    SmartLinkRuleCmContent smartLinkRuleCmContent = new SmartLinkRuleCmContent(smartlink);
                    ArrayList<SmartLinkConditionContent> conditions = smartLinkRuleCmContent.getRuleConditionContents();
                    ArrayList<SmartLinkTaskContent> tasks = smartLinkRuleCmContent.getRuleTaskContents();
                    SmartLinkRuleMapContent map = smartLinkRuleCmContent.getRuleMapContent();
                    SmartLinkRuleMgr.getInstance().refactorAllDatas(conditions, tasks, map);
                    nRet = 0;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return nRet;
    }

    /**
     * Only the validFlag of an existing trigger header is changed; the rest of the stored header
     * is kept and written back with replace. An unknown triggerID returns -1 without a broadcast.
     * After a successful write, ACTION_TRIGGER_DB_CHANGE is broadcast so listeners can reload
     * triggers.
     */
    private int handleSetTaiggerTemplateControl(JsonMessage recvMsg) {
        int nRet = -1;
        JSONObject object = recvMsg.getJson();
        if (object != null) {
            try {
                if (object.has("trigger")) {
                    JSONObject triggerJson = object.getJSONObject("trigger");
                    TriggerHeaderDB triggerHeaderDB = new TriggerHeaderDB();
                    TriggerHeader triggerHeader = triggerHeaderDB.getByTriggerID(triggerJson.getInt("triggerID"));
                    if (triggerHeader != null) {
                        triggerHeader.validFlag = triggerJson.getInt("validFlag");
                        triggerHeaderDB.replace(triggerHeader);

                        Intent intent = new Intent();
                        intent.setAction(LogicDef.ACTION_TRIGGER_DB_CHANGE);
                        App.context.sendBroadcast(intent);
                        nRet = 0;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return nRet;
    }

    /**
     * Request status 1 queries the update state, and status 2 starts an update at once. The
     * acknowledgement is built and sent here rather than through the generic sendCmd. Any other
     * status still gets an acknowledgement, but without an errorCode field.
     */
    private void handleCtrlSoftUpdateCtrl(short nCmdID, JsonMessage recvMsg) {
        JSONObject object = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();

        try {
            int status = object.optInt("status");
            if (status == 1) {
                String jsondata = UpdateManager.instance().updateStatus();
                // When the update manager reports nothing, the acknowledgement carries errorCode 0
                // with no data field.
                if (!TextUtils.isEmpty(jsondata)) {
                    JSONObject jsonObj = new JSONObject(jsondata);
                    jsonAck.put("data", jsonObj);
                    jsonAck.put("errorCode", 0);

                    // 升级完成，清除推送消息
                    if (jsonObj.optInt("status") == 2){
                        SPUtils.setPrefString("key_update_push_msg", "");
                    }

                } else {
                    jsonAck.put("errorCode", 0);
                }
            }

            if (status == 2) {
                // 立刻启动升级
                int ret =  UpdateManager.instance().userTriggerUpdate(null);
                jsonAck.put("errorCode", ret);
            }

            jsonAck.put("sender", 1);
            jsonAck.put("receiver", 0);
            jsonAck.put("ctrolID", SystemSetting.getInstance().getCtrlId());
            // The request's mid is echoed in the reply. If mid is missing, the exception is caught
            // after the earlier fields were set, and the acknowledgement is still sent without it.
            jsonAck.put("mid", object.get("mid"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply command ID is the request ID plus ACK_OFFSET, cast back to short.
        ICommand cmd = ICommand.makeJsonCMD((short) (nCmdID + CmdDef.ACK_OFFSET), 0, jsonAck, null,
                false);

        int transSeq = 0;
        // A missing cookie sends the reply with transaction sequence 0.
        Integer transSeqInteger = recvMsg.getCookieInt();
        if (transSeqInteger != null) {
            transSeq = transSeqInteger.intValue();
        }
        CommunicationService.getInstance().sendCmd(cmd, transSeq);
    }

    /**
     * Stores the required boolean "silent" as the silent-update preference. If the field is
     * missing or not a boolean, nothing is stored and the acknowledgement carries -1. The
     * acknowledgement is built here with the same sender, receiver, ctrolID and mid fields as the
     * update-control reply.
     */
    private void handleSettingSilentUpdateCtrlReq(short nCmdID, JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        int ret = 0;
        try {
            boolean isSilent = json.getBoolean("silent");
            SPUtils.setPrefBoolean("key_silent_update", isSilent);
        } catch (JSONException e) {
            ret = -1;
            e.printStackTrace();
        }

        try {
            jsonAck.put("errorCode", ret);
            jsonAck.put("sender", 1);
            jsonAck.put("receiver", 0);
            jsonAck.put("ctrolID", SystemSetting.getInstance().getCtrlId());
            jsonAck.put("mid", json.get("mid"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICommand cmd = ICommand.makeJsonCMD((short) (nCmdID + CmdDef.ACK_OFFSET), 0, jsonAck,
                null,
                false);

        int transSeq = 0;
        Integer transSeqInteger = recvMsg.getCookieInt();
        if (transSeqInteger != null) {
            transSeq = transSeqInteger.intValue();
        }
        CommunicationService.getInstance().sendCmd(cmd, transSeq);


    }

    /**
     * Reports the stored silent-update preference, which is true when it has never been set.
     * errorCode is always 0 because nothing here can fail before the reply fields are added.
     */
    private void handleGetSilentUpdateStatasReq(short nCmdID, JsonMessage recvMsg) {
        JSONObject json = recvMsg.getJson();
        JSONObject jsonAck = new JSONObject();
        int ret = 0;
        boolean isSilent = SPUtils.getPrefBoolean("key_silent_update", true);

        try {
            jsonAck.put("errorCode", ret);
            jsonAck.put("sender", 1);
            jsonAck.put("receiver", 0);
            jsonAck.put("ctrolID", SystemSetting.getInstance().getCtrlId());
            jsonAck.put("mid", json.get("mid"));
            jsonAck.put("silent", isSilent);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ICommand cmd = ICommand.makeJsonCMD((short) (nCmdID + CmdDef.ACK_OFFSET), 0, jsonAck,
                null,
                false);

        int transSeq = 0;
        Integer transSeqInteger = recvMsg.getCookieInt();
        if (transSeqInteger != null) {
            transSeq = transSeqInteger.intValue();
        }
        CommunicationService.getInstance().sendCmd(cmd, transSeq);
    }

    /**
     * One instance per CloudService, used by handleSwitchAir and handleSwitchSimpleDevice for
     * device control.
     */
    SwitchDeviceHandle mSwitchDevice = new SwitchDeviceHandle();

    /**
     * Generic acknowledgement: errorCode, the controller's client role as sender, and receiver 2.
     * Unlike the replies built by the update handlers, it has no mid or ctrolID. The request's
     * cookie becomes the transaction sequence, or 0 when there is none.
     */
    public static void sendCmd(int nRet, short nCmdID, JsonMessage recvMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("errorCode", nRet);
            json.put("sender", SystemSetting.getInstance().getClnRole());
            json.put("receiver", 2);
        } catch (JSONException  e) {
            e.printStackTrace();
        }
        ICommand cmd = ICommand.makeJsonCMD((short) (nCmdID + CmdDef.ACK_OFFSET), 0, json, null, false);

        int transSeq = 0;
        Integer transSeqInteger =  recvMsg.getCookieInt();
        if (transSeqInteger != null) {
            transSeq = transSeqInteger.intValue();
        }
        CommunicationService.getInstance().sendCmd(cmd, transSeq);
    }

    @Override
    public void handleCloudReq(int serverID, JsonMessage recvMsg) {
        short nCmdID = recvMsg.getHeader().commandID;
        Logger.fv("|CMD| ", "receive from cloud, cmd: 0x" + Integer.toHexString(nCmdID));
        int nRet = 0;
        // During a restore every command, including unknown ones, is answered only with
        // ERR_SYNC_DATA_RESTORER, and no handler runs.
        if(SystemSetting.getInstance().isRestoring()) {
            nRet = ErrorDef.ERR_SYNC_DATA_RESTORER;
            sendCmd(nRet, nCmdID, recvMsg);
            return;
        }
        switch (nCmdID) {
            case CmdDef.CMD_SET_ROOM_PROFILE:
                nRet = handleSetRoomProfile(recvMsg);
                break;
            case CmdDef.CMD_SWITCH_ROOM_PROFILE:
                nRet = handleSwitchProfile(recvMsg);
                break;
            case CmdDef.CMD_SYN_MUSIC_LIST:
                nRet = handleSynMusicList(recvMsg);
                break;
            case CmdDef.CMD_PLAY_MUSIC_LIST:
                nRet = handlePlayMusicList(recvMsg);
                break;
            case CmdDef.CMD_SWITCH_RROFILE_SET:
                nRet = handleSwitchProfileSet(recvMsg);
                break;
            case CmdDef.CMD_SWITCH_DEVICE_STATE:
                nRet = handleSwitchAir(recvMsg);
                break;
            case CmdDef.CMD_SWITCH_SIMPLE_DEVICE_STATE:
                 nRet = handleSwitchSimpleDevice(recvMsg);
                break;
            case CmdDef.CMD_SWITCH_DEVICES_PROFILE:
                nRet = handleSwitchDevicesProfile(recvMsg);
                break;
            case CmdDef.CMD_SET_SMARTLINK:
                nRet = handleSetSmartLinkRule(recvMsg);
                break;

            case CmdDef.CMD_ADD_SMARTLINK:
                nRet = handleAddSmartLinkRule(recvMsg);
                break;
            case CmdDef.CMD_DELETE_SMARTLINK:
                nRet = handleDeleteSmartLinkRule(recvMsg);
                break;
            case CmdDef.CMD_SET_TRIGGER_TEMPLATE_HEADER:
                nRet = handleSetTaiggerTemplateControl(recvMsg);
                break;
            case CmdDef.CMD_GET_RROFILE_TEMPLATE_LIST: // 情景模板列表
            case CmdDef.CMD_GET_MONITOR_STATUS: // 布防状态
                // 应答同局域网
                CommunicationService.getInstance().sendCmd(ICommand.makeJsonCMD((short) (nCmdID + CmdDef.ACK_OFFSET), 0,
                        CtrlSettingService.getInstance().handleClientCtrlOperation(nCmdID, 0, recvMsg), null, false),
                        recvMsg.getCookieInt());
                return;
            case CmdDef.CMD_SET_MONITOR_STATUS:
                nRet = handleSetMonitorStatus(recvMsg);
                break;
            case CmdDef.CMD_SET_DELAY_DEFENCE:
                nRet = handleSetDelayDefence(recvMsg);
                break;
            case CmdDef.CMD_MOBILE_CAMERA_REQ:
                nRet = handleCameraCtrl(recvMsg);
                break;

            case CmdDef.CMD_MAIN_MOBILE_P2P_MB2CTRL_TRANSFER_REQ:
                nRet = handleRecSdpAndToken(recvMsg);
                break;

            case CmdDef.CMD_MAIN_MOBILE_P2P_CTRL2MB_TRANSFER_REQ:// 控制收到移动端发来的CMD_REGLOGIN_P2P_CTRL2MB_TRANSFER_REQ
                nRet = handleMobileRecSdpBack(recvMsg);
                break;
            case CmdDef.CMD_MAIN_DELIVER_ONLINEMSG_DOWN_REQ:
                // Online messages go straight to MessageService, and the acknowledgement still
                // reports 0.
                MessageService.instance().handleOlineMsg(recvMsg);
                break;
            case CmdDef.CMD_MAIN_DELIVER_OFFLINEMSG_DOWN_REQ: // 离线推送消息
                handleOfflineMsg(recvMsg);
                break;
            case CmdDef.CMD_MAIN_UPDATE_TOKEN_DOWN_REQ:
                // Stores the connect token on the control-device info. A missing "token" stores
                // the optString default.
                JSONObject json  = recvMsg.getJson();
                if(json != null) {
                    SystemSetting.getInstance().getCtrlDeviceInfo().setConnectToken(json.optString("token"));
                }
                break;
            case CmdDef.CMD_MAIN_UPDATE_CLIENT_TOKEN_DOWN_REQ: // 控制设置token
                JSONObject jsonToken = recvMsg.getJson();
                if(jsonToken != null) {
                    SystemSetting.getInstance().setToken(jsonToken.optString("token"));
                }
                break;
            case CmdDef.CMD_SET_SMARTLINK_CUTSHORT: // 快捷模式
                nRet = handleTriggerSmartLinkCutShort(recvMsg);
                break;
            case CmdDef.CMD_MAIN_TRANSFER_P2P_MB2CTRL_DISCONNECT_REQ:// 关闭音视频
                nRet = handleCloseIceClient(recvMsg);
                break;
            case CmdDef.CMD_CHANGE_AIR_CONDITIONAL_STABLE:// 空调设置不变
                nRet = handleChangeAirConditionalStable(recvMsg);
                break;
            case CmdDef.CMDCODE_RESERVED_FOR_CTRL_SILENT_UPDATE_REQ:
                handleSettingSilentUpdateCtrlReq(nCmdID, recvMsg);
                return;
            case CmdDef.CMDCODE_RESERVED_FOR_SILENT_UPDATE_REQ:
                handleGetSilentUpdateStatasReq(nCmdID, recvMsg);
                return;
            case CmdDef.CMDCODE_RESERVED_FOR_CTRL_SOFT_UPDATE_CTRL_REQ:
                handleCtrlSoftUpdateCtrl(nCmdID, recvMsg);
                return;
            // 房间CMD处理开始
            case 5683: // 房间也中是否显示
                nRet = handleRomeShowRomteControl(recvMsg);
                break;
            case CmdDef.CMD_SET_ONE_ROOM:
                nRet = handleSetOneRoom(recvMsg);
                break;
            case CmdDef.CMD_DELETE_ONE_ROOM:
                nRet = handleDeleteOneRoom(recvMsg);
                break;
             /*
            * 家电设备 CMDS
            * */
            case 5673:
                nRet = handleChangeFamilyDevices(recvMsg);
                break;

            case CmdDef.CMD_SET_ONE_DEVICE: // 添加设备
                nRet = handleAddDevice(recvMsg);
                break;
            case CmdDef.CMD_DELETE_ONE_DEVICE: // 删除设备
                nRet = handleDeleteDevice(recvMsg);
                break;
            case CmdDef.CMD_ADD_CARD_PACKAGE:     // 卡片控制，添加
                // The card handlers return nothing, so add and delete are always acknowledged with
                // 0, even when parsing failed.
                handAddCard(recvMsg);
                break;
            case CmdDef.CMD_DELETE_CARD_PACKAGE:   // 卡片控制，删除
                deleteCard(recvMsg);
                break;
            default:
                break;
        }

        sendCmd(nRet, nCmdID, recvMsg);
    }

    /**
     * The offline message is counted and handed to handleOffLineMsg only when addOffLineMsg
     * returns false. When it returns true, nothing more happens.
     */
    private void handleOfflineMsg(JsonMessage recvMsg) {
        if (!MessageService.instance().addOffLineMsg(recvMsg.getJson())) {
            MessageService.instance().addMsgCount();
            MessageService.instance().handleOffLineMsg(recvMsg);
        }
    }

    // 添加卡片
    private void handAddCard(JsonMessage recvMsg){
        JSONObject object = recvMsg.getJson();
        if (object != null) {
            try {
                if (object.has("cardPackage")) {
                    JSONObject cardPackage = object.getJSONObject("cardPackage");
                    CardContent cardContent = new CardContent(cardPackage);
                    DatabaseOperate.instance().insertAndUpdateCard(cardContent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //删除卡片
    private void deleteCard(JsonMessage recvMsg){
        JSONObject json = recvMsg.getJson();
        try {
            int cardID = json.getInt("cardId");

            CardContent cardContent =  DatabaseOperate.instance().queryCardByCardID(cardID);
            if(cardContent != null) {
                DatabaseOperate.instance().deleteCard(cardContent.cardData);
                DatabaseOperate.instance().updateRuleMapUsableStatusByDeviceID(TriggerFactor.SENSOR_CARDHOLDER, cardContent.cardId, false);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only device type 0 acts. Flag 1 enables delayed defence and flag 0 disables it. Any other
     * value, including the -1 left when "autoDefence" or its flag is missing, logs a warning and
     * pushes the currently stored state to CmdInterface. The method always returns 0.
     */
    private int handleSetDelayDefence(JsonMessage recvMsg) {
        int deviceType = SystemSetting.getInstance().getDeviceType();
        JSONObject json = recvMsg.getJson();
        int autoDefenceFlag = -1;
        try {
            JSONObject defenceJSON = json.getJSONObject("autoDefence");
            autoDefenceFlag = defenceJSON.getInt("autoDefenceFlag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (deviceType) {
            case 0:
                final int kEnableDelayDefence = 1;
                final int kDisableDelayDefence = 0;
                if(autoDefenceFlag == kDisableDelayDefence || autoDefenceFlag == kEnableDelayDefence) {
                    boolean enable = autoDefenceFlag == kEnableDelayDefence;
                    DefenceHelper.setDelayDefenceState(enable);
                } else {
                    Logger.w(TAG, "handleSetDelayDefence : autoDefenceFlag is invalid");
                    boolean isDelayDefence = DefenceHelper.getDelayDefenceState();
                    CmdInterface.instance().setDelayDefence(isDelayDefence);
                    // This break leaves the switch just as the outer break after the if does, so
                    // both branches end the same way.
                    break;
                }
                break;
            default:
                break;
        }
        return 0;
    }
}
