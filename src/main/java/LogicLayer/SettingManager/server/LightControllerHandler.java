/*
 * Pairs a light controller by opening add-device mode on the node through the command layer and
 * then waiting for a registration broadcast from the controller. startHandle stores the client and
 * session IDs, registers the receiver and then opens add mode. The receiver, stopHandle and
 * handleTimeout each close add mode and unregister. On a matching broadcast, notifyPair reports to
 * the node server. A MAC already held by a known sensor is reported as an existing device.
 * Otherwise the appliance is filled in, and once the server accepts it the appliance is saved and
 * the controller's light group and profiles are queried.
 */
package LogicLayer.SettingManager.server;

import Communication.ConstDef.ErrorDef;
import Communication.Util.BytesUtil;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;
import LogicLayer.DataReport.LightCmdInterface;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.SignalManager.SignalManager;
import LogicLayer.SystemSetting.SystemSetting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;

import org.json.JSONObject;

public class LightControllerHandler extends DeviceSettingHadlerBase {
    /**
     * Activity used to register and unregister the receiver; while it is null, unregisterReceiver
     * does nothing.
     */
    private Activity context;
    /**
     * Created lazily by registerReceiver and set back to null on unregister, so a second
     * unregister call is a no-op.
     */
    private BroadcastReceiver broadcastReceiver;

    public LightControllerHandler(Activity context, int deviceID,
        String qrID, int sensorApplianceId, int roomID, int wall,
        ISessionEndCallback callback) {
        super(deviceID, qrID, sensorApplianceId, roomID, wall, 1, callback);
        this.context = context;
    }

    @Override
    public int startHandle(int clientID, int sessionID) {
        this.clientID = clientID;
        this.sessionID = sessionID;
        // The receiver is registered before add mode opens, so a registration broadcast sent as
        // soon as the node enters add mode is already caught.
        registerReceiver();
        CmdInterface.instance().addTuringCatDeviceBegin(appliance.belongNodeID, appliance.type);
        return 0;
    }

    private void registerReceiver() {
        if (broadcastReceiver == null && null != context) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The broadcast carries an array of device sub-types; each element equal to
                    // 0x1D closes add mode, unregisters and passes the broadcast's "mac" string to
                    // notifyPair.
                    int[] subTypes = intent.getIntArrayExtra("subTypes");
                    for (int type : subTypes) {
                        if (type == 0x1D) {
                            CmdInterface.instance().addTuringCatDeviceFinish(appliance.belongNodeID);
                            unregisterReceiver();
                            String mac = intent.getStringExtra("mac");
                            notifyPair(mac);
                        }

                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter();
        // Only this action is listened for; the filter is rebuilt on each call.
        filter.addAction("com.turingcat.ctr.device.register");
        context.registerReceiver(broadcastReceiver, filter);

    }

    private void unregisterReceiver() {
        if (null != context && broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void handleResult(int result, int result2) {

    }

    @Override
    public void stopHandle(boolean isSuccess) {
        // Add mode is closed on the appliance's node whether the session succeeded or not.
        CmdInterface.instance().addTuringCatDeviceFinish(appliance.belongNodeID);
        unregisterReceiver();
    }

    @Override
    public void handleTimeout() {
        // A timeout cleans up the same way as stopHandle, so add mode is not left open.
        CmdInterface.instance().addTuringCatDeviceFinish(appliance.belongNodeID);
        unregisterReceiver();
    }

    /**
     * Reports the pairing outcome for the MAC from the broadcast, and both branches end the
     * session through callback.handleEnd when the server replies. The check against existing
     * sensors uses the MAC converted to bytes, so the same controller registered twice is reported
     * with ERR_DEVICE_EXIST and the room it already belongs to.
     */
    public void notifyPair(String mac) {
        SensorDevInfo old_sensor = SystemSetting.getInstance().getCtrlDeviceInfo()
            .getSensorDevInfoByMac(BytesUtil.macString2Byte(mac));
        // Light controllers are added with ability 0; it is copied into the appliance in the
        // new-device branch.
        int ability = 0;
        if (old_sensor != null) {
            RoomContent room_old = DatabaseOperate.instance()
                .roomQueryFromRoomId(old_sensor.getRoomID());
            // The room reported back is the one the existing sensor is stored under, not the room
            // chosen for this session.
            int roomID = room_old.roomId;
            NodeSrvCmdInterface.instance()
                .reportAddDeviceEnd(this.clientID, sessionID, ErrorDef.ERR_DEVICE_EXIST, roomID, appliance,
                    new NodeSrvCmdHandler() {
                        @Override
                        public boolean handleCallBack(short cmd, JSONObject rspMsg) {
                            callback.handleEnd(sessionID);
                            return true;
                        }
                    });
        }
        else {
            // The MAC string becomes the serial number, and a fresh model ID is taken from
            // SignalManager for this sensor appliance.
            appliance.SN = mac;
            appliance.modelId = SignalManager.instance().getNewModelID(appliance.sensorApplianceId);
            appliance.sensorAbility = ability;
            NodeSrvCmdInterface.instance()
                .reportAddDeviceEnd(this.clientID, sessionID, 0, appliance,
                    new NodeSrvCmdHandler() {
                        @Override
                        public boolean handleCallBack(short cmd, JSONObject rspMsg) {
                            // The session is ended before the error code is checked, so it ends on
                            // rejection as well as on success.
                            callback.handleEnd(sessionID);
                            // A response without errorCode reads as -1, so only an explicit 0
                            // saves the appliance and starts the queries.
                            int errorCode = rspMsg.optInt("errorCode", -1);
                            if (errorCode == 0) {
                                appliance.saveAppliance();
                                int bindCtrlNodeID = appliance.belongNodeID;
                                byte[] macAddress = BytesUtil.macString2Byte(mac);
                                // 查询灯控组
                                LightCmdInterface.queryLightCtlGroup(bindCtrlNodeID, macAddress);
                                // 查询灯控策略
                                for (byte i = 0; i < 64; i += 4) {
                                    LightCmdInterface
                                        .queryLightCtlProfile(bindCtrlNodeID, macAddress, i);
                                }
                            }
                            return true;
                        }
                    });
        }
    }
}
