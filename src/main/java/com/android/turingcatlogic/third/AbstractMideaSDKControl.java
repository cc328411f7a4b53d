/*
 * Marks its subclasses as driven through SDK state objects, so controlDevice passes each command
 * straight to their setControlData and builds no frame.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;

public abstract class AbstractMideaSDKControl extends AbstractBaseControl {

    private SensorApplianceContent appliance;

    public AbstractMideaSDKControl(SensorApplianceContent appliance) {
        this.appliance = appliance;
    }

    @Override
    boolean isMideaSDKControl() {
        return true;
    }
}
