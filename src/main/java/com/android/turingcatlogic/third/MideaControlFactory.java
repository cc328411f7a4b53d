package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备控制器生成器。
 */
public class MideaControlFactory {

    /**
     * A static cache keyed by sensorApplianceId. After the first call, the same controller and its
     * state object are reused for that id.
     */
    private static Map<Integer, IControl> controlMap = new HashMap<Integer, IControl>();

    public static IControl getControl(SensorApplianceContent appliance) {
        IControl control = controlMap.get(appliance.sensorApplianceId);
        if (control == null) {
            // appliance.type picks the class only on the first call for an id. A later call with a
            // different type returns the cached controller.
            switch (appliance.type) {
            case 12:
                control = new PlugControl(appliance);
                break;
            case 421:
                control = new CurtainControl(appliance);
                break;
            case 541:
                control = new AirConditionerControl(appliance);
                break;
            case 551:
                control = new FreezerControl(appliance);
                break;
            case 561:
                control = new WaterHeaterControl(appliance);
                break;
            case 581:
                control = new HeaterControl(appliance);
                break;
            case 591:
                control = new PurifierControl(appliance);
                break;
            case 601:
                control = new FanControl(appliance);
                break;
            case 801:
                control = new CookerControl(appliance);
                break;
            case 821:
                control = new SmallOvenControl(appliance);
                break;
            case 841:
                control = new MicrowaveOvenControl(appliance);
                break;
            case 871:
                control = new HoodControl(appliance);
                break;
            case 1091:
                control = new AirDryControl(appliance);
                break;
            case 1101:
                control = new HumidifierControl(appliance);
                break;
            }
            // Unlisted types leave control null. A stored null misses again on the next get, so
            // the switch reruns and null is returned each time.
            controlMap.put(appliance.sensorApplianceId, control);
        }

        return control;
    }

}
