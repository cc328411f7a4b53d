/*
 * Reads rooms, situation templates, SmartLink rules, devices, messages and ads from the database
 * and device caches, and turns each into a JSONArray of small objects. Callers reach it through
 * the getInstance singleton, which keeps no state between calls. getDevices chooses which devices
 * to list. For air conditioners and switch panels it adds live state from getAirInfo or from
 * SystemSetting's device info. JSONExceptions are printed and swallowed, so a failure leaves
 * entries out of the result instead of reaching the caller.
 */
package com.android.turingcatlogic.socket;

import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SignalManager.IrDB.AirKeysInfo;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;

import android.text.TextUtils;

import com.android.turingcatlogic.ad.AdUtil;
import com.android.turingcatlogic.ad.DeviceAdItem;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.MessageContent;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SmartLinkRuleMapContent;
import com.android.turingcatlogic.database.TemplateContent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataManager {
    private static DataManager instance;

    private DataManager() {

    }

    private static final int COUNT_MAX_MSG = 20;

    // 单例模式
    public static DataManager getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public JSONArray getRooms() {
        DatabaseOperate operate = DatabaseOperate.instance();
        List<RoomContent> rooms = operate.roomsDetailQuery();

        // Appends an extra entry with roomId 0 after the queried rooms, so it is the last element
        // of the array and also gets a tId looked up for room 0.
        RoomContent family = new RoomContent();
        family.roomId = 0;
        rooms.add(family);

        JSONArray json_array = new JSONArray();

        for (RoomContent room : rooms) {
            JSONObject json = new JSONObject();
            // The try sits inside the loop, so a JSONException drops only that room and the loop
            // carries on.
            try {
                json.put("id", room.roomId);
                json.put("name", room.name);
                json.put("type", room.roomType);
                json.put("typeName", room.typeName);
                int tId = operate.roomSetQuery(room.roomId);
                json.put("tId", tId);
                json_array.put(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json_array;
    }

    public JSONArray getSituations() {
        JSONArray json_array = new JSONArray();
        // Here the try wraps the whole loop, so an exception stops at that template and returns
        // only the templates already added.
        try {
            List<TemplateContent> list = DatabaseOperate.instance().templateQueryAll();
            for (TemplateContent template : list) {
                JSONObject json = new JSONObject();
                json.put("tId", template.tid);
                json.put("name", template.getTemplateName());
                json_array.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json_array;
    }

    public JSONArray getSmartLink() {
        JSONArray json_array = new JSONArray();
        try {
            List<SmartLinkRuleMapContent> list = DatabaseOperate.instance().queryAllSmartLinkRuleMapContent();
            for (SmartLinkRuleMapContent content : list) {
                JSONObject json = new JSONObject();
                json.put("ruleId", content.ruleMapMainID);
                json.put("name", content.ruleName);
                json_array.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json_array;
    }

    public JSONArray getDevices(int roomId) {
        JSONArray json_array = new JSONArray();
        try {
            List<SensorApplianceContent> list = DatabaseOperate.instance().sensorApplianceQuery(roomId, -1);
            for (SensorApplianceContent appliance : list) {
                // Lists a device only if it is remote-controllable with a non-empty model ID, or
                // if it is one of the switch-panel types; anything else in the room is skipped.
                if ((appliance.remoteControl == 1 && !TextUtils.isEmpty(appliance.modelId)) || isSwitchPanel(appliance.type)) {

                    int deviceId = appliance.sensorApplianceId;

                    JSONObject json = new JSONObject();
                    json.put("id", deviceId);
                    json.put("name", appliance.name);
                    json.put("type", appliance.type);
                    json.put("typeName", appliance.description);
                    json.put("roomId", appliance.roomId);

                    // 获取空调温度和开关状态
                    if (appliance.type == SensorTypeDef.SENSOR_DEV_AIR_CONDITION) {
                        JSONObject jsonAir = getAirInfo(deviceId);
                        if (jsonAir != null) {
                            json.put("stateInfo", jsonAir);
                        }
                    } else if (isSwitchPanel(appliance.type)) {
                        // 获取开关的开关状态
                        SensorDevInfo sensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo(
                                ).getSensorDevInfoByDevID((short)appliance.sensorApplianceId);
                        if (sensorDevInfo != null) {
                            // An open status of 0 reports 502 and anything else reports 501; no
                            // state key is written when the device info is missing.
                            int state = sensorDevInfo.getDevOpenStatus() == 0 ? 502 : 501;
                            json.put("state", state);
                        }
                    }

                    json_array.put(json);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json_array;
    }

    /**
     * True for exactly five types: the plain switch panel and four RF panel kinds.
     */
    public boolean isSwitchPanel(int type) {
        return type == SensorTypeDef.SENSOR_DEV_SWICH_PANEL || type == SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT
                || type == SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP || type == SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT
                || type == SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT;
    }

    public JSONObject getAirInfo(int deviceId) {
        JSONObject jsonAir = null;
        // Reads cached values only, and returns null when the cache has nothing for this device.
        AirKeysInfo airInfo = SignalManager.instance().getCacheAirConInfo(deviceId);

        int mAirTmpValue;
        mAirTmpValue = -1;

        if (airInfo != null) {
            try {
                // A non-zero stable value is reported as float_value with state 218. A zero value
                // leads instead to an integer degree from getTemperature, with state 205 when
                // modeBtn is 4 and 204 otherwise.
                if (airInfo.stable != 0.0f) {
                    jsonAir = new JSONObject();
                    jsonAir.put("deviceId", deviceId);
                    jsonAir.put("float_value", airInfo.stable);
                    jsonAir.put("state", 218);
                } else {
                    if (airInfo.stable > 0) {
                        mAirTmpValue = (int) (airInfo.stable + 0.5);
                    } else {
                        mAirTmpValue = airInfo.getTemperature();
                    }
                    jsonAir = new JSONObject();
                    jsonAir.put("deviceId", deviceId);
                    jsonAir.put("degree", mAirTmpValue);
                    int mAirStatus = airInfo.modeBtn;
                    jsonAir.put("state", mAirStatus == 4 ? 205 : 204);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonAir;
    }


    public JSONArray getMessages() {
        JSONArray json_array = new JSONArray();
        try {
            List<MessageContent> list = DatabaseOperate.instance().newMessageQuery();
            int count = 0;
            for (MessageContent message : list) {
                // Only content types 1 and 3 are returned and counted; other messages are passed
                // over without using up the limit.
                if (message.contentType == 1 ||
                        message.contentType == 3) {
                    count++;
                    JSONObject json = new JSONObject();
                    json.put("id", message.id);
                    json.put("title", message.title);
                    json.put("content", message.content);
                    json.put("type", message.contentType);
                    json.put("createTime", message.createTime);
                    json_array.put(json);
                }
                // Checked after every message, so the loop stops as soon as the 20th matching
                // message is added; for example, 25 matching messages yield the first 20 in query
                // order.
                if (count >= COUNT_MAX_MSG) {
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json_array;
    }

    public JSONArray getAds(int devType) {
        JSONArray array = new JSONArray();
        // Loads all ads from the database on every call, keeps those for devType, and serialises
        // each one with toJson.
        List<DeviceAdItem> ads = AdUtil.initAdFromDB();
        List<DeviceAdItem> adItems = AdUtil.getAdListByDeviceType(ads, devType);

        for (DeviceAdItem item: adItems) {
            array.put(item.toJson());
        }

        return array;
    }
}
