/*
 * Runs one panel-pairing session. startHandle starts add mode, tells the data reporter which group
 * is current (room ID, then -1) for the appliance type, and registers a receiver for pair, clear
 * and device-register broadcasts. A pair broadcast goes to notifyPair, which reports either a new
 * key or an existing one. A clear broadcast goes to notifyClearAllCode, which deletes everything
 * stored for the serial number. After a pair or clear broadcast, add mode ends and the receiver is
 * removed, as stopHandle and handleTimeout also do. A register broadcast only records the ability
 * mask.
 */
package LogicLayer.SettingManager.server;

import Communication.ConstDef.ErrorDef;
import LogicLayer.CmdInterface.CmdInterface;
import LogicLayer.CmdInterface.NodeSrvCmdHandler;
import LogicLayer.CmdInterface.NodeSrvCmdInterface;
import LogicLayer.DeviceManager.PanelDevInfo;
import LogicLayer.DeviceManager.PanelDevInfoStatus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.turingcatlogic.App;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PannelSettingHandler extends DeviceSettingHadlerBase {

	private Activity context = null;

	public PannelSettingHandler(Activity context,int deviceID, String qrID, int devType, int roomID, int wall,ISessionEndCallback callback) {
		super(deviceID, qrID, devType, roomID, wall,1,callback);
		this.context = context;
	}
	@Override
	public int startHandle(int clientID, int sessionID) {
		this.clientID = clientID;
		this.sessionID = sessionID;
		registerReceiver();
		CmdInterface.instance().addTuringCatDeviceBegin(this.appliance.belongNodeID, this.appliance.type);
		
		// Two entries: the room ID, then -1 in the second slot.
		List<Integer> current = new ArrayList<Integer>();
		current.add(appliance.roomId);
		current.add(-1);
		App.logicService.getDataReporter().setPanelCurrGroupID(current, appliance.type);
		
		return 0;
	}

	@Override
	public void handleResult(int type, int result) {
	}

	@Override
	public void stopHandle(boolean isSuccess) {
		CmdInterface.instance().addTuringCatDeviceFinish(this.appliance.belongNodeID);
		unregisterReceiver();
	}

	@Override
	public void handleTimeout() {
		CmdInterface.instance().addTuringCatDeviceFinish(this.appliance.belongNodeID);
		unregisterReceiver();
	}

	private BroadcastReceiver broadcastReceiver;

	private void registerReceiver() {
		if (broadcastReceiver == null && context != null) {
			broadcastReceiver = new BroadcastReceiver() {
				
				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().equalsIgnoreCase("com.turingcat.panelcontroller")) {
						// Missing extras fall back to errcode -1, key ID -1 and ability 0.
						int errcode = intent.getIntExtra("MsgErrCode", -1);
						final String sn = intent.getStringExtra("MsgSN");
						final int[] groupids = intent.getIntArrayExtra("MsgGroupID");
						final byte keyid = intent.getByteExtra("MsgKeyID", (byte) -1);
						final int ability = intent.getIntExtra("Ability", 0);
						notifyPair(sn, errcode, groupids, keyid, ability);		
					}else if(intent.getAction().equalsIgnoreCase("com.turingcat.panelcontroller.clear")){
						final String sn = intent.getStringExtra("MsgSN");
						notifyClearAllCode(sn);
					}else if(intent.getAction().equalsIgnoreCase("com.turingcat.ctr.device.register")){
						// Same bit mask as for outlets: sub-types {3, 12} give 8 | 4096 = 4104.
						int ability = 0;
						int[] subTypes = intent.getIntArrayExtra("subTypes");
						for(int type : subTypes) {
							ability = ability | (1 << type);
						}
						
						App.logicService.getDataReporter().setCurrentRegistPanelAbility(ability);
						
						// Returning here keeps the receiver registered and add mode on, so the
						// session goes on waiting for a pair or clear broadcast.
						return;
					}
					
					
					// Reached only after a pair or clear broadcast, because the filter admits just
					// the three actions handled above.
					CmdInterface.instance().addTuringCatDeviceFinish(appliance.belongNodeID);
					unregisterReceiver();
				}
			};
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.turingcat.panelcontroller");
			filter.addAction("com.turingcat.panelcontroller.clear");
			filter.addAction("com.turingcat.ctr.device.register");
			context.registerReceiver(broadcastReceiver, filter);
		}
	}

	private void unregisterReceiver() {
		if (context != null && broadcastReceiver != null) {
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	/**
	 * notifyPair treats a null result and an empty list the same way, as an unpaired key.
	 */
	private ArrayList<PanelDevInfo> getPanelsByKeyCode(String SN, byte keyId) {
		return DatabaseOperate.instance().queryPanelDevInfos(SN, keyId);
	}


	/**
	 * With no stored records for this serial number and key, the key is reported as a new device,
	 * and when the server accepts it one record per group ID is written and the appliance saved.
	 * Otherwise the key is reported as already existing, in the room of the appliance its first
	 * record points to.
	 */
	public void notifyPair(String SN,int errcode,int[] groupids,byte keyid,int ability){
		ArrayList<PanelDevInfo> paneldevinfos = getPanelsByKeyCode(SN,keyid);
		 if(paneldevinfos == null || paneldevinfos.isEmpty()){
			 appliance.SN = SN;
			 appliance.sensorAbility = ability;
				NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, 0,appliance,new NodeSrvCmdHandler(){

					@Override
					public boolean handleCallBack(short DestNodeID, JSONObject rsp) {
						// The session ends before errorCode is checked, so it ends whether or not
						// the server accepted; a missing errorCode reads as -1 and writes nothing.
						callback.handleEnd(sessionID);
						int errorCode = rsp.optInt("errorCode", -1);
						if(errorCode == 0){
							// One record per group, e.g. group IDs {5, 7} give two records that
							// share the serial number and key and differ only in groupID.
							for(int i=0;i<groupids.length;i++){
								PanelDevInfo paneldevinfo = new PanelDevInfo();
								paneldevinfo.SN = SN;
								paneldevinfo.keyID = keyid;
								paneldevinfo.keyName = appliance.name;
								paneldevinfo.type = appliance.type;
								paneldevinfo.groupID = groupids[i];
								// deviceID is set to the appliance ID, which is the field the
								// existing-key branch reads back to find the room.
								paneldevinfo.deviceID = appliance.sensorApplianceId;
								paneldevinfo.sensorApplianceId = appliance.sensorApplianceId;
								
								DatabaseOperate.instance().updatePanelDevInfo(paneldevinfo,appliance.type,appliance.belongNodeID, appliance,true);
							}
							appliance.saveAppliance();
						}
						return true;
						
					}});

		 }else{
				// Only the first stored record is consulted; if its appliance is not found, the
				// handler's own room is reported instead.
				SensorApplianceContent content = DatabaseOperate.instance().applianceQueryById(paneldevinfos.get(0).deviceID);
				int roomId = content == null ? appliance.roomId : content.roomId;
				NodeSrvCmdInterface.instance().reportAddDeviceEnd(clientID, sessionID, ErrorDef.ERR_DEVICE_EXIST, roomId,appliance,new NodeSrvCmdHandler(){

					@Override
					public boolean handleCallBack(short DestNodeID, JSONObject rsp){
						callback.handleEnd(sessionID);
						return true;
					}});
		 }
	}

	// Wraps each PanelDevInfo in a PanelDevInfoStatus with status 0
	private ArrayList<PanelDevInfoStatus> changePanelDevInfoListToPanelDevInfoStatusList(ArrayList<PanelDevInfo> input){
		ArrayList<PanelDevInfoStatus> paneldevinfostatislist = new ArrayList<PanelDevInfoStatus>();
		for(int i = 0;i < input.size();++i){
			PanelDevInfoStatus panelDevInfoStatus = new PanelDevInfoStatus();
			panelDevInfoStatus.paneldevinfo = input.get(i);
			panelDevInfoStatus.status = 0;
			paneldevinfostatislist.add(panelDevInfoStatus);
		}
		return paneldevinfostatislist;
	}

	public void notifyClearAllCode(String SN) {
		
		// The records are read before the deletions below, because deletePanelDevInfo removes the
		// rows that deleteAppliance is given.
		ArrayList<PanelDevInfo> paneldevinfolist =  DatabaseOperate.instance().queryPanelDevInfos(SN);
		changePanelDevInfoListToPanelDevInfoStatusList(paneldevinfolist);
		deleteAppliance(paneldevinfolist);
		// -1 is passed for the three arguments after the serial number.
		DatabaseOperate.instance().deletePanelDevInfo(SN,-1,-1,-1);
	
	}

}
