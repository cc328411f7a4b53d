/*
 * Fixes the switch controller's type byte to PURIFIER_TYPE; all on/off handling comes from
 * AbstractSwitchControl.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 * 净化器控制器：只有开（501）与关（502），见 AbstractSwitchControl。
 */
public class PurifierControl extends AbstractSwitchControl {
    private static final int PURIFIER_TYPE = 0xFC;

    public PurifierControl(SensorApplianceContent appliance) {
        super(PURIFIER_TYPE);
    }
}
