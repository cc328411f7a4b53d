/*
 * Login acknowledgement from a node: error code, node ID, frequency spot and MAC string, read from
 * and written to JSON under the same keys. The MAC string can also be returned in byte form.
 */
package LogicLayer.CtrlNode.domain;

import Communication.Util.BytesUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NodeLoginAck {
    public int errorCode;
    public int nodeID;
    public int frequenSpot;
    /**
     * Defaults to an empty string, so the field is not null when the key is missing or the JSON is
     * null.
     */
    public String macAddress = "";

    public NodeLoginAck() {

    }

    public NodeLoginAck(JSONObject jNodeInfo) {
        if(jNodeInfo==null)
            return;
        try {
            // A missing key throws here and stops parsing, so the fields after it keep their
            // defaults.
            errorCode = jNodeInfo.getInt("errorCode");
            nodeID = jNodeInfo.getInt("nodeID");
            frequenSpot = jNodeInfo.getInt("frequenSpot");
            macAddress = jNodeInfo.getString("macAddress");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public JSONObject toJson() {
        JSONObject jNodeInfo = new JSONObject();
        try {
            jNodeInfo.put("nodeID", nodeID);
            jNodeInfo.put("frequenSpot", frequenSpot);
            jNodeInfo.put("macAddress", macAddress);
            jNodeInfo.put("errorCode", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jNodeInfo;
    }

    public byte[] getMac()
    {
        // Converts the stored MAC string with BytesUtil, the same conversion used for sensor MACs
        // elsewhere.
        return BytesUtil.macString2Byte(macAddress);
    }
}
