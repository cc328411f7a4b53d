/*
 * Restores sensor radio frequency settings and panel key groups, re-sending requests until each
 * one is acknowledged. The constructor takes the pending sensor MACs and panels. run loops until
 * interrupted: it syncs any queued control nodes at once and, every 30 seconds, re-sends frequency
 * sync for all pending sensors and key-group resets for panels whose sensor is done. Acks from
 * CmdInterface callbacks and from the PanelController listener remove items from the pending sets
 * and notify Listeners, and onComplete fires once both sets are empty. Requests to one node wait
 * on a per-node list that the callbacks notify.
 */
package LogicLayer.BackupRestore;

import Communication.ByteProtocol.CommonAckMsg;
import Communication.Util.BytesUtil;
import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CtrlNode.CtrlNodeContent;
import LogicLayer.DataReport.PanelController;
import LogicLayer.DeviceManager.PanelDevInfo;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.DeviceManager.SyncPanelInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.util.SparseArray;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorRestorer implements Runnable {
    /**
     * Minimum gap in milliseconds between two full resend rounds in run.
     */
    private static final long sSyncInterval = 30 * 1000;
    /**
     * Wait in milliseconds before the first resend round, used only while lastSyncSequenceTime is
     * still 0.
     */
    private static final long sFirstSyncDelay = 10 * 1000;
    private static final String TAG = "SensorRestorer";

    /**
     * Frequency spot sent to sensors that have no bound control node (node ID 0 or less).
     */
    private short ctrlFrequencySpot;

    private Set<String> pendingSensors;
    private Set<SyncPanelInfo> pendingPanels;
    /**
     * Node IDs queued by syncSensorsForNode and drained by run while it holds this list's lock.
     */
    private List<Integer> pendingNodes = new ArrayList<Integer>();
    /**
     * Per node ID, the MACs whose sync request has been sent but not yet answered; a non-empty
     * list makes later senders for that node wait.
     */
    private SparseArray<List<String>> syncingSensorsByNodeId = new SparseArray<List<String>>();
    private List<Listener> listeners = new ArrayList<SensorRestorer.Listener>();

    /**
     * Start time of the last resend round; 0 means no round has happened yet.
     */
    private long lastSyncSequenceTime;

    /**
     * Collections.synchronizedSet returns a view backed by the caller's sets, so removals here
     * show in them. Iterating such a view needs a lock on the view itself, which is why the loops
     * below synchronize on pendingSensors and pendingPanels.
     */
    public SensorRestorer(short ctrlFrequencySpot, Set<String> sensors, Set<SyncPanelInfo> panels) {
        this.ctrlFrequencySpot = ctrlFrequencySpot;
        this.pendingSensors = Collections.synchronizedSet(sensors);
        this.pendingPanels = Collections.synchronizedSet(panels);
    }

    /**
     * Returns without doing anything when the MAC is no longer pending. A repeated ack therefore
     * sends no second onUpdateSensor and starts no second completion check.
     */
    public void deleteSyncFrequencyDevices(String mac) {
        if (mac != null && pendingSensors.remove(mac)) {
            for (Listener l : listeners) {
                l.onUpdateSensor(mac);
            }
            checkCompleted();
        }
    }

    /**
     * Called from the panel ack listener in run. It drops the acknowledged key from the matching
     * panel, reports the first matching PanelDevInfo and removes the panel once no keys are left.
     * The labelled break ends both loops right after the removals, so neither iterator is advanced
     * again after its collection has changed.
     */
    public void deleteResetPanelGroupKey(String mac, int keyID) {
        if (mac != null) {
            synchronized (pendingPanels) {
                root: for (SyncPanelInfo info : pendingPanels) {
                    if (info.mac.equals(mac)) {
                        for (Integer theKey : info.keyIDs) {
                            if (theKey == keyID) {
                                info.keyIDs.remove(theKey);

                                List<PanelDevInfo> panels = DatabaseOperate.instance()
                                        .queryPanelDevInfos(mac, keyID);
                                if (panels.size() > 0) {
                                    for (Listener l : listeners) {
                                        l.onUpdatePanel(panels.get(0));
                                    }
                                }

                                if (info.keyIDs.isEmpty()) {
                                    pendingPanels.remove(info);
                                    checkCompleted();
                                }
                                break root;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only queues the node; the sync itself runs on the run thread in its next loop pass.
     */
    public void syncSensorsForNode(int nodeID) {
        synchronized (pendingNodes) {
            pendingNodes.add(nodeID);
        }
    }

    /**
     * Sends a sync only for pending sensors whose stored binding is this node, using the node's
     * own frequency spot. It returns quietly when the node is not in the database.
     */
    private void doSyncSensorsForNode(int nodeID) throws InterruptedException {
        CtrlNodeContent ctrlnodeContent = DatabaseOperate.instance().queryCtrlNode(nodeID);
        if (ctrlnodeContent != null) {
            short frequencySpot = (short) ctrlnodeContent.frequenceSpot;

            List<String> macs = new ArrayList<String>();
            synchronized (pendingSensors) {
                for (String mac : pendingSensors) {
                    SensorDevInfo sensor = DatabaseOperate.instance()
                            .querySensorDevInfoByMac(mac);
                    if (sensor!=null&&sensor.getBindCtrlNodeID() == nodeID) {
                        macs.add(mac);
                    }
                }
            }
            syncFrequency(nodeID, macs, frequencySpot);
        }
    }

    /**
     * For each MAC, it gets or creates the node's in-flight list. If another sensor is still
     * listed, it waits on that list until syncSensorCompleted removes it and calls notify. It then
     * records the MAC and sends the request, so an InterruptedException while waiting stops the
     * remaining MACs.
     */
    private void syncFrequency(final int nodeID, List<String> macs, short frequenceSpot)
            throws InterruptedException {
        for (final String mac : macs) {
            List<String> syncingSensors;
            synchronized (syncingSensorsByNodeId) {
                syncingSensors = syncingSensorsByNodeId.get(nodeID);
                if (syncingSensors == null) {
                    syncingSensors = new ArrayList<String>();
                    syncingSensorsByNodeId.append(nodeID, syncingSensors);
                }
            }
            synchronized (syncingSensors) {
                if (syncingSensors.size() > 0) {
                    Logger.d("syncSensorDevices: wait " + mac);
                    syncingSensors.wait();
                }
                Logger.d("syncSensorDevices: " + mac);
                syncingSensors.add(mac);
            }
            sendSyncRequest(nodeID, mac, frequenceSpot);
        }
    }

    /**
     * The same frequency spot is passed for both spot arguments. Both callback forms first release
     * the node's wait. They then treat error code 0 as success, which drops the sensor from the
     * pending set and immediately resets its panel key groups.
     */
    private void sendSyncRequest(final int nodeID, final String mac, short frequenceSpot) {
        CmdInterface.instance().syncSensorDevices(nodeID, SensorDevInfo.getMacByString(mac),
                frequenceSpot, frequenceSpot, new ICallBackHandler() {
                    @Override
                    public boolean handleCallBack(short msgID, JSONObject response) {
                        syncSensorCompleted(nodeID, mac);
                        if (response != null) {
                            // -1 stays when errorCode is missing or unparsable, so such a reply
                            // counts as failure and the sensor stays pending for the next round.
                            int errorCode = -1;
                            try {
                                Logger.d(TAG, response.toString());
                                errorCode = response.getInt("errorCode");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (errorCode == 0) {
                                deleteSyncFrequencyDevices(mac);
                                resetpannelKeyGroup(mac);
                                return true;
                            }
                        }
                        return false;
                    }

                    @Override
                    public void handleCallBack(short command, byte[] data, int offset) {
                        syncSensorCompleted(nodeID, mac);
                        if (data != null) {
                            CommonAckMsg objCommonAckMsg = new CommonAckMsg(data, offset);
                            Logger.d(TAG, "sendSyncRequest " + mac + " :: "
                                    + objCommonAckMsg.getError());
                            if (objCommonAckMsg.getError() == 0) {
                                deleteSyncFrequencyDevices(mac);
                                resetpannelKeyGroup(mac);
                            }
                        }
                    }
                });
    }

    /**
     * Runs on every reply, whether or not it succeeded, so the sender waiting in syncFrequency is
     * always woken. The notify happens inside the list's lock, matching the wait.
     */
    private void syncSensorCompleted(int nodeID, final String mac) {
        List<String> syncingSensors;
        synchronized (syncingSensorsByNodeId) {
            syncingSensors = syncingSensorsByNodeId.get(nodeID);
        }
        // 同步之后，对0x83类型的传感器重新下发阈值
        SensorDevInfo mSensorDevInfo = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByMac(BytesUtil.macString2Byte(mac));
        if(mSensorDevInfo != null && mSensorDevInfo.sensorType == SensorTypeDef.SENSOR_DEV_SMART_OUTLET) {
            CmdInterface.instance().setOutletThreshold(
                    mSensorDevInfo.getBindCtrlNodeID(),
                    mSensorDevInfo.getMacAddress(),
                    mSensorDevInfo.getThreshold());
        }
        if (syncingSensors != null) {
            synchronized (syncingSensors) {
                syncingSensors.remove(mac);
                Logger.d("syncSensorDevices: notify " + mac);
                syncingSensors.notify();
            }
        }
    }

    /**
     * Skips the whole round while any node still has a request in flight, so rounds do not pile up
     * behind unanswered requests.
     */
    private void syncDevicesFrequence() throws InterruptedException {
        synchronized (syncingSensorsByNodeId) {
            for (int i = 0; i < syncingSensorsByNodeId.size(); i++) {
                List<String> sensors = syncingSensorsByNodeId.valueAt(i);
                if (sensors.size() > 0) {
                    return;
                }
            }
        }

        // The order built here decides the send order. Unbound sensors go to the head, sensors
        // whose node status is 0 go to the tail, and other bound sensors go in front of the first
        // status-0 entry. Example with iteration order A (node 3, status 0), B (node 5, status 2),
        // C (unbound): A gives [A], B is inserted before A giving [B, A], C goes to the head
        // giving [C, B, A].
        List<RestorMacsInfo> macInfos = new ArrayList<SensorRestorer.RestorMacsInfo>();
        synchronized (pendingSensors) {
            for (String mac : pendingSensors) {
                SensorDevInfo mSensorDevInfo = DatabaseOperate.instance()
                        .querySensorDevInfoByMac(mac);
                // Sensors missing from the database, or bound to a node that is not found, are
                // left out of the round but stay pending.
                if (mSensorDevInfo != null) {
                    int nodeID = mSensorDevInfo.getBindCtrlNodeID();
                    // 如果没有绑定节点,放在队列头
                    if (nodeID <= 0) {
                        macInfos.add(0, new RestorMacsInfo(mac, 1, nodeID, ctrlFrequencySpot));
                    } else {
                        CtrlNodeContent ctrlNodeContent = DatabaseOperate.instance()
                                .queryCtrlNode(nodeID);
                        if (ctrlNodeContent != null) {
                            if (ctrlNodeContent.status == 0) {
                                macInfos.add(new RestorMacsInfo(mac, 0, nodeID,
                                        ctrlNodeContent.frequenceSpot));
                            } else {
                                // 插入到macInfos第一个BindNode为离线的RestorMacsInfo之前
                                boolean inserted = false;
                                for (int i = 0; i < macInfos.size(); i++) {
                                    RestorMacsInfo aInfo = macInfos.get(i);
                                    if (aInfo.bindNodeStatus == 0) {
                                        macInfos.add(i, new RestorMacsInfo(mac, 1, nodeID,
                                                ctrlNodeContent.frequenceSpot));
                                        inserted = true;
                                        break;
                                    }
                                }
                                if (!inserted) {
                                    macInfos.add(new RestorMacsInfo(mac, 1, nodeID,
                                            ctrlNodeContent.frequenceSpot));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each sensor is sent on its own, so a later sensor on the same node waits for the earlier
        // reply before it is sent.
        for (RestorMacsInfo macInfo : macInfos) {
            syncFrequency(macInfo.nodeID, Arrays.asList(macInfo.mac), (short) macInfo.frequenceSpot);
        }
    }

    /**
     * One entry of the send order. bindNodeStatus is 0 only when the bound node's stored status is
     * 0; unbound sensors and every other status get 1.
     */
    private class RestorMacsInfo {
        public String mac;
        public int bindNodeStatus;
        public int nodeID;
        public int frequenceSpot;

        public RestorMacsInfo(String mac, int bindNodeStatus, int nodeID, int frequenceSpot) {
            this.mac = mac;
            this.bindNodeStatus = bindNodeStatus;
            this.nodeID = nodeID;
            this.frequenceSpot = frequenceSpot;
        }
    }

    /**
     * Resends key-group resets only for panels whose sensor has already left the pending set, that
     * is, whose frequency sync has succeeded.
     */
    private void resetSyncedPannelKeyGroups() {
        synchronized (pendingPanels) {
            for (SyncPanelInfo info : pendingPanels) {
                if (!pendingSensors.contains(info.mac)) {
                    resetPannelKeyGroup(info);
                }
            }
        }
    }

    /**
     * Called after a successful sync ack to reset the key groups of every pending panel with that
     * MAC.
     */
    private void resetpannelKeyGroup(String mac) {
        synchronized (pendingPanels) {
            for (SyncPanelInfo info : pendingPanels) {
                if (info.mac.equals(mac)) {
                    resetPannelKeyGroup(info);
                }
            }
        }
    }

    /**
     * After a 500 ms pause it sends one reset per remaining key. Each reset carries the group IDs
     * of all panel records for that key, the key type of the first record, and the node bound to
     * the first record's device, or -1 when that sensor is unknown. Keys with no panel records are
     * skipped. An interrupt during the pause is re-flagged on the thread and the resets still go
     * out.
     */
    private void resetPannelKeyGroup(final SyncPanelInfo info) {
        try {
            Thread.sleep(500);
            Logger.d("resetPannelKeyGroup: " + info.mac);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        for (int keyID : info.keyIDs) {
            List<PanelDevInfo> panelDevs = DatabaseOperate.instance().queryPanelDevInfos(info.mac,
                    -1, keyID, -1);
            if (!panelDevs.isEmpty()) {
                int[] panelDevGroupIDs = new int[panelDevs.size()];
                for (int i = 0; i < panelDevs.size(); i++) {
                    panelDevGroupIDs[i] = panelDevs.get(i).groupID;
                }
                final SensorDevInfo bindSensor = SystemSetting.getInstance().getCtrlDeviceInfo()
                        .getSensorDevInfoByDevID((short) panelDevs.get(0).deviceID);
                int nodeID = bindSensor == null ? -1 : bindSensor.getBindCtrlNodeID();
                CmdInterface.instance().resetKeyGroup(nodeID, SensorDevInfo.getMacByString(info.mac), keyID,
                        panelDevGroupIDs, (byte) PanelController.getPanelKeyType(panelDevs.get(0).type));
            }
        }
    }

    /**
     * Clearing the listeners after onComplete means a later call that finds both sets empty
     * notifies nobody again. The lock is the same one used by addListener and removeListener.
     */
    private void checkCompleted() {
        if (pendingSensors.isEmpty() && pendingPanels.isEmpty()) {
            synchronized (this) {
                for (Listener l : listeners) {
                    l.onComplete();
                }
                listeners.clear();
            }
        }
    }

    @Override
    public void run() {
        // Checks first, so a restorer built with two empty sets completes without entering the
        // loop's sending.
        checkCompleted();
        final PanelController.MsgListener msgListener = new PanelController.MsgListener() {
            @Override
            public void onHandleResetGroupKeyAck(String devMac, int keyID, int status) {
                deleteResetPanelGroupKey(devMac, keyID);
            }
        };
        // Panel key-group acks reach deleteResetPanelGroupKey through this listener, which is
        // removed again once the loop ends.
        App.logicService.getDataReporter().getPanelController().addMsgListener(msgListener);
        main: while (!Thread.currentThread().isInterrupted()) {
            // Holding the lock while syncing makes syncSensorsForNode callers block until the
            // queued nodes have been handled.
            synchronized (pendingNodes) {
                if (pendingNodes.size() > 0) {
                    try {
                        for (Integer nodeID : pendingNodes) {
                            doSyncSensorsForNode(nodeID);
                        }
                        pendingNodes.clear();
                    } catch (InterruptedException e) {
                        Logger.d("InterruptedException received, sensor restore stop");
                        pendingNodes.clear();
                        break main;
                    }
                }
            }

            // Rounds are timed from curTime, taken before the sends, so a round that waits on
            // replies shortens the gap to the next one.
            long curTime = System.currentTimeMillis();
            if (curTime - lastSyncSequenceTime >= sSyncInterval) {
                // 首次同步前先等待
                if (lastSyncSequenceTime == 0) {
                    try {
                        Thread.sleep(sFirstSyncDelay);
                    } catch (InterruptedException e) {
                        Logger.d("InterruptedException received, sensor restore stop");
                        break main;
                    }
                }
                if (!pendingSensors.isEmpty()) {
                    try {
                        syncDevicesFrequence();
                    } catch (InterruptedException e) {
                        Logger.d("InterruptedException received, sensor restore stop");
                        break main;
                    }
                    lastSyncSequenceTime = curTime;
                }
                // lastSyncSequenceTime is updated only when something was pending, so with both
                // sets empty no round timestamp is stored.
                if (!pendingPanels.isEmpty()) {
                    resetSyncedPannelKeyGroups();
                    lastSyncSequenceTime = curTime;
                }
            }
        }
        App.logicService.getDataReporter().getPanelController().removeMsgListener(msgListener);
    }

    public synchronized void addListener(Listener l) {
        listeners.add(l);
    }

    public synchronized void removeListener(Listener l) {
        listeners.remove(l);
    }

    /**
     * Callbacks are invoked on the thread that handles the ack, or on the run thread for the first
     * completion check.
     */
    public interface Listener {
        void onUpdateSensor(String sensorMac);

        void onUpdatePanel(PanelDevInfo info);

        void onComplete();
    }
}
