/*
 * Fixes the switch controller's type byte to SMALL_OVEN_TYPE; all on/off handling comes from
 * AbstractSwitchControl.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 * 小烤箱控制器：只有开（501）与关（502），见 AbstractSwitchControl。
 */
public class SmallOvenControl extends AbstractSwitchControl {
    private static final int SMALL_OVEN_TYPE = 0xB4;

    public SmallOvenControl(SensorApplianceContent appliance) {
        super(SMALL_OVEN_TYPE);
    }
}
