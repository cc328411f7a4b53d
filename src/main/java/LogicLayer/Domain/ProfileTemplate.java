/*
 * Describes a profile template: an ID, a name, a list of FactorTemplate, the user IDs that created
 * and last modified it, and two dates. In JSON the dates are text in "yyyy-MM-dd HH:mm:ss" form,
 * read and written in the default time zone. Each factor converts itself through its own JSON
 * constructor and getJsonObject.
 */
package LogicLayer.Domain;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileTemplate {
	public int profileTemplateID;		/*profileTemplateID*/
	public String profileTemplateName = "";	/*profileTemplateName*/
	public List<FactorTemplate> factorTempList = new ArrayList<FactorTemplate>();		/*factorList*/
	
	public int createOperator;		//创建者user_id
	public int modifyOperator;		//修改着user_id
	public Date createTime;			//创建时间
	public Date modifyTime;			//修改时间
	
	public ProfileTemplate(){}
	
	public ProfileTemplate(JSONObject jObject){		
		if(jObject!=null){
			// A new formatter is made on each call, so no SimpleDateFormat instance, which is not
			// thread-safe, is shared.
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Catching Exception covers both JSON errors and date ParseException. The first
			// failure stops reading and keeps only the fields set before it.
			try {
				profileTemplateID = jObject.getInt("profileTemplateID");
				profileTemplateName = jObject.getString("profileTemplateName");				  
				
				JSONArray tmpJsonArray = jObject.getJSONArray("factorList");
				int len = tmpJsonArray.length();
				for(int i=0;i<len;i++){
					// Null array entries are skipped, and every other entry must be a JSON object.
					if(!tmpJsonArray.isNull(i)){
						FactorTemplate factorTemp = new FactorTemplate(tmpJsonArray.getJSONObject(i));
						factorTempList.add(factorTemp);
					}
				} 

				createOperator = jObject.getInt("createOperator");
				modifyOperator = jObject.getInt("modifyOperator");
				createTime = formatter.parse(jObject.getString("createTime"));
				modifyTime = formatter.parse(jObject.getString("modifyTime"));
				
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}				
	}

	public JSONObject getJsonObject(){
		JSONObject json = new JSONObject();
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		try {
			json.put("profileTemplateID", profileTemplateID);
			json.put("profileTemplateName", profileTemplateName);

			JSONArray jsonArray = new JSONArray();
			for(FactorTemplate factorTemplte : factorTempList){
				JSONObject jObject = factorTemplte.getJsonObject();
				// Factors that serialize to null are left out, so the array can be shorter than
				// factorTempList.
				if(jObject!=null)
					jsonArray.put(jObject);
			}  
			json.put("factorList", jsonArray);
			
			json.put("createOperator", createOperator);
			json.put("modifyOperator", modifyOperator);
			// Both dates must be set before calling, because formatting a null Date throws and
			// only JSONException is caught here.
			json.put("createTime", formatter.format(createTime));
			json.put("modifyTime", formatter.format(modifyTime));

		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
	

}
