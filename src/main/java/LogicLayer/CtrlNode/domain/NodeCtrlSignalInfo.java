/*
 * Describes a control signal tied to a node, sensor, room and wall, converting to and from JSON.
 * The raw signal bytes travel as a string, with each byte stored as one character.
 */
package LogicLayer.CtrlNode.domain;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class NodeCtrlSignalInfo {

    public int nodeDevID;
    public int sensorID;
    public int roomID;
    public int wallID;
    public byte[] signalData;

    public NodeCtrlSignalInfo() {

    }

    public NodeCtrlSignalInfo(JSONObject jSignalInfo) {
        if(jSignalInfo==null)
            return;

        try {
            nodeDevID = jSignalInfo.getInt("nodeDevID");
            sensorID = jSignalInfo.getInt("sensorID");
            roomID = jSignalInfo.getInt("roomID");
            wallID = jSignalInfo.getInt("wallID");
            String signalStr = jSignalInfo.getString("signalData");
            // ISO-8859-1 maps each byte 0–255 to exactly one character, so the raw bytes survive
            // the round trip through a JSON string; e.g. byte 0xFF becomes char U+00FF.
            signalData = signalStr.getBytes("ISO-8859-1");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public JSONObject toJson()  {
        JSONObject jSignalInfo = new JSONObject();

        try {
            jSignalInfo.put("nodeDevID", nodeDevID);

            jSignalInfo.put("sensorID",sensorID);

            jSignalInfo.put("roomID", roomID);

            jSignalInfo.put("wallID", wallID);

            // Uses the same charset as the constructor so that toJson and parsing are exact
            // inverses.
            String signaString = new String(signalData, "ISO-8859-1");
            jSignalInfo.put("signalData", signaString );

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jSignalInfo;
    }
}
