/*
 * Combines a factor with a logical relation and an accumulated time. All of them are read from and
 * written to one flat JSON object.
 */
package LogicLayer.Domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 触发条件
 * 
 *
 */
public class TriggerFactor {
	public FactorInfo factorInfo;
	public String logicalRelation = "";
	public int accumilateTime;    //累计时间

	public TriggerFactor() {

	}

	public TriggerFactor(JSONObject jobj) {
		if (jobj != null) {
			// The factor is built from the same object, so its keys sit beside logicalRelation and
			// accumilateTime in the JSON.
			this.factorInfo = new FactorInfo(jobj);
			try{
				logicalRelation = jobj.getString("logicalRelation");
				accumilateTime = jobj.getInt("accumilateTime");
			}catch (Exception ex){
                ex.printStackTrace();
			}
		}
	}

	public JSONObject getJsonObject() {
		// Starts from the factor's own JSON and adds the two keys. factorInfo must be set first,
		// which the no-argument constructor does not do.
		JSONObject jobj = factorInfo.getJsonObject();
		if (jobj == null) {
			return null;
		}
		try {
			jobj.put("logicalRelation", logicalRelation);
			jobj.put("accumilateTime", accumilateTime);
		} catch (JSONException e) {
			jobj = null;
            e.printStackTrace();
		}
		return jobj;
	}
}
