/*
 * Carries no fields: the JSON constructor ignores its argument, and toJson always returns an empty
 * object.
 */
package LogicLayer.CtrlNode.domain;

import org.json.JSONObject;

public class ReportFactorInfo {
    public ReportFactorInfo() {

    }

    public ReportFactorInfo(JSONObject jReportFactorInfo) {
        if(jReportFactorInfo==null)
            return;

    }

    public JSONObject toJson() {
        JSONObject jReportFactorInfo = new JSONObject();

        return jReportFactorInfo;
    }
}
