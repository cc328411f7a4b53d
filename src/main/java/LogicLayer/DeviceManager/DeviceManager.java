/*
 * Runs a single background thread that tracks sensor and panel devices by MAC address and decides
 * from heartbeat times when each goes offline or back online. Registration calls
 * (setSensorDevList, addSensorDevInfo, updateSensorDevInfoByDevID, deleteSensorDevInfo) fill
 * devInfoMap, handleHeartBeat stamps the last-seen time, and run() checks every entry about once a
 * second. A status flip is written to the appliance table, pushed through CmdInterface and then
 * announced to registered SensorStatusObserver listeners. The same loop also drives PM2.5 checks,
 * a five-minute update sweep, time-based smart-link rules, registered tickers and double-channel
 * reconnects. Start() must be called before run() does any work.
 */
package LogicLayer.DeviceManager;

import Communication.Util.BytesUtil;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.CtrlNode.CtrlNodeClientMng;
import LogicLayer.DataReport.PanelController;
import LogicLayer.Domain.PM2_5Sensor;
import LogicLayer.DoubleChannel.DoubleChannelManager;
import LogicLayer.SystemSetting.SystemSetting;
import LogicLayer.Trigger.TriggerFactor;
import LogicLayer.UpdateManager.SensorPanelUpdate;
import LogicLayer.UpdateManager.SensorUpdate;
import LogicLayer.UpdateManager.SensorUpdateHandler;
import LogicLayer.UpdateManager.VersionInfo;

import android.text.TextUtils;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.smartlinkplus.SmartLinkConstant;
import com.android.turingcatlogic.smartlinkplus.SmartLinkTrigger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceManager extends Thread {
    /**
     * Five minutes in milliseconds (1000 * 60 * 5 = 300000), the gap between update sweeps in
     * run().
     */
    private final static long sSyncInterval = 1000 * 60 * 5;
    private static DeviceManager singleton = new DeviceManager();
    /**
     * Keyed by the MAC string from BytesUtil.macByte2String; one entry can carry several device
     * IDs that share that MAC.
     */
    ConcurrentHashMap<String, DevInfo> devInfoMap = new ConcurrentHashMap<String, DevInfo>();
    private ArrayList<SensorStatusObserver> observers = new ArrayList<SensorStatusObserver>();
    long lastCheckUpdateTime = 0;
    long lastCheckTimeRuleTime = 0;
    /**
     * Volatile so that Start() and Stop() calls from other threads are seen by the loop; it gates
     * the work, not the thread's life.
     */
    volatile boolean m_bStart;
    int listenerIDTop;

    public PM2_5Sensor pm2_5Sensor;
    List<IDeviceTaskTicker> tikers = new ArrayList<IDeviceTaskTicker>();

    private DeviceManager() {
        this.setName("DeviceManager");
        m_bStart = false;
        listenerIDTop = 0;
        pm2_5Sensor = new PM2_5Sensor(0, 0);
    }

    public static DeviceManager instance() {
        return singleton;
    }

    /**
     * The thread is started only while it is still NEW, so a Start() after Stop() just resumes the
     * loop instead of calling start() a second time, which would throw.
     */
    public void Start() {
        if (!m_bStart && this.getState() == Thread.State.NEW) {
            start();
        }
        m_bStart = true;
    }

    /**
     * Does not end the thread; run() keeps polling m_bStart every second until Start() sets it
     * again.
     */
    public void Stop() {
        m_bStart = false;
    }

    /**
     * Queues multi-sensors for update only when the controller has a sensor version recorded; an
     * empty version returns before any sensor is looked at. Ask sensors, sensors whose version
     * makes isNewVersion return true, and sensors without WiFi ability are skipped.
     */
    private void checkUpdateSensor() {
        String currSensorVer = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorVersion();
        VersionInfo currVerInfo = new VersionInfo(currSensorVer);
        if (TextUtils.isEmpty(currSensorVer)) {
            return;
        }
        Vector<SensorDevInfo> sensorDevInfos = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoList();
        for (SensorDevInfo aInfo : sensorDevInfos) {
            if (aInfo.getSensorType() != SensorTypeDef.SENSOR_DEV_MULTI) {
                continue;
            }
            if (aInfo.isAskSensor()) {
                continue;
            }
            if (currVerInfo.isNewVersion(aInfo.getSoftVersion())) {
                continue;
            }
            if (!SensorUpdateHandler.hasWifiAbility(aInfo.getSensorType(), aInfo.getSoftVersion(), aInfo)) {
                continue;
            }
            SensorUpdate.addUpdateSensor(aInfo.getSN(), aInfo.getBindCtrlNodeID());
        }
    }

    private void checkUpdatePanel() {
        SensorPanelUpdate.addUpdatePanel();
    }

    /**
     * Skips RF-only sensors. A MAC already in the map only gains the device ID if that ID is not
     * listed yet. A new MAC gets an entry whose heartbeat time is set to now when it is reported
     * online, so run() does not time it out on its next pass.
     */
    public void setSensorDevList(Map<Short, SensorDevInfo> sensorDevInfos) {
        for (Map.Entry<Short, SensorDevInfo> entry : sensorDevInfos.entrySet()) {
            SensorDevInfo sensorDevInfo = entry.getValue();
            if (sensorDevInfo.isRFOnly()) {
                continue;
            }
            DevInfo devInfo = devInfoMap.get(BytesUtil.macByte2String(sensorDevInfo.getMacAddress()));
            if (devInfo != null) {
                boolean isFind = false;
                for (short devID : devInfo.deviceIDs) {
                    if (devID == sensorDevInfo.deviceID) {
                        isFind = true;
                        break;
                    }
                }
                if (!isFind) {
                    devInfo.deviceIDs.add(sensorDevInfo.deviceID);
                }
            } else {
                DevInfo devInfoNew = new DevInfo();
                devInfoNew.macAddress = sensorDevInfo.getMacAddress();
                devInfoNew.sensorType = sensorDevInfo.getSensorType();
                devInfoNew.deviceIDs.add(sensorDevInfo.getDeviceID());
                devInfoNew.status = sensorDevInfo.getOnlineStatus();
                if (devInfoNew.status != 0) {
                    devInfoNew.lastHeartBeatTime = System.currentTimeMillis();
                }
                devInfoMap.put(BytesUtil.macByte2String(sensorDevInfo.getMacAddress()), devInfoNew);
            }
        }
    }

    /**
     * Moves a device ID to a new MAC. It finds the first entry that lists this ID under a
     * different MAC and drops the ID there, or drops the whole entry when that was its only ID. It
     * then adds the ID to the entry for the new MAC or creates one. Only that first match is
     * handled before returning, and if the ID is not listed under another MAC nothing changes.
     */
    public void updateSensorDevInfoByDevID(SensorDevInfo sensorDevInfo) {
        for (Map.Entry<String, DevInfo> entry : devInfoMap.entrySet()) {
            DevInfo devInfo = entry.getValue();
            List<Short> devIDList = devInfo.deviceIDs;
            if (devInfo == null) {
                continue;
            }
            // Removing from devIDList while iterating is allowed because the list is a
            // CopyOnWriteArrayList, whose iterator walks a snapshot.
            for (Iterator<Short> iterator = devIDList.iterator(); iterator.hasNext(); ) {
                short devID = iterator.next();
                String newMacAddress = BytesUtil.macByte2String(sensorDevInfo.getMacAddress());
                String oldMacAddress = entry.getKey();
                if (sensorDevInfo.getDeviceID() == devID && !newMacAddress.equals(oldMacAddress)) {
                    if (devIDList.size() > 1) {
                        devIDList.remove(Short.valueOf(devID));
                    } else {
                        devInfoMap.remove(entry.getKey());
                    }
                    String strMac = BytesUtil.macByte2String(sensorDevInfo.getMacAddress());
                    if (devInfoMap.containsKey(strMac)) {
                        DevInfo exitDevInfo = devInfoMap.get(strMac);
                        exitDevInfo.deviceIDs.add(sensorDevInfo.getDeviceID());
                        // Joining an entry that is already online announces the moved ID as online
                        // at once, since run() only reports when the entry's status changes.
                        if (exitDevInfo.status != 0) {
                            exitDevInfo.lastHeartBeatTime = System.currentTimeMillis();
                            informDeviceStatusChange(Collections.singletonList(sensorDevInfo.getDeviceID()), 1);
                        }
                    } else {
                        DevInfo devInfoNew = new DevInfo();
                        devInfoNew.macAddress = sensorDevInfo.getMacAddress();
                        devInfoNew.sensorType = sensorDevInfo.getSensorType();
                        devInfoNew.deviceIDs.add(sensorDevInfo.getDeviceID());
                        devInfoNew.status = sensorDevInfo.getOnlineStatus();
                        if (devInfoNew.status != 0) {
                            devInfoNew.lastHeartBeatTime = System.currentTimeMillis();
                        }
                        devInfoMap.put(BytesUtil.macByte2String(sensorDevInfo.getMacAddress()), devInfoNew);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Same merge as setSensorDevList for one sensor, but a new MAC is also registered with
     * DoubleChannelManager, and only status 1 sets the heartbeat time.
     */
    public void addSensorDevInfo(SensorDevInfo sensorDevInfo) {
        if (sensorDevInfo.isRFOnly()) {
            return;
        }
        DevInfo devInfo = devInfoMap.get(BytesUtil.macByte2String(sensorDevInfo.getMacAddress()));
        if (devInfo != null) {
            boolean isFind = false;
            for (short devID : devInfo.deviceIDs) {
                if (devID == sensorDevInfo.deviceID) {
                    isFind = true;
                    break;
                }
            }
            if (!isFind) {
                devInfo.deviceIDs.add(sensorDevInfo.deviceID);
            }
        } else {
            DevInfo devInfoNew = new DevInfo();
            devInfoNew.macAddress = sensorDevInfo.getMacAddress();
            devInfoNew.sensorType = sensorDevInfo.getSensorType();
            devInfoNew.deviceIDs.add(sensorDevInfo.getDeviceID());
            devInfoNew.status = sensorDevInfo.getOnlineStatus();

            if (devInfoNew.status == 1) {
                devInfoNew.lastHeartBeatTime = System.currentTimeMillis();
            }
            devInfoMap.put(BytesUtil.macByte2String(sensorDevInfo.getMacAddress()), devInfoNew);
            DoubleChannelManager.instance().addDevice(sensorDevInfo);
        }
    }

    /**
     * Looks up the entry by the sensor's SN field and removes the first matching ID; the entry
     * itself is removed once its ID list is empty. DoubleChannelManager is told to delete the
     * device even when no entry was found.
     */
    public void deleteSensorDevInfo(SensorDevInfo sensorDevInfo) {
        if (sensorDevInfo != null) {
            DevInfo devInfo = devInfoMap.get(sensorDevInfo.SN);
            if (devInfo != null) {
                for (Short aDevID : devInfo.deviceIDs) {
                    if (aDevID.shortValue() == sensorDevInfo.deviceID) {
                        devInfo.deviceIDs.remove(aDevID);
                        break;
                    }
                }
                if (devInfo.deviceIDs.isEmpty()) {
                    devInfoMap.remove(sensorDevInfo.SN);
                }
            }

            DoubleChannelManager.instance().deleteDevice(sensorDevInfo.SN, sensorDevInfo.deviceID);
        }
    }

    public void clearSensorDevInfo() {
        devInfoMap.clear();
        DoubleChannelManager.instance().clearDevices();
    }

    /**
     * With checking disabled, run() never marks this MAC offline, though it can still bring it
     * back online.
     */
    public void setDeviceOnlineCheckEnable(byte[] mac, boolean enable) {
        DevInfo devInfo = devInfoMap.get(BytesUtil.macByte2String(mac));
        if (devInfo != null) {
            devInfo.checkEnable = enable;
        }
    }

    /**
     * Only MACs already in the map are stamped; run() compares this time against the 130-second
     * limit.
     */
    public void handleHeartBeat(byte[] mac) {
        String strMac = BytesUtil.macByte2String(mac);
        DevInfo devInfo = devInfoMap.get(strMac);
        if (devInfo != null) {
            devInfo.lastHeartBeatTime = System.currentTimeMillis();
        }
    }

    public void addTiker(IDeviceTaskTicker tiker) {
        tikers.add(tiker);
    }

    public void removeTiker(IDeviceTaskTicker tiker) {
        tikers.remove(tiker);
    }

    /**
     * Synchronized with removeListener and informDeviceStatusChange, so the observer list is not
     * changed while it is being walked.
     */
    public synchronized void addListener(SensorStatusObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public synchronized void removeListener(SensorStatusObserver observer) {
        observers.remove(observer);
    }

    /**
     * Each ID is reported to every observer in turn, so two IDs and three observers give six
     * callbacks.
     */
    public synchronized void informDeviceStatusChange(List<Short> deviceIDs, int status) {
        for (short deviceID : deviceIDs) {
            Logger.fv("device status changed, id: " + deviceID +
                    ", status: " + status);

            for (SensorStatusObserver observer : observers) {
                observer.handleDeviceStatusChanged(deviceID, status);
            }
        }
    }


    /**
     * Acts only on error code 3 for a sensor the controller knows. The sensor is marked closed and
     * over threshold, saved, reported through CmdInterface and passed to the smart-link rules;
     * other codes are only logged.
     */
    public void setSensorError(byte[] mac, int errno) {

        Logger.w("Sensor occur error!!! mac:" + BytesUtil.byteToPrintString(mac) + " error:" + errno);
        SensorDevInfo sensorDevInfo = SystemSetting.getInstance().
                getCtrlDeviceInfo().getSensorDevInfoByMac(mac);
        // 触发故障
        if (errno == 3 && sensorDevInfo != null) {
            sensorDevInfo.setDevOpenStatus(0);
            sensorDevInfo.setIsReachThreshold(true);
            DatabaseOperate.instance().updateSensorDevInfo(sensorDevInfo);
            CmdInterface.instance().reportSignalOperat(SystemSetting.getInstance().getCtrlId(),
                    131,
                    sensorDevInfo.getDeviceID(), sensorDevInfo.getRoomType(),
                    sensorDevInfo.getRoomID(), sensorDevInfo.getWallID(),
                    -1, -1);

            // 故障触发联动
            SmartLinkTrigger.getInstance().handleApplianceSmartLinkRule(sensorDevInfo.getDeviceID(),
                    sensorDevInfo.sensorType,
                    502,
                    0);
        }
    }

    //强制触发更新PM2.5
    public void forceUpdatePM25() {
        // Only a controller-type device forces the update.
        if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL) {
            Logger.d("PM2.5 外界环境满足触发");
            pm2_5Sensor.forceTriggerUpdate();
        }
    }

    //时间触发更新PM2.5
    public void startPM25Check(long currentTime) {
        // Asks CmdInterface to open a PM2.5 check when the sensor's schedule says the given time
        // calls for one; other device types do nothing.
        if (SystemSetting.getInstance().getDeviceType() == LogicDef.DEVICE_CTRL) {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(currentTime);
            if (pm2_5Sensor.shouldTriggerUpdate(now)) {
                Logger.d("PM2.5 开启  条件触发");
                CmdInterface.instance().setOpenPM25Check((byte) 0);
            }
        }
    }

    /**
     * Controller IDs 10000 to 10017 count as old hardware, e.g. 10017 is old and 10018 is not.
     */
    private boolean isOldHardVersion() {
        int devID = SystemSetting.getInstance().getCtrlId();
        return (devID < 10018 &&
                devID >= 10000);
    }

    /**
     * Each pass does its work and then sleeps one second. An interrupt is printed and the loop
     * carries on, so the thread never exits by itself.
     */
    public void run() {
        while (true) {
            try {
                if (!m_bStart) {
                    Thread.sleep(1000);
                    continue;
                }

                long currentTime = System.currentTimeMillis();

                // 老版本控制器不做PM2.5检查
                if (!isOldHardVersion()) {
                    startPM25Check(currentTime);
                }

                // ConcurrentHashMap iteration tolerates other threads adding or removing entries
                // during the pass.
                for (Map.Entry<String, DevInfo> entry : devInfoMap.entrySet()) {
                    DevInfo devInfo = entry.getValue();
                    // Smart touch locks are never timed out or brought online here.
                    if (devInfo.sensorType == SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK) {
                        continue;
                    }
                    long diffTime = currentTime - devInfo.lastHeartBeatTime;

                    // 130000 ms is 130 seconds without a heartbeat. An entry whose heartbeat was
                    // never stamped has time 0, so it lands here until its first heartbeat.
                    if (diffTime >= 130000L) {
                        // when the panel is offline for a short time, ignore it
                        // 控制面板从RS485转Wifi，与平台断开，就不上报离线了
                        if (diffTime < 1210000L
                                && PanelController.isPanelDevice(devInfo.sensorType)) {
                            // Panels silent for less than 1210000 ms (20 minutes 10 seconds) keep
                            // their status. For example, a panel quiet for 10 minutes is left
                            // alone, while a sensor would be marked offline.
                            continue;
                        }
                        if (devInfo.status != 0 && devInfo.checkEnable) {
                            // The in-memory status and the notification change only when the
                            // database held appliances for this MAC; otherwise the same transition
                            // is tried again on the next pass.
                            if (updateDeviceStatus(devInfo, 0)) {
                                devInfo.status = 0;
                                informDeviceStatusChange(devInfo.deviceIDs, 0);
                            }
                        }
                    } else {
                        if (devInfo.status == 0) {
                            if (updateDeviceStatus(devInfo, 1)) {
                                devInfo.status = 1;
                                informDeviceStatusChange(devInfo.deviceIDs, 1);
                            }
                        }
                    }
                }

                // lastCheckUpdateTime starts at 0, so the first active pass runs the sweep at
                // once; after that it repeats every five minutes.
                if (currentTime - lastCheckUpdateTime >= sSyncInterval) {
                    CtrlNodeClientMng.instance().notifyALLUpdate();
                    checkUpdateSensor();
                    checkUpdatePanel();
                    lastCheckUpdateTime = currentTime;
                }

                // Same pacing pattern for time-based smart-link rules, using
                // SmartLinkConstant.TIME_ACCURACY as the gap.
                if (currentTime - lastCheckTimeRuleTime >= SmartLinkConstant.TIME_ACCURACY) {
                    SmartLinkTrigger.getInstance().handleTimeSettedSmartLinkRule(TriggerFactor.SENSOR_ENV_TIME, currentTime);
                    lastCheckTimeRuleTime = currentTime;
                }

                // Tickers receive the pass's single timestamp, the same time the heartbeat checks
                // used.
                for (IDeviceTaskTicker ticker : tikers) {
                    ticker.tick(currentTime);
                }

                DoubleChannelManager.instance().checkAndReconnectDevice(currentTime);


                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts only 0 or 1. Returns true when at least one appliance row for the device's MAC was
     * updated, after pushing each new state through CmdInterface and logging its room and wall.
     */
    private boolean updateDeviceStatus(DevInfo devInfo, int status) {
        if (status == 1
                || status == 0) {
            List<SensorApplianceContent> contents = changeLocalDeviceStatus(devInfo, status);
            if (!contents.isEmpty()) {
                for (SensorApplianceContent aContent : contents) {
                    CmdInterface.instance().changeOneApplianceState(aContent);
                    SensorDevInfo sensorDevInfo = SystemSetting.getInstance()
                            .getCtrlDeviceInfo().getSensorDevInfoByDevID((short) aContent.sensorApplianceId);
                    Logger.w("房间："+sensorDevInfo.getRoomID() + " 墙："+sensorDevInfo.getWallID()
                            +" 设备：" + aContent.sensorApplianceId +
                            (status == 1 ? " 已连接 " : " 已掉线"));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the status and a fresh modify time to every appliance row whose SN matches the
     * entry's MAC string, and returns those rows; an empty list means no row matched.
     */
    private List<SensorApplianceContent> changeLocalDeviceStatus(DevInfo devInfo, int status) {
        DatabaseOperate operate = DatabaseOperate.instance();
        List<SensorApplianceContent> contents = operate.applianceListQueryBySN(
                BytesUtil.macByte2String(devInfo.macAddress));
        for (SensorApplianceContent aContent : contents) {
            aContent.state = status;
            aContent.modifyTime = new Date();
            operate.applianceUpdate(aContent);
        }
        return contents;
    }

    /**
     * Per-MAC tracking record in which status 0 means offline. checkEnable defaults to true, so
     * new entries are timed out normally.
     */
    private class DevInfo {
        public byte[] macAddress;
        public int status;
        public long lastHeartBeatTime;
        public List<Short> deviceIDs;
        public int sensorType;
        public String softVer;
        public boolean checkEnable;

        public DevInfo() {
            // A copy-on-write list lets the loop and the observer calls iterate the IDs while
            // registration calls add or remove them.
            deviceIDs = new CopyOnWriteArrayList<Short>();
            checkEnable = true;
        }
    }
}
