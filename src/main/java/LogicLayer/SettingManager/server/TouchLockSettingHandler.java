/*
 * Adds a touch lock by pairing through its node. startHandle puts the node into add-device mode
 * and listens for device-registration broadcasts. The first broadcast whose subtypes include 25
 * ends add mode and passes the reported MAC to notifyPair. notifyPair reports either a duplicate
 * or a new device, and ends the session on the server's reply. stopHandle and handleTimeout end
 * add mode and stop listening.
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

import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.RoomContent;

import org.json.JSONObject;

public class TouchLockSettingHandler extends DeviceSettingHadlerBase{

	private BroadcastReceiver broadcastReceiver;
	
	private Activity context;

	/**
	 * These hide the base class's fields of the same name: startHandle fills these, and the
	 * reports and handleEnd calls in notifyPair read them.
	 */
	int clientID;
	int sessionID;
	

	public TouchLockSettingHandler(Activity activity, int id, String bizID, int type, int roomID, int position, ISessionEndCallback callback) {
		super(id, bizID, type, roomID, position, 1, callback);
		this.context = activity;

	}

	@Override
	public int startHandle(int clientID, int sessionID) {
		this.clientID = clientID;
		this.sessionID = sessionID;
		
		CmdInterface.instance().addTuringCatDeviceBegin(appliance.belongNodeID, appliance.type);
		registerReceiver();
		return 0;
	}

	@Override
	public void handleResult(int type, int result) {
	}

	@Override
	public void stopHandle(boolean operate) {
		unInit();
	}

	@Override
	public void handleTimeout() {
		unInit();
	}
	
	private void unInit(){
		CmdInterface.instance().addTuringCatDeviceFinish(appliance.belongNodeID);
		unregisterReceiver();
	}
	
	private void registerReceiver(){
		// A receiver is built only when none exists, and unregistering resets the field, so a
		// later registration builds a new one.
		if(broadcastReceiver == null && context != null){
			broadcastReceiver = new BroadcastReceiver(){  
		        @Override  
		        public void onReceive(Context context, Intent intent) { 
		        	int subTypes[] = intent.getIntArrayExtra("subTypes");
		        	// Only the first 25 in the array is acted on; a broadcast without it is
		        	// ignored and add mode continues.
		        	for(int type : subTypes){
		        		if(type == 25){
		        			unInit(); 
		        			String mac = intent.getStringExtra("mac");
		        			notifyPair(mac);
		        			break;
		        		}
		        	}
		        }
		    };
		}
		
		if(context != null){
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.turingcat.ctr.device.register"); 
			context.registerReceiver(broadcastReceiver, filter);   
		}
	}

	private void unregisterReceiver(){
		// Nulling the field makes a second unInit, such as one from handleTimeout after the
		// receiver has already run, skip unregistering.
		if(context != null && broadcastReceiver != null){
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}
	
	public void notifyPair(final  String mac){
		// A MAC the control device already knows marks a duplicate. That device's room is looked
		// up and sent with ERR_DEVICE_EXIST, and nothing is saved.
		SensorDevInfo old_sensor = SystemSetting.getInstance().getCtrlDeviceInfo().getSensorDevInfoByMac(BytesUtil.macString2Byte(mac));
		if( old_sensor != null ){
			RoomContent room_old = DatabaseOperate.instance().roomQueryFromRoomId(old_sensor.getRoomID());
			final int roomID = room_old.roomId;
			NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, ErrorDef.ERR_DEVICE_EXIST, roomID, appliance, new NodeSrvCmdHandler(){

				@Override
				public boolean handleCallBack(short cmd, JSONObject callBackJson) {
					callback.handleEnd(sessionID);
					return true;
				}
			});
		}else{
			// A new device takes the MAC as its serial number and an empty model ID, and it is
			// saved only if the server returns errorCode 0.
			appliance.SN = mac;
			appliance.modelId = "";
			NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, 0, appliance, new NodeSrvCmdHandler(){
				@Override
				public boolean handleCallBack(short cmd, JSONObject callBackJson) {
					callback.handleEnd(sessionID);
					int errorCode = callBackJson.optInt("errorCode", -1);
					if(errorCode == 0){
						appliance.saveAppliance();
					}
					return true;
				}
			});
		}
	}
}
