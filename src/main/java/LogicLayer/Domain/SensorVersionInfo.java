/*
 * Extends TypeVersionInfo with a sensor ID and an RF433 version. It reuses the parent's JSON
 * handling and then adds the "id" and "rf433Ver" keys.
 */
package LogicLayer.Domain;

import LogicLayer.DeviceManager.SensorTypeDef;
import org.json.JSONObject;

public class SensorVersionInfo extends TypeVersionInfo {

    public String id;
    private int rf433Ver;

    public SensorVersionInfo(int mSensorType, String mSensorId, String softVersion, String hardVersion, int rf433Ver) {
        super(mSensorType, softVersion, null, hardVersion);
        this.id = mSensorId;
        this.rf433Ver = rf433Ver;
    }
    
    /**
     * The no-argument form uses SensorTypeDef.SENSOR_DEV_MULTI as the type.
     */
    public SensorVersionInfo() {
    	super(SensorTypeDef.SENSOR_DEV_MULTI);
    }

    /**
     * type is set after super(jsonObject), so the argument overrides any type the parent read.
     * Missing keys give "" and -1.
     */
    public SensorVersionInfo(int type, JSONObject jsonObject){
        super(jsonObject);
        this.type = type;
        id = jsonObject.optString("id","");
        rf433Ver = jsonObject.optInt("rf433Ver",-1);
    }

    @Override
    public JSONObject getJsonObject() {
        // If the parent returns null, the puts throw, the broad catch takes it, and null is
        // returned.
        JSONObject json = super.getJsonObject();
        try {
            json.put("id",id);
            json.put("rf433Ver", rf433Ver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
