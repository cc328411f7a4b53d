/*
 * Holds the node device ID, controller ID and controller SN of an unbind request, read from JSON
 * by the constructor and written back under the same keys by toJson.
 */
package LogicLayer.CtrlNode.domain;

import org.json.JSONException;
import org.json.JSONObject;

public class NodeUnBindInfo {

    public int nodeDevID;
    public int ctrlID;
    public String ctrlSN;

    public NodeUnBindInfo() {

    }

    public NodeUnBindInfo(JSONObject jNodeInfo) {
        // A null object leaves the defaults 0 and null; a missing key throws, so the fields after
        // it keep their defaults.
        if(jNodeInfo==null)
            return;
        try {
            nodeDevID = jNodeInfo.getInt("nodeDevID");
            ctrlID = jNodeInfo.getInt("ctrlID");
            ctrlSN = jNodeInfo.getString("ctrlSN");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public JSONObject toJson() {
        JSONObject jNodeInfo = new JSONObject();
        try {
            jNodeInfo.put("nodeDevID", nodeDevID);
            jNodeInfo.put("ctrlID", ctrlID);
            jNodeInfo.put("ctrlSN", ctrlSN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jNodeInfo;
    }
}
