/*
 * Pairs a room ID with its modify time, which JSON carries in seconds and Date holds in
 * milliseconds.
 */
package LogicLayer.Domain;

import java.util.Date;

import org.json.JSONObject;

public class RoomSimpleInfo {
	public int roomID;   	//roomID 
	public Date modifyTime;	//modify time
	
	public RoomSimpleInfo(){}
	
	/**
	 * There is no null check, but the broad catch also takes the NullPointerException from a null
	 * argument, leaving the defaults.
	 */
	public RoomSimpleInfo(JSONObject roomJson){
		try{
			roomID = roomJson.getInt("roomID");
			modifyTime = new Date(); 
			modifyTime.setTime(roomJson.getInt("modifyTime")*1000L);	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public JSONObject getJsonObject(){
		JSONObject roomJson = new JSONObject();
		try{
			roomJson.put("roomID", roomID);
			roomJson.put("modifyTime", modifyTime.getTime()/1000);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return roomJson;
	}	
}
