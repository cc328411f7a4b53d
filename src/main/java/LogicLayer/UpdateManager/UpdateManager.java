/*
 * Checks for and runs software updates for the controller and its attached devices. checkVersions
 * sends the versions collected by getLocalVersion through CmdInterface and keeps the server's
 * reply in updateJson. startUpdate then turns each entry into a handleUpdate call, which downloads
 * through PackageDownLoader on the shared UpdateService thread. Download callbacks feed
 * updateNotification, which averages per-type progress kept in progresMap and reports it to the
 * UpdateStatusListener. Per-type download state, version, URL, MD5 and attempt count are stored in
 * CtrlStateConfigure so reDownload can retry unfinished packages, while a pushed update message in
 * shared preferences drives updateStatus and userTriggerUpdate.
 */
package LogicLayer.UpdateManager;

import Communication.ConstDef.ErrorDef;
import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.CtrlStateConfigure;
import LogicLayer.SystemSetting.KnobDevInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.util.UpdateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级管理   升级信息获取
 */
public class UpdateManager {

    /**
     * Single shared instance, created on the first call to instance().
     */
    private static UpdateManager uniqueInstance = null;
    /**
     * One task thread, given both to PackageDownLoader and, in init, to SensorUpdateHandler, so
     * their work runs through the same queue.
     */
    private UpdateService updateService ;
    private PackageDownLoader packageDownLoader;
    private CheckUpdateListener checkUpdatelistener;
    private UpdateStatusListener statusListener;
    /**
     * Latest non-empty "versions" array from a successful checkVersions reply; startUpdate does
     * nothing until this has been set.
     */
    private JSONArray updateJson;
    /**
     * Per-soft-type record of download state, version, URL, MD5 and attempt count, read back by
     * reDownload.
     */
    private CtrlStateConfigure configure ;
    private DatabaseOperate operate;
    /**
     * Set by init; getLocalVersion reads it on every call, so init must run before checkVersions.
     */
    private CtrlDeviceInfo deviceInfo;
    /**
     * State values written by setDownLoadState; reDownload retries only types still stored with
     * the downloading state.
     */
    public final int PACKAGE_DOWNLOAD_STATE_ING = 0x1; //升级包正在下载
    public final int PACKAGE_DOWNLOAD_STATE_FINI = 0x02 ; //升级包已经下载完毕
    //重试次数
    public final int PACKAGE_REPEAT_DOWNLOAD_TIMES = 20;
    /**
     * Building UpdateService also starts its thread, so the task queue is live as soon as the
     * singleton exists.
     */
    private UpdateManager(){
        updateService = new UpdateService();
        packageDownLoader = new PackageDownLoader(updateService);
        configure = new CtrlStateConfigure(App.context);
        operate = DatabaseOperate.instance();
    }

    public static UpdateManager instance() {
        if (uniqueInstance == null) {
            uniqueInstance = new UpdateManager();
        }
        return uniqueInstance;
    }

    /**
     * Must be called once before any download or version check: it gives the shared task thread to
     * SensorUpdateHandler, the context to the downloader and the device info to getLocalVersion.
     */
    public void init(CtrlDeviceInfo ctrlDeviceInfo, Context context){
        SensorUpdateHandler.instance().init(updateService);
        packageDownLoader.setContext(context);
        this.deviceInfo = ctrlDeviceInfo;
    }

    /**
     * 升级信息处理
     * @param softType
     * @param md5Check
     * @param version
     * @param url
     * @param msgID
     * @param userTrigger  是否是用户触发的升级
     */
    public void handleUpdate(int softType, String md5Check, String version, String url, int msgID,boolean userTrigger){
        // When no IUpdate is produced for the type, or isVersionNew is false, nothing is
        // downloaded and the type is reported at 100 percent, so a running startUpdate batch can
        // still reach its average of 100.
        IUpdate update = UpdateFactory.createUpdateInstance(softType,md5Check,version,url,msgID,userTrigger);
        if (update != null  && update.isVersionNew()){
            packageDownLoader.downloadPackage(update);
        } else {
            if(statusListener!=null){//升级已经完成
                updateNotification(softType, 100);
            }

        }
    }


    public UpdateService  getUpdateService(){
        return updateService;
    }



    public String getDownloadPath(){
        return "/sdcard/turingcat/update";
    }

    /**
     *  检查版本信息回调
     */

    public interface CheckUpdateListener {
        /**
         * Receives the uiSoftType values that have an update; null means an error, a failed
         * request or an empty versions list.
         */
        void updateVersion(List<Integer> list);
    }
    /**
     * 设置检查升级回调
     */
    public void setCheckUpdateListener(CheckUpdateListener listener){
        this.checkUpdatelistener = listener;
    }



    /**
     * 检查版本是否有新版本可以更新，结果通过CheckUpdateListener回调
     */
    public void checkVersions(){
        JSONArray array = getLocalVersion();
        if(array == null &&checkUpdatelistener!= null){
            checkUpdatelistener.updateVersion(null);
        }
        // The reply arrives on the callback; updateJson is only replaced there, and only when the
        // server lists at least one version.
        CmdInterface.instance().getUpdateInfo(array, new ICallBackHandler() {
            @Override
            public boolean handleCallBack(short s, JSONObject jsonObject) {
                // A reply without errorCode keeps -1 and is handled as a failure.
                int errorCode = -1;
                try {
                    errorCode = jsonObject.getInt("errorCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (errorCode != 0) {
                    if (checkUpdatelistener != null) {
                        checkUpdatelistener.updateVersion(null);
                    }
                    return false;
                } else if (errorCode == 0) {
                    try {
                        JSONArray array = jsonObject.getJSONArray("versions");
                        List<Integer> list = null;
                        // An empty versions array leaves updateJson as it was and passes a null
                        // list to the listener.
                        if (array.length() > 0) {
                            if(checkUpdatelistener!=null){
                                // The list of types is built only when someone is listening;
                                // updateJson is stored either way.
                                list = new ArrayList<>();
                                for (int i=0 ;i < array.length();i++){
                                    JSONObject object = array.getJSONObject(i);
                                    list.add(object.getInt("uiSoftType"));
                                }
                            }
                            updateJson = array;
                        }
                        if (checkUpdatelistener != null) {
                            checkUpdatelistener.updateVersion(list);
                        }
                        return true;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (checkUpdatelistener != null) {
                            checkUpdatelistener.updateVersion(null);
                        }
                    }
                }
                return false;
            }
        });
    }
    /**
     * Holds one entry from updateJson so that controller app and system updates can be started
     * after all the others.
     */
    class UpdateMsg{
        public String md5;
        public int softType;
        public String version ;
        public String address ;
    }

    /**
     * FAILURE is sent when there is nothing to update or every tracked download has failed; TAKE
     * is sent when progresMap already holds a running batch.
     */
    public interface UpdateStatusListener{
        public static final int FAILURE = 1;
        public static final int TAKE = 2 ; // 有升级任务进行   不需要开始升级
        void onStatus(int status);
        void onProgress(int percent);
    }
    /**
     * Time of the last throttled progress notification, used to send partial percentages at most
     * once every two seconds.
     */
    private long timing;
    /**
     * Turns PackageDownLoader callbacks into updateNotification calls; startUpdate attaches it and
     * updateNotification detaches it when the batch finishes.
     */
    PackageDownLoader.DownLoaderStatusListener  downloadListener
            = new PackageDownLoader.DownLoaderStatusListener() {
        @Override
        public void onProgress(int softType, int percent) {
            updateNotification(softType, percent);
        }

        @Override
        public void onSuccessful(int softType) {
            updateNotification(softType,100);
        }

        @Override
        public void onFailure(int softType) {
            // A null percent removes the type from progresMap, so a failed package stops counting
            // toward the average.
            updateNotification(softType,null);
        }
    };
    /**
     * Soft type mapped to its last reported percent for the current batch; a non-empty map means a
     * batch is running.
     */
    private HashMap<Integer,Integer> progresMap = new HashMap<>();

    /**
     * 设置升级状态回调   已经在升级的需要清除
     * @param statusListener
     */
    public void startUpdate(UpdateStatusListener statusListener){
        // The listener is stored even when nothing is started, so later progress from handleUpdate
        // still reaches it.
        this.statusListener = statusListener;
        // Without an earlier successful checkVersions, updateJson is null and the listener
        // receives no status at all.
        if (statusListener!=null && updateJson!=null) {
            if (updateJson.length() <= 0) {
                statusListener.onStatus(UpdateStatusListener.FAILURE);
            } else if (progresMap.size() > 0) {//正在升级进行中
                statusListener.onStatus(UpdateStatusListener.TAKE);
            } else {
                //优先高级设备的升级
                packageDownLoader.setDownLoaderStatusListener(downloadListener);
                List<UpdateMsg> sensorList = new ArrayList<>();
                for (int i = 0; i < updateJson.length(); i++) {
                    JSONObject object = null;
                    try {
                        object = updateJson.getJSONObject(i);
                        int softType = object.getInt("uiSoftType");
                        // Controller app and system entries are set aside and started after the
                        // loop, so every other device type is queued first.
                        if(softType == LogicDef.SOFT_CTRLDEV_APP ||
                                softType == LogicDef.SOFT_CTRLDEV_SYSTEM){//系统 软件更新
                            UpdateMsg updateMsg = new UpdateMsg();
                            updateMsg.md5 = object.getString("md5").toUpperCase();
                            updateMsg.softType = softType;
                            updateMsg.version = object.getString("version");
                            updateMsg.address = object.getString("address");
                            sensorList.add(updateMsg);
                        }else {
                            // The entry is added at 0 before handleUpdate because handleUpdate may
                            // report 100 at once for a type with no newer version.
                            progresMap.put(softType, 0);
                            handleUpdate(softType,
                                    object.getString("md5").toUpperCase(),
                                    object.getString("version"),
                                    object.getString("address"), 0, true);
                        }
                    } catch (JSONException e) {
                        // A malformed entry is skipped and the remaining entries are still
                        // processed.
                        e.printStackTrace();
                    }
                }
                for(UpdateMsg msg: sensorList){
                    progresMap.put(msg.softType, 0);
                    handleUpdate(msg.softType,
                            msg.md5,
                            msg.version,
                            msg.address, 0, true);
                }
            }
        }
    }

    /**
     * 升级下载 状态类别
     * @param softType 升级类型
     * @param state 0 无升级 1 升级下载中 2 已经下载完成 待安装
     * @param Url 记录url
     * @param md5Check 包的md5  为空 不存储
     * @param version 升级包版本
     */
    private void setDownLoadState(int softType, int state, String Url, String md5Check, String version) {
        // Every state change overwrites the stored version, while a null URL or MD5 keeps the
        // stored value.
        configure.setDownloadState(softType, state);
        configure.setDownloadVer(softType, version);
        if (Url != null) configure.setDownloadUrl(softType, Url);
        if (md5Check != null) configure.setDownloadMD5(softType, md5Check);
        // Each begin (state 1) adds one to the attempt count, so after the third begin the count
        // is 3; reDownload stops retrying once it reaches 20.
        if(state == 1){
            int times = configure.getDownloadTimes(softType);
            configure.setDownloadTimes(softType,times+1);
        }
    }

    /**
     * 记录版本升级开始
     * @param softType
     * @param Url
     * @param md5Check 传入null，不存储
     * @param version
     */
    public void setDownloadBegin(int softType, String Url, String md5Check, String version) {
        Logger.d("download begin " + softType + " " +version+" "+ Url);
        setDownLoadState(softType, PACKAGE_DOWNLOAD_STATE_ING, Url, md5Check, version);
    }

    /**
     * 记录版本升级结束
     * @param softType
     * @param Url
     * @param md5Check
     * @param version
     */
    public void setDownloadEnd(int softType, String Url, String md5Check, String version) {
        Logger.d("download end " + softType + " " + version + " " + Url);
        setDownLoadState(softType, PACKAGE_DOWNLOAD_STATE_FINI, Url, md5Check, version);
        // Clearing the in-progress MD5 to an empty string marks that no package of this type is
        // partly downloaded.
        setDownLoadingMD5(softType, "");
    }


    /**
     * 升级更新状态推送
     */
    public String updateStatus() {
        //升级完成后相应的处理
        String mUpdateMsg = SPUtils.getPrefString("key_update_push_msg", "");
        // No stored push message means nothing to report, and the empty string is returned.
        if (TextUtils.isEmpty(mUpdateMsg)) {
            return mUpdateMsg;
        }
        String result = mUpdateMsg;
        try {
            JSONObject msgJsonObject = new JSONObject(mUpdateMsg);
            // Only status 1 is acted on; any other status is returned unchanged.
            int reUpdateStatus = msgJsonObject.optInt("status");
            if (reUpdateStatus == 1) {
                int mNewVersion = 0;
                try {
                    // If the version cannot be parsed, mNewVersion stays 0, so any current version
                    // code completes the update.
                    mNewVersion = Integer.valueOf(msgJsonObject.getString("version"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //发送升级完成包
                int mCurrentVersion = UpdateUtil.getCurrentVersionCode(App.context);
                // For example, a stored version "205" with current version code 206 marks the
                // message as status 2 and reports it.
                if ((mCurrentVersion >= mNewVersion)) {
                    msgJsonObject.put("status", 2);
                    String msgJsonObjectString = msgJsonObject.toString();
                    result = msgJsonObjectString;
                    // The status-2 message is saved before the push is sent; it is cleared only
                    // when the mobile push reply passes isSuccess.
                    SPUtils.setPrefString("key_update_push_msg", msgJsonObjectString);
                    JSONObject jb = new JSONObject();
                    jb.put("status", 2);
                    jb.put("msgcontent", msgJsonObject.getString("msgcontent"));
                    jb.put("version", msgJsonObject.getInt("version"));
                    CmdInterface.instance().updatePushMobile(jb.toString(), new ICallBackHandler() {
                        @Override
                        public boolean handleCallBack(short s, JSONObject jsonObject) {
                            if (isSuccess(jsonObject)) {
                                //状态发送成功 则清空sp
                                SPUtils.setPrefString("key_update_push_msg", "");
                                Logger.d("update status ok");
                            }
                            return true;
                        }
                    });
                    //广播升级成功
                    if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL) {
                        Intent intent = new Intent();
                        intent.setAction(LogicDef.ACTION_CTRL_UPDATE_SUCCESS);
                        App.context.sendBroadcast(intent);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 用户触发升级  手机触发
     */
    public int userTriggerUpdate(PackageDownLoader.DownLoaderStatusListener listener) {
        // Returns ERR_LATEST_VERSION when no push message is stored, and 0 otherwise.
        int err_code = ErrorDef.ERR_LATEST_VERSION;
        if (listener!=null){
            //设置升级状态回调
            packageDownLoader.setDownLoaderStatusListener(listener);
        }
        String mUpdateMsg = SPUtils.getPrefString("key_update_push_msg", "");
        if (TextUtils.isEmpty(mUpdateMsg)) {
            //没有需要升级的包
            return err_code;
        } else {
            try {
                JSONObject msgJson = new JSONObject(mUpdateMsg);
                int msgID = msgJson.getInt("msgID");
                // get throws when "msgcontent" is missing, which skips handleUpdate the same way
                // as any other missing field.
                msgJson.get("msgcontent");
                String md5 = msgJson.getString("md5");
                String version = msgJson.getString("version");
                int softType = msgJson.getInt("softType");
                String url = msgJson.getString("url");
                handleUpdate(softType, md5, version, url, msgID, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached even after a parse failure, so 0 can be returned without any download having
            // started.
            err_code = 0;
        }
        return err_code;
    }

    /**
     *  重新下载未下载完成的包
     */
    public void reDownload() {
        // Scans soft types 0 through 16 and resumes each one that was left downloading with fewer
        // than PACKAGE_REPEAT_DOWNLOAD_TIMES attempts.
        for (int i = 0; i < 17; i++) {
            //获取升级状态
            int state = configure.getDownloadState(i);
            //获取重下载次数
            if (state == PACKAGE_DOWNLOAD_STATE_ING && configure.getDownloadTimes(i) < PACKAGE_REPEAT_DOWNLOAD_TIMES) {
                //状态为包正在下载  重新下载
                String url = configure.getDownloadUrl(i);
                String md5 = configure.getDownloadMD5(i);
                String ver = configure.getDownloadVer(i);
                Logger.d("download need to reDownload " + i + " " +ver+" "+ url);
                // Uses the stored URL, MD5 and version with msgID -1, marked as not
                // user-triggered.
                handleUpdate(i, md5, ver, url, -1, false);
            }
        }
    }

    public String getDownLoadingMD5(int softType) {
        return configure.getDownloadingMD5(softType);
    }

    public void setDownLoadingMD5(int softType,String string){
        configure.setDownloadingMD5(softType,string);
    }

    /**
     * 云端ectrl 升级类别转换
     * @param business
     * @return
     */
    public int getSoftType(int business){
        // Maps a cloud update message type to a soft type; an unknown type is logged and returns
        // -1.
        int type;
        switch (business){
            case LogicDef.MSG_UPDATE_SENSOR: type = LogicDef.SOFT_SENSOR; break;
            case LogicDef.MSG_UPDATE_SYSTEM: type = LogicDef.SOFT_CTRLDEV_SYSTEM; break;
            case LogicDef.MSG_UPDATE_KNOB_SYSTEM: type = LogicDef.SOFT_KNOB; break;
            case LogicDef.MSG_UPDATE_KNOB_APP: type = LogicDef.SOFT_KNOB_APP; break;
            case LogicDef.MSG_UPDATE_OUTLET: type = LogicDef.SOFT_OUTLET; break;
            case LogicDef.MSG_UPDATE_SENSOR_RETAIL: type = LogicDef.SOFT_SENSOR_RETAIL; break;
            case LogicDef.MSG_UPDATE_CTRL_ASK: type = LogicDef.SOFT_CTRLDEV_ASK; break;
            case LogicDef.MSG_UPDATE_SENSOR_PANEL: type = LogicDef.SOFT_SENSOR_PANEL; break;
            case LogicDef.MSG_UPDATE_REPEATER: type = LogicDef.SOFT_SENSOR_REPEATER; break;
            case LogicDef.MSG_UPDATE_REPEATER_JS: type = LogicDef.SOFT_SENSOR_REPEATER_JS; break;
            case LogicDef.MSG_UPDATE_AERIAL: type = LogicDef.SOFT_SENSOR_AERIAL; break;
            case LogicDef.MSG_UPDATE_CTRL_APP: type = LogicDef.SOFT_CTRLDEV_APP;break;
            default:
                type =-1;
                Logger.d("|UPDATE| "," not support update type "+business);
        }
        return type;
    }

    /**
     *检查本地版本信息
     * @return
     */
    private JSONArray getLocalVersion(){
        Logger.d("|UPDATE| ", " 检查升级");

        // Each entry is a {uiSoftType, version} pair; addJson drops empty versions, so types with
        // no known version are simply left out.
        JSONArray array = new JSONArray();
        String zigbeeVersion = null;
        String ctrlNodeAppVersion = null;
        String ctrlNodeSysVersion = null;
        String sensorPanelVersion = null;
        Vector<SensorDevInfo> sensorDevices = SystemSetting.getInstance()
                .getCtrlDeviceInfo()
                .getSensorDevInfoList();
        try {
            for (SensorDevInfo sensorDev : sensorDevices) {
                //检查Zigbee版本
                if (SensorTypeDef.SENSOR_DEV_MULTI == sensorDev.getSensorType()) {
                    //支持wifi bootload
                    boolean isWifiCapability = SensorUpdateHandler.hasWifiAbility(sensorDev.getSensorType(), sensorDev.getSoftVersion(), sensorDev);
                    // The empty-string guard on zigbeeVersion means this block runs only until a
                    // version has been found, however many matching sensors there are.
                    if (isWifiCapability && TextUtils.isEmpty(zigbeeVersion)) {
                        zigbeeVersion = deviceInfo.getSensorVersion();
                        if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
                            // The entry uses soft type 11 when the device type is
                            // DEVICE_CTRL_RETAIL and 6 otherwise.
                            addJson(array, 11, zigbeeVersion);
                        } else {
                            addJson(array, 6, zigbeeVersion);
                        }
                        // When deviceInfo has no stored version, one is derived from the sensor
                        // list: it starts with the first matching device's version and is replaced
                        // whenever VersionInfo.isNewVersion returns true for a later one.
                        if(TextUtils.isEmpty(zigbeeVersion)){
                            Vector<SensorDevInfo> sensorList = deviceInfo.getSensorDevInfoList();
                            String ver = "";
                            for(SensorDevInfo sensorDevInfo : sensorList){
                                if(sensorDevInfo.getSensorType() == SensorTypeDef.SENSOR_DEV_MULTI){//zigbee
                                    if(TextUtils.isEmpty(ver)){
                                        ver = sensorDevInfo.getSoftVersion();
                                    }
                                    VersionInfo info = new VersionInfo(sensorDevInfo.getSoftVersion());
                                    boolean isNew = info.isNewVersion(ver);
                                    if(isNew){
                                        ver = sensorDevInfo.getSoftVersion();
                                    }
                                }
                            }
                            zigbeeVersion = ver;
                            if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
                                addJson(array, 11, zigbeeVersion);
                            } else {
                                addJson(array, 6, zigbeeVersion);
                            }
                        }
                    }
                }else if(PanelController.isPanelDevice(sensorDev.getSensorType())){
                    boolean isWifiCapability = SensorUpdateHandler.hasWifiAbility(sensorDev.getSensorType(), sensorDev.getSoftVersion(), sensorDev);

                    // Panel devices follow the same pattern as the sensors above, using soft type
                    // 13 and the stored panel version, with a fallback to the panel device list.
                    if(isWifiCapability && TextUtils.isEmpty(sensorPanelVersion)){
                        sensorPanelVersion = deviceInfo.getSensorPanelVersion();
                        addJson(array,13,sensorPanelVersion);

                        if(TextUtils.isEmpty(sensorPanelVersion)){
                            Vector<SensorDevInfo> sensorList = deviceInfo.getSensorDevInfoList();
                            String ver = "";
                            for(SensorDevInfo sensorDevInfo : sensorList){
                                if(PanelController.isPanelDevice(sensorDevInfo.getSensorType())){
                                    if(TextUtils.isEmpty(ver)){
                                        ver = sensorDevInfo.getSoftVersion();
                                    }
                                    VersionInfo info = new VersionInfo(sensorDevInfo.getSoftVersion());
                                    boolean isNew = info.isNewVersion(ver);
                                    if(isNew){
                                        ver = sensorDevInfo.getSoftVersion();
                                    }
                                }
                            }
                            sensorPanelVersion = ver;
                            addJson(array,13,sensorPanelVersion);
                        }
                    }
                } else {
                    //检查masa版本
                    if (SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB == sensorDev.getSensorType()) {
                        //获取APP版本
                        if (TextUtils.isEmpty(ctrlNodeAppVersion)) {
                            ctrlNodeAppVersion = deviceInfo.getKnobAppVersion();
                            addJson(array, 8, ctrlNodeAppVersion);
                            if(TextUtils.isEmpty(ctrlNodeAppVersion)){
                                Map<String, KnobDevInfo> knobInfos = deviceInfo.getAllKnobDevInfo();
                                String ver = "";
                                for(Map.Entry<String, KnobDevInfo> item : knobInfos.entrySet()){
                                    if(TextUtils.isEmpty(ver)){
                                         ver = item.getValue().getSoftVersion();
                                    }
                                    VersionInfo info = new VersionInfo(item.getValue().getSoftVersion());
                                    boolean isNew = info.isNewVersion(ver);
                                    if(isNew){
                                        ver = item.getValue().getSoftVersion();
                                    }
                                }
                                ctrlNodeAppVersion = ver;
                                addJson(array, 8, ctrlNodeAppVersion);
                            }
                        }
                        //获取系统版本
                        if (TextUtils.isEmpty(ctrlNodeSysVersion)) {
                            ctrlNodeSysVersion = deviceInfo.getKnobSystemVersion();
                            addJson(array, 7, ctrlNodeSysVersion);
                            if(TextUtils.isEmpty(ctrlNodeSysVersion)){
                                Map<String, KnobDevInfo> knobInfos = deviceInfo.getAllKnobDevInfo();
                                String ver = "";
                                for(Map.Entry<String, KnobDevInfo> item : knobInfos.entrySet()){
                                    if(TextUtils.isEmpty(ver)){
                                        ver = item.getValue().getSystemVersion();
                                    }
                                    VersionInfo info = new VersionInfo(item.getValue().getSystemVersion());
                                    boolean isNew = info.isNewVersion(ver);
                                    if(!isNew){
                                        ver = item.getValue().getSystemVersion();
                                    }
                                }
                                ctrlNodeSysVersion = ver;
                                addJson(array, 7, ctrlNodeSysVersion);
                            }
                        }
                    }
                }
            }
            // Ctrl-node versions are reported only when the database holds at least one ctrl node.
            List<CtrlNodeContent> ctrlNodeList = operate.queryAllCtrlNodes();
            if (ctrlNodeList.size() > 0) {
                String nodeSys = deviceInfo.getNodeVersionVer();
                String nodeApp = deviceInfo.getRepeaterVersion();
                addJson(array, 14, nodeApp);
                addJson(array, 15, nodeSys);

                // If either stored node version is empty, both are recomputed from the database
                // rows and appended again as types 15 and 14.
                if(TextUtils.isEmpty(nodeSys) || TextUtils.isEmpty(nodeApp)){
                    String version = "";
                    int systemVersion = 0;
                    for(CtrlNodeContent item : ctrlNodeList){
                        if(TextUtils.isEmpty(version)){
                            version = item.softVersion+"";
                        }
                        if(systemVersion == 0) {
                            // An empty nodeVersion counts as 0, and a 0 is replaced by the next
                            // row's value; for node versions "3" and "5" the loop keeps 3, the
                            // smallest.
                            systemVersion = TextUtils.isEmpty(item.nodeVersion)?0:Integer.valueOf(item.nodeVersion);
                        }
                        int nowVersion = TextUtils.isEmpty(item.nodeVersion)?0:Integer.valueOf(item.nodeVersion);
                        if(systemVersion > nowVersion){
                            systemVersion = nowVersion;
                        }

                        VersionInfo info = new VersionInfo(item.softVersion+"");
                        boolean isNew = info.isNewVersion(version);
                        if(isNew){
                            version = item.softVersion+"";
                        }
                    }
                    nodeApp = version;
                    nodeSys = systemVersion+"";
                    addJson(array, 15, nodeSys);
                    addJson(array, 14, nodeApp);
                }
            }

            // The system (0) and software (1) production versions are appended on every call; the
            // retail-only type 12 is added only for DEVICE_CTRL_RETAIL.
            String emoVersion = deviceInfo.getSystemProductionVer();
            addJson(array, 0, emoVersion);

            if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL_RETAIL) {
                String ctrlAskVersion = deviceInfo.getCtrlASKVersion();
                addJson(array, 12, ctrlAskVersion);
            }

            String softVersion = deviceInfo.getSoftProductionVer();
            addJson(array, 1, softVersion);

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.d("|UPDATE| ", " 检查更新json 拼装错误");
            if (checkUpdatelistener!=null){
                checkUpdatelistener.updateVersion(null);
            }
        }
        Logger.d("|UPDATE| ", " json 拼装："+array.toString());
        return array;
    }

    /**
     * Throws only if JSONObject.put rejects a value; an empty or null version adds nothing.
     */
    private void addJson(JSONArray array,int uiSoftType,String version)throws JSONException{
        if(!TextUtils.isEmpty(version)){
            JSONObject object = new JSONObject();
            object.put("uiSoftType",uiSoftType);
            object.put("version",version);
            array.put(object);
        }
    }

    /**
     * 汇总各升级包的下载进度并通知前台，未完成的进度最多每2秒通知一次
     * @param sftoType
     * @param index 下载百分比，null 表示下载失败
     */
    private void updateNotification(int sftoType,Integer index){
        // Progress below 100 is dropped if less than two seconds have passed since the last one
        // sent, while 100 and failure (null) are always processed.
        if(index != null && index != 100){
            if(System.currentTimeMillis() - timing <= 2000L){
                return;
            }
            timing = System.currentTimeMillis();
        }
        if(progresMap != null){
            Logger.d("|UPDATE| "," 通知前台更新百分比"+timing+"**"+sftoType+"**"+index);
            // A failure removes the type from the batch; any other value overwrites its last
            // percent.
            if(index == null){
                progresMap.remove(sftoType);
            } else {
                progresMap.put(sftoType,index);
            }
            // The reported percent is the mean over the remaining types; for example, entries 40
            // and 100 give (40+100)/2 = 70.
            int percent = 0 ;
            for(Map.Entry<Integer,Integer> v : progresMap.entrySet()) {
                percent += v.getValue();
            }
            if(statusListener!=null)
                if((progresMap.size())>0){
                    statusListener.onProgress(percent/progresMap.size());
                }else {
                    // When every type has been removed by failures, the map is empty and the
                    // listener gets FAILURE.
                    statusListener.onStatus(UpdateStatusListener.FAILURE);
                }
            // Once the average reaches 100 the batch ends: the map is cleared and the downloader
            // listener removed, so a later startUpdate starts a new batch instead of reporting
            // TAKE.
            if(progresMap.size() > 0 && percent/progresMap.size()>=100){//都结束
                progresMap.clear();
                packageDownLoader.setDownLoaderStatusListener(null);
            }
        }
    }
}
