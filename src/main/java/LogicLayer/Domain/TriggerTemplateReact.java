/*
 * Holds one reaction of a trigger or template as three integers, converted to and from JSON.
 */
package LogicLayer.Domain;

import org.json.JSONException;
import org.json.JSONObject;

public class TriggerTemplateReact {
	public int reactType;
	public int targetID;
	public int reactWay;

	public TriggerTemplateReact() {
	}

	public TriggerTemplateReact(JSONObject jobj) {
		// jobj must not be null, because the NullPointerException it causes is not caught by this
		// JSONException handler. A missing key skips the reads that follow it.
		try {
			reactType = jobj.getInt("reactType");
			targetID = jobj.getInt("targetID");
			reactWay = jobj.getInt("reactWay");
		} catch (JSONException ex) {
            ex.printStackTrace();
		}
	}

	/**
	 * Package-private; returns the object even after a failed put, never null.
	 */
	JSONObject getJsonObject() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("reactType", reactType);
			jobj.put("targetID", targetID);
			jobj.put("reactWay", reactWay);
		} catch (JSONException e) {
            e.printStackTrace();
		}
		return jobj;
	}


}
