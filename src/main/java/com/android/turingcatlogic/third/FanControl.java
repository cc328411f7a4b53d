/*
 * Controls an electric fan through the SDK. Command 501 sets power to 1 and 502 sets it to 0 on a
 * state object bound to the appliance's sub id. Only these two commands pass the state to
 * DeviceStateManager; any other command returns false and sends nothing.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;
import com.branoro.msmartssk.common.datas.device.state.MideaElectricFanState;
import com.branoro.msmartssk.openapi.device.DeviceStateManager;

public class FanControl extends AbstractMideaSDKControl {
    private static final int FAN_TYPE = 0xFA;
    private MideaElectricFanState state = new MideaElectricFanState();

    public FanControl(SensorApplianceContent appliance) {
        super(appliance);
        state.setDeviceId(appliance.getSubId());
    }

    @Override
    byte getType() {
        return (byte)FAN_TYPE;
    }

    @Override
    boolean setControlData(int type) {
        boolean findCommand = true;
        switch (type) {
            case 501:
                state.setPower((byte)1);
                break;
            case 502:
                state.setPower((byte)0);
                break;
            default:
                findCommand = false;
                break;
        }
        if (findCommand) {
            DeviceStateManager.getInstance().setStates(state);
        }
        return findCommand;
    }

}
