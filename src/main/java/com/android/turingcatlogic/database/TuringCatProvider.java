/*
 * Exposes the app's SQLite tables to other components through content URIs and routes each request
 * to one table by a numeric match code. The constructor registers two URI patterns per table, a
 * list form and a numeric `/id` form, on one static UriMatcher. The code's upper bits index both
 * `TABLE_NAMES` and `contentCaches`, so query, insert, update and delete all find the table and
 * its cache the same way. All operations share one writable database that is opened lazily on
 * first use. Only single-row reads without a selection go through a `ContentCache`, and single-row
 * writes lock the row id in that cache while they run. `applyBatch` and `bulkInsert` wrap their
 * work in one transaction on that same database.
 */
package com.android.turingcatlogic.database;

import Communication.log.Logger;

import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DataReport.Dev485.FloorHeatingPannelContent;
import LogicLayer.DeviceManager.PanelDevInfo;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorOrbContent;
import LogicLayer.DeviceManager.SensorRankingContent;
import LogicLayer.DeviceManager.SmarkLinkConditionCtl;
import LogicLayer.DeviceManager.SmarkLinkTaskCtl;
import LogicLayer.SystemSetting.KnobDevInfo;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Match codes, table names and caches are kept in step by slot number, so adding a table means a
 * new constant pair, a matcher registration, a cache, a `TABLE_NAMES` entry at the same index, and
 * case labels in query, insert, delete and update.
 */
public class TuringCatProvider extends ContentProvider {
    private static final String TAG = "TuringCat";

    /**
     * Read once when the class loads. Controls only the debug lines written in the finally blocks
     * of insert, delete and update.
     */
    private static boolean DEBUG_DB = Logger.debug();
    /**
     * The root is `NO_MATCH`, so `match()` returns -1 for any unregistered URI. `findMatch` turns
     * that -1 into an exception before any database work starts.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Each table owns a slot of 4096 codes: the list code is `slot << 12` and the single-row code
     * is that plus 1. For slot 0 this gives 0 and 1.
     */
    private static final int SENSORAPPLIANCE = 0;
    private static final int SENSORAPPLIANCE_ID = SENSORAPPLIANCE + 1;

    /**
     * For example, `ROOM` is 1 << 12 = 4096 and `ROOM_ID` is 4097. Shifting either right by 12
     * gives 1, which picks "Room" and `roomCache`.
     */
    private static final int ROOM = 1 << 12;
    private static final int ROOM_ID = ROOM + 1;

    private static final int FACTORDICT = 2 << 12;
    private static final int FACTORDICT_ID = FACTORDICT + 1;

    private static final int SITUATION = 3 << 12;
    private static final int SITUATION_ID = SITUATION + 1;

    private static final int SITUATIONDETAIL = 4 << 12;
    private static final int SITUATIONDETAIL_ID = SITUATIONDETAIL + 1;

    private static final int TEMPLATE = 5 << 12;
    private static final int TEMPLATE_ID = TEMPLATE + 1;

    private static final int TEMPLATEDETAIL = 6 << 12;
    private static final int TEMPLATEDETAIL_ID = TEMPLATEDETAIL + 1;

    private static final int WALL = 7 << 12;
    private static final int WALL_ID = WALL + 1;

    private static final int CONTROLKEY = 8 << 12;
    private static final int CONTROLKEY_ID = CONTROLKEY + 1;

    private static final int ROOMTYPE = 9 << 12;
    private static final int ROOMTYPE_ID = ROOMTYPE + 1;

    /**
     * `MESSAGE_BASE` and the other `_BASE` constants are public aliases equal to the list code of
     * their slot.
     */
    public static final int MESSAGE = 10 << 12;
    public static final int MESSAGE_BASE = MESSAGE;
    public static final int MESSAGE_ID = MESSAGE + 1;

    public static final int CLIENT = 11 << 12;
    public static final int CLIENT_BASE = CLIENT;
    public static final int CLIENT_ID = CLIENT + 1;

    public static final int ROOMSET = 12 << 12;
    public static final int ROOMSET_BASE = ROOMSET;
    public static final int ROOMSET_ID = ROOMSET + 1;

    public static final int ALARM = 13 << 12;
    public static final int ALARM_BASE = ALARM;
    public static final int ALARM_ID = ALARM + 1;

    public static final int POWER = 14 << 12;
    public static final int POWER_BASE = POWER;
    public static final int POWER_ID = POWER + 1;
    /**
     * A third code in the Power slot: 14 << 12 + 2 = 57346. It still maps to table index 14,
     * "Power". Only `query` handles it, with a raw aggregate statement.
     */
    public static final int POWER_SUM = POWER + 2;

    private static final int DEVICEDICT = 15 << 12;
    private static final int DEVICEDICT_ID = DEVICEDICT + 1;

    private static final int HEALTH = 16 << 12;
    private static final int HEALTH_ID = HEALTH + 1;

    private static final int HEALTHDEVICE = 17 << 12;
    private static final int HEALTHDEVICE_ID = HEALTHDEVICE + 1;

    private static final int KNOBDEVINFO = 18 << 12;
    private static final int KNOBDEVINFO_ID = KNOBDEVINFO + 1;

    private static final int SFCONTACTS = 19 << 12;
    private static final int SFCONTACTS_ID = SFCONTACTS + 1;

    private static final int UBERADDRESS = 20 << 12;
    private static final int UBERADDRESS_ID = UBERADDRESS + 1;

    private static final int SMARTLINKCONDITION = 21 << 12;
    private static final int SMARTLINKCONDITION_ID = SMARTLINKCONDITION + 1;

    private static final int SMARTLINKTASK = 22 << 12;
    private static final int SMARTLINKTASK_ID = SMARTLINKTASK + 1;

    private static final int SMARTLINKTRULEMAP = 23 << 12;
    private static final int SMARTLINKTRULEMAP_ID = SMARTLINKTRULEMAP + 1;

    private static final int SENSORDEVINFO = 24 << 12;
    private static final int SENSORDEVINFO_ID = SENSORDEVINFO + 1;

    private static final int CAMERACONFIG = 25 << 12;
    private static final int CAMERACONFIG_ID = CAMERACONFIG + 1;

    private static final int CTRLNODE = 26 << 12;
    private static final int CTRLNODE_ID = CTRLNODE + 1;

    private static final int SITUATIONCOMMAND = 27 << 12;
    private static final int SITUATIONCOMMAND_ID = SITUATIONCOMMAND + 1;

    private static final int PANELDEVINFO = 28 << 12;
    private static final int PANELDEVINFO_ID = PANELDEVINFO + 1;

    private static final int SENSORRANKING = 29 << 12;
    private static final int SENSORRANKING_ID = SENSORRANKING + 1;

    private static final int REMOTE = 30 << 12;
    private static final int REMOTE_ID = REMOTE + 1;

    private static final int REMOTEPANEL = 31 << 12;
    private static final int REMOTEPANEL_ID = REMOTEPANEL + 1;

    private static final int REMOTEKEY = 32 << 12;
    private static final int REMOTEKEY_ID = REMOTEKEY + 1;

    private static final int KEYCONFLICT = 33 << 12;
    private static final int KEYCONFLICT_ID = KEYCONFLICT + 1;

    private static final int UNRESTOREDDEVICE = 34 << 12;
    private static final int UNRESTOREDDEVICE_ID = UNRESTOREDDEVICE + 1;

    private static final int KEYSENSORORB = 35 << 12;
    private static final int KEYSENSORORB_ID = KEYSENSORORB + 1;

    private static final int MESSAGECACHE = 36 << 12;
    private static final int MESSAGECACHE_ID = MESSAGECACHE + 1;

    private static final int APPLIANCEIDLE = 37 << 12;
    private static final int APPLIANCEIDLE_ID = APPLIANCEIDLE + 1;

    private static final int SIGNALFILTER = 38 << 12;
    private static final int SIGNALFILTER_ID = SIGNALFILTER + 1;
    
    private static final int SMARKLINK_CONDITION_CTL = 39 << 12; // SmarkLinkCondition 数据
    private static final int SMARKLINK_CONDITION_CTL_ID = SMARKLINK_CONDITION_CTL + 1;
    
    private static final int SMARKLINK_TASK_CTL = 40 << 12; // SmarkLinkTask 数据
    private static final int SMARKLINK_TASK_CTL_ID = SMARKLINK_TASK_CTL + 1;

    private static final int FLOORHEATING_PANNEL = 41 << 12;
    private static final int FLOORHEATING_PANNEL_ID = FLOORHEATING_PANNEL + 1;
    
    private static final int REPORT_SUCCESS_RECORD = 42 << 12; // 报表成功率统计数据
    private static final int REPORT_SUCCESS_RECORD_ID = REPORT_SUCCESS_RECORD + 1;
    
    private static final int SERVICE = 43 << 12; 
    private static final int SERVICE_ID = SERVICE + 1;
    
    private static final int  CARD = 44 << 12; 
    private static final int  CARD_ID = CARD + 1;
    
    private static final int  LIGHTPROFILEDICT = 45 << 12; 
    private static final int  LIGHTPROFILEDICT_ID = LIGHTPROFILEDICT + 1;
    
    private static final int  LIGHTSTATUS = 46 << 12; 
    private static final int  LIGHTSTATUS_ID = LIGHTSTATUS + 1;
    
    /**
     * The highest slot is 47, so `TABLE_NAMES` and `contentCaches` must each hold 48 entries in
     * slot order, or `getTableIndex` would pick the wrong table or index past the end.
     */
    private static final int  AD = 47 << 12; 
    private static final int  AD_ID = AD + 1;
    
    /**
     * Must match the literal 12 used in every shift above. `getTableIndex` uses it to undo those
     * shifts.
     */
    private static final int BASE_SHIFT = 12;

    /**
     * Fills the shared static matcher. Each new provider instance registers these same paths on it
     * again.
     */
    public TuringCatProvider() {
        // "#" matches only a segment made of digits. So "sensorappliance/12" gives
        // `SENSORAPPLIANCE_ID`, while "sensorappliance/abc" matches nothing and is rejected by
        // `findMatch`.
        sURIMatcher.addURI(SensorApplianceContent.AUTHORITY, "sensorappliance", SENSORAPPLIANCE);
        sURIMatcher.addURI(SensorApplianceContent.AUTHORITY, "sensorappliance/#", SENSORAPPLIANCE_ID);

        sURIMatcher.addURI(RoomContent.AUTHORITY, "room", ROOM);
        sURIMatcher.addURI(RoomContent.AUTHORITY, "room/#", ROOM_ID);

        sURIMatcher.addURI(FactorDictContent.AUTHORITY, "factordict", FACTORDICT);
        sURIMatcher.addURI(FactorDictContent.AUTHORITY, "factordict/#", FACTORDICT_ID);

        sURIMatcher.addURI(SituationContent.AUTHORITY, "situation", SITUATION);
        sURIMatcher.addURI(SituationContent.AUTHORITY, "situation/#", SITUATION_ID);

        sURIMatcher.addURI(SituationDetailContent.AUTHORITY, "situationdetail", SITUATIONDETAIL);
        sURIMatcher.addURI(SituationDetailContent.AUTHORITY, "situationdetail/#",
                SITUATIONDETAIL_ID);

        sURIMatcher.addURI(TemplateContent.AUTHORITY, "template", TEMPLATE);
        sURIMatcher.addURI(TemplateContent.AUTHORITY, "template/#", TEMPLATE_ID);

        sURIMatcher.addURI(TemplateDetailContent.AUTHORITY, "templatedetail", TEMPLATEDETAIL);
        sURIMatcher.addURI(TemplateDetailContent.AUTHORITY, "templatedetail/#", TEMPLATEDETAIL_ID);

        sURIMatcher.addURI(WallContent.AUTHORITY, "wall", WALL);
        sURIMatcher.addURI(WallContent.AUTHORITY, "wall/#", WALL_ID);

        sURIMatcher.addURI(ControlKeyContent.AUTHORITY, "controlkey", CONTROLKEY);
        sURIMatcher.addURI(ControlKeyContent.AUTHORITY, "controlkey/#", CONTROLKEY_ID);

        sURIMatcher.addURI(RoomTypeContent.AUTHORITY, "roomtype", ROOMTYPE);
        sURIMatcher.addURI(RoomTypeContent.AUTHORITY, "roomtype/#", ROOMTYPE_ID);

        sURIMatcher.addURI(MessageContent.AUTHORITY, "message", MESSAGE);
        sURIMatcher.addURI(MessageContent.AUTHORITY, "message/#", MESSAGE_ID);

        sURIMatcher.addURI(ClientContent.AUTHORITY, "client", CLIENT);
        sURIMatcher.addURI(ClientContent.AUTHORITY, "client/#", CLIENT_ID);

        sURIMatcher.addURI(RoomSetContent.AUTHORITY, "roomset", ROOMSET);
        sURIMatcher.addURI(RoomSetContent.AUTHORITY, "roomset/#", ROOMSET_ID);

        sURIMatcher.addURI(AlarmContent.AUTHORITY, "alarm", ALARM);
        sURIMatcher.addURI(AlarmContent.AUTHORITY, "alarm/#", ALARM_ID);

        sURIMatcher.addURI(PowerContent.AUTHORITY, "power", POWER);
        sURIMatcher.addURI(PowerContent.AUTHORITY, "power/#", POWER_ID);
        // "powersum" has no "/#" form. It is a read-only aggregate view over the Power table.
        sURIMatcher.addURI(PowerContent.AUTHORITY, "powersum", POWER_SUM);

        // The devicedict paths are registered under the `FactorDictContent` authority. The match
        // codes still route them to slot 15, "DeviceDict", so the authority does not choose the
        // table.
        sURIMatcher.addURI(FactorDictContent.AUTHORITY, "devicedict", DEVICEDICT);
        sURIMatcher.addURI(FactorDictContent.AUTHORITY, "devicedict/#", DEVICEDICT_ID);

        sURIMatcher.addURI(HealthContent.AUTHORITY, "health", HEALTH);
        sURIMatcher.addURI(HealthContent.AUTHORITY, "health/#", HEALTH_ID);

        sURIMatcher.addURI(HealthDeviceContent.AUTHORITY, "healthdevice", HEALTHDEVICE);
        sURIMatcher.addURI(HealthDeviceContent.AUTHORITY, "healthdevice/#", HEALTHDEVICE_ID);

        sURIMatcher.addURI(KnobDevInfo.AUTHORITY, "knobDevice", KNOBDEVINFO);
        sURIMatcher.addURI(KnobDevInfo.AUTHORITY, "knobDevice/#", KNOBDEVINFO_ID);

        sURIMatcher.addURI(SFContactsContent.AUTHORITY, "SFContacts", SFCONTACTS);
        sURIMatcher.addURI(SFContactsContent.AUTHORITY, "SFContacts/#", SFCONTACTS_ID);

        sURIMatcher.addURI(UberAddressContent.AUTHORITY, "UberAddress", UBERADDRESS);
        sURIMatcher.addURI(UberAddressContent.AUTHORITY, "UberAddress/#", UBERADDRESS_ID);

        sURIMatcher.addURI(SmartLinkConditionContent.AUTHORITY, "smartLinkCondition",
                SMARTLINKCONDITION);
        sURIMatcher.addURI(SmartLinkConditionContent.AUTHORITY, "smartLinkCondition/#",
                SMARTLINKCONDITION_ID);

        sURIMatcher.addURI(SmartLinkTaskContent.AUTHORITY, "smartLinkTask", SMARTLINKTASK);
        sURIMatcher.addURI(SmartLinkTaskContent.AUTHORITY, "smartLinkTask/#", SMARTLINKTASK_ID);

        sURIMatcher.addURI(SmartLinkRuleMapContent.AUTHORITY, "smartLinkRuleMap", SMARTLINKTRULEMAP);
        sURIMatcher.addURI(SmartLinkRuleMapContent.AUTHORITY, "smartLinkRuleMap/#",
                SMARTLINKTRULEMAP_ID);

        sURIMatcher.addURI(SensorDevInfo.AUTHORITY, "sensorDevInfo", SENSORDEVINFO);
        sURIMatcher.addURI(SensorDevInfo.AUTHORITY, "sensorDevInfo/#", SENSORDEVINFO_ID);

        // "cameraConfig" and "ctrlNode" share the `SensorDevInfo` authority with "sensorDevInfo".
        // Their distinct codes send them to slots 25 and 26.
        sURIMatcher.addURI(SensorDevInfo.AUTHORITY, "cameraConfig", CAMERACONFIG);
        sURIMatcher.addURI(SensorDevInfo.AUTHORITY, "cameraConfig/#", CAMERACONFIG_ID);

        sURIMatcher.addURI(SensorDevInfo.AUTHORITY, "ctrlNode", CTRLNODE);
        sURIMatcher.addURI(SensorDevInfo.AUTHORITY, "ctrlNode/#", CTRLNODE_ID);

        sURIMatcher.addURI(SituationCommandContent.AUTHORITY, "SituationCommand", SITUATIONCOMMAND);
        sURIMatcher.addURI(SituationCommandContent.AUTHORITY, "SituationCommand/#",
                SITUATIONCOMMAND_ID);

        sURIMatcher.addURI(PanelDevInfo.AUTHORITY, "panelDevInfo", PANELDEVINFO);
        sURIMatcher.addURI(PanelDevInfo.AUTHORITY, "panelDevInfo/#", PANELDEVINFO_ID);

        sURIMatcher.addURI(SensorRankingContent.AUTHORITY, "SensorRanking", SENSORRANKING);
        sURIMatcher.addURI(SensorRankingContent.AUTHORITY, "SensorRanking/#", SENSORRANKING_ID);

        sURIMatcher.addURI(RemoteContent.AUTHORITY, "Remote", REMOTE);
        sURIMatcher.addURI(RemoteContent.AUTHORITY, "Remote/#", REMOTE_ID);

        sURIMatcher.addURI(RemotePanelContent.AUTHORITY, "RemotePanel", REMOTEPANEL);
        sURIMatcher.addURI(RemotePanelContent.AUTHORITY, "RemotePanel/#", REMOTEPANEL_ID);

        sURIMatcher.addURI(RemoteKeyContent.AUTHORITY, "RemoteKey", REMOTEKEY);
        sURIMatcher.addURI(RemoteKeyContent.AUTHORITY, "RemoteKey/#", REMOTEKEY_ID);

        sURIMatcher.addURI(KeyConflictContent.AUTHORITY, "KeyConflict", KEYCONFLICT);
        sURIMatcher.addURI(KeyConflictContent.AUTHORITY, "KeyConflict/#", KEYCONFLICT_ID);

        sURIMatcher.addURI(UnrestoredDeviceContent.AUTHORITY, "unrestoreddevice",
                UNRESTOREDDEVICE);
        sURIMatcher.addURI(UnrestoredDeviceContent.AUTHORITY, "unrestoreddevice/#",
                UNRESTOREDDEVICE_ID);

        sURIMatcher.addURI(SensorOrbContent.AUTHORITY, "SensorOrb", KEYSENSORORB);
        sURIMatcher.addURI(SensorOrbContent.AUTHORITY, "SensorOrb/#", KEYSENSORORB_ID);

        sURIMatcher.addURI(MessageCacheContent.AUTHORITY, "MessageCache", MESSAGECACHE);
        sURIMatcher.addURI(MessageCacheContent.AUTHORITY, "MessageCache/#", MESSAGECACHE_ID);

        sURIMatcher.addURI(ApplianceIdleTimeContent.AUTHORITY, "ApplianceIdleTime", APPLIANCEIDLE);
        sURIMatcher
                .addURI(ApplianceIdleTimeContent.AUTHORITY, "ApplianceIdleTime/#", APPLIANCEIDLE_ID);

        sURIMatcher.addURI(SignalFilterContent.AUTHORITY, "SignalFilter", SIGNALFILTER);
        sURIMatcher.addURI(SignalFilterContent.AUTHORITY, "SignalFilter/#", SIGNALFILTER_ID);

        sURIMatcher.addURI(SmarkLinkConditionCtl.AUTHORITY, "SmarkLinkConditionCtl", SMARKLINK_CONDITION_CTL);
        sURIMatcher.addURI(SmarkLinkConditionCtl.AUTHORITY, "SmarkLinkConditionCtl/#", SMARKLINK_CONDITION_CTL_ID);

        sURIMatcher.addURI(SmarkLinkTaskCtl.AUTHORITY, "SmarkLinkTaskCtl", SMARKLINK_TASK_CTL);
        sURIMatcher.addURI(SmarkLinkTaskCtl.AUTHORITY, "SmarkLinkTaskCtl/#", SMARKLINK_TASK_CTL_ID);
        
        sURIMatcher.addURI(FloorHeatingPannelContent.AUTHORITY, "FloorHeatingPannel", FLOORHEATING_PANNEL);
        sURIMatcher.addURI(FloorHeatingPannelContent.AUTHORITY, "FloorHeatingPannel/#", FLOORHEATING_PANNEL_ID);
        
        sURIMatcher.addURI(ReportSuccessRecordContent.AUTHORITY, "ReportSuccessRecord", REPORT_SUCCESS_RECORD);
        sURIMatcher.addURI(ReportSuccessRecordContent.AUTHORITY, "ReportSuccessRecord/#", REPORT_SUCCESS_RECORD_ID);
        
        sURIMatcher.addURI(ConvienceServiceContent.AUTHORITY, "convienceService", SERVICE);
        sURIMatcher.addURI(ConvienceServiceContent.AUTHORITY, "convienceService/#", SERVICE_ID);
        
        sURIMatcher.addURI(CardContent.AUTHORITY, "Card", CARD);
        sURIMatcher.addURI(CardContent.AUTHORITY, "Card/#", CARD_ID);
        
        sURIMatcher.addURI(LightProfileDictContent.AUTHORITY, "LightProfileDict", LIGHTPROFILEDICT);
        sURIMatcher.addURI(LightProfileDictContent.AUTHORITY, "LightProfileDict/#", LIGHTPROFILEDICT_ID);
        
        sURIMatcher.addURI(LightStatusContent.AUTHORITY, "LightStatus", LIGHTSTATUS);
        sURIMatcher.addURI(LightStatusContent.AUTHORITY, "LightStatus/#", LIGHTSTATUS_ID);
        
        // The path "AdInfo" maps to slot 47, whose table name is also "AdInfo".
        sURIMatcher.addURI(AdContent.AUTHORITY, "AdInfo", AD);
        sURIMatcher.addURI(AdContent.AUTHORITY, "AdInfo/#", AD_ID);
    }

    /**
     * Set once by `getDatabase` and then shared by every operation, including the nested calls
     * made during `applyBatch` and `bulkInsert`.
     */
    private SQLiteDatabase mDatabase;
    /**
     * One cache per table, each with a display name, that table's projection and the same third
     * argument 3 * 64 = 192. They are reached only through `contentCaches[tableIndex]`, never by
     * field name.
     */
    private final ContentCache sensorApplianceCache = new ContentCache("SensorAppliance",
            SensorApplianceContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache roomCache = new ContentCache("Room",
            RoomContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache factorDictCache = new ContentCache("FactorDict",
            FactorDictContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache situationCache = new ContentCache("Situation",
            SituationContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache situationDetailCache = new ContentCache("SituationDetail",
            SituationDetailContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache templateCache = new ContentCache("Template",
            TemplateContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache templateDetailCache = new ContentCache("TemplateDetail",
            TemplateDetailContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache wallCache = new ContentCache("Wall",
            WallContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache controlKeyCache = new ContentCache("ControlKey",
            ControlKeyContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache roomTypeCache = new ContentCache("RoomType",
            RoomTypeContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache messageCache = new ContentCache("Message",
            MessageContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache clientCache = new ContentCache("Client",
            ClientContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache roomSetCache = new ContentCache("RoomSet",
            RoomSetContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache alarmCache = new ContentCache("AlarmCache",
            AlarmContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache powerCache = new ContentCache("PowerCache",
            PowerContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache deviceDictCache = new ContentCache("DeviceDictCache",
            DeviceDictContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache healthCache = new ContentCache("HealthCache",
            HealthContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache healthDeviceCache = new ContentCache("HealthDeviceCache",
            HealthDeviceContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache knobDevice = new ContentCache("knobDevice",
            KnobDevInfo.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache SFContacts = new ContentCache("SFContacts",
            SFContactsContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache UberAddress = new ContentCache("UberAddress",
            SFContactsContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache smartLinkCondition = new ContentCache("smartLinkCondition",
            SmartLinkConditionContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache smartLinkTask = new ContentCache("smartLinkTask",
            SmartLinkTaskContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache smartLinkRuleMap = new ContentCache("smartLinkRuleMap",
            SmartLinkRuleMapContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache sensorDevInfo = new ContentCache("sensorDevInfo",
            SensorDevInfo.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache cameraConfig = new ContentCache("cameraConfig",
            CameraConfigContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache ctrlNode = new ContentCache("ctrlNode",
            CtrlNodeContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache situationCommand = new ContentCache("SituationCommand",
            SituationCommandContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache panelDevInfo = new ContentCache("panelDevInfo",
            PanelDevInfo.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache sensorRanking = new ContentCache("SensorRanking",
            SensorRankingContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache remote = new ContentCache("Remote", RemoteContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache remotePanel = new ContentCache("RemotePanel", RemotePanelContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache remoteKey = new ContentCache("RemoteKey", RemoteKeyContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache keyConflict = new ContentCache("KeyConflict", KeyConflictContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache unrestoreDevice = new ContentCache("UnrestoreDevice", UnrestoredDeviceContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache keySensorOrb = new ContentCache("SensorOrb", SensorOrbContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache messageCacheResend = new ContentCache("MessageCache", MessageCacheContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache applianceIdleTime = new ContentCache("ApplianceIdleTime", ApplianceIdleTimeContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache signalFilter = new ContentCache("SignalFilter", SignalFilterContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache smarkLinkConditionCtl = new ContentCache("SmarkLinkConditionCtl", SmarkLinkConditionCtl.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache smarkLinkTaskCtl = new ContentCache("SmarkLinkTaskCtl", SmarkLinkTaskCtl.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache floorHeatingPannel = new ContentCache("FloorHeatingPannel", FloorHeatingPannelContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache reportSuccessRecord = new ContentCache("ReportSuccessRecord", ReportSuccessRecordContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache service = new ContentCache("ConvienceService", ConvienceServiceContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache card = new ContentCache("Card", CardContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache lightProfileDict = new ContentCache("LightProfileDict", LightProfileDictContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache lightStatus = new ContentCache("LightStatus", LightStatusContent.CONTENT_PROJECTION, 3 * 64);
    private final ContentCache ad = new ContentCache("AD", AdContent.CONTENT_PROJECTION, 3 * 64);
    
    // if you add a ContentCache above, make sure it gets included in this array.
    private final ContentCache[] contentCaches = new ContentCache[] {
            sensorApplianceCache, roomCache, factorDictCache, situationCache, situationDetailCache,
            templateCache, templateDetailCache, wallCache, controlKeyCache, roomTypeCache,
            messageCache, clientCache, roomSetCache, alarmCache, powerCache, deviceDictCache,
            healthCache, healthDeviceCache, knobDevice, SFContacts, UberAddress, smartLinkCondition,
            smartLinkTask, smartLinkRuleMap, sensorDevInfo, cameraConfig, ctrlNode,
            situationCommand, panelDevInfo, sensorRanking, remote, remotePanel, remoteKey, 
            keyConflict, unrestoreDevice, keySensorOrb, messageCacheResend, applianceIdleTime, 
            signalFilter, smarkLinkConditionCtl, smarkLinkTaskCtl, floorHeatingPannel, 
            reportSuccessRecord, service, card, lightProfileDict, lightStatus, ad
    };

    /**
     * SQL table names indexed by `match >> 12`, passed unquoted to the database calls. For
     * example, index 42 is "report_success_record" for `REPORT_SUCCESS_RECORD` = 42 << 12, and
     * index 7, "Wall", serves both `WALL` and `WALL_ID`.
     */
    private static final String[] TABLE_NAMES = new String[] {
            "SensorAppliance",
            "Room",
            "FactorDict", "Situation",
            "SituationDetail",
            "Template",
            "TemplateDetail",
            "Wall",
            "ControlKey",
            "RoomType",
            "Message",
            "Client",
            "RoomSet",
            "Alarm",
            "Power",
            "DeviceDict",
            "Health",
            "HealthDevice",
            "knobDevice",
            "SFContacts",
            "UberAddress",
            "SmartLinkCondition",
            "SmartLinkTask",
            "SmartLinkRuleMap",
            "sensorDevInfo",
            "cameraConfig",
            "CtrlNode",
            "SituationCommand",
            "panelDevInfo",
            "SensorRanking",
            "Remote",
            "RemotePanel",
            "RemoteKey",
            "KeyConflict", 
            "UnrestoredDevice",
            "SensorOrb",
            "MessageCache",
            "ApplianceIdleTime",
            "SignalFilter",
            "SmarkLinkConditionCtl",
            "SmarkLinkTaskCtl",
            "FloorHeatingPannel",
            "report_success_record",
            "ConvienceService",
            "Card",
            "LightProfileDict",
            "LightStatus",
            "AdInfo"
            };

    /**
     * @return Uri 匹配结果
     */
    private static int findMatch(Uri uri, String methodName) {
        // Returns -1 when no registered pattern fits the authority and path. The query string is
        // not part of the match.
        int match = sURIMatcher.match(uri);
        // Every public entry point calls this first, so an unknown URI fails with
        // `IllegalArgumentException` before any database or cache access.
        if (match < 0) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return match;
    }

    /**
     * Builds a WHERE clause that pins the row id and keeps any extra selection inside parentheses.
     * For example, id "7" with "a=1 OR b=2" becomes "_id=7 AND (a=1 OR b=2)", so the OR cannot
     * widen the match beyond row 7. The id comes from a "#" segment, so it is all digits.
     */
    private String whereWithId(String id, String selection) {
        final StringBuilder sb = new StringBuilder(256);
        sb.append("_id=");
        sb.append(id);
        // With a null selection the result is just "_id=7". Any "?" placeholders in a non-null
        // selection are still bound from the caller's `selectionArgs`.
        if (selection != null) {
            sb.append(" AND (");
            sb.append(selection);
            sb.append(')');
        }
        return sb.toString();
    }

    @Override
    public boolean onCreate() {
        // Opens nothing here. The database is opened on the first call that reaches `getDatabase`.
        return false;
    }

    /**
     * Synchronized so that concurrent first callers open the helper's database only once. Every
     * later call returns the same `mDatabase` without taking the helper again.
     */
    synchronized SQLiteDatabase getDatabase(Context context) {
        if (mDatabase != null) {
            return mDatabase;
        }
        TuringCatDatabaseHelper helper = TuringCatDatabaseHelper
                .getInstance(context);
        // `getWritableDatabase` creates or upgrades the database through the helper on first open,
        // and throws `SQLiteException` if it cannot be opened.
        mDatabase = helper.getWritableDatabase();
        return mDatabase;
    }

    /**
     * 根据用户传进来的match获得操作表名索引
     * @param match 用户传进来的参数
     * @return int 表名索引
     */
    private static int getTableIndex(int match) {
        // Drops the low 12 bits that tell list, id and sum apart. For example, `POWER_SUM` 57346
        // >> 12 = 14, `AD_ID` 192513 >> 12 = 47.
        return match >> BASE_SHIFT;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        SQLiteDatabase db;

        int match;
        // The catch only rethrows, so an unknown URI escapes this method even though errors inside
        // the switch below are swallowed.
        try {
            match = findMatch(uri, "query");
        } catch (IllegalArgumentException e) {
            throw e;
        }

        Context context = getContext();

        // Opened outside the error-handling block below, so a failure to open the database reaches
        // the caller as an exception.
        db = getDatabase(context);

        int tableIndex = getTableIndex(match);
        String table = TABLE_NAMES[tableIndex];

        // Taken from the URI's query string. For example, ".../message?limit=10" adds LIMIT 10.
        // When the parameter is absent this is null and no limit applies. It is applied to every
        // branch that uses `db.query`.
        String limit = uri.getQueryParameter("limit");

        // 对于有余条件的查询我们不进行缓存读取
        ContentCache cache = null;
        if (selection == null) {
            // Even when set, the cache is only consulted by the single-row branch. List reads
            // always go to the database.
            cache = contentCaches[tableIndex];
        }

        try {
            switch (match) {
                // Plain list reads for every table except Wall, whose list URI is answered by the
                // aggregate statement further down.
                case SENSORAPPLIANCE:
                case ROOM:
                case FACTORDICT:
                case SITUATION:
                case SITUATIONDETAIL:
                case TEMPLATE:
                case TEMPLATEDETAIL:
                case CONTROLKEY:
                case ROOMTYPE:
                case MESSAGE:
                case CLIENT:
                case ROOMSET:
                case ALARM:
                case POWER:
                case DEVICEDICT:
                case KNOBDEVINFO:
                case SFCONTACTS:
                case HEALTH:
                case HEALTHDEVICE:
                case UBERADDRESS:
                case SMARTLINKCONDITION:
                case SMARTLINKTASK:
                case SMARTLINKTRULEMAP:
                case SENSORDEVINFO:
                case CAMERACONFIG:
                case CTRLNODE:
                case SITUATIONCOMMAND:
                case PANELDEVINFO:
                case SENSORRANKING:
                case REMOTE:
                case REMOTEPANEL:
                case REMOTEKEY:
                case KEYCONFLICT:
                case UNRESTOREDDEVICE:
                case KEYSENSORORB:
                case MESSAGECACHE:
                case APPLIANCEIDLE:
                case SIGNALFILTER:
                case SMARKLINK_CONDITION_CTL:
                case SMARKLINK_TASK_CTL:
                case FLOORHEATING_PANNEL:
                case REPORT_SUCCESS_RECORD:
                case SERVICE:
                case CARD:
                case LIGHTPROFILEDICT:
                case LIGHTSTATUS:
                case AD:
                    c = db.query(table, projection, selection, selectionArgs, null, null, sortOrder,
                            limit);
                    break;
                // Single-row reads. They try the cache first, then fall back to a database query
                // filtered on `_id` plus any selection.
                case SENSORAPPLIANCE_ID:
                case ROOM_ID:
                case FACTORDICT_ID:
                case SITUATION_ID:
                case SITUATIONDETAIL_ID:
                case TEMPLATE_ID:
                case TEMPLATEDETAIL_ID:
                case SENSORDEVINFO_ID:
                case SENSORRANKING_ID:
                case PANELDEVINFO_ID:
                case SITUATIONCOMMAND_ID:
                case SMARTLINKCONDITION_ID:
                case SMARTLINKTASK_ID:
                case SMARTLINKTRULEMAP_ID:
                case DEVICEDICT_ID:
                case UBERADDRESS_ID:
                case HEALTH_ID:
                case KNOBDEVINFO_ID:
                case HEALTHDEVICE_ID:
                case SFCONTACTS_ID:
                case CONTROLKEY_ID:
                case ROOMTYPE_ID:
                case MESSAGE_ID:
                case CLIENT_ID:
                case ROOMSET_ID:
                case ALARM_ID:
                case POWER_ID:
                case WALL_ID:
                case CAMERACONFIG_ID:
                case CTRLNODE_ID:
                case REMOTE_ID:
                case REMOTEPANEL_ID:
                case REMOTEKEY_ID:
                case KEYCONFLICT_ID:
                case UNRESTOREDDEVICE_ID:
                case KEYSENSORORB_ID:
                case MESSAGECACHE_ID:
                case APPLIANCEIDLE_ID:
                case SIGNALFILTER_ID:
                case SMARKLINK_CONDITION_CTL_ID:
                case SMARKLINK_TASK_CTL_ID:
                case FLOORHEATING_PANNEL_ID:
                case REPORT_SUCCESS_RECORD_ID:
                case SERVICE_ID:
                case CARD_ID:
                case LIGHTPROFILEDICT_ID:
                case LIGHTSTATUS_ID:
                case AD_ID:
                    // The id is the second path segment, because each pattern is one name segment
                    // followed by "#". For example, "room/12" yields "12".
                    String id = uri.getPathSegments().get(1);
                    if (cache != null) {
                        // When the cache already holds this id for this projection, the database
                        // is not read at all.
                        c = cache.getCachedCursor(id, projection);
                    }
                    if (c == null) {
                        // The token is obtained before the database read and handed to `putCursor`
                        // together with the fresh cursor. The cursor `putCursor` returns is what
                        // the caller receives.
                        CacheToken token = null;
                        if (cache != null) {
                            token = cache.getCacheToken(id);
                        }
                        c = db
                                .query(table, projection, whereWithId(id, selection),
                                        selectionArgs, null, null, sortOrder, limit);
                        if (cache != null) {
                            c = cache.putCursor(c, id, projection, token);
                        }
                    }
                    break;
                // Returns one row per entry in the Aspect table with the number of SensorAppliance
                // rows sharing that aspect. The left join plus `ifnull` gives aspects with no
                // appliances a count of 0 rather than dropping them.
                case WALL:
                    // The caller's selection filters only the appliances being counted. A null
                    // selection becomes the always-true "1", so every appliance is counted.
                    String sql = "select _id, Aspect.aspect, ifnull(SubTable.count, 0) as count from Aspect left join (select aspect, count(1) as count from SensorAppliance where ("
                            + (selection != null ? selection : "1") + ") group by aspect) as SubTable On Aspect.aspect = SubTable.aspect";
                    // `projection`, `sortOrder` and `limit` are ignored here. Only `selectionArgs`
                    // are bound, to placeholders inside the selection.
                    c = db.rawQuery(sql, selectionArgs);
                    break;
                // Sums consumption from the Power table. Without grouping, all matching rows
                // collapse into a single summed row.
                case POWER_SUM:
                    sql = "select applianceId, applianceName, sum(consumption), month, day from Power ";
                    if (selection != null) {
                        sql += " where (" + selection + ")";
                    }
                    if (sortOrder != null) {
                        // `sortOrder` is used as the GROUP BY list, not as an ordering. For
                        // example, "applianceId" yields one summed row per appliance. The other
                        // bare columns take values from one row of each group, as SQLite does for
                        // ungrouped columns.
                        sql += " group by " + sortOrder;
                    }
                    c = db.rawQuery(sql, selectionArgs);
                    break;
                // This exception is thrown inside the try, so the `RuntimeException` handler below
                // catches it and the caller receives null instead.
                default:
                    throw new IllegalArgumentException("Unknow URI " + uri);
            }
        } catch (SQLiteException e) {
            Logger.e(TAG, e);
            return c;
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
            return c;
        }

        return c;
    }

    @Override
    public String getType(Uri uri) {
        int match = findMatch(uri, "getType");
        String type;
        switch (match) {
            // Only the sensorappliance list URI has a MIME type. Every other URI, including
            // "sensorappliance/#", throws.
            case SENSORAPPLIANCE:
                type = "vnd.android.cursor.dir/xiaomi-sensor";
                break;

            default:
                throw new IllegalArgumentException("Unknow URI " + uri);

        }
        return type;
    }

    /**
     * Shared by `insert` and `bulkInsert`. The match is passed in so a bulk call resolves the URI
     * once rather than once per row.
     */
    private Uri insertInternal(Uri uri, int match, ContentValues values) {
        Context context = getContext();

        // Stays -1 and `retUri` stays null whenever the insert fails, so a null return is the only
        // failure signal callers get.
        long rowId = -1;
        Uri retUri = null;
        SQLiteDatabase db = getDatabase(context);

        int tableIndex = getTableIndex(match);
        String table = TABLE_NAMES[tableIndex];

        try {
            switch (match) {
                // Only list URIs accept inserts; Wall is included here, unlike in `query`. An id
                // URI falls to the default branch, whose exception is not a `SQLiteException` and
                // therefore propagates to the caller.
                case SENSORAPPLIANCE:
                case ROOM:
                case FACTORDICT:
                case SITUATION:
                case SITUATIONDETAIL:
                case TEMPLATE:
                case TEMPLATEDETAIL:
                case WALL:
                case CONTROLKEY:
                case ROOMTYPE:
                case MESSAGE:
                case CLIENT:
                case ROOMSET:
                case ALARM:
                case POWER:
                case DEVICEDICT:
                case HEALTH:
                case HEALTHDEVICE:
                case KNOBDEVINFO:
                case SFCONTACTS:
                case UBERADDRESS:
                case SMARTLINKCONDITION:
                case SMARTLINKTASK:
                case SMARTLINKTRULEMAP:
                case SENSORDEVINFO:
                case CAMERACONFIG:
                case CTRLNODE:
                case SITUATIONCOMMAND:
                case PANELDEVINFO:
                case SENSORRANKING:
                case REMOTE:
                case REMOTEPANEL:
                case REMOTEKEY:
                case KEYCONFLICT:
                case UNRESTOREDDEVICE:
                case KEYSENSORORB:
                case MESSAGECACHE:
                case APPLIANCEIDLE:
                case SIGNALFILTER:
                case SMARKLINK_CONDITION_CTL:
                case SMARKLINK_TASK_CTL:
                case FLOORHEATING_PANNEL:
                case REPORT_SUCCESS_RECORD:
                case SERVICE:
                case CARD:
                case LIGHTPROFILEDICT:
                case LIGHTSTATUS:
                case AD:
                    // "nullcol" is the `nullColumnHack`: it names the column given NULL when
                    // `values` is empty, so SQLite still gets a valid INSERT.
                    // `SQLiteDatabase.insert` reports errors by returning -1 rather than throwing.
                    rowId = db.insert(table, "nullcol", values);
                    if (rowId != -1) {
                        // Appends the new row id to the list URI. For example, ".../room" with row
                        // 15 becomes ".../room/15", which matches `ROOM_ID` for later reads.
                        retUri = ContentUris.withAppendedId(uri, rowId);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } catch (SQLiteException e) {
            // Logged at debug level only. The method then returns null.
            Logger.d(TAG, e);
        } finally {
            // Runs even when the default branch throws, so the debug log also records rejected
            // URIs with result -1.
            if (DEBUG_DB) {
                Logger.d(
                        TAG, "insert uri: " + uri + " result: " + rowId);
            }
        }
        return retUri;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // An unknown URI throws here. A recognised URI whose insert fails returns null.
        int match = findMatch(uri, "insert");
        Uri u = null;
        u = insertInternal(uri, match, values);
        return u;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final int match = findMatch(uri, "delete");
        Context context = getContext();
        final SQLiteDatabase db = getDatabase(context);

        int tableIndex = getTableIndex(match);
        String table = TABLE_NAMES[tableIndex];
        // Taken unconditionally here, unlike in `query`, because only the single-row branch below
        // uses it.
        ContentCache cache = contentCaches[tableIndex];

        int result = 0;
        try {
            switch (match) {
                // List deletes pass the selection straight through. A null selection removes every
                // row in the table. This path does not touch the cache.
                case SENSORAPPLIANCE:
                case ROOM:
                case FACTORDICT:
                case SITUATION:
                case SITUATIONDETAIL:
                case TEMPLATE:
                case TEMPLATEDETAIL:
                case WALL:
                case CONTROLKEY:
                case ROOMTYPE:
                case MESSAGE:
                case CLIENT:
                case ROOMSET:
                case ALARM:
                case POWER:
                case DEVICEDICT:
                case KNOBDEVINFO:
                case HEALTH:
                case HEALTHDEVICE:
                case SFCONTACTS:
                case UBERADDRESS:
                case SMARTLINKCONDITION:
                case SMARTLINKTASK:
                case SMARTLINKTRULEMAP:
                case SENSORDEVINFO:
                case CAMERACONFIG:
                case CTRLNODE:
                case SITUATIONCOMMAND:
                case PANELDEVINFO:
                case SENSORRANKING:
                case REMOTE:
                case REMOTEPANEL:
                case REMOTEKEY:
                case KEYCONFLICT:
                case UNRESTOREDDEVICE:
                case KEYSENSORORB:
                case MESSAGECACHE:
                case APPLIANCEIDLE:
                case SIGNALFILTER:
                case SMARKLINK_CONDITION_CTL:
                case SMARKLINK_TASK_CTL:
                case FLOORHEATING_PANNEL:
                case REPORT_SUCCESS_RECORD:
                case SERVICE:
                case CARD:
                case LIGHTPROFILEDICT:
                case LIGHTSTATUS:
                case AD:
                    // Returns the number of rows removed, which is 0 if nothing matched.
                    result = db.delete(table, selection, selectionArgs);
                    break;
                case SENSORAPPLIANCE_ID:
                case ROOM_ID:
                case FACTORDICT_ID:
                case SITUATION_ID:
                case SITUATIONDETAIL_ID:
                case TEMPLATE_ID:
                case TEMPLATEDETAIL_ID:
                case SENSORDEVINFO_ID:
                case SENSORRANKING_ID:
                case PANELDEVINFO_ID:
                case SITUATIONCOMMAND_ID:
                case SMARTLINKCONDITION_ID:
                case SMARTLINKTASK_ID:
                case SMARTLINKTRULEMAP_ID:
                case DEVICEDICT_ID:
                case UBERADDRESS_ID:
                case KNOBDEVINFO_ID:
                case HEALTH_ID:
                case HEALTHDEVICE_ID:
                case SFCONTACTS_ID:
                case CONTROLKEY_ID:
                case ROOMTYPE_ID:
                case MESSAGE_ID:
                case CLIENT_ID:
                case ROOMSET_ID:
                case ALARM_ID:
                case POWER_ID:
                case WALL_ID:
                case CAMERACONFIG_ID:
                case CTRLNODE_ID:
                case REMOTE_ID:
                case REMOTEPANEL_ID:
                case REMOTEKEY_ID:
                case KEYCONFLICT_ID:
                case UNRESTOREDDEVICE_ID:
                case KEYSENSORORB_ID:
                case MESSAGECACHE_ID:
                case APPLIANCEIDLE_ID:
                case SIGNALFILTER_ID:
                case SMARKLINK_CONDITION_CTL_ID:
                case SMARKLINK_TASK_CTL_ID:
                case FLOORHEATING_PANNEL_ID:
                case REPORT_SUCCESS_RECORD_ID:
                case SERVICE_ID:
                case CARD_ID:
                case LIGHTPROFILEDICT_ID:
                case LIGHTSTATUS_ID:
                case AD_ID:
                    // Same path layout as in `query`: the digits after the table segment.
                    String id = uri.getPathSegments().get(1);
                    if (cache != null) {
                        // The lock is taken before the delete and released in the inner finally,
                        // so it is freed even if the delete or the invalidation throws.
                        cache.lock(id);
                    }
                    try {
                        result = db.delete(table, whereWithId(id, selection),
                                selectionArgs);
                        if (cache != null) {
                            // Runs only after the delete returned without throwing. It is called
                            // whether or not any row matched.
                            cache.invalidate("Delete", uri, selection);
                        }
                    } finally {
                        if (cache != null) {
                            cache.unlock(id);
                        }
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } catch (SQLiteException e) {
            Logger.d(TAG, e);
        } finally {
            if (DEBUG_DB) {
                // Runs on success and on a caught database error. An `IllegalArgumentException`
                // from the default branch still propagates after this line runs.
                Logger.d(TAG, "delete uri: " + uri + " result: "
                        + result);
            }

        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int match = findMatch(uri, "update");
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);

        int result = 0;

        int tableIndex = getTableIndex(match);
        String table = TABLE_NAMES[tableIndex];
        // Resolved for every update, but only the single-row branch below uses it, to lock and
        // unlock the id.
        ContentCache cache = contentCaches[tableIndex];

        try {
            switch (match) {
                case SENSORAPPLIANCE:
                case ROOM:
                case FACTORDICT:
                case SITUATION:
                case SITUATIONDETAIL:
                case TEMPLATE:
                case TEMPLATEDETAIL:
                case WALL:
                case CONTROLKEY:
                case ROOMTYPE:
                case MESSAGE:
                case CLIENT:
                case ROOMSET:
                case ALARM:
                case POWER:
                case DEVICEDICT:
                case KNOBDEVINFO:
                case SFCONTACTS:
                case HEALTH:
                case HEALTHDEVICE:
                case UBERADDRESS:
                case SMARTLINKCONDITION:
                case SMARTLINKTASK:
                case SMARTLINKTRULEMAP:
                case SENSORDEVINFO:
                case CAMERACONFIG:
                case CTRLNODE:
                case SITUATIONCOMMAND:
                case PANELDEVINFO:
                case SENSORRANKING:
                case REMOTE:
                case REMOTEPANEL:
                case REMOTEKEY:
                case KEYCONFLICT:
                case UNRESTOREDDEVICE:
                case KEYSENSORORB:
                case MESSAGECACHE:
                case APPLIANCEIDLE:
                case SIGNALFILTER:
                case SMARKLINK_CONDITION_CTL:
                case SMARKLINK_TASK_CTL:
                case FLOORHEATING_PANNEL:
                case REPORT_SUCCESS_RECORD:
                case SERVICE:
                case CARD:
                case LIGHTPROFILEDICT:
                case LIGHTSTATUS:
                case AD:
                    // List updates apply `values` to every row matching the selection, or to all
                    // rows when it is null. The cache is not touched on this path.
                    result = db.update(table, values, selection, selectionArgs);
                    break;
                case SENSORAPPLIANCE_ID:
                case ROOM_ID:
                case FACTORDICT_ID:
                case SITUATION_ID:
                case SITUATIONDETAIL_ID:
                case TEMPLATE_ID:
                case TEMPLATEDETAIL_ID:
                case SENSORDEVINFO_ID:
                case SENSORRANKING_ID:
                case PANELDEVINFO_ID:
                case SITUATIONCOMMAND_ID:
                case SMARTLINKCONDITION_ID:
                case SMARTLINKTASK_ID:
                case SMARTLINKTRULEMAP_ID:
                case DEVICEDICT_ID:
                case KNOBDEVINFO_ID:
                case UBERADDRESS_ID:
                case HEALTH_ID:
                case HEALTHDEVICE_ID:
                case SFCONTACTS_ID:
                case CONTROLKEY_ID:
                case ROOMTYPE_ID:
                case MESSAGE_ID:
                case CLIENT_ID:
                case ROOMSET_ID:
                case ALARM_ID:
                case POWER_ID:
                case WALL_ID:
                case CAMERACONFIG_ID:
                case CTRLNODE_ID:
                case REMOTE_ID:
                case REMOTEPANEL_ID:
                case REMOTEKEY_ID:
                case KEYCONFLICT_ID:
                case UNRESTOREDDEVICE_ID:
                case KEYSENSORORB_ID:
                case MESSAGECACHE_ID:
                case APPLIANCEIDLE_ID:
                case SIGNALFILTER_ID:
                case SMARKLINK_CONDITION_CTL_ID:
                case SMARKLINK_TASK_CTL_ID:
                case FLOORHEATING_PANNEL_ID:
                case REPORT_SUCCESS_RECORD_ID:
                case SERVICE_ID:
                case CARD_ID:
                case LIGHTPROFILEDICT_ID:
                case LIGHTSTATUS_ID:
                case AD_ID:
                    // The id is the digit segment after the table name, as in `query` and
                    // `delete`.
                    String id = uri.getPathSegments().get(1);

                    // 上锁
                    if (cache != null) {
                        // Holds the cache lock for this id only for the duration of the database
                        // update. This method makes no invalidate call.
                        cache.lock(id);
                    }

                    try {
                        result = db.update(table, values, whereWithId(id, selection),
                                selectionArgs);
                    } catch (SQLiteException e) {
                        // Rethrown after the inner finally has released the lock.
                        throw e;
                    } finally {
                        // 解锁
                        if (cache != null) {
                            cache.unlock(id);
                        }

                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } catch (SQLiteException e) {
            // Unlike insert and delete, update lets database errors reach the caller, after the
            // debug line below is written.
            throw e;
        } finally {
            if (DEBUG_DB) {
                Logger.d(TAG, "DBupdate uri: " + uri + " result: "
                        + result);
            }
        }
        return result;
    }

    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        // The transaction begins before `super.applyBatch` runs the operations. Each operation
        // calls back into this provider's insert, update or delete on the same thread, and those
        // reach the same `mDatabase`, so every step joins this one transaction.
        db.beginTransaction();
        ContentProviderResult[] results;
        try {
            results = super.applyBatch(operations);
            // Reached only if no exception escaped. Otherwise `endTransaction` rolls everything
            // back. Insert and delete swallow their own `SQLiteException`s, so only update
            // failures or other exceptions abort the whole batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return results;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // An unknown URI throws here, before a transaction is opened.
        int match = findMatch(uri, "bulkInsert");
        Context context = getContext();
        SQLiteDatabase db = getDatabase(context);
        int result = 0;
        db.beginTransaction();
        try {
            // Null entries are skipped and only inserts that returned a URI are counted. For
            // example, 5 entries with one null and one failed insert return 3. An empty array
            // commits nothing and returns 0.
            int numValues = values.length;
            for (int i = 0; i < numValues; i++) {
                if (values[i] != null) {
                    // A failed row does not abort the loop, because `insertInternal` catches
                    // database errors. An id URI, however, throws on the first non-null entry and
                    // skips the commit.
                    if (insertInternal(uri, match, values[i]) != null) {
                        result++;
                    }
                }
            }
            // Commits every row that did insert, even when some others failed.
            db.setTransactionSuccessful();
        } finally {
            // Always ends the transaction. It rolls back when `setTransactionSuccessful` was not
            // reached because an exception escaped the loop.
            db.endTransaction();
        }
        return result;
    }

}
