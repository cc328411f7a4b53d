/*
 * Adds a web-controller device that has no learning step: startHandle only records the client and
 * session IDs, and the stop, timeout and result hooks do nothing. setParam then fills in the name,
 * stores both URLs as a JSON string in the appliance's SN, and reports the add to the node server.
 * The device is saved locally only when the server replies with errorCode 0.
 */
package LogicLayer.SettingManager.server;

import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;

import com.android.turingcatlogic.database.SensorApplianceContent;

import org.json.JSONException;
import org.json.JSONObject;

public class WebControllerSettingHandler extends DeviceSettingHadlerBase{
    public static final String URL_CTRL = "url_controller";
    public static final String URL_MOBILE = "url_mobile";

    public WebControllerSettingHandler(int deviceID, String qrID, int devType, int roomID, int wall, ISessionEndCallback callback){
        super(deviceID,qrID,devType,roomID,wall,1,callback);
    }

    @Override
    public int startHandle(int cid,int sid){
        this.clientID = cid;
        this.sessionID = sid;
        return 0;
    }

    @Override
    public void handleResult(int errorCode,int sessionid){}

    @Override
    public void stopHandle(boolean userCanceled){}

    @Override
    public void handleTimeout(){}

    /**
     * Returns the appliance right away, before the server reply, so the caller cannot tell from it
     * whether the save happened. startHandle must have run first so the report carries the right
     * IDs.
     */
    public SensorApplianceContent setParam(String name, String ctrl_url, String mobilie_url){
        appliance.name = name;
        appliance.SN = getWebURL(ctrl_url, mobilie_url);
        NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, 0, appliance, new NodeSrvCmdHandler() {
            @Override
            public boolean handleCallBack(short cmd, JSONObject data) {
                int errorCode = data.optInt("errorCode", -1);
                if (errorCode == 0) {
                    appliance.saveAppliance();
                }
                // The session is ended whatever the errorCode is. A reply without errorCode counts
                // as -1 and the device is not saved.
                callback.handleEnd(sessionID);
                return true;
            }
        });
        return appliance;
    }

    /**
     * For example, ("a", "b") gives a JSON object with url_controller "a" and url_mobile "b", and
     * key order is not fixed. With org.json, putting a null value removes the key, so a null URL
     * is left out of the string.
     */
    public static String getWebURL(String ctrl_url, String mobilie_url){
        JSONObject web_url = new JSONObject();
        try {
            web_url.put(URL_CTRL, ctrl_url);
            web_url.put(URL_MOBILE, mobilie_url);
        } catch (JSONException e){
            e.printStackTrace();
        }
        return web_url.toString();
    }

}
