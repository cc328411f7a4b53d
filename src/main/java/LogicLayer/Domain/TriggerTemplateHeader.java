/*
 * Holds a trigger template's header fields and converts them to and from a flat JSON object.
 */
package LogicLayer.Domain;

import org.json.JSONException;
import org.json.JSONObject;

public class TriggerTemplateHeader {
    public int triggerTemplateID;
	public int profileTemplateID;
    public String triggerName;
    public String description;
    public int isAbstract;
    public int defaultState;
    public String createTime;
    public String modifyTime;
    public String icon;//图标

    public TriggerTemplateHeader() {

    }

	public TriggerTemplateHeader(JSONObject jobj) {
		if(jobj!=null) {
			try {
				// Required keys are read in order with throwing getters, so the first missing one
				// leaves later fields at their defaults. defaultState and icon use opt reads and
				// never stop parsing.
				triggerTemplateID = jobj.getInt("triggerTemplateID");
				profileTemplateID = jobj.getInt("profileTemplateID");
				triggerName = jobj.getString("triggerName");
				description = jobj.getString("description");
				isAbstract = jobj.getInt("isAbstract");
				// defaultState falls back to 1 when absent.
				defaultState = jobj.optInt("defaultState",1);
				createTime = jobj.getString("createTime");
				modifyTime = jobj.getString("modifyTime");
				icon = jobj.optString("icon");
			} catch (JSONException e) {
                e.printStackTrace();
			}
		}
	}

	/**
	 * Writes every field, including defaultState. A header parsed without defaultState is
	 * therefore written back with 1.
	 */
	public JSONObject getJsonObject() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("triggerTemplateID", triggerTemplateID);
			jobj.put("profileTemplateID", profileTemplateID);
			jobj.put("triggerName", triggerName);
			jobj.put("description", description);
			jobj.put("isAbstract", isAbstract);
			jobj.put("defaultState", defaultState);
			jobj.put("createTime", createTime);
			jobj.put("modifyTime", modifyTime);
			jobj.put("icon", icon);
		} catch (JSONException e) {
			jobj = null;
            e.printStackTrace();
		}
		return jobj;
	}

}
