/*
 * Adds a device through third-party cooperative 1 from ThirdManager together with the MSmart SDK.
 * The constructor attaches this handler to the cooperative as observer and bind-result listener.
 * startHandle starts the cooperative, and bindDevice hands it an access point to bind. stopHandle
 * and handleTimeout both stop and detach it. A successful bind copies the device's ID, name and
 * mapped type into the appliance, updates the database and registers an SDK listener. A failed
 * bind is reported to the node server as a failed add.
 */
package LogicLayer.SettingManager.server;

import Communication.ConstDef.ErrorDef;
import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;
import com.android.turingcatlogic.third.AbstractCooperative;
import com.android.turingcatlogic.third.Ap;
import com.android.turingcatlogic.third.IThirdObserver;
import com.android.turingcatlogic.third.OnBindResultListener;
import com.android.turingcatlogic.third.ThirdManager;
import com.branoro.msmartsdk.openapi.MSmartSDK;
import com.branoro.msmartsdk.openapi.MSmartStatusNotifyListener;

import java.util.Map;

import org.json.JSONObject;

public class MideaDevSettingHandler extends DeviceSettingHadlerBase
    implements IThirdObserver, OnBindResultListener {
    /**
     * Cooperative shared through ThirdManager; init and unInit must pair, or this handler stays
     * registered as its observer and bind listener.
     */
    AbstractCooperative cooperative;

    public MideaDevSettingHandler(int deviceID, String qrID, int sensorApplianceId, int roomID,
        int wall, ISessionEndCallback callback) {
        super(deviceID, qrID, sensorApplianceId, roomID, wall, 1, callback);
        init();
    }

    private void init() {
        cooperative = ThirdManager.getInstance().getCooperative(1);
        cooperative.addObserver(this);
        cooperative.setOnBindResultListener(this);
    }

    /**
     * The cooperative is stopped first, and only then are this handler's observer and bind
     * listener removed.
     */
    private void unInit() {
        cooperative.stop();
        cooperative.removeObserver(this);
        cooperative.setOnBindResultListener(null);
    }

    @Override
    public int startHandle(int mobilID, int sessionID) {
        // The mobile client's ID is kept as clientID for the reports sent later from the bind
        // callbacks.
        this.clientID = mobilID;
        this.sessionID = sessionID;
        cooperative.start();
        return 0;
    }

    @Override
    public void handleResult(int receiveType, int result) {

    }

    @Override
    public void stopHandle(boolean isSuccess) {
        unInit();
    }

    @Override
    public void handleTimeout() {
        unInit();
    }

    @Override
    public void notifyUpdate(int seiosType, Object data) {

    }

    @Override
    public <T> void onBindSuccessListener(T s) {
        // The bind result is a map with keys deviceID, deviceName, deviceType and deviceSubType;
        // the sub-type value must be a boxed Short for the cast to a short to succeed.
        Map<String, Object> mapData = (Map<String, Object>) s;
        String deviceId = (String) mapData.get("deviceID");
        String deviceName = (String) mapData.get("deviceName");
        String deviceType = (String) mapData.get("deviceType");
        short subType = (short) mapData.get("deviceSubType");
        appliance.name = deviceName;
        appliance.setSubId(deviceId);
        // The cooperative maps the third-party type and sub-type to a local device type; the
        // sub-type is passed as its decimal string, e.g. 3 becomes "3".
        appliance.type = cooperative.getTuringcatDeviceType(deviceType, String.valueOf(subType));
        appliance.modelId = "";
        // modelId is cleared and third-party id 1 is stored, matching the cooperative chosen in
        // init.
        appliance.setThirdId(1);
        DatabaseOperate.instance().applianceUpdate(appliance, true);
        // A new SDK listener is registered on each successful bind; in the shown code only
        // notification 6006 is acted on.
        MSmartSDK.getInstance().getTransportManager()
            .registerSDKUpdateListener(new MSmartStatusNotifyListener() {
                @Override
                public void onNotify(int notify, Map<String, Object> map) {
                    switch (notify) {
                        // device ID changed
                        case 6006:
                            // The appliance stored under the old sub-ID is moved to the new sub-ID
                            // and reported to the node server. The local record is updated and
                            // saved only when the server answers with errorCode 0, and a response
                            // without errorCode reads as -1.
                            String oldId = (String) map.get("preDeviceId");
                            String newId = (String) map.get("curDeviceId");
                            final SensorApplianceContent applianceContent = DatabaseOperate
                                .instance().deviceDetailQueryBySubId(oldId);
                            // If no appliance has the old sub-ID, the notification is ignored.
                            if (applianceContent != null) {
                                applianceContent.setSubId(newId);
                                NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID,
                                    0, applianceContent, new NodeSrvCmdHandler() {
                                        @Override
                                        public boolean handleCallBack(short cmd, JSONObject rspMsg) {
                                            int errorCode = rspMsg.optInt("errorCode", -1);
                                            if (errorCode == 0) {
                                                DatabaseOperate.instance()
                                                    .sensorApplianceContentUpdate(applianceContent);
                                                applianceContent.saveAppliance();
                                            }
                                            return true;
                                        }
                                    });
                            }

                            break;

                        default:
                            break;
                    }
                }


            });
    }

    @Override
    public void onBindFailListener(int errorCode, String message) {
        // The failure is reported with the current appliance, and the server's reply is
        // acknowledged without further action.
        NodeSrvCmdInterface.instance().reportAddDeviceEnd(this.clientID, this.sessionID, ErrorDef.ERR_MIDEA_ADD_FAILED,
            appliance, new NodeSrvCmdHandler() {
                @Override
                public boolean handleCallBack(short cmd, JSONObject rspMsg) {
                    return true;
                }
            });
    }

    @Override
    public void onBinding(int step, int total, String message) {

    }

    /**
     * Passes the chosen access point to the cooperative; its result comes back through the
     * bind-result listener set in init.
     */
    public void bindDevice(Ap ap) {
        cooperative.bind(ap);
    }
}
