/*
 * Adds a generic device: starting the session only records the IDs. The add-end report waits until
 * handleResult is called.
 */
package LogicLayer.SettingManager.server;

import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;

import org.json.JSONObject;

public class CommonDevSettingHandler extends DeviceSettingHadlerBase {

	public CommonDevSettingHandler(int devID, String qrcode, int devType,int roomID,int wall,ISessionEndCallback callback) {
		super(devID, qrcode, devType,roomID,wall,1,callback);
	}
	
	@Override
	public int startHandle(int serverID, int sessionID) {
		this.clientID = serverID;
		this.sessionID = sessionID;
		return 0;
	}

	@Override
	public void handleResult(int arg0, int arg1) {
	    // Success (0) is reported whatever arguments are given. The appliance is saved locally
	    // only if the reply's errorCode is 0, and a missing code counts as -1.
	    NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, 0,appliance, new NodeSrvCmdHandler() {
	    	
			@Override
			public boolean handleCallBack(short cmd, JSONObject res) {
				int result = res.optInt("errorCode", -1);
                if (result == 0) {
                	appliance.saveAppliance();
                }
				return true;
			}
		});

	}

	@Override
	public void stopHandle(boolean isSuccess) {

	}

	@Override
	public void handleTimeout() {
		
	}

}
