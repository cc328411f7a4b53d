/*
 * Groups a list of profile IDs under a set ID, a name, a template ID and two timestamp strings. It
 * converts to and from JSON, where "profileArray" holds the IDs.
 */
package LogicLayer.Domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileSet {
	public int ctrolID;
	public int profileSetID;	/*profile Set ID*/	
	public String profileSetName;	/*profile Set name*/			
	public int profileSetTemplateID;/*profileSetTemplate id*/	
	public List<Integer> profileList = new ArrayList<Integer>();	/*profileArray*/	
	public String createTime;				/*create time*/	
	public String modifyTime;				/*modify time*/	
	
	
	public ProfileSet(){}
	
	public ProfileSet(JSONObject jObject){	
		// A null argument leaves every field at its default and the list empty.
		if( jObject!=null ){
			// Keys are read in order and any exception stops reading. A missing "profileArray"
			// keeps the IDs and name already read, but leaves the list empty and both times null.
			try {
				this.ctrolID	=	jObject.getInt("ctrolID");
				this.profileSetID   =	jObject.getInt("profileSetID");
				this.profileSetName =	jObject.getString("profileSetName");
				this.profileSetTemplateID =	jObject.getInt("profileSetTemplateID");
				
				JSONArray tmpJsonArray = jObject.getJSONArray("profileArray");
				int len = tmpJsonArray.length();
				for(int i=0;i<len;i++){
					// Null entries are skipped, so [3, null, 7] becomes [3, 7], and writing back
					// out does not restore the null.
					if(!tmpJsonArray.isNull(i)){
						Integer iValue = tmpJsonArray.getInt(i);
						profileList.add(iValue);
					}
				}
				
				this.createTime	=	jObject.getString("createTime");
				this.modifyTime =	jObject.getString("modifyTime");
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}		
	}
	
	
	public JSONObject getJsonObject(){
		JSONObject json = new JSONObject();
		try {
			json.put( "ctrolID", this.ctrolID);
			json.put( "profileSetID", this.profileSetID);
			json.put( "profileSetName", this.profileSetName);
			json.put( "profileSetTemplateID", this.profileSetTemplateID);
			
			JSONArray jsonArray = new JSONArray();
			// IDs are written in list order, and duplicates are kept.
			for(Integer iValue : profileList){
				jsonArray.put(iValue);
			}  
			json.put("profileArray", jsonArray);
			
			json.put( "createTime", this.createTime);
			json.put( "modifyTime", this.modifyTime);

		} catch (JSONException e) {
			e.printStackTrace();
			// If a put fails, the partial object is dropped and null is returned.
			json = null;
		}
		return json;
	}
}
