/*
 * Controls an air conditioner fan through the SDK. Only the two recognised commands change
 * anything: each sets the power field of a state object bound to the appliance's sub id. Only then
 * is that whole state passed to DeviceStateManager. Any other command changes and sends nothing
 * and returns false.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;
import com.branoro.msmartssk.common.datas.device.state.MideaAirConditionerFansState;
import com.branoro.msmartssk.openapi.device.DeviceStateManager;

public class AirConditionFanControl extends AbstractMideaSDKControl {
    private static final int AIRCONDITIONFAN_TYPE = 0xFE;//空调风扇
    /**
     * Kept for the life of the object, so fields set by earlier commands are passed on again with
     * later ones.
     */
    private MideaAirConditionerFansState state = new MideaAirConditionerFansState();

    public AirConditionFanControl(SensorApplianceContent appliance) {
        super(appliance);
        state.setDeviceId(appliance.getSubId());
    }

    @Override
    byte getType() {
        return (byte)AIRCONDITIONFAN_TYPE;
    }

    @Override
    boolean setControlData(int type) {
        boolean findCommand = true;
        switch (type) {
            case 501:
                state.setPower((byte)1);
                break;
            case 502:
                state.setPower((byte)2);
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
