/*
 * Carries out the phone-originated commands that PhoneCloudService routes here. Each method reads
 * the message's JSON body and returns 0 on success or -1 on failure. Depending on the command, a
 * method writes rooms, devices, scene profiles, cards or smart-link rules through the database and
 * rule-manager singletons, updates the cached air-conditioner state in SignalManager, or sends an
 * Android broadcast so the UI reacts. The class holds no fields, so calls may come in any order.
 * In most methods a missing required key throws JSONException and becomes -1, while optional keys
 * fall back to defaults.
 */
package LogicLayer.services;

import Communication.JsonProtocol.JsonMessage;

import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.DeviceState;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.Trigger.TriggerFactor;
import LogicLayer.Util.SPUtils;

import android.content.Intent;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.CardContent;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.database.SmartLinkConditionContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.SmartLinkTaskContent;
import com.android.turingcatlogic.situation.SituationControl;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMapMgr;
import com.android.turingcatlogic.smartlinkplus.SmartLinkRuleMgr;
import com.android.turingcatlogic.smartlinkplus.bean.SmartLinkRuleCmContent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCloudServiceImpl {

    /**
     * Re-broadcasts the key event to the current user, with keyValue defaulting to 0 and sender to
     * 2 when absent. Only deviceID, keyType, keyValue and sender go on the intent, and the method
     * returns 0 whenever it returns.
     */
    public int handleSwitchSimpleDevice(JsonMessage recvMsg) {
        int nRet = 0;
        JSONObject json = recvMsg.getJson();
        int deviceID = json.optInt("deviceID");
        int type     = json.optInt("deviceType");
        int keyType  = json.optInt("keyType");
        int keyValue = json.optInt("keyValue", 0);
        int roomID   = json.optInt("roomID");
        int sender   = json.optInt("sender", 2);
        Intent intent = new Intent("com.turingcat.device.state.changed");
        intent.putExtra("deviceID", deviceID);
        intent.putExtra("keyType", keyType);
        intent.putExtra("keyValue", keyValue);
        intent.putExtra("sender", sender);
        App.context.sendBroadcastAsUser(intent, android.os.Process.myUserHandle());
        return nRet ;
    }


    /**
     * Switches a whole profile set, passing room 0 where handleSwitchProfile passes a real room. A
     * missing profileSetID gives -1 and the UI is not told.
     */
    public int handleSwitchProfileSet(JsonMessage recvMsg) {
        int nRet = 0;
        JSONObject json = recvMsg.getJson();
        try {
            int profileSetID = json.getInt("profileSetID");
            SituationControl.getInstance().informUISwitchProfile(0, profileSetID, 2, false);
        } catch (JSONException e) {
            e.printStackTrace();
            nRet = -1;
        }
        return nRet;
    }

    /**
     * Looks the profile up by profile id and room first, so a profile not stored for that room
     * gives -1. The UI is then given the tid from the stored row, not the raw request value.
     */
    public int handleSwitchProfile(JsonMessage recvMsg) {
        int nRet = 0;
        JSONObject json = recvMsg.getJson();
        try {
            int roomId = json.getInt("roomID");
            int profileID = json.getInt("profileID");
            DatabaseOperate operate = DatabaseOperate.instance();
            SituationContent content = operate.situationQueryByTidRoomId(profileID, roomId);
            if (content != null) {
                SituationControl.getInstance().informUISwitchProfile(roomId, content.tid, 2, false);
            } else {
                nRet = -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            nRet = -1;
        }
        return nRet;
    }

    /**
     * nRet starts at -1, so a null body also reports failure. The nested "profile" object becomes
     * a SituationContent, which one database call writes together with its details.
     */
    public int handleSetRoomProfile(JsonMessage recvMsg) {
        int nRet = -1;
        JSONObject object = recvMsg.getJson();
        if(object != null) {
            try {
                if(object.has("profile")){
                    JSONObject profile = object.getJSONObject("profile");
                    SituationContent situationContent = new SituationContent(profile);
                    DatabaseOperate.instance().situationUpdateWithDetails(situationContent);
                    nRet = 0;
                } else{
                    nRet = -1;
                }
            } catch (JSONException e) {
                nRet = -1;
                e.printStackTrace();
            }
        }
        return nRet;
    }

    /**
     * Catches every exception, not only JSONException, so a failure inside roomDelete is also
     * reported as -1.
     */
    public int handleDeleteOneRoom(JsonMessage recvMsg)  {
        int nRet = -1;
        JSONObject object = recvMsg.getJson();
        if(object != null) {
            try {
                int roomId = object.getInt("roomID");
                DatabaseOperate.instance().roomDelete(roomId);
                nRet = 0;
            } catch (Exception e) {
                nRet = -1;
                e.printStackTrace();
            }
        }
        return nRet;
    }

    /**
     * getJSONObject throws instead of returning null. A missing or non-object "room" key, like a
     * null body, therefore ends in the catch with -1. Otherwise roomUpdate receives a RoomContent
     * built from the nested object.
     */
    public int handleSetOneRoom(JsonMessage recvMsg) {
        int nRet = 0;
        try {
            JSONObject object = recvMsg.getJson().getJSONObject("room");
            if(object != null) {
                RoomContent roomContent = new RoomContent(object);
                DatabaseOperate.instance().roomUpdate(roomContent);
            }
        } catch (Exception e) {
            nRet = -1;
            e.printStackTrace();
        }
        return nRet;
    }

    /**
     * Follows the handleSetOneRoom pattern: a SensorApplianceContent is built from the nested
     * "device" object and passed to applianceUpdate, and any exception gives -1.
     */
    public int handleAddDevice(JsonMessage recvMsg) {
        int nRet = 0;
        try{
           JSONObject object = recvMsg.getJson().getJSONObject("device");
            if (object != null) {
                SensorApplianceContent sensorApplianceContent = new SensorApplianceContent(object);
                DatabaseOperate.instance().applianceUpdate(sensorApplianceContent);
                nRet = 0;
            } else {
                nRet = -1;
            }
        } catch (Exception e){
            nRet = -1;
            e.printStackTrace();
        }
        return nRet;
    }

    public int handleDeleteDevice(JsonMessage recvMsg) {
        int nRet = -1;
        JSONObject object = recvMsg.getJson();
        if (object != null) {
            try {
                // The stored record is fetched by id first because applianceDelete takes the
                // record, not the id.
                int deviceId = object.getInt("deviceID");
                SensorApplianceContent sensorApplianceContent = DatabaseOperate.instance().sensorApplianceQueryById(deviceId);
                DatabaseOperate.instance().applianceDelete(sensorApplianceContent);
                nRet = 0;
            } catch (Exception e) {
                nRet = -1;
                e.printStackTrace();
            }
        }
        return nRet;
    }

    /**
     * For an air conditioner, the SignalManager cache is refreshed from the optional "state"
     * object. Every device type then gets the whole body broadcast as the "msg" extra. A missing
     * deviceType, or a missing deviceID on an air conditioner, throws before the broadcast, so the
     * UI is not notified and the result is -1.
     */
    public int handleSwitchAir(JsonMessage recvMsg) {
        int nRet = 0;
        JSONObject json = recvMsg.getJson();
        if (json != null) {
            try {
                // 更新缓存空调状态
                int deviceType = json.getInt("deviceType");
                if (deviceType == SensorTypeDef.SENSOR_DEV_AIR_CONDITION) {
                    int deviceID = json.getInt("deviceID");
                    JSONObject jsonDevState = json.optJSONObject("state");
                    DeviceState devState = new DeviceState(jsonDevState);
                    SignalManager.instance().updateCacheAirConDeviceState(deviceID, devState);
                }

                // 向ui发出状态变化通知
                Intent intent = new Intent();
                intent.setAction("com.turingcat.device.state.changed");
                intent.putExtra("msg", json.toString());
                App.context.sendBroadcast(intent);

            } catch (Exception e) {
                nRet = -1;
                e.printStackTrace();
            }
        } else {
            nRet = -1;
        }
        return nRet;
    }

    public int handleChangeAirConditionalStable(JsonMessage recvMsg) {
        int nRet = 0;
        JSONObject json = recvMsg.getJson();
        if (json != null) {
            try {
                // The values of roomID, deviceType and sender are thrown away. These calls only
                // require the keys, so a body missing any of them fails with -1 before the cache
                // is touched.
                json.getInt("roomID");
                int deviceID = json.getInt("deviceID");
                json.getInt("deviceType");
                json.getInt("sender");
                JSONObject jsonDevState = json.optJSONObject("state");
                DeviceState devState = new DeviceState(jsonDevState);
                SignalManager.instance().updateCacheAirConDeviceState(deviceID, devState);
                Intent intent = new Intent();
                // Unlike handleSwitchAir, this broadcast carries the parsed id and DeviceState as
                // separate extras rather than the raw JSON.
                intent.setAction("com.turingcat.ctr.air.state.changed");
                intent.putExtra("deviceId", deviceID);
                intent.putExtra("devicestate", devState);
                App.context.sendBroadcast(intent);
            } catch (JSONException e) {
                e.printStackTrace();
                nRet = -1;
            }
        } else {
            nRet = -1;
        }


        return nRet;
    }

    public int handleSetSmartLinkRule(JsonMessage recvMsg) {
        int nRet = -1;
        JSONObject object = recvMsg.getJson();
        if(object != null) {
            try {
                if(object.has("smartLink")){
                    JSONObject smartlink = object.getJSONObject("smartLink");
                    // The nested rule is split into its conditions, tasks and rule map, and all
                    // three are saved in one saveRuleAllDatas call.
                    SmartLinkRuleCmContent smartLinkRuleCmContent = new SmartLinkRuleCmContent(smartlink);
                    ArrayList<SmartLinkConditionContent> conditions = smartLinkRuleCmContent.getRuleConditionContents();
                    ArrayList<SmartLinkTaskContent> tasks = smartLinkRuleCmContent.getRuleTaskContents();
                    SmartLinkRuleMapContent map = smartLinkRuleCmContent.getRuleMapContent();
                    SmartLinkRuleMgr.getInstance().saveRuleAllDatas(conditions,tasks,map);
                    nRet = 0;
                }else{
                    nRet = -1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                nRet = -1;
            }
        }
        return nRet;
    }

    public int handleDeleteSmartLinkRule(final JsonMessage recvMsg) {
        int nRet = -1;
        JSONObject object = recvMsg.getJson();
        if(object != null){
            try {
                // Without a "triggerID" key, nRet keeps its initial -1. An id of 0 or below, such
                // as 0 or -3, is rejected before the rule-map manager is called.
                if(object.has("triggerID")){
                    int ruleMapMainID = object.getInt("triggerID");
                    if(ruleMapMainID > 0){
                        final SmartLinkRuleMapMgr mgr = SmartLinkRuleMapMgr.getInstance();
                        mgr.deleteRuleByMainRuleMapId(ruleMapMainID, false);
                        nRet = 0;
                    }else{
                        nRet = -1;
                    }
                }
            } catch (JSONException e) {
                nRet = -1;
                e.printStackTrace();
            }
        }
        return nRet;
    }

    /**
     *  布防/撤防状态同步：0-撤防，2-布防
     */
    public int handleSetMonitorStatus(JsonMessage recvMsg) {
        int nRet = 0;
        JSONObject object = recvMsg.getJson();
        // A missing or non-numeric status becomes -1 and lands in default, which changes nothing.
        // Every path returns 0.
        int monitorStatus = object.optInt("monitorStatus", -1);
        switch (monitorStatus){
            case 0:
                // 只在布防时撤防: 撤防会再通知控制器, 控制器又上报撤防
                if (SPUtils.getPrefBoolean("key_defence", false)) {
                    App.saveDefenceStatus(false);
                    App.existDefence(false);
                }
                break;
            // Arming saves the state without checking the current preference.
            case 2:
                App.saveDefenceStatus(true);
                break;
            default:
                break;
        }
        return nRet;
    }

    public int handleAddCard(JsonMessage recvMsg){
        int nRet = -1;
        JSONObject object  = recvMsg.getJson();
        if(object != null){
            try {
                // Without "cardPackage" nothing is stored and -1 is returned. Otherwise
                // insertAndUpdateCard receives the whole parsed CardContent.
                if(object.has("cardPackage")){
                    JSONObject cardPackage = object.getJSONObject("cardPackage");
                    CardContent cardContent = new CardContent(cardPackage);
                    final DatabaseOperate db =  DatabaseOperate.instance();
                    db.insertAndUpdateCard(cardContent);
                    nRet = 0;
                }else{
                    nRet = -1;
                }

            } catch (JSONException e) {
                nRet = -1;
                e.printStackTrace();
            }
        }
        return nRet;
    }

    public int handleDelCard(JsonMessage recvMsg){
        int nRet = 0;
        JSONObject json = recvMsg.getJson();
        int  cardID;
        try {
            // This handler reads "cardId", not the "ID" spelling used by the room and device
            // handlers.
            cardID = json.getInt("cardId");
            final DatabaseOperate db = DatabaseOperate.instance();
            CardContent cardContent = db.queryCardByCardID(cardID);
            // An unknown card id deletes nothing yet still returns 0. Deletion goes by the stored
            // cardData, and rule maps tied to the card-holder trigger factor for that record's
            // cardId are then marked unusable.
            if(cardContent != null){
                db.deleteCard(cardContent.cardData);
                // mark card rule usable attr.
                db.updateRuleMapUsableStatusByDeviceID(TriggerFactor.SENSOR_CARDHOLDER, cardContent.cardId, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            nRet = -1;
        }
        return nRet;
    }

}
