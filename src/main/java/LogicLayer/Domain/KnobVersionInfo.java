package LogicLayer.Domain;

import org.json.JSONObject;

public class KnobVersionInfo extends TypeVersionInfo {

    public String  id;

    public KnobVersionInfo() {
        super(111);
    }

    public KnobVersionInfo(String id, String devVer, String pcbVer,
                           String mpaltVer) {
        super(111, devVer, pcbVer, mpaltVer);
        this.id = id;
    }

    /**
     * The type is forced to 111, and a missing id reads as an empty string, not null.
     */
    public KnobVersionInfo(JSONObject json) {
        super(json);
        this.type = 111;
        id = json.optString("id","");
    }

    @Override
    public JSONObject getJsonObject() {
        JSONObject json = super.getJsonObject();
        try {
            json.put("id",id);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json;
    }

}
