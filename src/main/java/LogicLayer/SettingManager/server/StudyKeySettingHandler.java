/*
 * Runs one key-learning session. startStudy switches SignalManager into study mode for the
 * appliance and key, then listens for the study broadcast. The receiver reports the outcome to the
 * server, and on an accepted success it marks the key in the database and saves the appliance.
 * stopHandle, handleTimeout and the receiver itself each stop listening and leave study mode.
 */
package LogicLayer.SettingManager.server;

import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;
import LogicLayer.DeviceManager.UploadStudyResult;
import LogicLayer.SignalManager.SignalManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.turingcatlogic.database.ControlKeyContent;
import com.android.turingcatlogic.database.DatabaseOperate;

import org.json.JSONObject;

public class StudyKeySettingHandler extends DeviceSettingHadlerBase{

	private Activity context;
	/**
	 * Stops the receiver from being registered twice, and from being unregistered when it was
	 * never registered.
	 */
	private boolean isRegisterBroadcastReceiver = false;
	/**
	 * The receiver reads this, so a second startStudy before any broadcast makes the result apply
	 * to the newer key.
	 */
	private int keyType;
	
	public StudyKeySettingHandler(Activity activity, int id, String bizID, int type, int roomID, int position, ISessionEndCallback callback) {
		super(id, bizID, type, roomID, position, 1, callback);
		this.context = activity;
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
		unregisterReceiver();
	}

	@Override
	public void handleTimeout() {
		unregisterReceiver();
	}
	
	public void startStudy(int keyType){
		this.keyType = keyType;
		SignalManager.instance().setStudyMode(1);
		SignalManager.instance().setCurrentStudyDevice(appliance.modelId, appliance.type, (short) keyType);
		registerReceiver();
	}
	
	private void registerReceiver(){
		// Without an Activity nothing is registered, so no result is ever reported.
		if(!isRegisterBroadcastReceiver && context != null){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.turingcat.controller.signalstudy"); 
			context.registerReceiver(receiver, intentFilter);
			isRegisterBroadcastReceiver = true;
		}
	}
	
	private void unregisterReceiver(){
		if(isRegisterBroadcastReceiver){
			context.unregisterReceiver(receiver);
			isRegisterBroadcastReceiver = false;
		}
		// Study mode is reset even when no receiver was registered.
		SignalManager.instance().setStudyMode(0);
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			int result = intent.getIntExtra("result", 0);
			// Any positive result counts as success. For example, result 1 gives ret 0 and study
			// flag 1, while result 0 or a missing extra gives ret -1 and flag 0.
			final int ret = result > 0 ? 0 : -1;
			appliance.studyResult = UploadStudyResult.getStudyOneSignalResult(appliance, keyType, ret == 0 ? 1 : 0);
			NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, ret, appliance, new NodeSrvCmdHandler(){
				@Override
				public boolean handleCallBack(short cmd, JSONObject callBackJson) {
					// The session ends on any server reply, before the error check, so the manager
					// stops tracking it even when nothing is saved.
					callback.handleEnd(sessionID);
					int errorCode = callBackJson.optInt("errorCode", -1);
					if(errorCode == 0 && ret == 0){
						DatabaseOperate.instance().controlKeyUpdate(new ControlKeyContent(appliance.type, appliance.roomId, keyType, 1));
						appliance.saveAppliance();
					}
					return true;
				}
			});
			SignalManager.instance().setStudyMode(0);
			unregisterReceiver();
		}
	};

}
