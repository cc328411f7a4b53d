/*
 * Describes how a message is shown: a position, an animation value, a rendering value and a show
 * time in milliseconds. It converts to and from JSON, where showPosition uses the key position.
 */
package LogicLayer.Domain;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgContentPolicy implements Serializable{
    public int showPosition;
    public int cartoon;
    public int rendering;
    public long showTime;   // 毫秒

    public MsgContentPolicy(){}

    /**
     * This constructor is package-private, so only classes in this package can build a policy from
     * JSON. A missing or non-numeric key stops parsing and leaves the fields after it at 0.
     */
    MsgContentPolicy(JSONObject json){
        if(null != json){
            try {
                showPosition = json.getInt("position");
                rendering = json.getInt("rendering");
                cartoon = json.getInt("cartoon");
                showTime = json.getLong("showTime");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If any put fails, the method returns null.
     */
    public JSONObject getJsonObject(){
        JSONObject json = new JSONObject();
        try {
            json.put("position", showPosition);
            json.put("rendering", rendering);
            json.put("cartoon",cartoon);
            json.put("showTime",showTime);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return json;
    }
}
