/*
 * Holds a room's active profile as three integer ids and converts it to and from a JSONObject that
 * uses the field names as keys. getJsonObject returns null if any put fails.
 */
package LogicLayer.Domain;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiveProfile {
    public int roomID;
    public int profileID;
    public int profileTemplateID;

    public ActiveProfile() {

    }

    /**
     * Keys are read in order, so a missing profileID leaves profileID and profileTemplateID at 0
     * while roomID is already set.
     */
    public ActiveProfile(JSONObject activeProfileObject) {
        try {
            roomID = activeProfileObject.getInt("roomID");
            profileID = activeProfileObject.getInt("profileID");
            profileTemplateID = activeProfileObject.getInt("profileTemplateID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();;
        try {
            json.put("roomID", roomID);
            json.put("profileID", profileID);
            json.put("profileTemplateID", profileTemplateID);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return  json;
    }
}
