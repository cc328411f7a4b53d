/*
 * Fixes the switch controller's type byte to WATER_HEATER_TYPE; all on/off handling comes from
 * AbstractSwitchControl.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 * 电热水器控制器：只有开（501）与关（502），见 AbstractSwitchControl。
 */
public class WaterHeaterControl extends AbstractSwitchControl {
    private static final int WATER_HEATER_TYPE = 0xE2;

    public WaterHeaterControl(SensorApplianceContent appliance) {
        super(WATER_HEATER_TYPE);
    }
}
