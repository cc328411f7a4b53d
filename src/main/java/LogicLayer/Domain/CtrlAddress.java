/*
 * Controller id and device type, converted to and from JSON. Note that the JSON key for ctrlID is
 * "uiCtrID", not the field name.
 */
package LogicLayer.Domain;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlAddress {
    public int ctrlID;
    public short devType;

    public CtrlAddress() {

    }

    public CtrlAddress(JSONObject json) {
        if (json == null) return;
        try {
            ctrlID = json.getInt("uiCtrID");
            // The int is narrowed to a short, so values above 32767 wrap to negative numbers.
            devType = (short) json.getInt("devType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();;
        try {
            json.put("uiCtrID", ctrlID);
            json.put("devType", devType);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return  json;
    }

}
