/*
 * Picks the IControl for an appliance by its third-party id. Only THIRDID_MIDEA is handled,
 * through MideaControlFactory; any other id returns null, so callers must check the result.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;

public class ControlFactory {

    public static IControl getControl(SensorApplianceContent appliance) {
        IControl control = null;
        switch (appliance.getThirdId()) {
            case SensorApplianceContent.THIRDID_MIDEA:
                control = MideaControlFactory.getControl(appliance);
                break;
        }
        return control;
    }
}
