/*
 * Carries a message's content type, title, text and URL, mapped to JSON under the short keys
 * ctType, ctTitle, ctTxt and ctUrl.
 */
package LogicLayer.Domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgContentInfo implements Serializable{
    public int contentType;
    public String contentTitle;

    public String contentTxt;
    public String contetnUrl;


    public MsgContentInfo(){}

    /**
     * getString throws on a missing key, which stops parsing there and leaves the later fields
     * null.
     */
    public MsgContentInfo(JSONObject json){
        if(null != json){
            try {
                contentType = json.getInt("ctType");
                contentTitle = json.getString("ctTitle");
                contentTxt = json.getString("ctTxt");
                contetnUrl = json.getString("ctUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A JSONException makes the method return null rather than a partial object.
     */
    public JSONObject getJsonObject(){
        JSONObject json = new JSONObject();
        try {
            json.put("ctType", contentType);
            json.put("ctTitle",contentTitle);
            json.put("ctTxt",contentTxt);
            json.put("ctUrl",contetnUrl);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }

}
