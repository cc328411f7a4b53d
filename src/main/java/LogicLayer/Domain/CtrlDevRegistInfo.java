/*
 * Registration data for a controller: id, four location codes held as shorts, a community
 * description, floor and room, a contact name and a phone number. The class converts to and from a
 * JSONObject whose keys match the field names.
 */
package LogicLayer.Domain;

import org.json.JSONException;
import org.json.JSONObject;

public class CtrlDevRegistInfo {
    public int uiCtrlID;
    public short countrycode;//国家ID
    public short citycode;//城市ID
    public short areacode;//地区ID
    public short communitycode;//小区ID

    public String communitydesc;//小区描述
    public String floorRoom;
    public String contactname;//联系人
    public String phone;//电话

    /**
     * Package-private, so only code in LogicLayer.Domain can build this from separate values;
     * other code must use the JSON constructor.
     */
    CtrlDevRegistInfo(int uiCtrlID, short countrycode, short citycode, short areacode, short communitycode, String communitydesc,
                      String floorRoom, String contactname, String phone) {
        this.uiCtrlID = uiCtrlID;
        this.countrycode = countrycode;
        this.citycode = citycode;
        this.areacode = areacode;
        this.communitycode = communitycode;

        this.communitydesc = communitydesc;
        this.floorRoom = floorRoom;
        this.contactname = contactname;
        this.phone = phone;
    }

    public CtrlDevRegistInfo(JSONObject registInfoJson) {
        if (registInfoJson == null) return;

        try {
            uiCtrlID = registInfoJson.getInt("uiCtrlID");
            // Each code is read as an int and narrowed to a short, so 70000 becomes 4464 and
            // values above 32767 turn negative.
            countrycode = (short) registInfoJson.getInt("countrycode");
            citycode = (short) registInfoJson.getInt("citycode");
            areacode = (short) registInfoJson.getInt("areacode");
            communitycode = (short) registInfoJson.getInt("communitycode");
            // The string keys are required; the first missing one throws, and it and each later
            // field stay null.
            communitydesc = registInfoJson.getString("communitydesc");
            floorRoom = registInfoJson.getString("floorRoom");;
            contactname = registInfoJson.getString("contactname");;
            phone = registInfoJson.getString("phone");;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With org.json, a null string field removes its key instead of storing a null, so the JSON
     * constructor would then fail at that key.
     */
    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();;
        try {
            json.put("uiCtrlID", uiCtrlID);
            json.put("countrycode", countrycode);
            json.put("citycode", citycode);
            json.put("areacode", areacode);
            json.put("communitycode", communitycode);
            json.put("communitydesc", communitydesc);
            json.put("floorRoom", floorRoom);
            json.put("contactname", contactname);
            json.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
            json = null;
        }

        return  json;
    }
}
