/*
 * Coordinates restoring devices from backed-up data. A singleton created on demand reads the
 * sensor serials, the panels with their key IDs, the current frequency spot and the stored control
 * nodes from the database, then start() runs a CtrlNodeRestorer and a SensorRestorer side by side
 * on a two-thread pool. Callbacks from both workers are passed on to the registered listeners and
 * mark the matching deviceMap entries as syncing, which getRestoreInfoJson reports to the front
 * end. Each worker's onComplete sets a volatile flag, and checkCompleted tears everything down
 * once both flags are set.
 */
package LogicLayer.BackupRestore;

import Communication.log.Logger;

import LogicLayer.ConstDef.LogicDef;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DeviceManager.PanelDevInfo;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.DeviceManager.SyncPanelInfo;
import LogicLayer.SystemSetting.CtrlDeviceInfo;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Util.SPUtils;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceRestorer {

    public static final int RESTORE_UNINIT = 0;
    public static final int RESTORE_SYNC = 1;
    public static final int RESTORE_COMPLETE = 2;
    public static final int RESTORE_CANCEL = 3;

    /**
     * Holds one of the RESTORE_ constants: newRestorer and resetStatus set UNINIT, start sets
     * SYNC, cancel sets CANCEL and checkCompleted sets COMPLETE.
     */
    private static int restorStatus = 0;

    private static DeviceRestorer instance;

    private CtrlNodeRestorer nodeRestorer;
    private SensorRestorer sensorRestorer;

    private List<Listener> listeners = new ArrayList<>();
    /**
     * Maps each appliance picked by syncDataStateInit to RESTORE_UNINIT (waiting) or RESTORE_SYNC
     * (in progress); the callbacks find entries by comparing SN strings, not by key identity.
     */
    private HashMap<SensorApplianceContent, Integer> deviceMap = new HashMap<>();

    private ExecutorService executorService;
    private short newFrequencySpot;

    public static int getRestorStatus() {
        return restorStatus;
    }

    public static void setRestorStatus(int restorStatus) {
        DeviceRestorer.restorStatus = restorStatus;
    }

    /**
     * Returns the existing instance unchanged; the database is queried only when no instance
     * exists, so the sets stay fixed for the life of one singleton.
     */
    public static synchronized DeviceRestorer newRestorer() {
        if(null != instance) {
            return instance;

        } else {

            restorStatus = RESTORE_UNINIT;  //同步状态初始化

            Set<String> backupMacs = new HashSet<>();
            //1. 所有sensor设备的SN(sensor设备：长地址设备；去除互联网免疫和换频中转站)
            List<SensorDevInfo> sensorDevInfos = DatabaseOperate.instance().queryAllSensorDevInfo();
            for (SensorDevInfo devInfo : sensorDevInfos) {
                // Smart touch locks and the serial equal to LogicDef.RATAIL_RF_MAC (compared after
                // upper-casing) are skipped; kept serials are lower-cased, so two rows that differ
                // only in case give a single entry.
                if (devInfo.getSensorType() != SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK
                        && (!devInfo.getSN().toUpperCase().equals(LogicDef.RATAIL_RF_MAC))) {
                    backupMacs.add(devInfo.getSN().toLowerCase());
                }
            }

            //2. 所有panel及其keyID
            List<PanelDevInfo> panelDevInfos = DatabaseOperate.instance()
                    .queryPanelDevInfosAll();
            Set<SyncPanelInfo> resetPanels = new HashSet<>();
            // Panel serials are added without changing case. The inner scan merges rows of the
            // same panel: rows (A,1),(A,1),(A,2),(B,1) give A with keys [1,2] and B with keys [1].
            for (PanelDevInfo devInfo : panelDevInfos) {
                //panel
                backupMacs.add(devInfo.SN);
                //同一偏好可能对应多个panel按键，每个按键对应一个keyID(keyID有重复)
                boolean bFind = false;
                for (SyncPanelInfo panelInfo : resetPanels) {
                    if (panelInfo.mac.equals(devInfo.SN)) {
                        if(!panelInfo.keyIDs.contains(devInfo.getKeyID())) {
                            //find and update
                            panelInfo.keyIDs.add(devInfo.getKeyID());
                        }
                        bFind = true;
                        break;
                    }
                }
                if (!bFind) {
                    //new panel add
                    List<Integer> keyIDs = new ArrayList<>();
                    keyIDs.add(devInfo.getKeyID());
                    SyncPanelInfo syncPanelInfo = new SyncPanelInfo(devInfo.SN,keyIDs);
                    resetPanels.add(syncPanelInfo);
                }
            }

            //频点
            short newFrequencySpot = (short) SystemSetting.getInstance().getCtrlDeviceInfo().getFrequencySpot();

            //备份的控制节点
            List<CtrlNodeContent> ctrlNodes = DatabaseOperate.instance().queryAllCtrlNodes();

            // The frequency spot passed in is the value read from the current CtrlDeviceInfo
            // above, and the workers use it as the new spot.
            if(null == instance) {
                synchronized (DeviceRestorer.class) {
                    if(null == instance) {

                        instance = new DeviceRestorer(newFrequencySpot, ctrlNodes, backupMacs, resetPanels);
                    }
                }
            }
            return instance;
        }
    }

    private List<CtrlNodeContent> needRestoreCtrlNodes;
    private Set<String> needSyncFrequenceDevices;
    private Set<SyncPanelInfo> needSyncPanel;

    public List<CtrlNodeContent> getNeedRestoreCtrlNodes() {
        return needRestoreCtrlNodes;
    }

    public Set<String> getNeedSyncFrequenceDevices() {
        return needSyncFrequenceDevices;
    }

    public Set<SyncPanelInfo> getNeedSyncPanel() {
        return needSyncPanel;
    }

    /**
     * Stores the collected work sets and fills deviceMap from the database, so every tracked
     * device starts as waiting.
     */
    private DeviceRestorer(short newFrequencySpot, List<CtrlNodeContent> needRestoreCtrlNodes, Set<String>needSyncFrequenceDevices, Set<SyncPanelInfo> needSyncPanel) {

        this.newFrequencySpot = newFrequencySpot;
        this.needRestoreCtrlNodes = needRestoreCtrlNodes;
        this.needSyncFrequenceDevices = needSyncFrequenceDevices;
        this.needSyncPanel = needSyncPanel;

        // 初始化恢复的设备map
        syncDataStateInit();
    }

    public void start() {

        // 开始恢复
        if(null == instance)
            DeviceRestorer.newRestorer();

        // The persistent flag and the SystemSetting restoring flag are both set before any worker
        // is submitted, so they are already true while restoring runs.
        CtrlDeviceInfo ctrlDeviceInfo = SystemSetting.getInstance().getCtrlDeviceInfo();

        nodeRestorer = new CtrlNodeRestorer(ctrlDeviceInfo, needRestoreCtrlNodes);
        nodeRestorer.addListener(ctrlNodeRestoreListener);
        //用于存储是否正在恢复
        SPUtils.setPrefBoolean("key_restorer_flag",true);

        // The sensor restorer is built before either task is submitted, so sensorRestorer is set
        // before the node listener can call syncSensorsForNode on it.
        sensorRestorer = new SensorRestorer(newFrequencySpot, needSyncFrequenceDevices, needSyncPanel);
        sensorRestorer.addListener(sensorRestoreListener);

        SystemSetting.getInstance().setRestoring(true);

        // A new pool of two threads is created on each start, letting node and sensor restoring
        // run at the same time.
        executorService = Executors.newFixedThreadPool(2);
        executorService.submit(nodeRestorer);
        executorService.submit(sensorRestorer);

        restorStatus = RESTORE_SYNC;
    }

    public void cancel() {

        // Listeners hear onComplete before the workers are interrupted; unlike checkCompleted,
        // this keeps the listeners, deviceMap and the singleton.
        for(Listener listener : listeners)
            listener.onComplete();

        Logger.fi("|BACKUP| ", "\u53d6\u6d88\u540c\u6b65\u9891\u70b9");

        SystemSetting.getInstance().setRestoring(false);
        SystemSetting.getInstance().getCtrlDeviceInfo().setShouldRestoreDevices(false);
        SPUtils.setPrefBoolean("key_restorer_flag",false);

        if (executorService != null) {
            executorService.shutdownNow();
        }

        restorStatus = RESTORE_CANCEL;
    }

    /**
     * start() rebuilds both restorers from the same stored sets, so a retry works on the same
     * nodes and devices; deviceMap is not refilled, so entries already marked as syncing keep that
     * state.
     */
    public void retry() {

        cancel();
        // The completion flags from an earlier run are cleared here.
        restoreCtrlNodesCompleted = false;
        restoreSensorsCompleted = false;
        start();
        Logger.fi("|BACKUP| ", "\u91cd\u65b0\u540c\u6b65\u9891\u70b9");
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Volatile because each flag is written by a pool thread and read in checkCompleted, which may
     * run on the other worker's thread.
     */
    private volatile boolean restoreCtrlNodesCompleted = false;
    private volatile boolean restoreSensorsCompleted = false;

    /**
     * For each node update, the outside listeners are told first, then map entries whose SN equals
     * the node's deviceSN are marked as syncing, and then the sensors tied to that node's deviceID
     * are synced.
     */
    private CtrlNodeRestorer.Listener ctrlNodeRestoreListener = new CtrlNodeRestorer.Listener() {

        @Override
        public void onUpdateCtrlNode(CtrlNodeContent nodeContent, boolean success) {

            for(Listener listener: listeners) {
                listener.onUpdateCtrlNode(nodeContent, success);
            }

            // update device map
            for (SensorApplianceContent ctrl : deviceMap.keySet()) {
                if (ctrl.SN.equals(nodeContent.deviceSN)) {
                    deviceMap.put(ctrl, RESTORE_SYNC);
                }
            }

            sensorRestorer.syncSensorsForNode(nodeContent.deviceID);

        }

        @Override
        public void onComplete() {

            restoreCtrlNodesCompleted = true;

            checkCompleted();
        }
    };

    private SensorRestorer.Listener sensorRestoreListener = new SensorRestorer.Listener() {
        @Override
        public void onUpdateSensor(String mac) {
            for(Listener listener: listeners) {
                listener.onUpdateSensor(mac);
            }

            // The database record for the mac supplies the SN used to find the map entry.
            SensorApplianceContent sensorDev = DatabaseOperate.instance().deviceDetailQuery(mac);

            // update device map
            for (SensorApplianceContent sensor : deviceMap.keySet()) {
                if (sensor.SN.equals(sensorDev.SN)) {
                    deviceMap.put(sensor, RESTORE_SYNC);
                }
            }
        }

        @Override
        public void onUpdatePanel(PanelDevInfo panelDevInfo) {
            for(Listener listener: listeners) {
                listener.onUpdatePanel(panelDevInfo);
            }

            // update device map
            for (SensorApplianceContent panel : deviceMap.keySet()) {
                // Panel entries are matched on the panel's SN.
                if (panel.SN.equals(panelDevInfo.SN)) {
                    deviceMap.put(panel, RESTORE_SYNC);
                }
            }

        }

        @Override
        public void onComplete() {

            restoreSensorsCompleted = true;

            checkCompleted();
        }
    };

    /**
     * Synchronized so that when both workers finish close together, only one call sees both flags
     * true; resetting them at once means the teardown runs a single time.
     */
    private synchronized void checkCompleted() {

        if(restoreCtrlNodesCompleted && restoreSensorsCompleted) {
            restoreCtrlNodesCompleted = false;
            restoreSensorsCompleted = false;
            for(Listener listener : listeners)
                listener.onComplete();

            Logger.fi("|BACKUP| ", "\u5168\u90e8\u9891\u70b9\u6062\u590d\u5b8c\u6210");
            SystemSetting.getInstance().setRestoring(false);
            SystemSetting.getInstance().getCtrlDeviceInfo().setShouldRestoreDevices(false);
            SPUtils.setPrefBoolean("key_restorer_flag",false);

            // Clearing the listeners and setting instance to null means the next newRestorer call
            // builds a fresh restorer from the database.
            listeners.clear();
            deviceMap.clear();
            if (executorService != null) {
                executorService.shutdownNow();
            }
            instance = null;
            restorStatus = RESTORE_COMPLETE;
        }
    }

    /**
     * Combines both worker listener interfaces, so one object gets node, sensor, panel and
     * completion events; onComplete comes from cancel or from the final teardown.
     */
    public interface Listener extends CtrlNodeRestorer.Listener, SensorRestorer.Listener{
    }

    //发送正在同步的设备列表json（给前台）
    public synchronized JSONObject getRestoreInfoJson() {
        // Example output for two tracked devices, one of them syncing:
        // {"devices":[{"state":1,"value":{...}},{"state":0,"value":{...}}]}; the order follows
        // HashMap iteration.
        JSONObject jsonObj = new JSONObject();
        try {
            //返回数据中的同步对象（数组格式）数组中每个元素是一包含有设备的state和value属性
            //state表示恢复此设备的进度（1:正在恢复，0:等待中），value为具体的device内容
            //给前台正在同步的设备信息
            JSONArray device = new JSONArray();
            for (Map.Entry<SensorApplianceContent, Integer> entry : deviceMap.entrySet()) {
                JSONObject deviceJson = new JSONObject();
                // Entries with a null key or value are left out of the array rather than stopping
                // the build.
                if(entry == null || entry.getKey() == null || entry.getValue() == null)
                    continue;
                deviceJson.put("state", entry.getValue());
                deviceJson.put("value", entry.getKey().getJsonObject() );
                device.put(deviceJson);
            }
            //返回数据中，建立一个值，名字为“devices”，值为device，相当于一个打包
            jsonObj.put("devices", device);

            Logger.fi("|BACKUP| ", "\u7ed9\u5ba2\u6237\u7aef\u8fd4\u56de\u6b63\u5728\u6062\u590d\u9891\u70b9\u8bbe\u5907\u4fe1\u606f\u5f00\u59cb\uff1a\n" + jsonObj.toString());
            Logger.fi("|BACKUP| ", "\u7ed9\u5ba2\u6237\u7aef\u8fd4\u56de\u6b63\u5728\u6062\u590d\u9891\u70b9\u8bbe\u5907\u4fe1\u606f\u7ed3\u675f");
        } catch (JSONException e) {
            // On a JSONException the object built so far is still returned, possibly without the
            // "devices" key.
            e.printStackTrace();
            Logger.fi("|BACKUP| ", "\u7ed9\u5ba2\u6237\u7aef\u8fd4\u56de\u6b63\u5728\u6062\u590d\u9891\u70b9\u8bbe\u5907\u4fe1\u606fJson\u62fc\u88c5\u9519\u8bef");
        }
        return jsonObj;
    }

    //重置同步map标记
    private void syncDataStateInit() {

        List<SensorApplianceContent> sensorAppliances = DatabaseOperate.instance().sensorApplianceAllQuery();
        for(SensorApplianceContent sensorApplianceContent : sensorAppliances){
            // Only repeaters, multi sensors, smart locks, smart outlets, RF and switch panels and
            // the RF panel light variants are tracked, and the RATAIL_RF_MAC serial is excluded;
            // devices of any other type never appear in getRestoreInfoJson.
            if((sensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_REPEATER ||
                    sensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_MULTI ||
                    sensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_SMART_LOCK ||
                    sensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_SMART_OUTLET ||
                    sensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL ||
                    sensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_SWICH_PANEL ||
                    sensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL_MAIN_LIGHT ||
                    sensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL_LAMP ||
                    sensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL_LIGHT_BELT ||
                    sensorApplianceContent.type == SensorTypeDef.SENSOR_DEV_RF_PANEL_NIGHT_LIGHT) &&
                    (!sensorApplianceContent.SN.toUpperCase().equals(LogicDef.RATAIL_RF_MAC))){
                deviceMap.put(sensorApplianceContent,RESTORE_UNINIT);
            }
        }
    }

    /**
     * Drops the singleton and resets the status without shutting down the pool or clearing the
     * restoring flags; the next newRestorer call queries the database again.
     */
    public static void resetStatus() {
        instance = null;
        restorStatus = RESTORE_UNINIT;
    }
}
