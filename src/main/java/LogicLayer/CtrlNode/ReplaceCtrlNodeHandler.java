/*
 * Replaces one control node with a newly bound one. After the bind ack, it re-points the in-memory
 * sensors from the old node ID to the new one. After the login ack, it gives the new node the old
 * node's frequency spot; once that is acknowledged, it moves appliances, sensors and rooms to the
 * new ID in the database on a background thread. A second background thread then keeps asking each
 * sensor MAC to switch frequency until every MAC acknowledges. Failures before login succeeds
 * remove and unbind the new node, while finishing removes and unbinds the old one; progress,
 * success and failure go to the abstract callbacks.
 */
package LogicLayer.CtrlNode;

import Communication.Util.BytesUtil;
import Communication.communit.ICallBackHandler;
import Communication.log.Logger;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CmdInterface.NodeClnCmdHandler;
import LogicLayer.CmdInterface.NodeClnCmdInterface;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.SystemSetting.SystemSetting;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ReplaceCtrlNodeHandler extends NodeClnCmdHandler {

    /**
     * Node being replaced; its ID, name and frequency spot are the source for everything copied to
     * the new node.
     */
    private CtrlNodeContent mOldNode;
    /**
     * Starts as the constructor's value and is swapped for the node carried by a valid bind ack.
     */
    private CtrlNodeContent mNewNode;

    /**
     * Becomes true only after the frequency reply arrives non-null; end() uses it to choose
     * between finishing as success and aborting.
     */
    private boolean loginSucceeded = false;
    /**
     * Lets syncEnd run its body at most once, since both the sync loop and end() can reach it,
     * possibly on different threads.
     */
    private final AtomicBoolean syncEnded = new AtomicBoolean(false);
    /**
     * Cancelled with interruption by the sensor callback once the last MAC is acknowledged, so the
     * loop stops sleeping and finishes at once.
     */
    Future syncFuture;
    /**
     * Two threads: one for the database reassignment and one for the sync loop; shutdownNow in
     * syncEnd interrupts whatever is still running.
     */
    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);
    /**
     * Sensor MACs still waiting for an acknowledged frequency change; reads and removals
     * synchronize on the set itself.
     */
    private final Set<String> macs = new HashSet<>();
    /**
     * Every 5 seconds, resends the frequency sync to each MAC still pending, until the set is
     * empty or the thread is interrupted, then calls syncEnd.
     */
    private Runnable syncFrequencySpot = new Runnable() {
        private int totalSize;

        @Override
        public void run() {

            // Captured once as the progress denominator; e.g. with 4 MACs, the first
            // acknowledgement leaves 3 and reports (1, 4).
            totalSize = macs.size();

            while (!Thread.currentThread().isInterrupted()) {
                synchronized (macs) {
                    Logger.d("replace ctrl node macs count " + macs.size());
                    if (macs.size() > 0) {
                        for (final String mac : macs) {
                            syncSensor(mac);
                        }
                    } else {
                        // Empty set, either from the start or after all acknowledgements, ends the
                        // loop.
                        break;
                    }
                }
                try {
                    Thread.sleep(5 * 1000);
                } catch (InterruptedException e) {
                    // Cancellation through syncFuture or shutdownNow usually lands here during the
                    // sleep; the flag is restored before leaving.
                    Thread.currentThread().interrupt();
                    break;
                }
            }

            // Reached after an empty set or an interruption; the guard inside syncEnd stops a
            // second run.
            syncEnd();
        }

        private void syncSensor(final String mac) {
            // Sends the old and new frequency spots and the MAC as bytes. Only errorCode 0 removes
            // the MAC; a missing errorCode stays -1, so that MAC is retried on the next pass.
            CmdInterface.instance().syncSensorDevices(mNewNode.deviceID, BytesUtil.macString2Byte(mac),
                    (short) mOldNode.frequenceSpot, (short) mNewNode.frequenceSpot, new ICallBackHandler() {
                        @Override
                        public boolean handleCallBack(short msgType, JSONObject jdata) {
                            boolean sensFinished = false;
                            if (jdata != null) {
                                int errorCode = -1;
                                try {
                                    errorCode = jdata.getInt("errorCode");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (errorCode == 0) {
                                    int remainSize;
                                    synchronized (macs) {
                                        macs.remove(mac);
                                        remainSize = macs.size();
                                    }
                                    onProgressUpdate(totalSize - remainSize, totalSize);
                                    // Interrupting the loop here avoids waiting up to another 5
                                    // seconds before syncEnd runs.
                                    if (remainSize == 0 && syncFuture != null) {
                                        syncFuture.cancel(true);
                                    }
                                    sensFinished = true;
                                }
                            }
                            return sensFinished;
                        }
                    });
        }
    };

    public ReplaceCtrlNodeHandler(CtrlNodeContent oldNode, CtrlNodeContent newNode) {
        mOldNode = oldNode;
        mNewNode = newNode;
    }

    //callback
    protected abstract void onProgressUpdate(int completed, int total);

    protected abstract void onSuccess();

    protected abstract void onFailure(Exception e);

    /**
     * After login, this finishes as a success even if sensors are still pending; before login, it
     * aborts, removes the new node and reports failure.
     */
    public void end() {
        if (loginSucceeded) {
            syncEnd();
        } else {
            deleteAndDisconnectNode(mNewNode);
            onFailure(new Exception("User manually end the task!!"));
        }
    }

    /**
     * Deletes the node from the database, then unbinds it; the disconnect runs in the unbind
     * callback, or directly when unBindNode returns false.
     */
    private void deleteAndDisconnectNode(final CtrlNodeContent node) {
        DatabaseOperate.instance().deleteCtrlNode(node.deviceID);
        boolean res = NodeClnCmdInterface.instance().unBindNode(node.deviceID, new ICallBackHandler() {
            @Override
            public boolean handleCallBack(short msgType, JSONObject jdata) {
                CtrlNodeClientMng.instance().disconnectCtrlMode(node.deviceID);
                return true;
            }
        });
        if (!res) {
            CtrlNodeClientMng.instance().disconnectCtrlMode(node.deviceID);
        }
    }

    @Override
    public void onHandleBindAck(CtrlNodeContent node) {
        // A usable ack needs a positive device ID; sensors bound to the old node are re-pointed
        // before the base handler continues the bind flow.
        if (node != null && node.deviceID > 0) {
            mNewNode = node;
            List<SensorDevInfo> sensors = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByBindNodeID(mOldNode.deviceID);
            for (SensorDevInfo sensor : sensors) {
                sensor.setBindCtrlNodeID(mNewNode.deviceID);
            }
            super.onHandleBindAck(node);
        } else {
            deleteAndDisconnectNode(mNewNode);
            onFailure(new Exception("Failed to bind new repeater"));
        }
    }

    @Override
    protected void setNodeName(CtrlNodeContent node) {
        // The replacement node keeps the old node's name.
        node.name = mOldNode.name;
    }

    @Override
    public void onHandleLoginAck(int result, CtrlNodeContent node) {
        // A null node is treated as a failed login; the result code is not inspected.
        if (node == null) {
            deleteAndDisconnectNode(mNewNode);
            onFailure(new Exception("Failed to log into new repeater"));
        } else {
            ICallBackHandler callback = new ICallBackHandler() { //set frequency
                @Override
                public boolean handleCallBack(short msgType, JSONObject jdata) {
                    boolean setSuccess = true;
                    if (jdata == null) {
                        deleteAndDisconnectNode(mNewNode);
                        onFailure(new Exception("Failed to set frequency for new new repeater"));
                        setSuccess = false;
                    } else {
                        loginSucceeded = true;
                        // The new node is saved with the old frequency spot before any
                        // reassignment starts.
                        mNewNode.frequenceSpot = mOldNode.frequenceSpot;
                        DatabaseOperate.instance().updateCtrlNode(mNewNode);
                        // These queries run before updateDatabase is submitted, so they still find
                        // the sensors under the old node ID.
                        List<SensorApplianceContent> sensorAppliances = DatabaseOperate.instance().querySensorsBelongToNode(mOldNode.deviceID);
                        List<SensorDevInfo> sensors = DatabaseOperate.instance().querySensorDevBelongsToNode(mOldNode.deviceID);
                        // The frequency is saved to the new node first, then the database
                        // reassignment and the sensor sync start on the executor.
                        updateDatabase();
                        updateSensorDevices(sensorAppliances, sensors);
                    }
                    return setSuccess;
                }
            };

            // The database work and the sensor sync start only inside the callback, after this
            // frequency request is answered.
            boolean res = CmdInterface.instance().setCtrlMode(mNewNode.deviceID,
                    (byte) 1, (short) mOldNode.frequenceSpot, callback);
            // A false return is treated as an immediate failure, with the same cleanup as a null
            // reply.
            if (!res) {
                deleteAndDisconnectNode(mNewNode);
                onFailure(new Exception("Failed to set frequency for new new repeater"));
            }
        }
    }

    private void updateSensorDevices(List<SensorApplianceContent> sensorAppliances, List<SensorDevInfo> sensors) {
        // collect sensor MACs and sync their frequency in the background
        for (SensorApplianceContent sensorAppliance : sensorAppliances) {
            // Each sensor's SN is used as its MAC string; empty SNs are skipped.
            if (!"".equals(sensorAppliance.SN)) {
                macs.add(sensorAppliance.SN);
            }
        }
        // With no MACs collected, the loop exits on its first check and syncEnd completes the
        // replacement.
        syncFuture = executor.submit(syncFrequencySpot);
    }

    private void updateDatabase() {
        // Runs on the executor alongside the sync task, replacing the old node ID with the new one
        // for appliances, sensors and rooms.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                DatabaseOperate.instance().applianceReplaceNode(mOldNode.deviceID, mNewNode.deviceID);
                DatabaseOperate.instance().sensorReplaceNode(mOldNode.deviceID, mNewNode.deviceID);
                DatabaseOperate.instance().roomReplaceCtrlNode(mOldNode.deviceID, mNewNode.deviceID);
            }
        });
    }

    private void syncEnd() {
        // The first caller wins; later calls from the loop or end() return here.
        if (!syncEnded.compareAndSet(false, true)) {
            return;
        }
        Logger.d("replace syncEnd");
        // Interrupts any running task before the old node is removed and onSuccess fires.
        executor.shutdownNow();
        deleteAndDisconnectNode(mOldNode);
        onSuccess();
    }
}
