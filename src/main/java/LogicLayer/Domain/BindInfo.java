/*
 * Login credentials and a target controller id for a bind request, with an optional force flag,
 * converted to and from a JSONObject whose keys match the field names.
 */
package LogicLayer.Domain;

import org.json.JSONException;
import org.json.JSONObject;

public class BindInfo {
    public String szUserName;
    public int uiCtrlID;
    public String szPassword;
    public int usLoginType;
    public boolean forceBind;

   /**
    * Same as the full constructor with forceBind set to false.
    */
   public BindInfo(String userName, int ctrID, String password, int loginType) {
       this(userName, ctrID, password, loginType, false);
    }

    public BindInfo(String userName, int ctrID, String password, int loginType, boolean forceBind) {
        this.szUserName = userName;
        this.uiCtrlID = ctrID;
        this.szPassword = password;
        this.usLoginType = loginType;
        this.forceBind = forceBind;
    }

    public BindInfo(JSONObject bindInfoObject) {
        if (bindInfoObject == null) return;

        try {
            szUserName = bindInfoObject.getString("szUserName");
            uiCtrlID = bindInfoObject.getInt("uiCtrlID");
            szPassword = bindInfoObject.getString("szPassword");
            // The value passes through a short before being stored in an int, so values outside
            // the short range wrap: 40000 becomes -25536.
            usLoginType = (short) bindInfoObject.getInt("usLoginType");
            // forceBind is a required key; if it is missing, the exception leaves forceBind false
            // after the other fields have been set.
            forceBind = bindInfoObject.getBoolean("forceBind");
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();;
        try {
            json.put("szUserName", szUserName);
            json.put("uiCtrlID", uiCtrlID);
            json.put("szPassword", szPassword);
            json.put("usLoginType", usLoginType);
            json.put("forceBind", forceBind);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return  json;
    }

}
