/*
 * Holds version data for the knob device type. It adds a string id to TypeVersionInfo and writes
 * it into the parent's JSON object. The JSON constructor forces the knob type.
 */
package LogicLayer.Domain;

import LogicLayer.DeviceManager.SensorTypeDef;
import org.json.JSONObject;

public class KnobVersionInfo extends TypeVersionInfo {

    public String  id;

    public KnobVersionInfo() {
        super(SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB);
    }

    public KnobVersionInfo(String id, String devVer, String pcbVer,
                           String mpaltVer) {
        super(SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB, devVer, pcbVer, mpaltVer);
        this.id = id;
    }

    public KnobVersionInfo(JSONObject json) {
        super(json);
        this.type = SensorTypeDef.SENSOR_DEV_TURINGCAT_KNOB;
        // Unlike the controller and repeater ids, this id stays a string. It defaults to an empty
        // string when the key is absent.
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
