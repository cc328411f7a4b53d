/*
 * Adds the controller itself as a device. It reuses the stored controller record, or generates a
 * new one, and places it in the requested room and wall. On a controller device it also replaces
 * the music device with a new one in the same place. Each record is saved locally only when its
 * add-end report is acknowledged with errorCode 0.
 */
package LogicLayer.SettingManager.server;

import Communication.log.Logger;

import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;
import LogicLayer.ConstDef.LogicDef;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.SystemSetting.SystemSetting;

import android.text.TextUtils;

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.DeviceDictContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

import org.json.JSONObject;

public class CtrlSettingHandler extends DeviceSettingHadlerBase{

	SensorApplianceContent applianceMusic;
	public CtrlSettingHandler(int devID, String qrCode, int devType, int roomID, int wall, ISessionEndCallback callback) {
		this.callback = callback;
		// The controller's dictionary entry is looked up, so an existing controller record is
		// reused and only its room and wall are updated.
		DeviceDictContent deviceDictContent = DatabaseOperate.instance().deviceDictDetailQuery(SensorTypeDef.SENSOR_DEV_TURINGCAT_CTR);
		appliance = DatabaseOperate.instance().deviceDetailQueryByFactorId(deviceDictContent.deviceDictId);
		if(appliance == null){
			appliance = generateDevice(devType, roomID, wall,1);
		}else{
			appliance.roomId = roomID;
			appliance.wall = wall;
		}
		try{
			// The QR code is used as the hardware ID. On an empty code or a parse error,
			// hardwareId keeps its earlier value, and a parse error is only logged.
			if(!TextUtils.isEmpty(qrCode)){
				appliance.hardwareId = Long.parseLong(qrCode);
			}
		}catch(Exception e){
			Logger.e("parse qrID error!!");
		}
	}
	
	@Override
	public int startHandle(int serverID,int session) {
		clientID = serverID;
		this.sessionID = session;
		NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, 0, appliance ,new NodeSrvCmdHandler(){

			@Override
			public boolean handleCallBack(short cmd, JSONObject res) {
				int result = res.optInt("errorCode", -1);
				if(result == 0){
					appliance.saveAppliance();
				}
				return true;
			}}); 
		int deviceType = SystemSetting.getInstance().getDeviceType();
		
		// The old record found by factor ID 1522 is deleted before a new music device is
		// generated, so only one such record remains.
		if(deviceType == LogicDef.DEVICE_CTRL){//控制器增加一台音乐设备
			applianceMusic = DatabaseOperate.instance().deviceDetailQueryByFactorId(1522);
			if(applianceMusic != null){
				DatabaseOperate.instance().applianceDelete(applianceMusic);
			}
			applianceMusic = generateDevice(SensorTypeDef.DEV_TYPE_TURINGCAT_MUSIC, appliance.roomId, appliance.wall,1);
			NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, 0, applianceMusic ,new NodeSrvCmdHandler(){

				@Override
				public boolean handleCallBack(short cmd, JSONObject res) {
					// The session end is signalled only from this callback, before the result is
					// checked. When the device type is not the controller, startHandle itself
					// never calls handleEnd.
					callback.handleEnd(sessionID);
					int result = res.optInt("errorCode", -1);
					if(result == 0){
						applianceMusic.saveAppliance();
					}
					return true;
				}});			
		}
		return 0;
	}

	@Override
	public void handleResult(int receiveType, int result) {
		
	}
	
	@Override
	public void stopHandle(boolean isSuccess) {
		
	}

	@Override
	public void handleTimeout() {

	}

}
