/*
 * Hands out one cached controller per appliance. It chooses the class from appliance.type, builds
 * the controller on the first request for a sensorApplianceId, and returns that same instance
 * afterwards. Reuse is what lets each controller's state object carry values across commands.
 */
package com.android.turingcatlogic.third;

import LogicLayer.DeviceManager.SensorTypeDef;

import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备控制器生成器。
 */
public class MideaControlFactory {

    /**
     * Static for the life of the class, keyed only by appliance id. A later call with the same id
     * but a different type or appliance object still gets the first controller.
     */
    private static Map<Integer, IControl> controlMap = new HashMap<Integer, IControl>();

    public static IControl getControl(SensorApplianceContent appliance) {
        IControl control = controlMap.get(appliance.sensorApplianceId);
        if (control == null) {
            switch (appliance.type) {
            case 12:
                control = new PlugControl(appliance);
                break;
            case SensorTypeDef.SENSOR_DEV_CURTAIN:
                control = new CurtainControl(appliance);
                break;
            case SensorTypeDef.SENSOR_DEV_AIR_CONDITION:
                control = new AirConditionerControl(appliance);
                break;
            case SensorTypeDef.SENSOR_DEV_REFRIGERATOR:
                control = new FreezerControl(appliance);
                break;
            case SensorTypeDef.SENSOR_DEV_WATERHEATER:
                control = new WaterHeaterControl(appliance);
                break;
            case SensorTypeDef.SENSOR_DEV_WARMER:
                control = new HeaterControl(appliance);
                break;
            case SensorTypeDef.SENSOR_DEV_AIR_CLEANER:
                control = new PurifierControl(appliance);
                break;
            case SensorTypeDef.SENSOR_DEV_FANNER:
                control = new FanControl(appliance);
                break;
            case SensorTypeDef.SENSOR_DEV_RICE_COOKER:
                control = new CookerControl(appliance);
                break;
            case SensorTypeDef.SENSOR_DEV_ELECTRIC_OVEN:
                control = new SmallOvenControl(appliance);
                break;
            case SensorTypeDef.SENSOR_DEV_MICROWAVE_OVEN:
                control = new MicrowaveOvenControl(appliance);
                break;
            case SensorTypeDef.SENSOR_DEV_RANGE_HOODS:
                control = new HoodControl(appliance);
                break;
            case SensorTypeDef.SENSOR_DEV_DESICCANT:
                control = new AirDryControl(appliance);
                break;
            case SensorTypeDef.SENSOR_DEV_HUMIDIFIER:
                control = new HumidifierControl(appliance);
                break;
            }
            // An unmatched type leaves control null. HashMap stores the null, so the next get
            // returns null again, the switch is retried, and null is returned each time.
            controlMap.put(appliance.sensorApplianceId, control);
        }

        return control;
    }

}
