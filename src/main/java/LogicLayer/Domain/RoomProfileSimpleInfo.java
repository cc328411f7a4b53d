/*
 * Pairs a room profile ID with its modify time, which JSON carries in whole seconds and Date holds
 * in milliseconds.
 */
package LogicLayer.Domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomProfileSimpleInfo {
	public int profileID;	//ProfileId
	public Date modifyTime;    //modifyTime
	
	/**
	 * The given Date reference is kept as is, not copied, so the caller's later changes to it show
	 * here.
	 */
	public RoomProfileSimpleInfo(int profileID, Date modifyTime){
		this.profileID = profileID;
		this.modifyTime = modifyTime;
	}
	
	public RoomProfileSimpleInfo(JSONObject jObject){	
		if(jObject!=null){
			try {
				this.profileID	= jObject.getInt("profileID");
				modifyTime = new Date();
				// The 1000L literal makes the product long, so 1500 seconds becomes 1,500,000 ms
				// with no int overflow.
				modifyTime.setTime(jObject.getInt("modifyTime")*1000L); 

			} catch (Exception e) {
				e.printStackTrace();
			}	
		}		
	}
	
	
	public JSONObject getJsonObject(){
		JSONObject json = new JSONObject();
		try {
			json.put("profileID", profileID);
			// modifyTime must be non-null, and sub-second parts are truncated, so 1,500,999 ms is
			// written as 1500.
			json.put("modifyTime", modifyTime.getTime()/1000);
			

		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
	
}
