/*
 * Carries no fields: the JSON constructor ignores its argument, and toJson always returns an empty
 * object.
 */
package LogicLayer.CtrlNode.domain;

import org.json.JSONObject;

public class ReportSignalInfo {
    public ReportSignalInfo() {

    }

    public ReportSignalInfo(JSONObject jReportSignalInfo) {
        if(jReportSignalInfo==null)
            return;

    }

    public JSONObject toJson() {
        JSONObject jReportSignalInfo = new JSONObject();

        return jReportSignalInfo;
    }
}
