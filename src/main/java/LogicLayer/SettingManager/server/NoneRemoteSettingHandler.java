/*
 * Adds a device that needs no remote-signal learning. startHandle reports the appliance to the
 * node server at once. When the server answers with errorCode 0, the appliance's learned signal
 * model is removed, hasStudy is set to -9, modelId is cleared and the appliance is saved. The
 * result, stop and timeout callbacks do nothing.
 */
package LogicLayer.SettingManager.server;

import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;
import LogicLayer.SignalManager.SignalManager;

import org.json.JSONObject;

public class NoneRemoteSettingHandler extends DeviceSettingHadlerBase {

    public NoneRemoteSettingHandler(int deviceID,
        String qrID, int sensorApplianceId, int roomID, int wall, ISessionEndCallback callback) {
        super(deviceID, qrID, sensorApplianceId, roomID, wall, 1, callback);
    }

    @Override
    public int startHandle(int clientID, int sessionID) {
        this.clientID = clientID;
        this.sessionID = sessionID;
        NodeSrvCmdInterface.instance()
            .reportAddDeviceEnd(this.clientID, sessionID, 0, appliance, new NodeSrvCmdHandler() {
                @Override
                public boolean handleCallBack(short cmd, JSONObject rspMsg) {
                    // A response without errorCode reads as -1 and leaves the appliance unchanged.
                    int errorCode = rspMsg.optInt("errorCode", -1);
                    if (errorCode == 0) {
                        SignalManager.instance().removeModel(appliance.sensorApplianceId, appliance.type, appliance.modelId);
                        appliance.hasStudy = -9;
                        appliance.modelId = "";
                        appliance.saveAppliance();
                    }
                    return true;
                }
            });
        // Returns 0 as soon as the report is sent; the server's answer is handled later in the
        // callback.
        return 0;
    }

    @Override
    public void handleResult(int sensorApplianceId, int result) {

    }

    @Override
    public void stopHandle(boolean isSuccess) {

    }

    @Override
    public void handleTimeout() {

    }
}
