/*
 * Builds a trigger template from one JSON object: header fields at the top level, plus factorList
 * and reactList arrays whose elements each become their own object. getJsonObject reverses this by
 * attaching both arrays to the header's JSON, or to an empty object when there is no header.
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
public class TriggerTemplate {
	/**
	 * Package-private, so only this package reaches the header directly.
	 */
	TriggerTemplateHeader triggerTemplateHeader;
	public List<TriggerTemplateFactor> templateFactors = new ArrayList<TriggerTemplateFactor>();
	public List<TriggerTemplateReact> templateReacts = new ArrayList<TriggerTemplateReact>();


	public TriggerTemplate() {
		triggerTemplateHeader = new TriggerTemplateHeader();
	}

	public TriggerTemplate(JSONObject jobj) {
		if (jobj != null) {
			try {
                // The header reads its fields from the same top-level object that holds the two
                // arrays.
                triggerTemplateHeader = new TriggerTemplateHeader(jobj);
				// getJSONArray throws if factorList is absent, which ends parsing before reactList
				// is read. Elements added before a failure stay in the lists.
				JSONArray jsonFactorInfos = jobj.getJSONArray("factorList");
				int ilen = jsonFactorInfos.length();
				for (int i = 0; i < ilen; ++i) {
					if (!jsonFactorInfos.isNull(i)) {
                        TriggerTemplateFactor factor = new TriggerTemplateFactor(jsonFactorInfos.getJSONObject(i));
                        templateFactors.add(factor);
					}
				}

				JSONArray jsonReacts = jobj.getJSONArray("reactList");
				int ilen2 = jsonReacts.length();
				for (int i = 0; i < ilen2; ++i) {
					if (!jsonReacts.isNull(i)) {
                        TriggerTemplateReact react = new TriggerTemplateReact(jsonReacts.getJSONObject(i));
                        templateReacts.add(react);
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
			// A null header does not stop serialization: an empty object is used instead, and the
			// output then holds only the two arrays.
			jobj = triggerTemplateHeader != null ? triggerTemplateHeader.getJsonObject() : new JSONObject();
			JSONArray jsonFactorInfos = new JSONArray();
			for (TriggerTemplateFactor factorInfo : templateFactors) {
				JSONObject jobjTmp = factorInfo.getJsonObject();
				// Null element JSON is skipped, so the array length can be less than the list
				// size.
				if (jobjTmp != null) {
					jsonFactorInfos.put(jobjTmp);
				}
			}
			jobj.put("factorList", jsonFactorInfos);


			JSONArray jsonReacts = new JSONArray();
			for (TriggerTemplateReact react : templateReacts) {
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
