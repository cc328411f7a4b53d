/*
 * Holds a profile template's ID, name and modify time, which JSON carries in seconds and Date
 * holds in milliseconds.
 */
package LogicLayer.Domain;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileTemplateSimpleInfo {
	public int profileTemplateID;
	public  String name;
	public Date modifyTime;
	
	public ProfileTemplateSimpleInfo(JSONObject jObject){
		if(jObject!=null){
			try {
				profileTemplateID = jObject.getInt("profileTemplateID");
				name = jObject.getString("name");
				
				modifyTime = new Date();
				// The seconds are widened to long before multiplying, so 1500 becomes 1,500,000 ms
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
			json.put("profileTemplateID", profileTemplateID);
			json.put("name", name);

			// modifyTime must be non-null. Dividing by 1000 truncates, so 1,500,999 ms is written
			// as 1500.
			json.put("modifyTime", modifyTime.getTime()/1000);

		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
	
}
