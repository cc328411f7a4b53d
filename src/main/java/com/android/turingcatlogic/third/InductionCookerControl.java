/*
 * Switches an induction cooker with two command codes. Each code writes a fixed power value into
 * one MideaInductionCookerState and pushes that state through DeviceStateManager. Any other code
 * returns false without a push.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;
import com.branoro.msmartssk.common.datas.device.state.MideaInductionCookerState;
import com.branoro.msmartssk.openapi.device.DeviceStateManager;

/**
 * 电磁炉控制器。
 */
public class InductionCookerControl extends AbstractMideaSDKControl {

    /**
     * Private, unlike the other controllers' type codes. 0xEB casts to the byte -21.
     */
    private static final int INDUCTIONCOOKER_TYPE = 0xEB;
    
    private MideaInductionCookerState state = new MideaInductionCookerState();

    public InductionCookerControl(SensorApplianceContent appliance) {
        super(appliance);
        state.setDeviceId(appliance.getSubId());
    }

    @Override
    byte getType() {
        return (byte) INDUCTIONCOOKER_TYPE;
    }

    @Override
    boolean setControlData(int command) {
        boolean notify = true;
        
        switch (command) {
        case 501:
            // 501 and 502 write power 0x10 and 0x11. The same two command numbers drive
            // HoodControl's work status.
            state.setPower((byte) 0x10);
            break;
        case 502:
            state.setPower((byte) 0x11);
            break;
        default:
            notify = false;
            break;
        }
        if (notify)
            DeviceStateManager.getInstance().setStates(state);
        return notify;
    }

}
