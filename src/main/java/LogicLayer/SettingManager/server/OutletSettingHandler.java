/*
 * Runs one outlet-adding session. startHandle stores the client and session IDs, registers a
 * receiver for device-register broadcasts and starts add mode on the appliance's node. A broadcast
 * whose sub-types include 12 ends the session and checks the device's MAC: a MAC already in the
 * system settings is reported as an existing device with its room, and a new one is filled into
 * the appliance and reported as added. stopHandle and handleTimeout share unInit, which ends add
 * mode and removes the receiver.
 */
package LogicLayer.SettingManager.server;

import Communication.ConstDef.ErrorDef;
import Communication.Util.BytesUtil;

import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;
import LogicLayer.DeviceManager.SensorDevInfo;
import LogicLayer.SystemSetting.SystemSetting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class OutletSettingHandler extends DeviceSettingHadlerBase {
	
	/**
	 * Used to register and unregister the receiver; when it is null no receiver is registered, so
	 * no broadcast can complete the session.
	 */
	private Activity context = null;
	
	public OutletSettingHandler(Activity con,int deviceID, String qrID, int devType, int roomID,int wall, ISessionEndCallback callback) {
		super(deviceID,qrID,devType,roomID,wall,1,callback);
		context = con;
	}
	
	@Override
	public int startHandle(int serverID,int sessionID){
		clientID = serverID;
		this.sessionID = sessionID;
		// The receiver is registered before add mode begins, so a registration broadcast that
		// arrives right after the begin call is still caught.
		registerReceiver();
		CmdInterface.instance().addTuringCatDeviceBegin(this.appliance.belongNodeID, this.appliance.type);
		return 0;
	}

	@Override
	public void handleResult(int type, int retCode) {
	}

	@Override
	public void stopHandle(boolean isSuccess) {
		unInit();
	}

	@Override
	public void handleTimeout() {
		unInit();
	}

	/**
	 * unInit can run twice in one session, once on sub-type 12 and again from stopHandle; the null
	 * check in unregisterReceiver skips the second unregister, but the finish command is sent
	 * again.
	 */
	private void unInit() {
		CmdInterface.instance().addTuringCatDeviceFinish(this.appliance.belongNodeID);
		unregisterReceiver();
	}
	
	/**
	 * Null while nothing is registered; unregisterReceiver resets it so a later registerReceiver
	 * can register again.
	 */
	private BroadcastReceiver broadcastReceiver;

	private void registerReceiver() {
		if (broadcastReceiver == null && context != null) {
			broadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					int[] types = intent.getIntArrayExtra("subTypes");
					// One bit per sub-type, e.g. sub-types {3, 12} give 8 | 4096 = 4104; Java
					// shifts use only the low five bits, so a type of 32 sets bit 0 again.
					int ability = 0;
					for(int type : types) {
						ability = ability | (1 << type);
					}
					
					// Each entry equal to 12 runs the branch, so a repeated 12 reports the device
					// twice.
					for (int type : types) {
						if(type == 12) {
							// Torn down before reporting, so further register broadcasts in this
							// session are ignored.
							unInit();
							final String mac = intent.getStringExtra("mac");
							SensorDevInfo old_sensor = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByMac(BytesUtil.macString2Byte(mac));
							if(old_sensor != null) {
								// Device is already known: report it with the room it belongs to
								NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, ErrorDef.ERR_DEVICE_EXIST, old_sensor.getRoomID(),appliance,new NodeSrvCmdHandler(){

									@Override
									public boolean handleCallBack(short DestNodeID, JSONObject rsp) {
										return true;
									}});
								
							} else {
								appliance.SN = mac;
								appliance.modelId = "";
								appliance.sensorAbility = ability;
								// The threshold query goes out at once, while version and status
								// are queried only after the server accepts the device.
								CmdInterface.instance().queryOutletThreshold(BytesUtil.macString2Byte(mac));
								NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, 0,appliance,new NodeSrvCmdHandler(){

									@Override
									public boolean handleCallBack(short DestNodeID, JSONObject rsp) {
										// The session ends whatever the reply; a reply without
										// errorCode reads as -1 and counts as a failure, so
										// nothing is saved.
										callback.handleEnd(sessionID);
										int errorCode = rsp.optInt("errorCode", -1);
										if(errorCode == 0) {
											appliance.saveAppliance();
											// A daemon timer that runs its task once, 10000 ms (10
											// s) after a successful save; each accepted report
											// creates its own timer.
											Timer timer = new Timer(true);
											timer.schedule(new TimerTask() {
												
												@Override
												public void run() {
													CmdInterface.instance().querySensorVersion(appliance.belongNodeID,BytesUtil.macString2Byte(mac));
													CmdInterface.instance().queryOutletStatus(appliance.belongNodeID,BytesUtil.macString2Byte(mac));
												}
											}, 10000);
										}
										return true;
									}});
							}
							
						}
					}

				}
			};
			context.registerReceiver(broadcastReceiver, new IntentFilter(
					"com.turingcat.ctr.device.register"));
		}
	}

	private void unregisterReceiver() {
		if (context != null && broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

}
