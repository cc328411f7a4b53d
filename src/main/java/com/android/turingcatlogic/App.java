/*
 * Application base that boots the main process and keeps the controller's local data in step with
 * the server. onCreate sets the static context and database handle, then runs init only in the
 * main process. init seeds preferences and dictionary data, calls the subclass's initLogicService,
 * and registers receivers for login, controller status and connectivity. The login broadcast sets
 * ctrlID and then drives template downloads, the upload of locally cached records, and the
 * subclass's afterLogin. A static Handler on the class-loading thread queues the arm-defence
 * actions, immediate or delayed, and the cancel, exit and unbind helpers share it and the static
 * context.
 */
package com.android.turingcatlogic;

import Communication.CommunicationService;
import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DataReport.ReportRecordUtils;
import LogicLayer.DeviceProb.ProbeServer;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.Domain.ApplianceDeviceSimpleInfo;
import LogicLayer.Domain.RoomProfileSimpleInfo;
import LogicLayer.Domain.TriggerHeader;
import LogicLayer.Domain.TriggerTemplateHeader;
import LogicLayer.LedCtrl.LedController;
import LogicLayer.LedCtrl.LedState;
import LogicLayer.LogicService;
import LogicLayer.SignalManager.IrDB.AssetsDbMng;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.SystemSetting.UserStatusInfo;
import LogicLayer.UpdateManager.UpdateManager;
import LogicLayer.Util.SPUtils;
import LogicLayer.database.TriggerHeaderDB;
import LogicLayer.database.TriggerTemplateHeaderDB;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.android.turingcatlogic.ad.AdUtil;
import com.android.turingcatlogic.constant.Const;
import com.android.turingcatlogic.database.BaseDataInit;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.ReportSuccessRecordContent;
import com.android.turingcatlogic.database.RoomContent;
import com.android.turingcatlogic.database.RoomSetContent;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.database.SituationCommandContent;
import com.android.turingcatlogic.database.SituationContent;
import com.android.turingcatlogic.database.TemplateContent;
import com.android.turingcatlogic.database.TemplateDetailContent;
import com.android.turingcatlogic.situation.SituationControl;
import com.android.turingcatlogic.socket.SocketCmdInterface;
import com.android.turingcatlogic.util.StringUtil;
import com.android.turingcatlogic.util.UpdateUtil;
import com.example.ryanlee.logiclayer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply initLogicService, which runs inside init before any receiver is registered,
 * and afterLogin, which runs once the post-login sync requests have been sent.
 */
public abstract class App extends Application {
    /**
     * Set in onCreate before anything else; every static broadcast helper below sends through it,
     * so they must not run before onCreate.
     */
    public static Context context;
    /**
     * Written only when the login broadcast arrives; until then it keeps the int default 0, and
     * every server request in this class passes it.
     */
    public static int ctrlID;
    /**
     * Assigned in onCreate in every process, including processes that skip init, so the static
     * helpers can query the database from any of them.
     */
    protected static DatabaseOperate operate;
    public static LogicService logicService;
    private static final String TAG = "App";

    /**
     * Message codes for the handler. The send and not-send pairs differ only in whether the host
     * remote signal goes out. The DELAY codes arm with operator 1, the plain codes with operator
     * 0, and DEFENCE_WITH_SITUATION carries its send flag in msg.obj.
     */
    private static final int DEFENCE_NOT_SEND_MESSAGE_WHAT = 1000;
    private static final int DEFENCE_NOT_SEND_MESSAGE_WHAT_DELAY = 2000;
    private static final int DEFENCE_SEND_MESSAGE_WHAT = 1001;
    private static final int DEFENCE_SEND_MESSAGE_WHAT_DELAY = 2001;
    private static final int DEFENCE_WITH_SITUATION = 1003;

    /**
     * Comma-joined trigger template IDs gathered across all pages of one initTriggerTemplate run.
     * It is reset only when offset is 0, so a run must start from page 0.
     */
    private String ids_trigger_template;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that initializes this
     * class, so every defence action runs serially on that thread.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEFENCE_NOT_SEND_MESSAGE_WHAT:
                    defenceOperate(false);
                    break;
                case DEFENCE_SEND_MESSAGE_WHAT:
                    defenceOperate(true);
                    break;
                case DEFENCE_NOT_SEND_MESSAGE_WHAT_DELAY:
                    defenceOperate(false, 1);
                    break;
                case DEFENCE_SEND_MESSAGE_WHAT_DELAY:
                    defenceOperate(true, 1);
                    break;
                case DEFENCE_WITH_SITUATION:
                    // Switches room 0's situation before arming. msg.obj must be a Boolean,
                    // because immediatelyEnterDefence boxes it and the cast unboxes it here.
                    SituationControl.getInstance().switchSituation(0, 3, SystemSetting.getInstance().getDeviceType());
                    defenceOperate(((boolean)msg.obj));
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context is cached first so that the receivers and static helpers never
        // hold an Activity.
        context = getApplicationContext();

        // Returns null if the pid is not in the running list; equals(null) is then false, so init
        // is skipped.
        String curProcessName = getProcessName(this, android.os.Process.myPid());

        operate = DatabaseOperate.instance();

        // Only the process named after the package runs init. Any other process of the app gets
        // only context and operate.
        if (getPackageName().equals(curProcessName)) {
            init();
        }
    }

    private void init() {
        CommunicationService mComm = CommunicationService.getInstance();

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        // Written once on first launch; nothing in this class reads the flag back.
        if (!p.getBoolean("key_initial", false)) {
            p.edit().putBoolean("key_initial", true).apply();
        }
        initWall();

        // A first install stores no versionCode, so last is 0 and the seeding always runs. For
        // example, current 13100 and last 13050 seed the dictionaries and also run
        // AdUtil.updateOldData, since 13050 <= 13050.
        int versionCode_current = UpdateUtil.getCurrentVersionCode(context);
        int versionCode_last = p.getInt("versionCode", 0);
        if (versionCode_current != versionCode_last) {
          BaseDataInit init = BaseDataInit.getInstance();
          init.initiDeviceDict(this);
          init.initSituationTemplate(this);
          init.initRoomType(this);
          if (versionCode_last<=13050){AdUtil.updateOldData();}
          // Stored only after seeding, so the seeding runs once per version change and again if
          // the process dies before this line.
          p.edit().putInt("versionCode", versionCode_current).apply();
        }

        // Default light thresholds are written only when the key is absent, so values changed
        // later survive restarts. They descend strong 50, light 20, normal 5, dark 0.
        if (!p.contains("key_light_value_strong")) {
            p.edit().putInt("key_light_value_strong", 50).apply();
        }
        if (!p.contains("key_light_value_light")) {
            p.edit().putInt("key_light_value_light", 20).apply();
        }
        if (!p.contains("key_light_value_normal")) {
            p.edit().putInt("key_light_value_normal", 5).apply();
        }
        if (!p.contains("key_light_value_dark")) {
            p.edit().putInt("key_light_value_dark", 0).apply();
        }

        initLogicService();

        IntentFilter filter = new IntentFilter("com.turingcat.ctr.login");
        filter.addAction(LogicDef.ACTION_MESSAGE_CTRL_STATUSCHANGE);
        registerReceiver(broadcastReceiver, filter);

        // Sets the LED and probe state from the network as it is at start-up, before the
        // connectivity receiver delivers its first broadcast.
        updateForConnectivity(this);

        IntentFilter filter1 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter1);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ctrlID must be read before initAfterLogin, because every request that method starts
            // sends it.
            if (intent.getAction().equals("com.turingcat.ctr.login")) {
                ctrlID = SystemSetting.getInstance().getCtrlId();
                initAfterLogin();
            } else if (intent.getAction().equals(LogicDef.ACTION_MESSAGE_CTRL_STATUSCHANGE)) {
                checkCtrlStatus();
            }
        }
    };

    /**
     * Acts only on retail controllers. NOT_BINDED is stopped only when bindStatus and logonStatus
     * are both 1; a missing info object, bindStatus 0, a missing ctrlStatus or any other
     * combination starts it.
     */
    public static void checkCtrlStatus() {
        if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
            UserStatusInfo info = SystemSetting.getInstance().getUserStatusInfo();
            if (info == null) {
                LedController.getInstance().startState(LedState.NOT_BINDED);
            } else {
                int bindStatus = SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.bindStatus;
                if (bindStatus == 0) {
                    LedController.getInstance().startState(LedState.NOT_BINDED);
                } else {
                    UserStatusInfo.CtrlDeviceStatusInfo status = info.ctrlStatus;
                    if (status != null) {
                        if (status.bindStatus == 1 && status.logonStatus == 1) {
                            LedController.getInstance().stopState(LedState.NOT_BINDED);
                        } else {
                            LedController.getInstance().startState(LedState.NOT_BINDED);
                        }
                    } else {
                        LedController.getInstance().startState(LedState.NOT_BINDED);
                    }
                }
            }
        }
    }

    /**
     * Connectivity changes are handled only when the broadcast carries extras;
     * updateForConnectivity then reads the current active network rather than the intent.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (intent.getExtras() != null) {
                    updateForConnectivity(context);
                }
            }
        }
    };

    /**
     * On connect, clears the DISCONNECTED LED for CTRLNODE and retail devices and restarts the
     * probe server for CTRLNODE or any controller type. On disconnect, it only starts the LED
     * state and leaves the probe server alone.
     */
    private void updateForConnectivity(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = conn.getActiveNetworkInfo();
        if (net != null && net.isConnectedOrConnecting()) {
            Logger.fv("|CONNECT| ", "network connected");
            if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRLNODE || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
                LedController.getInstance().stopState(LedState.DISCONNECTED);
            }
            if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRLNODE || SystemSetting.getInstance().isControllerType()) {
                ProbeServer.getInstance().restart();
            }
        } else {
            Logger.fv("|CONNECT| ", "There's no network connectivity");
            if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRLNODE || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
                LedController.getInstance().startState(LedState.DISCONNECTED);
            }
        }
    }

    /**
     * The requests are started in this order. Their results arrive through server callbacks, so
     * afterLogin and updateStatus can run before any download or upload has finished.
     */
    private void initAfterLogin() {
        updateSituationTemplate();
        initTriggerTemplate(0);
        uploadData();
        afterLogin();
        UpdateManager.instance().updateStatus();
    }

    private void initFromServer() {
        // Asks for the room list; the callback ignores the response and returns false.
        CmdInterface.instance().getAllRoomsList(ctrlID, new ICallBackHandler() {
            @Override
            public boolean handleCallBack(short cmd, JSONObject jsonObject) {
                return false;
            }
        });
    }

    /**
     * Re-downloads the factor list of every local situation template, passing the version stored
     * in report record 5. Each errorCode 0 reply replaces that template's details and decrements a
     * shared counter. Only when every template has replied 0 is the modifyTime of the last reply
     * stored as the new version.
     */
    public void updateSituationTemplate() {
        List<TemplateContent> templateLists = operate.templateQueryAll();
        ReportSuccessRecordContent content = operate.getReportSuccessVerson(5);
        String version = "";
        if (content != null) {
            version = content.version;
        }
        // A one-element array so the anonymous callbacks can decrement a shared count. For 3
        // templates it goes 3, 2, 1, 0, and the version is written only on the 0. An errorCode 1
        // reply does not decrement, so the version stays unchanged that round, and an empty
        // template list sends nothing.
        final int[] situationNum = {templateLists.size()};
        for (TemplateContent templateContent : templateLists) {
            final int profileTemplateID = templateContent.tid;
            CmdInterface.instance().getProfileTemplate(ctrlID, profileTemplateID, version, new ICallBackHandler() {
                @Override
                public boolean handleCallBack(short cmd, JSONObject jsonDetail) {
                    try {
                        int errorCodeDetail = jsonDetail.getInt("errorCode");
                        Logger.d("The latest data, tId:" + profileTemplateID + ", code:" + errorCodeDetail);
                        switch (errorCodeDetail) {
                            case 0:
                                situationNum[0]--;
                                List<ContentValues> templateDetails = new ArrayList<>();
                                JSONArray factorList = jsonDetail.getJSONObject("profileTemplate").getJSONArray("factorList");
                                for (int j = 0; j < factorList.length(); j++) {
                                    JSONObject jsonItem = factorList.getJSONObject(j);
                                    int templateDetailId = jsonItem.optInt("id");
                                    int tid = profileTemplateID;
                                    int factorId = jsonItem.optInt("factorID");
                                    int roomType = jsonItem.optInt("roomType");
                                    int lower = jsonItem.optInt("minValue");
                                    int upper = jsonItem.optInt("maxValue");
                                    int operator = jsonItem.optInt("operator");
                                    // No description comes from the server, so every stored detail
                                    // row has an empty one.
                                    String description = "";
                                    int effected = jsonItem.optInt("validFlag");

                                    TemplateDetailContent situationTemplateDetailContent = new TemplateDetailContent(templateDetailId, tid, factorId, roomType, lower, upper, operator, description, effected);
                                    templateDetails.add(situationTemplateDetailContent.toContentValues());
                                }
                                // The old rows are cleared before the insert, so an empty
                                // factorList leaves the template with no detail rows instead of
                                // stale ones.
                                operate.templateDetailClear(profileTemplateID);
                                if (templateDetails.size() > 0) {
                                    ContentValues[] array = new ContentValues[templateDetails.size()];
                                    templateDetails.toArray(array);
                                    operate.templateDetailInsert(array);
                                }
                                if (situationNum[0] == 0) {
                                    operate.updateReportSuccessVerson(jsonDetail.getJSONObject("profileTemplate").optString("modifyTime"), 5);
                                }
                                break;
                            case 1:
                                break;
                        }
                    } catch (JSONException jsonE) {
                        jsonE.printStackTrace();
                    }
                    return true;
                }
            });
        }
    }


    /**
     * Appends a pseudo room with id -1 to the caller's list so devices not tied to a real room are
     * also queried. Because the list itself is changed, uploadData's later uploadSituations call
     * receives room -1 as well.
     */
    private static void uploadDevices(List<RoomContent> rooms) {
        RoomContent repeaterRoom = new RoomContent();
        repeaterRoom.roomId = -1;
        rooms.add(repeaterRoom);
        final List<ApplianceDeviceSimpleInfo> devices_all = new ArrayList<>();
        // Index 1 counts every device queued for upload; each success callback decrements it, and
        // record type 1 is marked when it reaches 0. With no devices at all, no callback fires and
        // the record is not updated here.
        final int[] situationNum = {0, 0};
        situationNum[0] = rooms.size();
        for (RoomContent room : rooms) {
            List<SensorApplianceContent> devices = operate.deviceQuery(room.roomId, -1, -1);
            situationNum[1] = situationNum[1] + devices.size();
            for (SensorApplianceContent appliance : devices) {
                Logger.fi("|DATA_REPORT| ", "设备信息上报云端  设备类型" + appliance.type + " 设备名称" + appliance.name + "设备sn" + appliance.SN);
                CmdInterface.instance().setOneAppliance(appliance, new ICallBackHandler() {
                    @Override
                    public boolean handleCallBack(short cmd, JSONObject jsonObject) {
                        if (isSuccess(jsonObject)) {
                            situationNum[1]--;
                        }
                        if (situationNum[1] == 0)
                            ReportRecordUtils.updateReportRecordByType(1);
                        return true;
                    }
                });
                // Each device's ID and modifyTime is also collected for the summary list sent
                // after the loop.
                ApplianceDeviceSimpleInfo simpleInfo = new ApplianceDeviceSimpleInfo();
                simpleInfo.deviceID = appliance.sensorApplianceId;
                simpleInfo.modifyTime = appliance.modifyTime;
                devices_all.add(simpleInfo);
            }
        }
        // The full device list goes out after all single-device requests have been started,
        // without waiting for their replies.
        CmdInterface.instance().setAllDevicesList(ctrlID, devices_all);
    }

    /**
     * Same countdown as uploadDevices, but over situations: each situation's detail rows are
     * loaded and uploaded, success callbacks count down, and record type 2 is marked when the
     * count hits 0. The ID and modifyTime summary list is sent last.
     */
    private static void uploadSituations(List<RoomContent> rooms) {
        List<RoomProfileSimpleInfo> profilesList = new ArrayList<>();
        final int[] situationNum = {0};
        for (RoomContent room : rooms) {
            List<SituationContent> list_situation = operate.situationQueryByRoom(room.roomId);
            situationNum[0] = situationNum[0] + list_situation.size();
            for (final SituationContent situation : list_situation) {
                // The details must be attached before setRoomProfile, because that request
                // receives the whole situation object.
                situation.situationDetailList = DatabaseOperate.instance().situationDetailQuery(situation.sid, room.roomId, -1);
                RoomProfileSimpleInfo roomProfileSimpleInfo = new RoomProfileSimpleInfo(situation.sid, StringUtil.getDateFromString(situation.modifyTime));
                profilesList.add(roomProfileSimpleInfo);
                CmdInterface.instance().setRoomProfile(situation, new ICallBackHandler() {
                    @Override
                    public boolean handleCallBack(short cmd, JSONObject jsonObject) {
                        if (isSuccess(jsonObject)) {
                            situationNum[0]--;
                        }
                        if (situationNum[0] == 0)
                            ReportRecordUtils.updateReportRecordByType(2);
                        return true;
                    }
                });
            }
        }
        CmdInterface.instance().setAllProfilesList(ctrlID, profilesList);
    }

    /**
     * Reports each room's chosen situation set with its device array. Room 0 sends no request, so
     * the counter is reduced by one when it is met. For 4 entries including room 0, the counter
     * becomes 3, and record type 6 is marked after three successes.
     */
    private static void uploadRoomProFiles() {
        List<RoomSetContent> roomSetContentList = DatabaseOperate.instance().roomSetList();
        final int num[] = {roomSetContentList.size()};
        for (final RoomSetContent roomSetContent : roomSetContentList) {
            if (roomSetContent.roomId == 0) {
                num[0] = roomSetContentList.size() - 1;
            } else {
                // Stays empty when no situation command row exists for that room and set, so the
                // report still goes out with an empty device array.
                String deviceArray = "";
                SituationCommandContent situationCommandContent = DatabaseOperate
                        .instance()
                        .situationCommandContentQuery(
                                roomSetContent.roomId,
                                roomSetContent.situationSetId);
                if (situationCommandContent != null) {
                    deviceArray = situationCommandContent.deviceArray;
                }
                CmdInterface.instance().reportRoomProfile(ctrlID, roomSetContent.roomId, roomSetContent.situationSetId, deviceArray, new ICallBackHandler() {
                    @Override
                    public boolean handleCallBack(short cmd, JSONObject jsonObject) {
                        if (isSuccess(jsonObject)) {
                            num[0]--;
                        }
                        if (num[0] == 0)
                            ReportRecordUtils.updateReportRecordByType(6);
                        // Runs on every reply, success or not, so the local room set row is
                        // updated even when the report failed.
                        DatabaseOperate.instance().roomSetUpdate(roomSetContent);
                        return true;
                    }
                });
            }

        }
    }

    //上传服务器缓存数据
    private static void uploadData() {
        // Each record type is retried only when its failure record exists and isSuccess is
        // nonzero. Rooms (type 4) are sent even if the list is empty, while the other types need
        // at least one room.
        Map<Integer, ReportSuccessRecordContent> map = ReportRecordUtils.reportFailRecordAllQuery();
        List<RoomContent> rooms = operate.roomsDetailQuery();
        ReportSuccessRecordContent deviceReportRecord = map.get(4);
        if (deviceReportRecord != null && deviceReportRecord.isSuccess != 0) {
            CmdInterface.instance().setAllRoom(ctrlID, rooms);
        }
        deviceReportRecord = map.get(1);
        // Devices are uploaded before situations. uploadDevices appends room -1 to rooms, so
        // uploadSituations below then includes that room too.
        if (deviceReportRecord != null && rooms.size() > 0 && deviceReportRecord.isSuccess != 0) {
            uploadDevices(rooms);
        }
        deviceReportRecord = map.get(2);
        if (deviceReportRecord != null && rooms.size() > 0 && deviceReportRecord.isSuccess != 0) {
            uploadSituations(rooms);
        }
        // With no rooms there is nothing to send for types 1, 2, 4, 6 and 7, so all of them are
        // marked through ReportRecordUtils. For type 4 this happens on top of the setAllRoom call
        // above.
        if (rooms.size() == 0) {
            ReportRecordUtils.updateReportRecordByType(2);
            ReportRecordUtils.updateReportRecordByType(1);
            ReportRecordUtils.updateReportRecordByType(4);
            ReportRecordUtils.updateReportRecordByType(6);
            ReportRecordUtils.updateReportRecordByType(7);
        }
        deviceReportRecord = map.get(7);
        if (deviceReportRecord != null && rooms.size() > 0 && deviceReportRecord.isSuccess != 0) {
            // Type 7 is retried by switching room 0 to the situation set stored for it, with the
            // flags given here.
            int tid_family = operate.roomSetQuery(0);
            SituationControl.getInstance().switchSituation(0, tid_family, SystemSetting.getInstance().getDeviceType(), true, null, true);
        }
        deviceReportRecord = map.get(6);
        if (deviceReportRecord != null && rooms.size() > 0 && deviceReportRecord.isSuccess != 0) {
            uploadRoomProFiles();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Only the login and status receiver is unregistered here. Android calls onTerminate only
        // in emulated process environments.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Fills Const.WALL keys 1 to 9 from the wall string array in a fixed, non-sequential order, so
     * the array needs at least 9 entries. For example, key 3 gets wall[5] and key 8 gets wall[0].
     */
    private void initWall() {
        String[] wall = getResources().getStringArray(R.array.wall);
        Const.WALL.put(1, wall[1]);
        Const.WALL.put(2, wall[2]);
        Const.WALL.put(3, wall[5]);
        Const.WALL.put(4, wall[8]);
        Const.WALL.put(5, wall[7]);
        Const.WALL.put(6, wall[6]);
        Const.WALL.put(7, wall[3]);
        Const.WALL.put(8, wall[0]);
        Const.WALL.put(9, wall[4]);
    }

    /**
     * Downloads one page of trigger templates and calls itself for the next page while the reply
     * says end is 0. Every page adds its IDs to ids_trigger_template. The last page deletes local
     * templates and triggers whose IDs were not seen, then stores the version.
     */
    public void initTriggerTemplate(int offset) {
        final TriggerTemplateHeaderDB db_template = new TriggerTemplateHeaderDB();
        final TriggerHeaderDB db_trigger = new TriggerHeaderDB();

        if (offset == 0) {
            ids_trigger_template = "";
        }
        // The stored version is sent only on page 0 and only when record 3 shows isSuccess 0.
        // Later pages, or a run after a failure, send an empty version so the full list is
        // fetched.
        ReportSuccessRecordContent content = operate.getReportSuccessVerson(3);
        String version = "";
        if (offset == 0 && content != null && content.isSuccess == 0) {
            version = content.version;
        }

        CmdInterface.instance().getTriggerTemplateList(ctrlID, offset, version, new ICallBackHandler() {
            @Override
            public boolean handleCallBack(short cmd, JSONObject jsonObject) {
                try {
                    // Holds the modifyTime of the last template handled on this page. It is
                    // written to record 3 only on the final page, so a final page with no
                    // templates stores an empty version.
                    String version = "";
                    if (jsonObject.has("errorCode")) {
                        int nRet = jsonObject.getInt("errorCode");
                        // errorCode 1 means the data is current. It and any other nonzero code
                        // return before anything is written or deleted.
                        if (nRet == 1) {
                            Logger.d("The latest data：" + nRet);
                            return true;
                        } else if (nRet != 0) {
                            Logger.d("handleGetTriggerTemolateList failed " + nRet);
                            return true;
                        }
                    }
                    if (jsonObject.has("triggerTemplateArray")) {
                        JSONArray ja = jsonObject.getJSONArray("triggerTemplateArray");
                        // Per-page counter of templates to upload; record 3 is marked each time it
                        // reaches 0 on a page.
                        final int[] situationNum = {ja.length()};
                        for (int i = 0; i < ja.length(); i++) {
                            TriggerTemplateHeader triggerTemplate = new TriggerTemplateHeader(ja.getJSONObject(i));
                            // This ID is skipped entirely. It is not stored, not added to the kept
                            // IDs and not uploaded, and the counter is lowered so it cannot block
                            // the count.
                            if (triggerTemplate.triggerTemplateID == 148) {
                                situationNum[0]--;
                                continue;
                            }
                            db_template.replace(triggerTemplate);

                            ids_trigger_template = ids_trigger_template + triggerTemplate.triggerTemplateID + ",";

                            TriggerHeader triggerHeader_old = db_trigger.getByTriggerID(triggerTemplate.triggerTemplateID);

                            TriggerHeader triggerHeader = new TriggerHeader();
                            triggerHeader.triggerID = triggerTemplate.triggerTemplateID;
                            triggerHeader.profileID = triggerTemplate.profileTemplateID;
                            triggerHeader.triggerName = triggerTemplate.triggerName;
                            triggerHeader.description = triggerTemplate.description;
                            triggerHeader.isAbstract = triggerTemplate.isAbstract;
                            triggerHeader.icon = triggerTemplate.icon;

                            // A new trigger takes the template's default state and the current
                            // time. An existing one keeps its validFlag and timestamps, so
                            // re-syncing does not undo the on/off choice stored for it.
                            if (triggerHeader_old == null) {
                                triggerHeader.validFlag = triggerTemplate.defaultState;
                                triggerHeader.createTime = StringUtil.getDateString();
                                triggerHeader.modifyTime = StringUtil.getDateString();
                            } else {
                                triggerHeader.validFlag = triggerHeader_old.validFlag;
                                triggerHeader.createTime = triggerHeader_old.createTime;
                                triggerHeader.modifyTime = triggerHeader_old.modifyTime;
                            }
                            version = triggerTemplate.modifyTime;
                            // Uses the method's offset parameter, not the local read at the end of
                            // the callback. For example, offset 2 and index 5 give order 205,
                            // which keeps pages in sequence while a page has fewer than 100
                            // entries.
                            triggerHeader.triggerOrder = offset * 100 + i;
                            db_trigger.replace(triggerHeader);

                            // Broadcasts after each row so listeners refresh while a long page is
                            // still being stored.
                            sendTriggerDBChange();

                            CmdInterface.instance().setTriggerTemplateHeader(triggerHeader, new ICallBackHandler() {
                                @Override
                                public boolean handleCallBack(short cmd, JSONObject jsonObject) {
                                    if (isSuccess(jsonObject)) {
                                        situationNum[0]--;
                                    }
                                    if (situationNum[0] == 0) {
                                        ReportRecordUtils.updateReportRecordByType(3);
                                    }
                                    return true;
                                }
                            });
                        }
                    }

                    // A missing end field counts as 1, so a reply without it is treated as the
                    // last page.
                    if (jsonObject.optInt("end", 1) == 0) {
                        // This local offset comes from the reply and shadows the parameter, and
                        // the next request uses it.
                        int offset = jsonObject.optInt("offset", 0);
                        initTriggerTemplate(offset);
                    } else {
                        // The trailing comma is removed before the list is used to delete every
                        // row whose ID is not in it.
                        if (ids_trigger_template.endsWith(",")) {
                            ids_trigger_template = ids_trigger_template.substring(0, ids_trigger_template.length() - 1);
                        }
                        db_template.deleteDotIn(ids_trigger_template);
                        db_trigger.deleteDotIn(ids_trigger_template);
                        operate.updateReportSuccessVerson(version, 3);
                        sendTriggerDBChange();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

    }

    private void sendTriggerDBChange() {
        Intent intent = new Intent();
        intent.setAction(LogicDef.ACTION_TRIGGER_DB_CHANGE);
        context.sendBroadcast(intent);
    }

    protected abstract void initLogicService();

    /**
     * Copies the bundled ird.db asset into the app's databases folder once. The flag is set only
     * after a successful copy, so a failed copy is tried again on the next call.
     */
    protected void initIRDatabase() {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        if (!p.getBoolean("key_copy_irddb", false)) {
            boolean success = AssetsDbMng.copyAssetsToFilesystem(this, "ird.db",
                    String.format("/data/data/%s/databases/ird.db", getPackageName()));
            if (success) {
                p.edit().putBoolean("key_copy_irddb", true).apply();
            }
        }
    }

    /**
     * Finds the running process whose pid matches and returns its name, or null when the list is
     * unavailable or has no match.
     */
    public static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public abstract void afterLogin();

    /**
     * Arms without the operator flag, which is the operator 0 path used by the non-delayed handler
     * messages.
     */
    private static void defenceOperate(boolean isSendMsg){
        defenceOperate(isSendMsg, 0);
    }

    /**
     * Does nothing unless user_has_login is true. Otherwise it broadcasts enter-defence, reports
     * monitor status 2 with the given operator, sends code 501 to host remote control devices when
     * asked, and sets socket defence on. It does not write key_defence; saveDefenceStatus does
     * that.
     */
    private static void defenceOperate(boolean isSendMsg,int operator){
        boolean hasLogin = SPUtils.getPrefBoolean("user_has_login", false);
        if (hasLogin) {
            Logger.d("niefang", "开始布防");
            Intent intent = new Intent();
            intent.setAction(LogicDef.ACTION_ENTER_DEFENCE);
            context.sendBroadcast(intent);
            CmdInterface.instance().setMonitorStatus(ctrlID, 2, true,operator);
            if (isSendMsg) {
                SignalManager.instance().ctrlDeviceOfType(SensorTypeDef.SENSOR_DEV_HOST_REMOTE_CONTROL, 501);
            }
            SocketCmdInterface.getInstance().defence(true);
        }
    }

    protected static void intent2Defence(boolean immediately) {
        intent2Defence(immediately,true);
    }

    /**
     * Clears every pending arm message first. When key_defence is already true, nothing new is
     * queued. Otherwise immediately broadcasts the UI hint, which carries the send flag, and the
     * non-immediate path posts a delayed arm of 1000*60*60*24 = 86,400,000 ms, which is 24 hours.
     */
    protected static void intent2Defence(boolean immediately,boolean isSendHostSignal) {
        cancelDefence();
        boolean isDefence = SPUtils.getPrefBoolean("key_defence", false);
        if (!isDefence) {
            if (immediately) {
                Logger.d(TAG, "布防前的60s提醒");
                Intent intent = new Intent(LogicDef.ACTION_DEFENCE_HINT);
                intent.putExtra("isSendHostSignal",isSendHostSignal);
                context.sendBroadcast(intent);
            } else {
                Logger.d("niefang", "延时布防时间");
                if (isSendHostSignal){
                    mHandler.sendEmptyMessageDelayed(DEFENCE_SEND_MESSAGE_WHAT_DELAY, 1000*60*60*24);
                }else {
                    mHandler.sendEmptyMessageDelayed(DEFENCE_NOT_SEND_MESSAGE_WHAT_DELAY, 1000*60*60*24);
                }
            }
        }
    }

    /**
     * Cancels any pending arm and then posts one immediate arm, which uses operator 0.
     */
    protected static void enterDefence(boolean isSendHostSignal) {
        cancelDefence();
        if (isSendHostSignal){
            mHandler.sendEmptyMessage(DEFENCE_SEND_MESSAGE_WHAT);
        }else {
            mHandler.sendEmptyMessage(DEFENCE_NOT_SEND_MESSAGE_WHAT);
        }
    }

    /**
     * Cancels the queued arm messages and posts DEFENCE_WITH_SITUATION, whose handler switches the
     * situation before arming. cancelDefence does not remove this message type, so repeated calls
     * can queue more than one.
     */
    public static void immediatelyEnterDefence(boolean isSendHostSignal){
        cancelDefence();
        Message message = Message.obtain();
        message.obj = isSendHostSignal;
        message.what = DEFENCE_WITH_SITUATION;
        mHandler.sendMessage(message);
    }

    /**
     * When every room with an active situation is set to situation 3, a delayed arm is queued
     * unless one is already pending. Otherwise every pending arm message is removed.
     */
    public static void updateDelayedDefence(){
        boolean b = checkEffectedSituation(3);
        if (b){
            if(!mHandler.hasMessages(DEFENCE_SEND_MESSAGE_WHAT_DELAY) && !mHandler.hasMessages(DEFENCE_NOT_SEND_MESSAGE_WHAT_DELAY)){
                intent2Defence(false);
            }
        }else {
            cancelDefence();
        }
    }

    /**
     * Returns true unless some queried room's situation set differs from modeLeave, so an empty
     * query result also gives true. The query always passes 3, whatever modeLeave is.
     */
    private static boolean checkEffectedSituation(int modeLeave) {
        boolean b = true;
        ArrayList<SituationContent> situationContents = operate.situationEffectedRoomQuery(3);
        for (SituationContent s : situationContents){
            int tid = operate.roomSetQuery(s.roomId);
            if (tid != modeLeave){
                b = false;
                break;
            }
        }
        return b;
    }

    /**
     * Removes only the two 24-hour delayed messages and keeps any immediate arm that is already
     * queued.
     */
    public static void cancelDelayedDefence() {
        mHandler.removeMessages(DEFENCE_SEND_MESSAGE_WHAT_DELAY);
        mHandler.removeMessages(DEFENCE_NOT_SEND_MESSAGE_WHAT_DELAY);
    }

    /**
     * Removes all four plain arm messages, immediate and delayed, but not DEFENCE_WITH_SITUATION.
     */
    public static void cancelDefence() {
        Logger.d("niefang", "取消布防");
        mHandler.removeMessages(DEFENCE_SEND_MESSAGE_WHAT_DELAY);
        mHandler.removeMessages(DEFENCE_NOT_SEND_MESSAGE_WHAT_DELAY);
        mHandler.removeMessages(DEFENCE_SEND_MESSAGE_WHAT);
        mHandler.removeMessages(DEFENCE_NOT_SEND_MESSAGE_WHAT);
    }

    public static void saveDefenceStatus(boolean isDefence) {
        SPUtils.setPrefBoolean("key_defence", isDefence);
    }

    /**
     * Broadcasts exit-defence, reports monitor status 0, sends code 503 to host remote control
     * devices and sets socket defence off. key_defence is left for saveDefenceStatus to change.
     */
    public static void existDefence(boolean isCtrl) {
        Intent intent = new Intent();
        intent.setAction(LogicDef.ACTION_EXIT_DEFENCE);
        context.sendBroadcast(intent);
        //控制器解除布防，上报云端撤防
        CmdInterface.instance().setMonitorStatus(ctrlID,0,true,0);
        SignalManager.instance().ctrlDeviceOfType(SensorTypeDef.SENSOR_DEV_HOST_REMOTE_CONTROL, 503);
        SocketCmdInterface.getInstance().defence(false);
    }

    public static boolean isTopAct(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(ACTIVITY_SERVICE);
        // Reads only the top task and matches by substring, so it is true when the top activity's
        // class name contains this activity's local name.
        ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
        boolean isTop = cn.getClassName().contains(activity.getLocalClassName());
        return isTop;
    }

    /**
     * Disarms first if key_defence is set, then broadcasts the notify window with the raw text
     * when isPop is set, or with the formatted unbind string otherwise. Null or empty text becomes
     * "". The ctrlID parameter shadows the static field.
     */
    public static void disBindCtrlandUser(String contentTxt,int ctrlID,boolean isPop){
        boolean defence = SPUtils.getPrefBoolean("key_defence", false);
        if (defence) {
            App.existDefence(false);
        }

        Intent intent = new Intent();
        intent.setAction(LogicDef.ACTION_MESSAGE_NOTIFY_WINDOWS);
        String client = "";
        if (!TextUtils.isEmpty(contentTxt)){
            client = contentTxt;
        }
        if (isPop){
            intent.putExtra("message", client);
        }else {
            intent.putExtra("message", context.getString(R.string.phone_unbind_ctrl_message, client));
        }

        intent.putExtra("isPop",isPop);
        context.sendBroadcast(intent);
        if (SystemSetting.getInstance().isControllerType() || SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_MOBILE){
            // Clearing bindStatus and broadcasting the status change leads this app's own receiver
            // to call checkCtrlStatus, which on a retail controller starts the NOT_BINDED LED.
            SystemSetting.getInstance().getUserStatusInfo().ctrlStatus.bindStatus = 0;
            Intent intent1 = new Intent();
            intent1.setAction(LogicDef.ACTION_MESSAGE_CTRL_STATUSCHANGE);
            intent1.putExtra("ctrlID", ctrlID);
            intent1.putExtra("status", 1);
            intent1.putExtra("bindStatus", 0);//未绑定状态
            context.sendBroadcast(intent1);
        }
    }

    /**
     * Only broadcasts the reload action; the reload itself is done by whichever receivers handle
     * it.
     */
    public static void reloadData(){
        Intent intent = new Intent();
        intent.setAction(LogicDef.ACTION_RELOAD);
        context.sendBroadcast(intent);
    }
}
