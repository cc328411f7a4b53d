/*
 * Maps one device row of the SensorAppliance table between three forms: a Cursor read by fixed
 * column position, ContentValues for writing, and the JSON object exchanged with the cloud.
 * toContentValues can also fill in roomType and breakInEnable from the room and device dictionary
 * tables, changing this object as it goes. saveAppliance does its work on the thread pool in this
 * order: it stamps modifyTime, recomputes studyResult, updates the row and, for some devices,
 * rebuilds and uploads the room's situations. It then uploads the device and calls the optional
 * callback. The study helpers read studyResult as a JSON array of objects that map key numbers to
 * flags.
 */
package com.android.turingcatlogic.database;

import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DataReport.ReportRecordUtils;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.DeviceManager.UploadStudyResult;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.CommonUtil;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.android.turingcatlogic.App;
import com.android.turingcatlogic.util.StringUtil;
import com.android.turingcatlogic.util.threadPool.Callback;
import com.android.turingcatlogic.util.threadPool.ThreadPoolManager;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorApplianceContent extends TuringCatContent {
    public static final String TABLE_NAME = "SensorAppliance";
    public final static Uri CONTENT_URI = Uri.parse(TuringCatContent.CONTENT_URI
            + "/sensorappliance");

    /**
     * Positions into CONTENT_PROJECTION. The Cursor constructor reads by these numbers, so the
     * cursor must be built with that projection in that exact order.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_SENSORAPPLIANCEID = 1;
    public static final int COLUMN_NAME = 2;
    public static final int COLUMN_SN = 3;
    public static final int COLUMN_TYPE = 4;
    public static final int COLUMN_DEVTYPE = 5;
    public static final int COLUMN_ROOMID = 6;
    public static final int COLUMN_ROOMTYPE = 7;
    public static final int COLUMN_WALL = 8;
    public static final int COLUMN_RELATEID = 9;
    public static final int COLUMN_DESCRIPTION = 10;
    public static final int COLUMN_CREATETIME = 11;
    public static final int COLUMN_MODIFYTIME = 12;
    public static final int COLUMN_MODELID = 13;
    public static final int COLUMN_STATE = 14;
    public static final int COLUMN_REMOTECONTROL = 15;
    public static final int COLUMN_SMARTLINK_ENABLE = 16;
    public static final int COLUMN_SMARTLINK_TASK = 17;
    public static final int COLUMN_SMARTLINK_RULES = 18;
    public static final int COLUMN_BREAKIN_ENABLE = 19;
    public static final int COLUMN_SUBDEVICE_ID = 20;
    public static final int COLUMN_THIRDID = 21;
    public static final int COLUMN_BELONG_NODE_ID = 22;//所属基站
    public static final int COLUMN_IS_ONOFF_EQUAL = 23;
    public static final int COLUMN_STUDY_RESULT = 24;
    public static final int COLUMN_HINT_DEVICE = 25;
    public static final int COLUMN_HAS_STUDY = 26;  //已学习
    public static final int COLUMN_HARDWARE_ID = 27;
    public static final int COLUMN_PROPERTY = 28;
    public static final int COLUMN_SHOW_ROOMS = 29; //一个窗帘想分图标到另外的房间


    public static final int MIDEA_FACTORID = 1600;
    public static final int THIRDID_MIDEA = 1;

    /**
     * Values for hasStudy. saveAppliance skips the situation rebuild only when hasStudy equals
     * STUDY_RESET (1).
     */
    public static final int STUDY_NO = -9;
    public static final int STUDY_DEFAULT = 0;
    public static final int STUDY_RESET = 1;
    public static final int STUDY_SUCCESS = 2;

    /**
     * Column names, in the order the COLUMN_* positions expect.
     */
    public final static String[] CONTENT_PROJECTION = new String[]{
            "_id",// 0
            "sensorApplianceId",// 1
            "name",// 2
            "sn",// 3
            "type",// 4
            "devType",// 5
            "roomId",// 6
            "roomType",// 7
            "wall",// 8
            "relateId",// 9
            "description",// 10
            "createTime",// 11
            "modifyTime",// 12
            "modelId",// 13
            "state",//14
            "remoteControl",//15
            "smartlinkEnable",//16
            "smartlinkTask",//17
            "smartlinkRules",//18
            "breakInEnable", // 19
            "subDeviceId",  // 20
            "third_ID",     // 21
            "belongNodeID", // 22
            "isOnOffEqual", // 23
            "studyResult",  // 24
            "hintDevice",  // 25
            "hasStudy",      //26
            "hardwareId",   //27
			"property",   //28
            "showRooms",  //29
    };

    // deviceType
    public static final int DEVTYPE_SENSOR = 0;
    public static final int DEVTYPE_APPLIANCE = 1;
    public static final int DEVTYPE_OTHERS = 2;
    public static final int DEVTYPE_GROUP = 3;

    /**
     * Local row _id. sensorApplianceId is the device ID sent and received as the JSON key
     * deviceID.
     */
    public int id;
    public int sensorApplianceId = 0;
    public String name;
    public String SN;
    /**
     * The JSON form swaps names: type travels as deviceType and devType travels as type.
     */
    public int type;
    public int devType;
    public int roomId;
    public int roomType;
    public int wall;
    /**
     * Linked device ID, with -1 when unset. isRelateSmartOutlet treats only values above 0 as a
     * link, and saveAppliance looks up the linked device by this ID for switch panels.
     */
    public int relateId = -1;
    public String description;
    /**
     * Kept out of fastjson. getJsonObject and toContentValues write both dates as strings through
     * StringUtil.getDateString.
     */
    @JSONField(deserialize = false, serialize = false)
    public java.util.Date createTime;
    @JSONField(deserialize = false, serialize = false)
    public java.util.Date modifyTime;
    public String modelId;
    public int state = 1; //0=disable, 1=enable
    public int remoteControl = 1;  //remoteControl=1代表自控;
    public int smartlinkEnable;
    public int smartlinkTask;
    public String smartlinkRules;
    /**
     * toContentValues replaces exactly -1 with the dictionary breakInDefault for type; other
     * negative values are stored as they are.
     */
    public int breakInEnable = -1;   //小于0表示未初始化，根据设备类型查询获取；
    /**
     * Objects built in code start at -1, but the JSON constructor defaults a missing value to 0.
     */
    public int isOnOffEqual = -1;

    /**
     * Stored in the column subDeviceId and sent under the JSON key subId.
     */
    private String subId;   //学习设备子设备id
    /**
     * Stored in the column third_ID. getJsonObject does not write it and the JSON constructor does
     * not read it, so it round-trips only through the database.
     */
    private int thirdId;    //第三方产商id
    public int belongNodeID; //所属基站
    /**
     * JSON array text whose objects map a key number to 1 when that key is studied. isKeyStudied
     * and isStudid parse it, and saveAppliance recomputes it before each update.
     */
    public String studyResult;
    public int hintDevice;
    public int hasStudy = 0;
	public String property;
	public String showRooms;
    public long hardwareId;
    /**
     * Not touched by the Cursor, JSON or ContentValues conversions here.
     */
    public int showRoomId;    //控制对象：此窗帘控制哪个房间的对象

    public List<SensorApplianceContent> group;// 组的成员

    @JSONField(deserialize = false, serialize = false)
    public int sensorAbility = LogicDef.SENSOR_ABILITY_ALL;   //默认满功能

    /**
     * Number of situation uploads still waiting for a reply in saveAppliance. Each reply
     * decrements it, and the sync broadcast depends on it reaching 0. The field lives on the
     * object, so overlapping saves of the same object share it.
     */
    private int situationNum = 0;

    /**
     * Both timestamps start at the current time, so toContentValues and getJsonObject always have
     * dates to format.
     */
    public SensorApplianceContent() {
        this.createTime = new java.util.Date();
        this.modifyTime = new java.util.Date();
    }

    /**
     * roomType stays 0 here, which makes toContentValues look it up from the room table.
     */
    public SensorApplianceContent(int sensorApplianceId, String name,
                                  String sN, int type, int devType, int roomId, int wall,
                                  int relateId, String description) {
        this.sensorApplianceId = sensorApplianceId;
        this.name = name;
        this.SN = sN;
        this.type = type;
        this.devType = devType;
        this.roomId = roomId;
        this.wall = wall;
        this.relateId = relateId;
        this.description = description;
        this.createTime = new java.util.Date();
        this.modifyTime = new java.util.Date();
    }

    /**
     * Reads by position, so the cursor must come from CONTENT_PROJECTION. Dates are parsed from
     * their stored strings.
     */
    public SensorApplianceContent(Cursor cursor) {
        this.id = cursor.getInt(COLUMN_ID);
        this.sensorApplianceId = cursor.getInt(COLUMN_SENSORAPPLIANCEID);
        this.name = cursor.getString(COLUMN_NAME);
        this.SN = cursor.getString(COLUMN_SN);
        this.type = cursor.getInt(COLUMN_TYPE);
        this.devType = cursor.getInt(COLUMN_DEVTYPE);
        this.roomId = cursor.getInt(COLUMN_ROOMID);
        this.wall = cursor.getInt(COLUMN_WALL);
        this.relateId = cursor.getInt(COLUMN_RELATEID);
        this.description = cursor.getString(COLUMN_DESCRIPTION);
        this.roomType = cursor.getInt(COLUMN_ROOMTYPE);
        this.modelId = cursor.getString(COLUMN_MODELID);
        this.createTime = StringUtil.getDateFromString(cursor.getString(COLUMN_CREATETIME));
        this.modifyTime = StringUtil.getDateFromString(cursor.getString(COLUMN_MODIFYTIME));
        this.state = cursor.getInt(COLUMN_STATE);
        this.remoteControl = cursor.getInt(COLUMN_REMOTECONTROL);
        this.smartlinkEnable = cursor.getInt(COLUMN_SMARTLINK_ENABLE);
        this.smartlinkTask = cursor.getInt(COLUMN_SMARTLINK_TASK);
        this.smartlinkRules = cursor.getString(COLUMN_SMARTLINK_RULES);
        this.breakInEnable = cursor.getInt(COLUMN_BREAKIN_ENABLE);
        this.setSubId(cursor.getString(COLUMN_SUBDEVICE_ID));
        this.setThirdId(cursor.getInt(COLUMN_THIRDID));
        this.setBelongNodeID(cursor.getInt(COLUMN_BELONG_NODE_ID));
        this.isOnOffEqual = cursor.getInt(COLUMN_IS_ONOFF_EQUAL);
        this.studyResult = cursor.getString(COLUMN_STUDY_RESULT);
        this.hintDevice=cursor.getInt(COLUMN_HINT_DEVICE);
        this.hasStudy=cursor.getInt(COLUMN_HAS_STUDY);
        this.hardwareId = cursor.getLong(COLUMN_HARDWARE_ID);
		this.property = cursor.getString(COLUMN_PROPERTY);
		this.showRooms = cursor.getString(COLUMN_SHOW_ROOMS);
    }

    /**
     * Builds a device from the cloud JSON. Required keys go through getInt or getString, so a
     * missing key throws, and the exception is only printed. Fields assigned before the failure
     * keep their parsed values, and later fields keep their defaults. For example, if wall is
     * missing, everything up to type is set, but relateId stays -1 and state stays 1.
     */
    public SensorApplianceContent(JSONObject obj) {

        try {
            sensorApplianceId = obj.getInt("deviceID");
            SN = obj.getString("deviceSN");
            name = obj.getString("deviceName");
            roomId = obj.getInt("roomID");
            roomType = obj.getInt("roomType");
            devType = obj.getInt("type");
            type = obj.getInt("deviceType");
            wall = obj.getInt("wall");
            // Without relatedDevID the code falls back to relatedDevType. With neither key
            // present, optInt gives 0 rather than the field default of -1.
            if(obj.has("relatedDevID")) //保持兼容
            {
                relateId = obj.getInt("relatedDevID");
            }
            else
            {
                relateId = obj.optInt("relatedDevType");

            }

            description = obj.optString("description");
            createTime = StringUtil.getDateFromString(obj.getString("createTime"));
            modifyTime = StringUtil.getDateFromString(obj.getString("modifyTime"));
            modelId = obj.optString("modelId", "");
            state = obj.getInt("state");
            remoteControl = obj.optInt("remoteControl", 1);
            smartlinkEnable = obj.optInt("smartlinkEnable", 0);
            smartlinkTask = obj.optInt("smartlinkTask", 0);
            smartlinkRules = obj.optString("smartlinkRules", "");
            subId = obj.optString("subId", "");
            belongNodeID = obj.optInt("belongNodeID", 0);
            isOnOffEqual = obj.optInt("isOnOffEqual", 0);
            studyResult = obj.optString("studyResult");
            hintDevice = obj.optInt("hintDevice");
            // A missing hasStudy means 0, not studied.
            if (obj.has("hasStudy")){
                hasStudy = obj.getInt("hasStudy");
            } else {
                hasStudy = 0;
            }
            hardwareId = obj.optLong("hardwareId");
			property = obj.optString("property");
            showRooms = obj.optString("showRooms");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides building the values, this writes back into the object and may query two other
     * tables. _id is not put, so this map never sets the row key.
     */
    @Override
    public ContentValues toContentValues() {
        if (createTime == null)
            createTime = new Date();
        if (modifyTime == null)
            modifyTime = new Date();
        ContentValues values = new ContentValues();
        values.put("sensorApplianceId", sensorApplianceId);
        values.put("name", name);
        values.put("name", name);
        values.put("sn", SN);
        values.put("type", type);
        values.put("devType", devType);
        values.put("roomId", roomId);
        // A roomType of 0 is treated as unknown and taken from the room record. If no room is
        // found, 0 is stored.
        if (roomType == 0) {
            RoomContent room = DatabaseOperate.instance().roomQueryFromRoomId(roomId);
            if (room != null)
                this.roomType = room.roomType;
        }

        values.put("roomType", roomType);

        values.put("wall", wall);
        values.put("relateId", relateId);
        values.put("description", description);

        values.put("modifyTime", StringUtil.getDateString(modifyTime));
        values.put("createTime", StringUtil.getDateString(createTime));
        values.put("modelId", modelId);
        values.put("state", state);
        values.put("remoteControl", remoteControl);
        values.put("smartlinkEnable", smartlinkEnable);
        values.put("smartlinkTask", smartlinkTask);
        values.put("smartlinkRules", smartlinkRules);

        // -1 means not yet set. If the dictionary has no entry for type, -1 is stored.
        if (breakInEnable == -1) {
            DeviceDictContent content = DatabaseOperate.instance().deviceDictDetailQuery(type);
            if (content != null) {
                breakInEnable = content.breakInDefault;
            }
        }

        values.put("breakInEnable", breakInEnable);
        values.put("subDeviceId", subId);
        values.put("third_ID", thirdId);
        values.put("belongNodeID", belongNodeID);
        values.put("isOnOffEqual", isOnOffEqual);
        values.put("studyResult", studyResult);
        values.put("hintDevice", hintDevice);
        values.put("hasStudy", hasStudy);
        values.put("hardwareId", hardwareId);
		values.put("property", property);
		values.put("showRooms", showRooms);
        return values;
    }

    @JSONField(deserialize = false, serialize = false)
    public JSONObject getJsonObject() {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("deviceID", sensorApplianceId);
            jsonobj.put("deviceName", name);
            jsonobj.put("deviceSN", SN);
            jsonobj.put("ctrolID", SystemSetting.getInstance().getCtrlId());
            jsonobj.put("roomID", roomId);
            jsonobj.put("roomType", roomType);
            jsonobj.put("type", devType);
            jsonobj.put("deviceType", type);
            jsonobj.put("wall", wall);
            jsonobj.put("relatedDevID", relateId);
            jsonobj.put("description", description);
            jsonobj.put("createTime", StringUtil.getDateString(createTime));
            jsonobj.put("modifyTime", StringUtil.getDateString(modifyTime));
            jsonobj.put("modelId", modelId);
            jsonobj.put("state", state);
            jsonobj.put("remoteControl", remoteControl);
            jsonobj.put("smartlinkEnable", smartlinkEnable);
            jsonobj.put("smartlinkTask", smartlinkTask);
            jsonobj.put("smartlinkRules", smartlinkRules);
            jsonobj.put("breakEnable", breakInEnable);
            jsonobj.put("subId", subId);

            jsonobj.put("belongNodeID", belongNodeID);
            jsonobj.put("isOnOffEqual", isOnOffEqual);
            jsonobj.put("studyResult", studyResult);
            jsonobj.put("hintDevice", hintDevice);
            jsonobj.put("hasStudy", hasStudy);
            jsonobj.put("hardwareId", hardwareId);
            jsonobj.put("property", property);
            jsonobj.put("showRooms", showRooms);
        } catch (JSONException e) {

            jsonobj = null;
            e.printStackTrace();
        }
        return jsonobj;
    }

    @JSONField(deserialize = false)
    public void setCreateTime(String time) {
        this.createTime = StringUtil.getDateFromString(time);
    }

    @JSONField(deserialize = false)
    public void setModifyTime(String time) {
        this.modifyTime = StringUtil.getDateFromString(time);
    }

    public void setSubId(String id) {
        this.subId = id;
    }

    public String getSubId() {
        return this.subId;
    }

    /**
     * 此时该设备已学习
     */
    public void  replaceAppliance(){
        hasStudy = 1;
        saveAppliance();
    }

    /**
     * Queues the work on ThreadPoolManager and returns at once. The callback, if given, runs on
     * the pool thread after setOneAppliance is issued, not after the situation uploads reply.
     */
    public void saveAppliance(final Callback<SensorApplianceContent> callback ) {
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                SensorApplianceContent.this.modifyTime = new Date();
                if (SystemSetting.getInstance().getDeviceType() != LogicDef.DEVICE_CTRL && SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
                }
                // Recomputed before the update, so the stored row and the later upload carry the
                // current value.
                SensorApplianceContent.this.studyResult = UploadStudyResult.getStudyResult(SensorApplianceContent.this);
                DatabaseOperate.instance().applianceUpdate(SensorApplianceContent.this);
                Logger.d("SensorApplianceContent", "saveAppliance" + SensorApplianceContent.this.sensorApplianceId + "," + SensorApplianceContent.this.name);
                // Only self-controlled devices (remoteControl 1) whose hasStudy is not 1 get the
                // rebuild. For example, hasStudy 0 or 2 passes and 1 does not.
                if (SensorApplianceContent.this.remoteControl == 1  && (SensorApplianceContent.this.hasStudy != STUDY_RESET ) ) {
                    DatabaseOperate.instance().situationDetailDelete(SensorApplianceContent.this.sensorApplianceId);
                    DatabaseOperate.instance().addDeviceToSituationSet(SensorApplianceContent.this);

                    SensorApplianceContent sensor = DatabaseOperate.instance().sensorApplianceQueryById(SensorApplianceContent.this.relateId);
                    // For switch panel types, the device named by relateId is looked up. When it
                    // is found, SituationDetail links the panel and that device.
                    if (PanelController.isSwitchPanelDevice(SensorApplianceContent.this.type)) {
                        if (sensor == null) {
                            //可能这个对象未保存在数据库  单独获取
                            sensor = DatabaseOperate.instance().sensorApplianceQueryById(SensorApplianceContent.this.relateId);
                        }
                        if (sensor != null) {
                            DatabaseOperate.instance().SituationDetail(SensorApplianceContent.this, sensor);
                        }
                    }
                        // Every situation of the device's room is refreshed: details re-queried,
                        // time stamped, stored, then uploaded. situationNum is set to the count
                        // first so the replies can tell which one is last.
                        List<SituationContent> situations = DatabaseOperate.instance().situationQueryByRoom(SensorApplianceContent.this.roomId);
                        SensorApplianceContent.this.situationNum = situations.size();
                        for(SituationContent situation:situations) {
                            situation.situationDetailList = DatabaseOperate.instance().situationDetailQuery(situation.sid, SensorApplianceContent.this.roomId, -1);
                            situation.modifyTime = StringUtil.getDateString();
                            DatabaseOperate.instance().situationUpdate(situation);
                            //同步到云端
                            CmdInterface.instance().setRoomProfile(situation, new ICallBackHandler() {
                                @Override
                                public boolean handleCallBack(short cmdNo, final org.json.JSONObject json) {
                                    // Decrements on every reply, success or not. The broadcast
                                    // fires only if the reply that brings the count to 0 is a
                                    // success. With 3 situations, replies ok, fail, ok give 2, 1,
                                    // 0, and the third sends ACTION_SYNC_SITUATION; if the last
                                    // reply fails, nothing is sent.
                                    SensorApplianceContent.this.situationNum --;
                                    if (isSuccess(json)) {
                                        if(situationNum == 0) {
                                            Intent intent = new Intent();
                                            intent.setAction(LogicDef.ACTION_SYNC_SITUATION);
                                            App.context.sendBroadcast(intent);
                                        }
                                    }
                                    // Each successful reply is also recorded, whatever the count.
                                    if (isSuccess(json)) {
                                        ReportRecordUtils.reportSuccessRecord(2);
                                    }
                                    return true;
                                }
                            });
                        }
                }
                // Runs on every save, whether or not situations were rebuilt. The null handler
                // means its reply is not checked here.
                CmdInterface.instance().setOneAppliance(SensorApplianceContent.this,null);
                if (callback != null) {
                    callback.onCallback(SensorApplianceContent.this);
                }
            }
        });
    }

    public void saveAppliance() {
        saveAppliance(null);
    }

    public int getThirdId() {
        return thirdId;
    }

    public void setThirdId(int thirdId) {
        this.thirdId = thirdId;
    }

    public int getBelongNodeID() {
        return belongNodeID;
    }

    public void setBelongNodeID(int belongNodeID) {
        this.belongNodeID = belongNodeID;
    }

    /**
     * Returns false when sensorApplianceId is 0 or less, and true when studyResult is empty or
     * null. Otherwise it returns the flag from the first array object holding the key, where 1
     * gives true and any other value gives false. A key found nowhere, or unparsable text, gives
     * false. For example, [{"3":1},{"5":0}] gives true for 3 and false for 5 and 7.
     */
    public boolean isKeyStudied(int key) {
        if(this.sensorApplianceId<=0){
            return false;
        }
        if (!TextUtils.isEmpty(studyResult)) {
            try {
                JSONObject jsonObject;
                JSONArray jsonArray = new JSONArray(studyResult);
                int value = -1;
                for (int index = 0; index < jsonArray.length(); index++) {
                    jsonObject = jsonArray.optJSONObject(index);
                    if (jsonObject.has("" + key)) {
                        value = jsonObject.getInt("" + key);
                        if (value == 1) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            } catch (JSONException e) {
                Logger.d("isKeyStudied", e);
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * These three kinds of device count as studied without reading studyResult. For any other
     * device, a single key with value 1 in any object is enough, and an empty studyResult gives
     * false, unlike isKeyStudied. A non-integer value throws and ends the scan with false, even if
     * a later key is 1.
     */
    public boolean isStudid() {

        if (CommonUtil.isTuringcatDevice(type) || type == SensorTypeDef.SENSOR_DEV_CAMERA || type == SensorTypeDef.DEV_TYPE_WEB_CONTROLLER) {
            return true;
        }
        if (!TextUtils.isEmpty(studyResult)) {
            try {
                JSONArray jsonArray = new JSONArray(studyResult);
                JSONObject jsonObject;
                boolean studied = false;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        studied = 1 == jsonObject.getInt(key);
                        if (studied) {
                            return true;
                        }     //只要有一个按键学习成功就算已学习
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Covers the switch panel and the four RF panel light types. The plain SENSOR_DEV_RF_PANEL
     * type, which isSelfControl accepts, is not included.
     */
    public static boolean isTypePanel(int type) {
        return type == SensorTypeDef.SENSOR_DEV_SWICH_PANEL
                || type == SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT
                || type == SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP
                || type == SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT
                || type == SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT;
    }

    /**
     * Decides from appliance.type alone using a fixed list, without consulting remoteControl.
     * MIDEA_FACTORID is matched like a type value. A null appliance throws.
     */
    public static boolean isSelfControl(SensorApplianceContent appliance) {

        switch (appliance.type) {
            case SensorTypeDef.SENSOR_DEV_SMART_OUTLET:
            case SensorTypeDef.SENSOR_DEV_SMART_LOCK:
            case SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK:
            case SensorTypeDef.SENSOR_DEV_SWICH_PANEL:
            case SensorTypeDef.SENSOR_DEV_RF_PANEL:
            case SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT:
            case SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP:
            case SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT:
            case SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT:
            case SensorTypeDef.SENSOR_DEV_FACELOCK:
            case SensorTypeDef.SENSOR_DEV_CAMERA:
            case SensorTypeDef.DEV_TYPE_KINECT:
            case MIDEA_FACTORID:
            case SensorTypeDef.DEV_TYPE_WEB_CONTROLLER:
                return true;
            default:
                return false;

        }
    }

    /**
     * True when a device other than an outlet has a relateId above 0. Both the default -1 and 0
     * count as unlinked, and null gives false.
     */
    public static boolean isRelateSmartOutlet(SensorApplianceContent appliance) {
        if (appliance == null) {
            return false;
        }
        return appliance.type != SensorTypeDef.SENSOR_DEV_SMART_OUTLET && appliance.relateId > 0;
    }

    /**
     * Lock types and door sensor types both count as door devices.
     */
    public boolean isDoorType() {
        return type == SensorTypeDef.SENSOR_DEV_SMART_LOCK || type == SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK
                || type == SensorTypeDef.SENSOR_DEV_FACELOCK || type == SensorTypeDef.SENSOR_DEV_SMART_LOCK_COMMON
                || type == SensorTypeDef.SENSOR_DEV_DOORSENSOR || type == SensorTypeDef.SENSOR_DEV_TURINGCAT_DOORSENSOR
                ;
    }

    /**
     * Overwrites only id, sensorApplianceId, type, property and name from a light group status.
     * The whole status is kept as JSON text in property, and all other fields are left as they
     * were.
     */
    public void toContent(LightStatusContent lightStatusContent){
        this.id = lightStatusContent.getId();
        this.sensorApplianceId = lightStatusContent.getApplianceId();
        this.type = SensorTypeDef.SENSOR_DEV_TURINGCAT_LIGHT_CONTROLLER;
        this.property = lightStatusContent.toJSONObject().toString();
        this.name = lightStatusContent.getGroupName();
    }
}
