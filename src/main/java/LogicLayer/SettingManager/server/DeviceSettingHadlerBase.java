/*
 * Sets up the appliance record that each add-device session handler works on. The constructor
 * either loads a stored appliance by ID or builds a new one from the device dictionary for the
 * given type, room and wall. Subclasses then drive the session through the ISessionHandler calls
 * and report the shared appliance field. Subclasses also set clientID and sessionID in
 * startHandle, and can override getModelID to supply a model for records that lack one.
 * isNewAppliance stays true unless a stored record was found.
 */
package LogicLayer.SettingManager.server;

import Communication.log.Logger;

import LogicLayer.DeviceManager.PanelDevInfo;

import android.text.TextUtils;

import com.android.turingcatlogic.Room;
import com.android.turingcatlogic.database.DatabaseOperate;
import com.android.turingcatlogic.database.DeviceDictContent;
import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceSettingHadlerBase implements ISessionHandler {
	int	clientID;
	int	sessionID;
	boolean isNewAppliance = true;
	ISessionEndCallback callback;
	/**
	 * Null after construction when the ID lookup finds no record and the dictionary has no entry
	 * for the type.
	 */
	SensorApplianceContent appliance;
	
	public DeviceSettingHadlerBase(){
		//空函数，主要用于继承类的super
	}
	
	public DeviceSettingHadlerBase(int deviceID, String qrID, int type, int roomID, int wall, int devType, ISessionEndCallback callback){
		this.callback = callback;
		
		// Non-positive IDs skip the lookup, and an ID with no stored record falls through to
		// building a new appliance.
		if(deviceID > 0){
			appliance = DatabaseOperate.instance().applianceQueryById(deviceID);
			if(appliance != null){
				if(TextUtils.isEmpty(appliance.modelId)){
					appliance.modelId = getModelID();
				}
				isNewAppliance = false;
				return ;
			}
		}
		
		appliance = 
		generateDevice(type, roomID, wall, devType);
		if(appliance == null){
			Logger.e("device dict not found for type " + type);
			return ;
		}
		// Only a null model is replaced on this path, while the stored-record path above also
		// replaces an empty model ID.
		if(appliance.modelId == null){
			appliance.modelId = getModelID();
		}
		
		try{
			// A non-numeric qrID leaves hardwareId unchanged and only logs the error.
			if(!TextUtils.isEmpty(qrID)){
				appliance.hardwareId = Long.parseLong(qrID);
			}
		}catch(Exception e){
			Logger.e("parse qrID error!!");
		}
	}

	/**
	 * Gives the new record the current maximum appliance ID plus one, uses the dictionary name in
	 * both name arguments and an empty SN, and copies the room type and control node when the room
	 * exists. Returns null when the type has no dictionary entry.
	 */
	protected SensorApplianceContent generateDevice(int type,int roomID,
			int wall, int devType) {
		DeviceDictContent deviceDict = DatabaseOperate.instance().deviceDictDetailQuery(type);
		if(deviceDict != null){
			Room roomInfo = DatabaseOperate.instance().roomQueryByRoomId(roomID);
		    SensorApplianceContent sensorAppliance = new SensorApplianceContent( 
					    		DatabaseOperate.instance().applianceMaxId() + 1,
					    		deviceDict.getDeviceDictName(),
					    		"", 		//SN
					    		type,
					    		devType,
					    		roomID,
					    		wall,
					    		-1,
					    		deviceDict.getDeviceDictName() );
			if(roomInfo != null){
				sensorAppliance.roomType = roomInfo.type;
				sensorAppliance.belongNodeID = roomInfo.ctrlNode;
			}
			
			//门磁默认设为门
			if(sensorAppliance.isDoorType()){
				JSONObject oj = new JSONObject();
				try {
					oj.put("doorType", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				sensorAppliance.property = oj.toString();
			}
			sensorAppliance.remoteControl = deviceDict.adviseControl;
			DatabaseOperate.instance().setUniqueName(sensorAppliance, false);
			return sensorAppliance;
		}
		return null;
	}
	
	protected String getModelID(){
		return "";
	}
	
	/**
	 * Deletes the stored appliance behind each panel entry's sensorApplianceId, and skips IDs that
	 * have no record.
	 */
	protected void deleteAppliance(ArrayList<PanelDevInfo> paneldevinfolist) {
		DatabaseOperate OPDatabase = DatabaseOperate.instance();
		for(PanelDevInfo paneldevinfo: paneldevinfolist){
			SensorApplianceContent sensAppliance = OPDatabase.applianceQueryById(paneldevinfo.sensorApplianceId);
			if(sensAppliance != null){
				OPDatabase.applianceDelete(sensAppliance);
			}
		}
	}
}
