/*
 * Runs an NFC-based add-device session for multi sensors and smart locks. startHandle claims the
 * shared NFC reader for the appliance, and handleResult reports the outcome to the server and
 * releases the reader. stopHandle or handleTimeout release the reader when the session ends any
 * other way. The appliance is saved only after the server accepts a successful add.
 */
package LogicLayer.SettingManager.server;

import Communication.ConstDef.ErrorDef;
import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SystemSetting.SystemSetting;

import org.json.JSONObject;

public class SensorSettingHandler extends DeviceSettingHadlerBase{

	public SensorSettingHandler(int id, String bizID, int type, int roomID, int position, ISessionEndCallback callback) {
		// The sixth base argument is 0 for SENSOR_DEV_MULTI and 1 for every other type.
		super(id, bizID, type, roomID, position, type == SensorTypeDef.SENSOR_DEV_MULTI ? 0 : 1, callback);
	}

	@Override
	public int startHandle(final int clientID, final int sessionID) {
		this.clientID = clientID;
		this.sessionID = sessionID;
		
		int sessionType = SystemSetting.getInstance().getDeviceType();
		if(sessionType != 6){
			//当前设置模式错误
			return ErrorDef.ERR_NOT_SUPPORT;
		}
		
		// A false return means another session already holds the reader, so nothing is started.
		if(NFCHandler.instance().startNFCDataIO(appliance, sessionID)){
			return 0;
		}else{
			return ErrorDef.ERR_NFCDEV_WRONG;	//NFC设备被占用
		}
	}

	@Override
	public void handleResult(final int type, final int result) {
		if(type == SensorTypeDef.SENSOR_DEV_MULTI || type == SensorTypeDef.SENSOR_DEV_SMART_LOCK || type == SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK){
			// Any other type is ignored. A missing errorCode reads as -1, so the appliance is
			// saved only when both the server's code and the device result are 0.
			NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, result, NFCHandler.instance().existRoomID, appliance, new NodeSrvCmdHandler(){
				@Override
				public boolean handleCallBack(short cmd, JSONObject callBackJson) {
					int errorCode = callBackJson.optInt("errorCode", -1);
					if(errorCode == 0 && result == 0){
						appliance.saveAppliance();
					}
					return true;
				}
			});
			// Releases the reader as soon as the report is sent, without waiting for the server
			// reply.
			NFCHandler.instance().stopNFCDataIO();
		}
	}

	@Override
	public void stopHandle(boolean operate) {
		NFCHandler.instance().stopNFCDataIO();
	}

	@Override
	public void handleTimeout() {
		NFCHandler.instance().stopNFCDataIO();
	}
	
}
