/*
 * Builds and migrates the SQLite schema behind the app's provider database through one shared
 * SQLiteOpenHelper obtained from getInstance. When the file has no schema yet, onCreate calls the
 * create methods; each issues a create-table-if-not-exists statement that already holds that
 * table's full current column list, and two of them also seed rows. When the stored version is
 * older, onUpgrade walks a chain of version blocks in ascending order; each block applies its
 * CREATE or ALTER statements and then rewrites oldVersion so the next block matches. Most later
 * column additions go through addColumn, which logs and swallows SQL errors, so a column that
 * already exists does not stop the chain.
 */
package com.android.turingcatlogic.database;

import Communication.log.Logger;

import LogicLayer.DeviceManager.PanelDevInfoColumn;
import LogicLayer.DeviceManager.SensorDevInfoColumn;
import LogicLayer.DeviceManager.SensorOrbColumn;
import LogicLayer.DeviceManager.SensorRankingColumn;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.CtrlDeviceInfoConfigure;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.ryanlee.logiclayer.R;

/**
 * Database helper that creates the TuringCat database tables and upgrades
 * them step by step from older database versions.
 */
public class TuringCatDatabaseHelper extends SQLiteOpenHelper {

    // Create the database. If you want to add more tables in the database just
    // add more create table strings. The database need to be
    // updated whenever you change it, to update the database version need to be
    // increased

    public static final String DATABASE_NAME = "TuringCatProvider.db";
    /**
     * SQLiteOpenHelper stores this number in the file. Raising it makes the framework call
     * onUpgrade on the next open, passing the old stored value. Each bump therefore needs a
     * matching block at the end of onUpgrade. The new columns must also go into the matching
     * create method, because a fresh install runs only onCreate and never runs any upgrade block.
     */
    private static final int DATABASE_VERSION = 68;
    /**
     * Set lazily by the first getInstance call and never cleared, so every caller in the process
     * shares this helper and the database it opens.
     */
    private static TuringCatDatabaseHelper instance;
    /**
     * Most create methods use this prefix. IF NOT EXISTS lets the same method run from onCreate
     * and from an upgrade block, and a repeated call on a table that is already there does
     * nothing.
     */
    private static final String CREATE_TABLE_PRE = "create table IF NOT EXISTS ";
    /**
     * Whatever Context the first getInstance caller passed is held for the life of the singleton.
     * It is read for the wall string array in createSensorAppliance and for the controller ID in
     * the 5-to-6 upgrade block.
     */
    private Context context;

    /**
     * 单例
     */
    public static synchronized TuringCatDatabaseHelper getInstance(Context context) {
        // The method is synchronized on the class, so two threads racing the first call cannot
        // build two helpers. Later calls ignore their context argument and return the helper built
        // with the first one.
        if (null == instance) {
            instance = new TuringCatDatabaseHelper(context, DATABASE_NAME);
        }
        return instance;
    }

    /**
     * The constructor is private, so instances come only from getInstance. A null CursorFactory
     * selects the default cursors. Nothing is opened here: SQLiteOpenHelper opens the file on the
     * first getWritableDatabase or getReadableDatabase call and runs onCreate or onUpgrade then,
     * inside its own transaction, so an exception rolls the work back and leaves the version
     * unchanged.
     */
    private TuringCatDatabaseHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
        this.context = context;
    }


    /**
     * Runs only when the file has no stored version yet. Every create method already carries the
     * newest column list, so a fresh database reaches version 68 directly and skips all the ALTER
     * blocks in onUpgrade.
     */
    @Override
    public void onCreate(SQLiteDatabase myDatabase) {

        // 量词字典表
        createFactorDict(myDatabase);
        // 传感器字典表
        createDeviceDict(myDatabase);
        // 情景核心表
        createSituationTemplate(myDatabase);
        // 情景细节表
        createSituationTemplateDetail(myDatabase);
        // 情景设置核心表
        createSituationSet(myDatabase);
        // 情景设置细节表
        createSituationSetDetail(myDatabase);
        // 传感器/家电表
        createSensorAppliance(myDatabase);
        // 房间表
        createRoom(myDatabase);
        // 控制表
        createControlKey(myDatabase);
        // 房间分类表
        createRoomType(myDatabase);
        // 消息表
        createMessage(myDatabase);
        // 语音识别设备表
        createClient(myDatabase);
        // 情景表
        createRoomSet(myDatabase);
        // 闹钟表
        createAlarm(myDatabase);
        // 用电量
        createPower(myDatabase);
        // 热成夹模版表
        createTriggerTemplateHeader(myDatabase);
        // 热成夹设置表
        createTriggerHeader(myDatabase);
        // 健康
        createHealth(myDatabase);
        // 健康设备表
        createHealthDevice(myDatabase);
        // 创建红外学习信号表
        createIRSignal(myDatabase);
        // 创建红外家电学习保存信息表
        createSignalSaveInfo(myDatabase);
        // 空调按键信息表
        createIRAirKey(myDatabase);
        // None of these statements declare foreign keys, so the order of the calls does not matter
        // to SQLite. The seeding inserts only target the table that the same method has just
        // created.
        createKnobDevice(myDatabase);
        createRFKey(myDatabase);
        createSFContacts(myDatabase);
        createUberAddress(myDatabase);
        createSmartLinkCondition(myDatabase);
        createSmartLinkTask(myDatabase);
        createSmartLinkRuleMap(myDatabase);
        createSenSorDevInfo(myDatabase);
        createCameraConfig(myDatabase);
        createCtrlNode(myDatabase);
        createRemoteMusicTable(myDatabase);
        createSituationCommandTable(myDatabase);
        createPanelDevInfoTable(myDatabase);
        createSensorRankingTable(myDatabase);
        createRemote(myDatabase);
        createKeyConflict(myDatabase);
        createUnrestoredDevice(myDatabase);
        createSensorOrbTable(myDatabase);
        createMessageCache(myDatabase);
        createApplianceIdleTime(myDatabase);
        createSignalFilter(myDatabase);
        createSmarkLinkConditionCtl(myDatabase);
        createSmarkLinkTaskCtl(myDatabase);
        createReportSuccessRecord(myDatabase);
        createFloorHeatingPannel(myDatabase);
        createConvienceService(myDatabase);
        createCard(myDatabase);
        createLightProfileDict(myDatabase);
        createLightStatus(myDatabase);
        // This is the last table added. After this call returns, the framework records
        // DATABASE_VERSION in the file.
        createAd(myDatabase);
    }

    // 升级数据库响应函数
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each block tests the current oldVersion and then rewrites it, so one call runs every
        // step from the stored version to the end. For example, a stored 65 runs the 65 block
        // (AERIALVER), moves to 66 and adds extraContent, then moves to 67 and adds the four
        // ConvienceService columns. newVersion is never read. A raw execSQL here that hits an
        // existing column throws, which aborts the whole upgrade transaction.
        if (oldVersion == 1) {
            // oldVersion = 1 update to newVersion = 2
            String airKeysInfotable = "alter table airkey add column stable INTEGER;";
            db.execSQL(airKeysInfotable);
            // Reassigning the parameter is what lets the next if match. Leaving out such a line
            // stops the chain at that step, and no later step runs.
            oldVersion = 2;
        }
        if (oldVersion == 2) {
            // oldVersion = 2 update to newVersion = 3
            String messageTable = "alter table Message add column showLevel INTEGER;";
            db.execSQL(messageTable);
            oldVersion = 3;
        }
        if (oldVersion == 3) {
            // oldVersion = 3 update to newVersion = 4
            String messageTable = "alter table Message add column username TEXT;";
            db.execSQL(messageTable);
            oldVersion = 4;
        }
        if (oldVersion == 4) {
            // oldVersion = 4 update to newVersion = 5
            String messageTable = "alter table SensorAppliance add column smartlinkEnable INTEGER;";
            db.execSQL(messageTable);
            messageTable = "alter table SensorAppliance add column smartlinkTask INTEGER;";
            db.execSQL(messageTable);
            messageTable = "alter table SensorAppliance add column smartlinkRules TEXT;";
            db.execSQL(messageTable);
            oldVersion = 5;
        }
        if (oldVersion == 5) {
            // oldVersion = 5 update to newVersion = 6
            createUberAddress(db);
            // The controller ID is read at upgrade time and concatenated into the DEFAULT clause,
            // so existing RFKey rows get this controller's ID. SQLite only accepts ADD COLUMN with
            // NOT NULL when a non-null default is given.
            CtrlDeviceInfoConfigure ctrlDeviceInfo = new CtrlDeviceInfoConfigure(context);
            String messageTable = "alter table RFKey add column ctrl_id INTEGER NOT NULL DEFAULT "
                    + ctrlDeviceInfo.getDeviceID() + ";";
            db.execSQL(messageTable);
            oldVersion = 6;
        }
        if (oldVersion == 6) {
            // oldVersion = 6 update to newVersion = 7
            String messageTable = "alter table SensorAppliance add column breakInEnable INTEGER DEFAULT 1 ;";
            db.execSQL(messageTable);
            messageTable = "alter table DeviceDict add column breakIn INTEGER DEFAULT 1 ;";
            db.execSQL(messageTable);
            oldVersion = 7;
        }
        // The block has no schema change but must still advance the version. Without it a stored 7
        // would match no later block, and nothing from 8 onward would run.
        if (oldVersion == 7) {
            // no schema change in this step
            oldVersion = 8;
        }
        if (oldVersion == 8) {
            // oldVersion = 8 update to newVersion = 9
            String messageTable = "alter table DeviceDict add column breakInDefault INTEGER DEFAULT 1 ;";
            db.execSQL(messageTable);
            oldVersion = 9;
        }
        if (oldVersion == 9) {
            // oldVersion = 9 update to newVersion = 10
            String messageTable = "alter table signals add column onoff_equal_flag INTEGER DEFAULT 0 ;";
            db.execSQL(messageTable);
            //用于重新初始化红外信号池
            SignalManager.instance().setNeedInitSignalDB(true);
            oldVersion = 10;
        }
        if (oldVersion == 10) {
            // oldVersion = 10 update to newVersion = 11
            createSmartLinkCondition(db);
            createSmartLinkTask(db);
            createSmartLinkRuleMap(db);
            oldVersion = 11;
        }
        if (oldVersion == 11) {
            // oldVersion = 11 update to newVersion = 12
            createSenSorDevInfo(db);
            // subDeviceId and third_ID are added to SensorAppliance after sensorDevInfo is created
            // with its current definition. That definition already includes later columns such as
            // ABILITY and BINDCTRLNODEID.
            String devInfo = "alter table SensorAppliance add column subDeviceId  TEXT ;";
            db.execSQL(devInfo);
            devInfo = "alter table SensorAppliance add column third_ID  INTEGER;";
            db.execSQL(devInfo);
            oldVersion = 12;
        }
        if (oldVersion == 12) {
            // The cameraConfig table created here already has serialNumber, so the 45-to-46
            // addColumn for that column fails quietly inside addColumn.
            createCameraConfig(db);
            oldVersion = 13;
        }
        if (oldVersion == 13) {
            createRemoteMusicTable(db);
            oldVersion = 14;
        }
        if (oldVersion == 14) {
            //版本旋钮字段
            String messgaeTable = "alter table knobDevice add column softVersion  TEXT ;";
            // These three ALTERs have no try. They succeed only while knobDevice still has the
            // older shape without the version columns.
            db.execSQL(messgaeTable);
            messgaeTable = "alter table knobDevice add column SystemVersion  TEXT ;";
            db.execSQL(messgaeTable);
            messgaeTable = "alter table knobDevice add column hardVersion  TEXT ;";
            db.execSQL(messgaeTable);
            oldVersion = 15;
        }
        if (oldVersion == 15) {
            //upgrade ability column to int 0x0fffffff by default
            try{
                String messageTable = "alter table sensorDevInfo add column "
                        + SensorDevInfoColumn.ABILITY + "  INTEGER DEFAULT 268435455;";
                db.execSQL(messageTable);
            }catch (Exception e){
                Logger.w("db operate error 15");
            }
            oldVersion = 16;
        }
        if (oldVersion == 16) {
            String messageTable;
            //SensorAppliance table add column belongNodeID
            messageTable = "alter table SensorAppliance add column " + "belongNodeID INTEGER DEFAULT 0;";
            db.execSQL(messageTable);

            //sensorDevInfo table add column bindCtrlNodeID
            try{
                // As in step 15, BINDCTRLNODEID may already exist if sensorDevInfo was created at
                // step 11 or later. The try keeps that case from stopping the step.
                messageTable = "alter table sensorDevInfo add column "
                        + SensorDevInfoColumn.BINDCTRLNODEID + " INTEGER DEFAULT " + 0 + ";";
                db.execSQL(messageTable);
            }catch (Exception e){
                Logger.w("db operate error 16");
            }

            // CtrlNode is created with its full current column list. The 17-to-18 ALTER for name,
            // and the later addColumn calls for bindCtrlSN, bindCtrlID, nodeJsVer and aerialVer,
            // then meet columns that already exist, and their catches absorb the error.
            createCtrlNode(db);
            oldVersion = 17;
        }
        if (oldVersion == 17) {
            String messageTable;
            //CtrlNode table add column name
            try{
                // The two ALTERs sit in separate try blocks, so a failure on CtrlNode still lets
                // the Room column be attempted.
                messageTable = "alter table CtrlNode add column name TEXT;";
                db.execSQL(messageTable);
            }catch (Exception e){
                Logger.w("db operate error 17");
            }
            try{
                messageTable = "alter table Room add column ctrlNode INTEGER DEFAULT 0;";
                db.execSQL(messageTable);
            }catch (Exception e){
                Logger.w("db operate error 17");
            }
            oldVersion = 18;
        }
        if (oldVersion == 18) {
            String messageTable;
            //Power table add column hour
            try{
                messageTable = "alter table Power add column hour INTEGER;";
                db.execSQL(messageTable);
            }catch (Exception e){
                Logger.w("db operate error 18");
            }
            oldVersion = 19;
        }
        if (oldVersion == 19) {
            // The SituationCommand table created here already contains backLight. That is why the
            // 21-to-22 ALTER is wrapped in a try.
            createSituationCommandTable(db);
            oldVersion = 20;
        }
        if (oldVersion == 20) {
            createPanelDevInfoTable(db);
            oldVersion = 21;
        }
        if (oldVersion == 21) {
            //SituationCommand table add column backLight
            try {
                // If this fails, most likely because backLight came from
                // createSituationCommandTable, the warning is logged and the version still moves
                // to 22.
                String messageTable = "alter table SituationCommand add column backLight INTEGER DEFAULT 0;";
                db.execSQL(messageTable);
            }catch (Exception e){
                Logger.w("db operate error 21");
            }
            oldVersion = 22;
        }
        if (oldVersion == 22) {
            //SensorAppliance table add column isOnOffEqual
            String messageTable = "alter table SensorAppliance add column isOnOffEqual INTEGER DEFAULT 1;";
            db.execSQL(messageTable);
            oldVersion = 23;
        }
        if (oldVersion == 23) {
            //create table sensor ranking
            createSensorRankingTable(db);
            oldVersion = 24;
        }
        if (oldVersion == 24) {
            //add createtime and modifytime columns to SmartLinkRuleMap
            createSensorRankingTable(db);
            // The default is spliced into the SQL unquoted, so the column gets this numeric
            // constant for existing rows. New rows get it too whenever the insert leaves the
            // column out.
            addColumn(db, "SmartLinkRuleMap", "createtime", "TimeStamp", "1464232214");
            addColumn(db, "SmartLinkRuleMap", "modifytime", "TimeStamp", "1464232214");
            oldVersion = 25;
        }
        if (oldVersion == 25) {
            //create infrared remote
            createRemote(db);
            createKeyConflict(db);
            oldVersion = 26;
        }
        if (oldVersion == 26) {
            //add knob device onlineStatus column
            String messageTable = "alter table knobDevice add column onlineStatus INTEGER DEFAULT 0;";
            db.execSQL(messageTable);
            oldVersion = 27;
        }
        if (oldVersion == 27) {
            //alter sensor trigger default state value
            addColumn(db, "TriggerTemplateHeader", "defaultState", "INTEGER", "1");
            // A null default means no DEFAULT clause, so existing SensorAppliance rows read NULL
            // for studyResult.
            addColumn(db, "SensorAppliance", "studyResult", "TEXT", null);
            oldVersion = 28;
        }
        if (oldVersion == 28) {
            //add panel attribute column
            addColumn(db, "RemotePanel", "panelAttribute", "INTEGER", "0");
            oldVersion = 29;
        }
        // Unlike every other block, this one matches a range. Any stored version from 29 to 40
        // runs the whole block once and jumps to 41; for example, a database at 35 skips nothing
        // in between. Each statement is a CREATE IF NOT EXISTS or an addColumn, so tables and
        // columns that are already present are passed over, through IF NOT EXISTS or through the
        // logged catch.
        if (oldVersion >= 29 && oldVersion <= 40) {
            //添加未恢复设备表
            createUnrestoredDevice(db);
            //接力中转模式中需要用到的中转设备列表
            createSensorOrbTable(db);
            //添加消息缓存表
            createMessageCache(db);
            //规则地图表添加防区表示
            addColumn(db, "SmartLinkRuleMap", "defend", "INTEGER", "0");
            //添加目标控制器id,sn
            addColumn(db, "CtrlNode", "bindCtrlSN", "TEXT", null);
            // The default of -1 is applied to existing CtrlNode rows, so until a value is written,
            // rows read as having no bound controller ID rather than zero.
            addColumn(db, "CtrlNode", "bindCtrlID", "INTEGER", "-1");
            //设备闲置时间表
            createApplianceIdleTime(db);
            //规则地图表添加图标
            addColumn(db, "SmartLinkRuleMap", "icon", "INTEGER", "0");
            //规则地图表添加快捷执行
            addColumn(db, "SmartLinkRuleMap", "shortcutenable", "INTEGER", "0");
            //规则地图表添加快捷执行表格
            addColumn(db, "SmartLinkRuleMap", "shortcutindex", "INTEGER", "0");
            //规则地图表添加异常提示
            addColumn(db, "SmartLinkRuleMap", "toastexceptionhint", "INTEGER", "0");
            //消息类型区分哪种类型数据
            addColumn(db, "Message", "showDeviceType", "INTEGER", "1");
            //热成夹模版表添加图标
            addColumn(db, "TriggerTemplateHeader", "icon", "TEXT", null);
            //热成夹表添加图标
            addColumn(db, "TriggerHeader", "icon", "TEXT", null);
            //热成夹表添加序号
            addColumn(db, "TriggerHeader", "triggerOrder", "INTEGER", "0");
            //create signal filter table for the filtering signal stored data
            createSignalFilter(db);
            // Leaving the range block at 41 hands control to the single-version blocks again.
            oldVersion = 41;
        }
        if (oldVersion == 41) {
            //create smartlink condition ctl status db
            createSmarkLinkConditionCtl(db);
            //create smartlink task ctl status db
            createSmarkLinkTaskCtl(db);
            oldVersion = 42;
        }
        if (oldVersion == 42) {
            addColumn(db, "SmartLinkRuleMap", "rulemapcreator", "INTEGER", "0");
            addColumn(db, "SmartLinkRuleMap", "rulemapmodifyer", "INTEGER", "0");
            oldVersion = 43;
        }
        if (oldVersion == 43) {
            //离散量字段兼容处理
            addColumn(db, "SituationDetail", "stable", "REAL", null);
            addColumn(db, "SituationDetail", "onoff", "INTEGER", "0");
            // The backfill derives the new fields from upper. A row with upper 0 gets onoff 1 and
            // stable stays NULL. A row with upper 25 keeps onoff 0 from the default and gets
            // stable 25. A negative upper is matched by neither UPDATE. Both statements share one
            // try, so if the first fails the second is skipped, but the version still advances.
            try{
                String updateOnOff = "UPDATE SituationDetail SET onoff = 1 WHERE upper= 0;";
                db.execSQL(updateOnOff);

                String updateStable = "UPDATE SituationDetail SET stable = upper WHERE upper> 0;";
                db.execSQL(updateStable);
            }catch (Exception e){
                Logger.e("db operate error:" + e.getMessage());
            }
            oldVersion = 44;
        }
        if (oldVersion == 44) {
            addColumn(db, "SensorAppliance", "hintDevice", "INTEGER", "0");
            addColumn(db, "Room", "hintRemoteControl", "INTEGER", "0");
            addColumn(db, "Room", "hintHome", "INTEGER", "0");
            oldVersion = 45;
        }
        if (oldVersion == 45) {
            addColumn(db, "cameraConfig", "serialNumber", "TEXT", null);
            oldVersion = 46;
        }
        if (oldVersion == 46) {
            addColumn(db, "panelDevInfo", PanelDevInfoColumn.KEYCOUNTS, "INTEGER", "0");
            oldVersion = 47;
        }
        if (oldVersion == 47) {
            addColumn(db, "SensorAppliance", "hasStudy", "INTEGER", "0");
            oldVersion = 48;
        }
        if (oldVersion == 48) {
            addColumn(db, "CtrlNode", "nodeJsVer", "TEXT", null);
            oldVersion = 49;
        }
        if (oldVersion == 49) {
            //add mode column to situation details database table
            addColumn(db, "SituationDetail", "mode", "INTEGER", "1");
            oldVersion = 50;
        }
        if (oldVersion == 50) {
            //数据库增加项:触发标志,按照规则地图id为依据来响应联动条件并应用于联动任务
            addColumn(db, "SmartLinkCondition", "triggertag", "INTEGER", "0");
            oldVersion = 51;
        }
        if (oldVersion == 51) {
            addColumn(db, "sensorDevInfo", SensorDevInfoColumn.BINDDEVTYPE, "INTEGER", "0");
            // The helper receives the database being upgraded instead of opening one itself. It
            // runs only after BINDDEVTYPE has been added on the line above, inside the same
            // upgrade transaction.
            DatabaseOperate.instance().updateSensorDevInfoBindDevType(db);
            oldVersion = 52;
        }
        if (oldVersion == 52) {
            //db version 52添加SensorAppliance表中hardwareId属性用来表示同一物理器件拆出的多个虚拟器件中的同根源id
            addColumn(db, "SensorAppliance", "hardwareId", "INTEGER", "0");
            addColumn(db, "SensorAppliance", "property", "TEXT", null);
            oldVersion = 53;
        }
        if (oldVersion == 53) {
            //db version 54添加report_success_record报告成功记录表
            createReportSuccessRecord(db);
            oldVersion = 54;
        }
        if(oldVersion == 54){
            createFloorHeatingPannel(db);
            oldVersion = 55;
        }
        if(oldVersion == 55){
            addColumn(db, "SensorAppliance", "showRooms", "TEXT", null);
            oldVersion = 56;
        }
        if(oldVersion == 56){
            //Add two new content type
            String addContentType = "INSERT INTO report_success_record (type, is_success) VALUES (6, -1)";
            db.execSQL(addContentType);
            addContentType = "INSERT INTO report_success_record (type, is_success) VALUES (7, -1)";
            db.execSQL(addContentType);
            oldVersion = 57;
        }
        if(oldVersion == 57){
            // createCard is reached only from here and onCreate. There is no later ALTER for Card,
            // so both paths give the same table.
            createCard(db);
            oldVersion = 58;
        }
        if(oldVersion == 58){
            addColumn(db, "sensorDevInfo", SensorDevInfoColumn.RSSI, "REAL", null);
            oldVersion = 59;
        }
        if(oldVersion == 59){
            createConvienceService(db);
            oldVersion = 60;
        }
        if(oldVersion == 60){
            addColumn(db, "FloorHeatingPannel", "sub_name", "TEXT", null);
            oldVersion = 61;
        }
        if(oldVersion == 61){
            // Both light tables are created together. LightStatus already holds groupName, roomIds
            // and type, so the 63-to-64 addColumn calls become logged no-ops for a database
            // created here.
            createLightProfileDict(db);
            createLightStatus(db);
            oldVersion = 62;
        }
        if(oldVersion == 62){
            addColumn(db, "CtrlNode", "aerialVer", "TEXT", null);
            oldVersion = 63;
        }
        if(oldVersion == 63){
            addColumn(db, "LightStatus", "groupName", "TEXT", null);
            addColumn(db, "LightStatus", "roomIds", "TEXT", null);
            addColumn(db, "LightStatus", "type", "INTEGER", "0");
            oldVersion = 64;
        }
        if(oldVersion == 64){
            createAd(db);
            oldVersion = 65;
        }
        if(oldVersion == 65){
            // The default of -1 matches the default that createSenSorDevInfo gives AERIALVER, so
            // upgraded and fresh rows start from the same value.
            addColumn(db, "sensorDevInfo", SensorDevInfoColumn.AERIALVER, "INTEGER", "-1");
            oldVersion = 66;
        }
        if (oldVersion == 66) {
            addColumn(db, "ConvienceService", "extraContent", "TEXT", null);
            oldVersion = 67;
        }
        // This is the last block, so it does not advance oldVersion. A step added for version 69
        // would need this block to set oldVersion to 68 first, or the new block would never match.
        if (oldVersion == 67) {
            addColumn(db, "ConvienceService", "min_count", "INTEGER", "1");
            addColumn(db, "ConvienceService", "base_count", "INTEGER", "1");
            addColumn(db, "ConvienceService", "stock", "INTEGER", "0");
            addColumn(db, "ConvienceService", "goodsDesc", "TEXT", null);
        }
    }

    /**
     * Builds ALTER TABLE ... ADD COLUMN name type, adding DEFAULT only when defValue is not null.
     * defValue is appended as written, so a text default would need its own quotes. For example,
     * ("Room", "hintHome", "INTEGER", "0") gives "ALTER TABLE Room ADD COLUMN hintHome INTEGER
     * DEFAULT 0". Any exception, whether a duplicate column or a missing table, is logged and
     * swallowed, so the calling step goes on and the version still advances.
     */
    private void addColumn(SQLiteDatabase db, String tableName, String columnName, String columnType, String defValue) {
        try{
            String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType;
            if (defValue != null) {
                sql = sql + " DEFAULT " + defValue;
            }
            db.execSQL(sql);
        }catch (Exception e){
            Logger.e("db operate error:" + e.getMessage());
        }
    }

    // 量词字典表
    private void createFactorDict(SQLiteDatabase db) {
        // The datetime('now','localtime') defaults store the device's local time as text. They
        // apply only when an insert leaves the column out. An UPDATE leaves modifyTime unchanged
        // unless the caller sets it.
        String createTable = " (_id integer primary key autoincrement, factorId INTEGER, factorName TEXT, type INTEGER, typeName TEXT, subType INTEGER, subTypeName TEXT, isSwitch INTEGER, measurement TEXT, msType INTEGER, description TEXT, createTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')), modifyTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')));";
        db.execSQL(CREATE_TABLE_PRE
                + "FactorDict"
                + createTable);
    }

    // 传感器字典表
    private void createDeviceDict(SQLiteDatabase db) {
        // breakIn and breakInDefault carry DEFAULT 1 here, the same as in the 6-to-7 and 8-to-9
        // upgrade steps.
        String createTable = " (_id integer primary key autoincrement, deviceDictId INTEGER, deviceDictName TEXT, type INTEGER, typeName TEXT, subType INTEGER, subTypeName TEXT, advisePlugin INTEGER, adviseControl INTEGER, breakIn INTEGER DEFAULT 1, breakInDefault INTEGER DEFAULT 1 );";
        db.execSQL(CREATE_TABLE_PRE
                + "DeviceDict"
                + createTable);
    }

    // 情景核心表
    public void createSituationTemplate(SQLiteDatabase db) {
        String createTable = " (_id integer primary key autoincrement, tId INTEGER, templateName TEXT, description TEXT, type INTEGER, pre INTEGER, createTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')), modifyTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')) );";
        db.execSQL(CREATE_TABLE_PRE
                + "Template"
                + createTable);
    }

    // 情景细节表
    public void createSituationTemplateDetail(SQLiteDatabase db) {
        String createTable = " (_id integer primary key autoincrement, templateDetailId INTEGER, tId INTEGER, factorId INTEGER, roomType INTEGER, lower INTEGER, upper INTEGER, operator INTEGER, description TEXT, effected INTEGER, createTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')), modifyTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')) );";
        db.execSQL(CREATE_TABLE_PRE + "TemplateDetail"
                + createTable);
    }

    // 情景设置核心表
    public void createSituationSet(SQLiteDatabase db) {
        String createTable = " (_id integer primary key autoincrement, sId INTEGER, situationName TEXT, tId INTEGER, roomId INTEGER, roomType INTEGER, isEffected INTEGER, createTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')), modifyTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')) );";
        db.execSQL(CREATE_TABLE_PRE + "Situation"
                + createTable);
    }

    // 情景设置细节表
    public void createSituationSetDetail(SQLiteDatabase db) {
        // stable, onoff and mode are part of the fresh definition. A new database never runs the
        // 43-to-44 backfill, so rows written to it must set these fields directly.
        String createTable = " (_id integer primary key autoincrement, situationId INTEGER, templateDetailId INTEGER, factorId INTEGER, deviceId INTEGER, roomType INTEGER, roomId INTEGER, lower INTEGER, upper INTEGER, operator INTEGER, effected INTEGER, description TEXT, isUnionDevice INTEGER, createTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')) , modifyTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')), stable REAL, onoff INTEGER, mode INTEGER DEFAULT 1 );";
        db.execSQL(CREATE_TABLE_PRE + "SituationDetail"
                + createTable);
    }

    // 传感器/家电表
    public void createSensorAppliance(SQLiteDatabase db) {
        // The wall array is read only for its length, and the Aspect table is created and filled
        // before SensorAppliance.
        String[] wall = context.getResources().getStringArray(R.array.wall);
        String Aspect = " ( _id integer primary key autoincrement, aspect integer) ";
        db.execSQL("create table IF NOT EXISTS  Aspect " + Aspect);

        // Inserts one Aspect row per wall entry, using the index as the value; four entries give
        // aspect rows 0, 1, 2 and 3. Only onCreate calls this method, so the inserts, which have
        // no guard, run once per fresh database.
        for (int i = 0; i < wall.length; i++) {
            db.execSQL("insert into Aspect ( aspect ) values (" + i + ")");
        }
        // The column list includes every SensorAppliance column that the ALTERs from the 4-to-5
        // step through the 55-to-56 step add, so a fresh table matches a fully upgraded one.
        String createTable = " (_id integer primary key autoincrement, sensorApplianceId INTEGER, name TEXT, sn TEXT, type INTEGER, devType INTEGER, roomId INTEGER, roomType INTEGER, wall INTEGER, relateId INTEGER, description TEXT, createTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')), modifyTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')), modelId TEXT, state INTEGER, remoteControl INTEGER, smartlinkEnable INTEGER, smartlinkTask INTEGER, smartlinkRules TEXT, breakInEnable INTEGER ,subDeviceId TEXT, third_ID INTEGER, belongNodeID INTEGER DEFAULT 0, isOnOffEqual INTEGER DEFAULT 1, studyResult TEXT, hintDevice INTEGER DEFAULT 0, hasStudy INTEGER DEFAULT 0, hardwareId INTEGER DEFAULT 0, property TEXT, showRooms TEXT );";
        db.execSQL(CREATE_TABLE_PRE + "SensorAppliance"
                + createTable);
    }

    // 房间表
    public void createRoom(SQLiteDatabase db) {
        // ctrlNode, hintRemoteControl and hintHome appear here with the same DEFAULT 0 that the
        // upgrade blocks use.
        String createTable = " (_id integer primary key autoincrement, roomId INTEGER, roomType INTEGER, description TEXT, roomName TEXT,  roomTypeName TEXT, forceSensor INTEGER, motherPlug TEXT, createTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')) , modifyTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')), ctrlNode INTEGER DEFAULT 0 ,hintRemoteControl INTEGER DEFAULT 0 ,hintHome INTEGER DEFAULT 0 );";
        db.execSQL(CREATE_TABLE_PRE + "Room"
                + createTable);
    }

    // 控制表
    public void createControlKey(SQLiteDatabase db) {
        String createTable = " (_id integer primary key autoincrement, deviceDictId INTEGER, roomId INTEGER, keyType INTEGER, isInit INTEGER );";
        db.execSQL(CREATE_TABLE_PRE + "ControlKey"
                + createTable);
    }

    // 房间类型表
    public void createRoomType(SQLiteDatabase db) {
        String createTable = " (_id integer primary key autoincrement, type INTEGER,name TEXT,createTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')) );";
        db.execSQL(CREATE_TABLE_PRE + "RoomType"
                + createTable);
    }

    // 消息表
    public void createMessage(SQLiteDatabase db) {
        // The three fragments are joined without extra separators, so each one ends with a comma
        // before the next begins.
        String createTable = " (_id integer primary key autoincrement, sequence INTEGER, businessType INTEGER, contentType INTEGER, title TEXT, content TEXT, url TEXT, status INTEGER," +
                "type INTEGER,showLevel INTEGER,showTime INTEGER , endTime INTEGER , createTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')) ,username TEXT," +
                "showDeviceType INTEGER );";
        db.execSQL(CREATE_TABLE_PRE + "Message"
                + createTable);
    }

    // 语音识别设备表
    public void createClient(SQLiteDatabase db) {
        String createTable = " (_id integer primary key autoincrement, clientId INTEGER, device TEXT, createTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')) );";
        db.execSQL(CREATE_TABLE_PRE + "Client"
                + createTable);
    }

    // 情景表
    public void createRoomSet(SQLiteDatabase db) {
        // modifyTime is a TEXT column with no default, so it stays NULL unless the caller writes
        // it.
        String createTable = " (_id integer primary key autoincrement, roomId INTEGER, sid INTEGER, createTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')), modifyTime TEXT ) ;";
        db.execSQL(CREATE_TABLE_PRE + "RoomSet"
                + createTable);
    }

    // 闹钟表
    public void createAlarm(SQLiteDatabase db) {
        String createTable = " (_id integer primary key autoincrement, roomId  INTEGER, hour INTEGER, miniute INTEGER,  repeat INTEGER, operate INTEGER, createTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')), modifyTime TEXT ) ;";
        db.execSQL(CREATE_TABLE_PRE + "Alarm"
                + createTable);
    }

    // 用电量表
    public void createPower(SQLiteDatabase db) {
        // hour sits last, matching where the 18-to-19 ALTER appends it on upgraded databases.
        String createTable = " (_id integer primary key autoincrement, applianceId INTEGER, applianceName TEXT, consumption INTEGER, date TimeStamp, year INTEGER, month INTEGER, day INTEGER, createDate TimeStamp NOT NULL DEFAULT (datetime('now','localtime')), hour INTEGER ) ;";
        db.execSQL(CREATE_TABLE_PRE + "Power"
                + createTable);
    }

    // 健康表
    public void createHealth(SQLiteDatabase db) {
        // createTime is plain TEXT with no default here, so callers must supply it.
        String createTable = " (_id integer primary key autoincrement, type  INTEGER, value INTEGER, createTime TEXT ) ;";
        db.execSQL(CREATE_TABLE_PRE + "Health"
                + createTable);
    }

    // 健康设备表
    public void createHealthDevice(SQLiteDatabase db) {
        String createTable = " (_id integer primary key autoincrement, type  INTEGER, typeName TEXT ,"
                + "deviceName TEXT ,createTime TEXT ) ;";
        db.execSQL(CREATE_TABLE_PRE + "HealthDevice"
                + createTable);
    }

    // 模版情景模式标题
    public void createTriggerTemplateHeader(SQLiteDatabase db) {
        // triggerTemplateID is INTEGER PRIMARY KEY, which SQLite treats as the rowid. An insert
        // without it is assigned one, and an insert that repeats an existing ID fails.
        db.execSQL(CREATE_TABLE_PRE
                + "TriggerTemplateHeader"
                + "("
                + "triggerTemplateID"
                + " INTEGER primary key, "
                + "profileTemplateID"
                + " INTEGER, "
                + "triggerName"
                + " TEXT, "
                + "description"
                + " TEXT, "
                + "isAbstract"
                + " integer, "
                + "createTime"
                + " TEXT, "
                + "modifyTime"
                + " TEXT, "
                + "defaultState"
                + " integer, "
                + "icon"
                + " TEXT);");
    }

    // 情景模式标题
    public void createTriggerHeader(SQLiteDatabase db) {
        // triggerID is INTEGER PRIMARY KEY as well. icon and triggerOrder are included, matching
        // the columns that the 29-to-40 range block adds.
        db.execSQL(CREATE_TABLE_PRE + "TriggerHeader"
                + "(" + "triggerID" + " INTEGER primary key, "
                + "profileID" + " INTEGER, "
                + "triggerName" + " TEXT, "
                + "description" + " TEXT, "
                + "isAbstract" + " integer, "
                + "validFlag" + " integer, "
                + "createTime" + " TEXT, "
                + "modifyTime" + " TEXT, "
                + "icon" + " TEXT, "
                + "triggerOrder" + " integer);");
    }


    // 创建红外学习信号表
    public void createIRSignal(SQLiteDatabase db) {
        // The key is TEXT, so it is not a rowid alias: inserts must supply an id, and a repeated
        // id is rejected by the uniqueness constraint. onoff_equal_flag is present for fresh
        // installs; the 9-to-10 block adds it on upgrade.
        String signalDataTable = "create table if not exists signals ( id TEXT  primary key, signaltype INTEGER, devicetype INTEGER, modelid INTEGER, keytype INTEGER, data BLOB, onoff_equal_flag INTEGER );";
        db.execSQL(signalDataTable);
    }

    // 创建红外学习保存信息表
    public void createSignalSaveInfo(SQLiteDatabase db) {
        // modelid is a TEXT primary key, so each model has at most one save-info row.
        String signalSaveInfotable = "create table if not exists signal_save_info ( modelid TEXT  primary key, savetype INTEGER, signaltype INTEGER, keysquence INTEGER, modeltype INTEGER );";
        db.execSQL(signalSaveInfotable);
    }

    // 空调按键信息表
    public void createIRAirKey(SQLiteDatabase db) {
        // applianceID is INTEGER PRIMARY KEY, which gives one airkey row per appliance. stable is
        // included, matching the column that the 1-to-2 step adds.
        String airKeysInfotable = "create table if not exists airkey ( applianceID integer primary key, roomID INTEGER, modelID TEXT, switchBtn INTEGER, modeBtn INTEGER, temperatureBtn INTEGER, windSpeedBtn INTEGER, windDirectBtn INTEGER, keyValue INTEGER, stable INTEGER );";
        db.execSQL(airKeysInfotable);
    }

    // RFknob旋钮信息表
    public void createKnobDevice(SQLiteDatabase db) {
        // The three version columns and onlineStatus are listed here. The 14-to-15 and 26-to-27
        // blocks add the same columns through unguarded ALTERs.
        String messgaeTable = " (knobId TEXT primary key, bindRoomID  INTEGER, softVersion  TEXT, SystemVersion  TEXT, hardVersion  TEXT, onlineStatus INTEGER DEFAULT 0 ) ;";
        db.execSQL(CREATE_TABLE_PRE + "knobDevice"
                + messgaeTable);
    }

    private void createRFKey(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY without AUTOINCREMENT. When it is omitted, SQLite uses the
        // current maximum plus one, so an id freed by deleting the top row can be reused.
        String createTable = " (id integer primary key, device_id  INTEGER, room_id INTEGER ,key_type INTEGER ,signal_Type INTEGER, ctrl_id INTEGER ) ;";
        db.execSQL(CREATE_TABLE_PRE + "RFKey"
                + createTable);
    }

    private void createSFContacts(SQLiteDatabase db) {
        String createTable = " (_id integer primary key autoincrement, id  TEXT, name TEXT ,phone TEXT ," +
                "province TEXT ,city TEXT ,district TEXT ,detail TEXT ,isDefault INTEGER ,type INTEGER ) ;";
        db.execSQL(CREATE_TABLE_PRE + "SFContacts"
                + createTable);
    }
    private void createUberAddress(SQLiteDatabase db) {
        String createTable = " (_id integer primary key autoincrement, city  TEXT, key TEXT ,district TEXT ,latitude REAL ,longitude REAL ) ;";
        db.execSQL(CREATE_TABLE_PRE + "UberAddress"
                + createTable);
    }
    private void createSmartLinkCondition(SQLiteDatabase db) {
        // triggertag is included here. The 50-to-51 block adds it with default 0 for databases
        // created before that step.
        String createTable = " (_id integer primary key autoincrement, ctrolid INTEGER, triggerid INTEGER, sttemplateid INTEGER, "
                + "logicalrelation TEXT, roomtype INTEGER, roomid INTEGER, factorid INTEGER, deviceid INTEGER, operator INTEGER, "
                + "min INTEGER, max INTEGER, accumilatetime INTEGER, interval INTEGER, creator INTEGER, "
                + "modifytime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')), triggertag INTEGER ) ;";
        db.execSQL(CREATE_TABLE_PRE + "SmartLinkCondition"
                + createTable);
    }
    private void createSmartLinkTask(SQLiteDatabase db) {
        String createTable = " (_id integer primary key autoincrement, ctrolid INTEGER, triggerid INTEGER, reacttype INTEGER, "
                + "position INTEGER, targetid INTEGER, deviceid INTEGER, delay INTEGER, reactway INTEGER, extracontent TEXT ) ;";
        db.execSQL(CREATE_TABLE_PRE + "SmartLinkTask"
                + createTable);
    }
    private void createSmartLinkRuleMap(SQLiteDatabase db) {
        // All later SmartLinkRuleMap columns are here: createtime, modifytime, defend, icon, the
        // shortcut fields, toastexceptionhint, creator and modifier. The addColumn calls for them
        // in later steps are therefore absorbed when the table came from this method.
        String createTable = " (_id integer primary key autoincrement, rulemapmainid INTEGER, ruletriggerid INTEGER, rulemaprelation TEXT, "
                + "rulemapname TEXT, rulemapusable INTEGER, rulemapenable INTEGER, createtime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')), "
                + "modifytime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')), defend INTEGER, icon INTEGER, "
                + "shortcutenable INTEGER, shortcutindex INTEGER, toastexceptionhint INTEGER, rulemapcreator INTEGER, rulemapmodifyer INTEGER ) ;";
        db.execSQL(CREATE_TABLE_PRE + "SmartLinkRuleMap"
                + createTable);
    }

    private void createSenSorDevInfo(SQLiteDatabase db) {
        // The column names come from the same SensorDevInfoColumn constants that the upgrade
        // blocks use, so fresh and upgraded tables share identical names. The THRESHOLD and
        // AERIALVER defaults apply only to inserts that leave those columns out.
        String createTable = " (_id integer primary key autoincrement, " +
                SensorDevInfoColumn.SN + " TEXT, " +
                SensorDevInfoColumn.MACADDRESS + " INTEGER, " +
                SensorDevInfoColumn.SENSORTYPE + " INTEGER, " +
                SensorDevInfoColumn.DEVICEID + " INTEGER, " +
                SensorDevInfoColumn.ONLINESTATUS + " INTEGER, " +
                SensorDevInfoColumn.ROOMTYPE + " INTEGER, " +
                SensorDevInfoColumn.ROOMID + " INTEGER, " +
                SensorDevInfoColumn.WALLID + " INTEGER, " +
                SensorDevInfoColumn.BINDSTATUS + " INTEGER, " +
                SensorDevInfoColumn.BINDOPENSTATUS + " INTEGER, " +
                SensorDevInfoColumn.DEVOPNSTATUS + " INTEGER, " +
                SensorDevInfoColumn.BINDDEVID + " INTEGER, " +
                SensorDevInfoColumn.THRESHOLD + " INTEGER DEFAULT 16000, " +
                SensorDevInfoColumn.SOFTWARE + " TEXT, " +
                SensorDevInfoColumn.HARDWARE + " TEXT, " +
                SensorDevInfoColumn.REACHTHRESHOLDFLAG + " INTEGER, " +
                SensorDevInfoColumn.ABILITY + " INTEGER, " +
                SensorDevInfoColumn.BINDCTRLNODEID + " INTEGER, " +
                SensorDevInfoColumn.BINDDEVTYPE + " INTEGER, " +
                SensorDevInfoColumn.RSSI + " REAL, " +
                SensorDevInfoColumn.AERIALVER + " INTEGER DEFAULT -1 ) ;";
        db.execSQL(CREATE_TABLE_PRE + "sensorDevInfo"
                + createTable);
    }

    private void createCameraConfig(SQLiteDatabase db) {
        // serialNumber is already present, so the 45-to-46 addColumn only matters for cameraConfig
        // tables created before that column joined this definition.
        String createTable = " (_id integer primary key autoincrement, applianceId INTEGER, URL TEXT, IP TEXT, " +
                "username TEXT, password TEXT, deviceModel TEXT, HIGHTPROFILE TEXT, LOWPROFILE TEXT, TOKEN TEXT, " +
                "UUID TEXT, serialNumber TEXT) ;";
        db.execSQL(CREATE_TABLE_PRE + "cameraConfig"
                + createTable);
    }

    private void createCtrlNode(SQLiteDatabase db) {
        // softVer is INTEGER while sysVer, hardVer, nodeJsVer and aerialVer are TEXT, so software
        // versions are compared as numbers and the others as strings.
        String createTable = " (_id integer primary key autoincrement, devID INTEGER, frequenceSpot INTEGER, " +
                "mac TEXT, sn TEXT, privateSN TEXT, IP TEXT, status INTEGER, softVer INTEGER, sysVer TEXT, hardVer TEXT, " +
                "name TEXT ,bindCtrlSN TEXT ,bindCtrlID INTEGER ,nodeJsVer TEXT ,aerialVer TEXT ) ;";
        db.execSQL(CREATE_TABLE_PRE + "CtrlNode"
                + createTable);
    }

    //远程音乐
    private void createRemoteMusicTable(SQLiteDatabase db) {
        // The key column is Id rather than _id, unlike most tables created here.
        String createTable = " (Id integer primary key autoincrement, fromType INTEGER, musicId INTEGER, name TEXT, musicUrl TEXT, cover TEXT, artistName TEXT, musicType INTEGER, coverPath TEXT, musicTime TEXT, musicPlayStatus INTEGER ) ;";
        db.execSQL(CREATE_TABLE_PRE + "RemoteMusic"
                + createTable);
    }

    /**
     * 创建新增的场景面板状态表
     * @param db
     */
    private void createSituationCommandTable(SQLiteDatabase db) {
        // backLight has no default in this definition. The 21-to-22 ALTER gives it DEFAULT 0 on
        // tables that lacked it.
        String situationCommandTable = " (_id integer primary key autoincrement, roomId INTEGER, situationId INTEGER, createTime TEXT, deviceArray TEXT,backLight INTEGER) ;";
        db.execSQL(CREATE_TABLE_PRE + "SituationCommand"
                + situationCommandTable);
    }

    /**
     * 新增的面板按键
     * @param db
     */
    private void createPanelDevInfoTable(SQLiteDatabase db) {
        // The names come from PanelDevInfoColumn, the same source as the KEYCOUNTS addColumn in
        // the 46-to-47 block.
        String panelDevInfoTable = " (_id integer primary key autoincrement, "
                + PanelDevInfoColumn.SN + " TEXT, "
                + PanelDevInfoColumn.DEVICEID + " INTEGER, "
                + PanelDevInfoColumn.KEYID + " INTEGER, "
                + PanelDevInfoColumn.KEYNAME + " TEXT, "
                + PanelDevInfoColumn.GROUPID + " INTEGER,"
                + PanelDevInfoColumn.TYPE + " INTEGER,"
                + PanelDevInfoColumn.APPLIANCEID + " INTEGER,"
                + PanelDevInfoColumn.KEYCOUNTS + " INTEGER) ;";
        db.execSQL(CREATE_TABLE_PRE + "panelDevInfo"
                + panelDevInfoTable);
    }

    //传感器历史记录表
    private void createSensorRankingTable(SQLiteDatabase db) {
        // SensorRanking uses SensorRankingColumn constants for every column except _id.
        String createTable = " (_id integer primary key autoincrement, "
                + SensorRankingColumn.ROOMID + " INTEGER, "
                + SensorRankingColumn.SENSORAPPLIANCEID + " INTEGER, "
                + SensorRankingColumn.MODE + " INTEGER, "
                + SensorRankingColumn.CURRENTROOMID + " INTEGER ) ;";
        db.execSQL(CREATE_TABLE_PRE + "SensorRanking"
                + createTable);
    }

    private void createSensorOrbTable(SQLiteDatabase db) {
        // DEVICEID and EXTADDR are stored as TEXT, while SENSORAPPANCEID and DEVICETYPE are
        // integers.
        String orbTable = " (_id integer primary key autoincrement, "
                + SensorOrbColumn.SENSORAPPANCEID + " INTEGER, "
                + SensorOrbColumn.DEVICEID + " TEXT, "
                + SensorOrbColumn.EXTADDR + " TEXT, "
                + SensorOrbColumn.DEVICETYPE + " INTEGER ) ;";
        db.execSQL(CREATE_TABLE_PRE + "SensorOrb"
                + orbTable);
    }

    //创建红外遥控表
    private void createRemote(SQLiteDatabase db) {
        // One method creates three tables that the 25-to-26 block needs together. remoteId and
        // remotePanelId are plain integers with no REFERENCES clause, so SQLite enforces no link
        // between them, and deleting a Remote row leaves its panels and keys in place.
        String remoteTable = " (_id INTEGER primary key autoincrement, sensorApplianceId INTEGER, isCombine INTEGER, name TEXT ) ;";
        db.execSQL(CREATE_TABLE_PRE + "Remote"
                + remoteTable);
        remoteTable = " (_id INTEGER primary key autoincrement, type INTEGER, x INTEGER, y INTEGER, remoteId INTEGER, keyCount INTEGER, name TEXT, panelID INTEGER, panelPage INTEGER, panelAttribute INTEGER ) ;";
        db.execSQL(CREATE_TABLE_PRE + "RemotePanel"
                + remoteTable);
        remoteTable = " (_id INTEGER primary key autoincrement, keyFunction INTEGER, remotePanelId INTEGER, keyIndex INTEGER, keyName TEXT, keyRemoteId INTEGER ) ;";
        db.execSQL(CREATE_TABLE_PRE + "RemoteKey"
                + remoteTable);
    }

    /** 创建名片表 */
    private void createCard(SQLiteDatabase db) {
        // CardId is an ordinary column; the row key is the autoincrement _id, so nothing here
        // stops two rows from sharing a CardId.
        String cardTable = " (_id INTEGER primary key autoincrement, CardId INTEGER, CardImgUrl TEXTs, CardName TEXT, CardData TEXT, CardCreateTime TEXT, CardModifyTime TEXT, CardFlag TEXT ) ;";
        db.execSQL(CREATE_TABLE_PRE + "Card"
                + cardTable);
    }

    private void createKeyConflict(SQLiteDatabase db) {
        // KeyConflict pairs a keyId with a keyType. No unique constraint is declared, so the same
        // pair can be stored more than once.
        String keyConflictTable = " (_id INTEGER primary key autoincrement, keyId INTEGER, keyType INTEGER ) ;";
        db.execSQL(CREATE_TABLE_PRE + "KeyConflict"
                + keyConflictTable);
    }

    /**
     * 用于保存恢复出厂设置后未恢复的设备列表
     * @param db
     */
    private void createUnrestoredDevice(SQLiteDatabase db) {
        // Each row pairs a device ID with its type. No uniqueness is enforced, so the same device
        // can be listed twice.
        String deviceColumn = " (_id INTEGER primary key autoincrement, device_id INTEGER, device_type INTEGER ) ;";
        db.execSQL(CREATE_TABLE_PRE + "UnrestoredDevice"
                + deviceColumn);
    }

    /**
     * 未回复消息缓存表
     * @param db
     */
    public void createMessageCache(SQLiteDatabase db) {
        // sendStatus and resendTime are plain integers with no defaults; createTime gets the local
        // time at insert.
        String createTable = " (_id integer primary key autoincrement, businessType INTEGER, content TEXT, sendStatus INTEGER, endTime INTEGER , createTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')) ,resendTime INTEGER, username TEXT );";
        db.execSQL(CREATE_TABLE_PRE + "MessageCache" + createTable);
    }

    /**
     * 记录设备的闲置时间表
     * @param db
     */
    public void createApplianceIdleTime(SQLiteDatabase db) {
        // latesttime is a TimeStamp with no default, so the caller must write it on every insert.
        String createTable = " (_id integer primary key autoincrement, deviceid INTEGER, devicetype INTEGER, roomid INTEGER, actionfrom INTEGER, actionid INTEGER, latesttime TimeStamp );";
        db.execSQL(CREATE_TABLE_PRE + "ApplianceIdleTime"
                + createTable);
    }

    /**
     * Save signal with specified mac
     */
    public void createSignalFilter(SQLiteDatabase db) {
        // create_time defaults to the local insert time, so rows inserted without it are ordered
        // by when they were written.
        String createTable = " (_id integer primary key autoincrement, mac TEXT, signal_type INTEGER, create_time TimeStamp NOT NULL DEFAULT (datetime('now','localtime')) );";
        db.execSQL(CREATE_TABLE_PRE + "SignalFilter" + createTable);
    }

    /**
     * smart link condition status
     */
    public void createSmarkLinkConditionCtl(SQLiteDatabase db) {
        // This table and SmarkLinkTaskCtl share the same column list. They differ only in name.
        String createTable = " (_id integer primary key autoincrement, ControllerId INTEGER, RelateNum INTEGER, DelAttribute INTEGER, Name TEXT, Status8026 INTEGER, Status8027 INTEGER, Status8028 INTEGER, Status8029 INTEGER, Status8030 INTEGER );";
        db.execSQL(CREATE_TABLE_PRE + "SmarkLinkConditionCtl" + createTable);
    }

    public void delSmarkLinkConditionCtlTable(SQLiteDatabase db) {
        // There is no IF EXISTS, so this throws an SQLiteException when the table is absent. Call
        // createSmarkLinkConditionCtl afterwards if the table is needed again.
        String delTable = "DROP TABLE SmarkLinkConditionCtl";
        db.execSQL(delTable);
    }

    /**
     * smart link task status
     */
    public void createSmarkLinkTaskCtl(SQLiteDatabase db) {
        String createTable = " (_id integer primary key autoincrement, ControllerId INTEGER, RelateNum INTEGER, DelAttribute INTEGER, Name TEXT, Status8026 INTEGER, Status8027 INTEGER, Status8028 INTEGER, Status8029 INTEGER, Status8030 INTEGER );";
        db.execSQL(CREATE_TABLE_PRE + "SmarkLinkTaskCtl" + createTable);
    }

    public void createReportSuccessRecord(SQLiteDatabase db){
        // Inserts one row per CONTENT_TYPE entry, each written as given into VALUES with
        // is_success -1 and the default modify_time. The inserts run on every call; the callers
        // are onCreate and the 53-to-54 block, each of which runs once per database.
        String createTable = " (_id integer primary key autoincrement, type INTEGER, modify_time TimeStamp NOT NULL DEFAULT (datetime('now','localtime')), is_success INTEGER,version TEXT);";
        db.execSQL(CREATE_TABLE_PRE + "report_success_record" + createTable);
        for (String contentType : ReportSuccessRecordContent.CONTENT_TYPE){
            String addContentType = "INSERT INTO report_success_record (type, is_success) VALUES ("
                    + contentType + ", -1)";
            db.execSQL(addContentType);
        }
    }

    public void delSmarkLinkTaskCtlTable(SQLiteDatabase db) {
        // Like the condition drop, this throws if SmarkLinkTaskCtl does not exist.
        String delTable = "DROP TABLE SmarkLinkTaskCtl";
        db.execSQL(delTable);
    }

    /**
     * 地暖面板设备信息保存表
     * @param db
     */
    public void createFloorHeatingPannel(SQLiteDatabase db) {
        // sub_name is part of the fresh definition. The 60-to-61 block adds it to tables created
        // before that.
        String createTable = " (_id integer primary key autoincrement, mac TEXT, device_id INTEGER, sub_id INTEGER, status INTEGER, sub_onoff INTEGER, sub_mode INTEGER, sub_temprature INTEGER, sub_env_temprature INTEGER, sub_name TEXT );";
        db.execSQL(CREATE_TABLE_PRE + "FloorHeatingPannel" + createTable);
    }

    private void createConvienceService(SQLiteDatabase db) {
        // extraContent, min_count, base_count, stock and goodsDesc appear here without the
        // defaults that the last two upgrade blocks give them, so on fresh tables they read NULL
        // unless set.
        String tableContent = " (_id integer primary key autoincrement, thirdId TEXT, goodId TEXT, url TEXT, logo TEXT, createTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')) , modifyTime TimeStamp NOT NULL DEFAULT (datetime('now','localtime')) ,price TEXT, name TEXT, serviceName TEXT, address TEXT, type integer, extraContent TEXT, min_count integer, base_count integer, stock integer, goodsDesc TEXT );";
        db.execSQL(CREATE_TABLE_PRE + "ConvienceService" + tableContent);
    }

    private void createLightProfileDict(SQLiteDatabase db) {
        String tableContent = " (_id integer primary key autoincrement, profileId integer, profileName text );";
        db.execSQL(CREATE_TABLE_PRE + "LightProfileDict" + tableContent);
    }

    private void createLightStatus(SQLiteDatabase db) {
        // groupName, roomIds and type are part of the fresh definition; the 63-to-64 block adds
        // them on upgrade.
        String tableContent = " (_id integer primary key autoincrement, applianceId integer, groupId integer, onOff integer, brightness integer, profileId integer, groupName text, roomIds text, type integer );";
        db.execSQL(CREATE_TABLE_PRE + "LightStatus" + tableContent);
    }

  private void createAd(SQLiteDatabase db){
    // AdInfo is the only table in the 64-to-65 block. The table name differs from the method name,
    // so queries must use AdInfo.
    String tableContent = " (_id integer primary key autoincrement, msgid integer, livetime integer, mediaurl text, msgcontent text, expires integer, roomtype integer, devtype integer, weekseg integer, timeseg  integer, linkurl  integer, title text );";
      db.execSQL(CREATE_TABLE_PRE + "AdInfo" + tableContent);
      Logger.i("Marlow", "createAd");
  }

}
