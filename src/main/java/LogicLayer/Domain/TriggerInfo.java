/*
 * Builds a full trigger from one JSON object: header fields at the top level, plus factorList and
 * reactList arrays whose elements each become their own object. getJsonObject reverses this by
 * taking the header's JSON and attaching both arrays to it.
 */
package LogicLayer.Domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 触发具体内容
 * 
 *
 */
public class TriggerInfo{

	public TriggerHeader triggerHeader;
	public List<TriggerFactor> triggerFactorList = new ArrayList<TriggerFactor>();
	public List<TriggerTemplateReact> triggerReactList = new ArrayList<TriggerTemplateReact>();


	public TriggerInfo() {
		// Creating the header here lets getJsonObject run on a default-built instance. The JSON
		// constructor leaves the header null when given null.
		triggerHeader = new TriggerHeader();

	}

	public TriggerInfo(JSONObject jobj) {
		if (jobj != null) {
			try {
				triggerHeader = new TriggerHeader(jobj);
				// Both arrays are required. If factorList is missing, the header is already set
				// but reactList is never read. A failure partway keeps the elements already added.
				JSONArray jsonFactorInfos = jobj.getJSONArray("factorList");
				int ilen = jsonFactorInfos.length();
				for (int i = 0; i < ilen; ++i) {
					// JSON null elements are skipped, not turned into empty factors.
					if (!jsonFactorInfos.isNull(i)) {
						TriggerFactor factorInfo = new TriggerFactor(jsonFactorInfos.getJSONObject(i));
						triggerFactorList.add(factorInfo);
					}
				}

				JSONArray jsonReacts = jobj.getJSONArray("reactList");
				int ilen2 = jsonReacts.length();
				for (int i = 0; i < ilen2; ++i) {
					if (!jsonReacts.isNull(i)) {
						TriggerTemplateReact react = new TriggerTemplateReact(jsonReacts.getJSONObject(i));
						triggerReactList.add(react);
					}
				}
			} catch (JSONException e) {
                e.printStackTrace();
			}
		}
	}

	public JSONObject getJsonObject() {
		JSONObject jobj = null;
		try {
			jobj = triggerHeader.getJsonObject();
			JSONArray jsonFactorInfos = new JSONArray();
			for (TriggerFactor factorInfo : triggerFactorList) {
				JSONObject jobjTmp = factorInfo.getJsonObject();
				// An element whose JSON comes back null is left out, so the array can be shorter
				// than the list.
				if (jobjTmp != null) {
					jsonFactorInfos.put(jobjTmp);
				}
			}
			jobj.put("factorList", jsonFactorInfos);


			JSONArray jsonReacts = new JSONArray();
			for (TriggerTemplateReact react : triggerReactList) {
				JSONObject jobjTmp2 = react.getJsonObject();
				if (jobjTmp2 != null) {
					jsonReacts.put(jobjTmp2);
				}
			}
			jobj.put("reactList", jsonReacts);
		} catch (JSONException e) {
			jobj = null;
            e.printStackTrace();
		}
		return jobj;
	}
}
