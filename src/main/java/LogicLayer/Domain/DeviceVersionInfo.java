/*
 * Groups version records for the controller, repeaters, sensors and knobs, and builds them from
 * and writes them to a JSON array whose objects each carry an integer type. The array constructor
 * routes each entry by type to the matching TypeVersionInfo subclass. Each list is created only
 * when its first entry arrives, so device kinds that never appear stay null. getJsonObject writes
 * the controller first, then sensors, knobs and repeaters.
 */
package LogicLayer.Domain;

import LogicLayer.DeviceManager.SensorTypeDef;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 设备版本信息
public class DeviceVersionInfo {
    public final static int INVILID_DEVICE = 0;
    public final static int ADD_DEVICE = 1;
    public final static int REMOVE_DEVICE = 2;
    public final static int UPDATE_DEVICE = 3;


    public CtrlVersionInfo ctrlVersionInfo;
    public List<CtrlNodeVersionInfo> nodeVersionInfos;
    public List<SensorVersionInfo> sensorVersionInfos;
    public List<KnobVersionInfo> knobVersionInfos;

    public DeviceVersionInfo(){}

    /**
     * A JSONException, such as an entry without an integer type, ends the loop but keeps the
     * entries parsed before it. Types with no case are skipped. If more than one entry has type 0
     * or 6, the last one becomes the controller.
     */
    public DeviceVersionInfo(JSONArray jsonArray){
        if(null != jsonArray){
            try {
                for(int i = 0;i < jsonArray.length();i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int type = jsonObject.getInt("type");
                    // dispatch each entry by its device type
                    switch (type){
                        case 0:
                        case 6:
                            // Types 0 and 6 both become a CtrlVersionInfo, whose JSON constructor
                            // then sets the type to its own constant.
                            ctrlVersionInfo = new CtrlVersionInfo(jsonObject);
                            break;
                        case 5:
                            if(null == nodeVersionInfos)
                                nodeVersionInfos = new ArrayList<>();
                            nodeVersionInfos.add(new CtrlNodeVersionInfo(jsonObject));
                            break;
                        case SensorTypeDef.SENSOR_DEV_SMART_OUTLET:
                        case SensorTypeDef.SENSOR_DEV_SMART_LOCK:
                        case SensorTypeDef.SENSOR_DEV_SMART_TOUCH_LOCK:
                        case SensorTypeDef.SENSOR_DEV_MULTI:
                            if(null == sensorVersionInfos)
                                sensorVersionInfos = new ArrayList<>();
                            // The type is passed along because one class holds all four sensor
                            // kinds.
                            sensorVersionInfos.add(new SensorVersionInfo(type,jsonObject));
                            break;
                        case 3:
                            if(null == knobVersionInfos)
                                knobVersionInfos = new ArrayList<>();
                            knobVersionInfos.add(new KnobVersionInfo(jsonObject));
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ctrlVersionInfo must be set before calling, since it is used without a null check; the three
     * lists are skipped when null.
     */
    public JSONArray getJsonObject(){
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = null;
        jsonObject = ctrlVersionInfo.getJsonObject();
        jsonArray.put(jsonObject);
        if(null != sensorVersionInfos){
            for(SensorVersionInfo sensorVersionInfo:sensorVersionInfos) {
                jsonObject = sensorVersionInfo.getJsonObject();
                jsonArray.put(jsonObject);
            }
        }
        if(null != knobVersionInfos){
            for(KnobVersionInfo knobVersionInfo:knobVersionInfos){
                jsonObject = knobVersionInfo.getJsonObject();
                jsonArray.put(jsonObject);
            }
        }

        // Repeaters come last, after knobs, so the output order can differ from the order the
        // entries were parsed in.
        if(null != nodeVersionInfos){
            for(CtrlNodeVersionInfo nodeVersionInfo:nodeVersionInfos){
                jsonObject = nodeVersionInfo.getJsonObject();
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }
}
