/*
 * Pairs a profile set ID with its modify time, which JSON carries in whole seconds and Date holds
 * in milliseconds.
 */
package LogicLayer.Domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSetSimpleInfo {
	public int profileSetID;   //profile Set ID
	public Date modifyTime;   // modify time
	
	public ProfileSetSimpleInfo(JSONObject jObject){
		if( jObject!=null ){
			try {
				profileSetID	=	jObject.getInt("profileSetID");
				modifyTime = new Date();
				// The 1000L literal makes the product long, so int seconds can't overflow. For
				// example, 1500 becomes 1,500,000 ms.
				modifyTime.setTime(jObject.getInt("modifyTime")*1000L);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}	
	}
	
	public JSONObject getJsonObject(){
		JSONObject json = new JSONObject();
		try {
			json.put( "profileSetID", profileSetID);
			
			// Integer division drops the sub-second part, so 1,500,999 ms is written as 1500.
			// modifyTime must be set first.
			json.put("modifyTime", modifyTime.getTime()/1000);
			
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;		
	}
}
