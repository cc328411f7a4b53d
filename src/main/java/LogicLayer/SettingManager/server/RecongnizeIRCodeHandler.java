/*
 * Runs a session that identifies the model of an infrared device. startHandle registers one
 * receiver for match, download and match-list broadcasts and puts the signal manager into study
 * mode 2, using the appliance type as the model type. A match broadcast reports the outcome
 * through reportAddDeviceEnd, and so does a download broadcast. A match-list broadcast only
 * reports the candidate list and leaves the session open. Each reportAddDeviceEnd callback calls
 * unInit and ends the session, as stopHandle and handleTimeout also do; unInit returns study mode
 * to 0 and removes the receiver. downLoadIRFile puts a chosen file in place of the appliance's
 * model ID and asks the signal manager to select it.
 */
package LogicLayer.SettingManager.server;

import Communication.ConstDef.ErrorDef;
import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;
import LogicLayer.DeviceManager.SensorTypeDef;
import LogicLayer.DeviceManager.UploadStudyResult;
import LogicLayer.SignalManager.MatchModelInfo;
import LogicLayer.SignalManager.SignalManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

import org.json.JSONObject;

public class RecongnizeIRCodeHandler extends DeviceSettingHadlerBase {

	private Activity context = null;

	SignalManager signalManager = SignalManager.instance();

	/**
	 * Needed because the receiver field is created with the object and never set to null; it is
	 * only set when a context exists, so unregisterReceiver never touches a null context.
	 */
	private boolean isRegisterBroadcastReceiver = false;

	public RecongnizeIRCodeHandler(Activity context,int deviceID, String qrID, int type,
			int roomID, int wall, ISessionEndCallback callback) {
		super(deviceID, qrID, type, roomID, wall, 1, callback);
		this.context = context;

	}

	@Override
	public int startHandle(int serverID, int sessionID) {
		this.clientID = serverID;
		this.sessionID = sessionID;
		registerReceiver();
		// Study mode 2 lasts for the whole session, and every exit path resets it to 0 through
		// unInit.
		signalManager.setStudyMode(2);
		signalManager.setMachModelType(appliance.type);
		return 0;
	}

	@Override
	public void handleResult(int container, int retInfo) {
	}

	@Override
	public void stopHandle(boolean isSuccess) {
		unInit();
	}

	@Override
	public void handleTimeout() {
		unInit();
	}

	private void unInit() {
		signalManager.setStudyMode(0);
		unregisterReceiver();
	}

	/**
	 * The old model ID is passed on as the one to replace; without an appliance, an empty string
	 * is passed and no model ID is changed.
	 */
	public void downLoadIRFile( int device_id, int type,String file_name) {
		String replaceModelID = "";
		if (this.appliance != null) {
			replaceModelID = appliance.modelId;
			appliance.modelId = file_name;
		}
		SignalManager.instance().selectModel( device_id, type,file_name,replaceModelID );	
	}

	private void registerReceiver() {
		if (!isRegisterBroadcastReceiver && context != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.turingcat.controller.signalmatch");
			intentFilter.addAction("com.turingcat.controller.signaldownload");
			intentFilter.addAction("com.turingcat.controller.signalmatchlist");
			context.registerReceiver(receiver, intentFilter);
			isRegisterBroadcastReceiver = true;
		}
	}

	private void unregisterReceiver() {
		if (isRegisterBroadcastReceiver) {
			context.unregisterReceiver(receiver);
			isRegisterBroadcastReceiver = false;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.turingcat.controller.signalmatch")) {
				String file_name = intent.getStringExtra("signalFid");
				// A null file name and an empty one are both reported as a recognition failure.
				if(file_name != null && !"".equals(file_name)){
					NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, 0,appliance,new NodeSrvCmdHandler(){

						@Override
						public boolean handleCallBack(short destModuleID, JSONObject rsp) {
							int errorCode = rsp.optInt("errorCode", -1);
							if (errorCode == 0) {
								appliance.saveAppliance();
							}
							unInit();
							callback.handleEnd(sessionID);
							return true;
						}});
					appliance.modelId = file_name;
					// Study mode is switched off here without waiting for the reply; the receiver
					// stays registered until the callback runs unInit.
					signalManager.setStudyMode(0);
				}else{
					NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, ErrorDef.ERR_RECONGNIZE_IR_FAILED,appliance,new NodeSrvCmdHandler(){

						@Override
						public boolean handleCallBack(short destModuleID, JSONObject rsp) {
							unInit();
							callback.handleEnd(sessionID);
							return true;
						}});
				}
			} else if (intent.getAction().equals(
					"com.turingcat.controller.signaldownload")) {
				boolean isSuccess = intent.getBooleanExtra("signal", false);

				if (isSuccess) {	
					final String file_name = intent.getStringExtra("signalFid");	
					// Set before the report, which is handed the same appliance object.
					appliance.studyResult  = UploadStudyResult.getStudyResult(appliance);
					NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, 0,appliance,new NodeSrvCmdHandler(){

						@Override
						public boolean handleCallBack(short destModuleID, JSONObject rsp) {
							unInit();
							callback.handleEnd(sessionID);
							int errorCode = rsp.optInt("errorCode", -1);
							if (errorCode == 0) {	
								if(appliance.type == SensorTypeDef.SENSOR_DEV_AIR_CONDITION) {
									// The air device is added with the model ID held before this
									// download's file name is assigned on the next line.
									signalManager.addAirDevice(appliance.sensorApplianceId,appliance.roomId, appliance.modelId);
								}
								appliance.modelId = file_name;
								appliance.saveAppliance();
							}
							return true;
						}});

				} else {
					NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, ErrorDef.ERR_DOWNLOAD_IRFILE_FAILED,appliance,new NodeSrvCmdHandler(){

						@Override
						public boolean handleCallBack(short destModuleID, JSONObject rsp) {
							unInit();
							callback.handleEnd(sessionID);
							return true;
						}});
					
				}
			} else if (intent.getAction().equals(
					"com.turingcat.controller.signalmatchlist")) {
				// A non-empty list is reported with code 0, and a null or empty one with the
				// recognition error; either callback does nothing, so the session keeps waiting.
				List<MatchModelInfo> mactList = signalManager.getCurrentMatchModelList();
				if (mactList != null && mactList.size() > 0) {
					NodeSrvCmdInterface.instance().reportRecongniseIRList(clientID,appliance.sensorApplianceId, sessionID, 0, mactList,new NodeSrvCmdHandler(){

						@Override
						public boolean handleCallBack(short destModuleID, JSONObject rsp) {
							return true;
						}});
				} else {
					NodeSrvCmdInterface.instance().reportRecongniseIRList(clientID,appliance.sensorApplianceId, sessionID, ErrorDef.ERR_RECONGNIZE_IR_FAILED, mactList,new NodeSrvCmdHandler(){

						@Override
						public boolean handleCallBack(short destModuleID, JSONObject rsp) {
							return true;
						}});
				}

			}

		}
	};

}
