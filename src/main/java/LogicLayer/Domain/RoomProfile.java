/*
 * Describes a room profile: its own ID, the control object it belongs to, its profile set and
 * template IDs, a Vector of FactorInfo, and create and modify dates. In JSON the dates are
 * "yyyy-MM-dd HH:mm:ss" text in the default time zone. Each factor converts itself through its own
 * JSON constructor and getJsonObject.
 */
package LogicLayer.Domain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomProfile {
	public int profileID;	//ProfileId
	public int ctrolID;	//场景对象ID
	public String profileName;      //场景对象名称
	public int profileSetID;         //ProfileSetId
	public int profileTemplateID;    //ProfileTemplateId
	public Vector<FactorInfo> factorList = new  Vector<FactorInfo>();
	public Date createTime;      //createTime
	public Date modifyTime;      //modifyTime
	
	public RoomProfile(){}
	
	public RoomProfile(JSONObject jObject){
		if(jObject!=null)
		{		
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			// Keys are read in order, and any exception, JSON or date parsing, stops the rest. For
			// example, a bad "factorList" keeps the IDs and name but leaves the dates null.
			try {
				this.profileID= jObject.getInt("profileID");
				this.ctrolID	= jObject.getInt("ctrolID");
				this.profileName   =jObject.getString("profileName");  
				this.profileSetID  =jObject.getInt("profileSetID");
				this.profileTemplateID =jObject.getInt("profileTemplateID");				  
				
				JSONArray tmpJsonArray = jObject.getJSONArray("factorList");
				int len = tmpJsonArray.length();
				for(int i=0;i<len;i++){
					// Null entries are skipped, and every remaining entry must be a JSON object.
					if(!tmpJsonArray.isNull(i)){
						FactorInfo factorInfo = new FactorInfo(tmpJsonArray.getJSONObject(i));
						factorList.add(factorInfo);
					}
				}
				// Text that doesn't match the pattern, for example a time without seconds, throws
				// ParseException and leaves the dates unset.
				this.createTime  = formatter.parse(jObject.getString("createTime"));
				this.modifyTime	= formatter.parse(jObject.getString("modifyTime")); 
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}		
	}	
	
	public JSONObject getJsonObject(){
		JSONObject json = new JSONObject();		
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		try {
			json.put("profileID", this.profileID);
			json.put("ctrolID", this.ctrolID);
			json.put("profileName", this.profileName);
			json.put("profileSetID", this.profileSetID);
			json.put("profileTemplateID", this.profileTemplateID);
			
			JSONArray jsonArray = new JSONArray();
			for(FactorInfo factorInfo : factorList){
				JSONObject jObject = factorInfo.getJsonObject();
				// Factors that serialize to null are left out of the array.
				if(jObject!=null)
					jsonArray.put(jObject);
			}
			json.put("factorList", jsonArray);	
			
			// Both dates must be set, because formatting a null Date throws outside the caught
			// JSONException.
			json.put("createTime", formatter.format(createTime));    
			json.put("modifyTime", formatter.format(modifyTime));     
 
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
}
