/*
 * Adds a device from signals supplied in one batch. The session lifecycle methods only record the
 * client and session IDs. All the work happens in setKeySignals, which reports the device to the
 * server and stores the signals once the server accepts them.
 */
package LogicLayer.SettingManager.server;

import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;
import LogicLayer.DeviceManager.UploadStudyResult;
import LogicLayer.Domain.KeySignalInfo;
import LogicLayer.SignalManager.SignalManager;

import java.util.List;

import org.json.JSONObject;

public class SignalDeviceSettingHandler extends DeviceSettingHadlerBase{

	public SignalDeviceSettingHandler(int id, String bizID, int type, int roomID, int position, ISessionEndCallback callback) {
		super(id, bizID, type, roomID, position, 1, callback);
	}

	@Override
	protected String getModelID(){
		return SignalManager.instance().getNewModelID(appliance.sensorApplianceId);
	}
	
	@Override
	public int startHandle(int clientID, int sessionID) {
		this.clientID = clientID;
		this.sessionID = sessionID;
		return 0;
	}

	@Override
	public void handleResult(int type, int result) {
	}

	@Override
	public void stopHandle(boolean operate) {
	}

	@Override
	public void handleTimeout() {
	}
	
	/**
	 * Must run after startHandle, because the report uses the stored clientID and sessionID. Key
	 * types enter the study result in list order, and an empty list still reports success with no
	 * keys. Each signal is saved under the appliance type, modelId and keyType, and only if the
	 * server returns errorCode 0.
	 */
	public void setKeySignals(final List<KeySignalInfo> keySignalInfos){
		int[] keyTypes = new int[keySignalInfos.size()];
		int index = 0;
		for(KeySignalInfo aInfo : keySignalInfos){
			keyTypes[index++] = aInfo.keyType;
		}
		appliance.studyResult = UploadStudyResult.getStutdySignalJson(appliance.studyResult, keyTypes);
		NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, 0, appliance, new NodeSrvCmdHandler(){
			@Override
			public boolean handleCallBack(short cmd, JSONObject callBackJson) {
				int errorCode = callBackJson.optInt("errorCode", -1);
				if(errorCode == 0){
					appliance.saveAppliance();
					for(KeySignalInfo signalInfo : keySignalInfos){
						SignalManager.instance().saveOneSignalData(appliance.type, appliance.modelId, 
								signalInfo.keyType, (short)signalInfo.signalType, signalInfo.getByteSignalData());
					}
				}
				return true;
			}
		});
	}
	
}
