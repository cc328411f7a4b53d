/*
 * Fixes the switch controller's type byte to PLUG_TYPE; all on/off handling comes from
 * AbstractSwitchControl.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;

/**
 * 智能插座控制器：只有开（501）与关（502），见 AbstractSwitchControl。
 */
public class PlugControl extends AbstractSwitchControl {
    private static final int PLUG_TYPE = 0x10;

    public PlugControl(SensorApplianceContent appliance) {
        super(PLUG_TYPE);
    }
}
