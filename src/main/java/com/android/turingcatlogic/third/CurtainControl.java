/*
 * Controls a curtain through the SDK. Command 501 sets the work status to 1 and 502 sets it to 2
 * on a state object bound to the appliance's sub id. Only these two commands pass the state to
 * DeviceStateManager; other commands return false.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;
import com.branoro.msmartssk.common.datas.device.state.MideaCurtainState;
import com.branoro.msmartssk.openapi.device.DeviceStateManager;

public class CurtainControl extends AbstractMideaSDKControl {
    private static final int CURTAIN_TYPE = 0x14;
    /**
     * Kept for the life of the object, so each push carries the last status that was set.
     */
    private MideaCurtainState state = new MideaCurtainState();

    public CurtainControl(SensorApplianceContent appliance) {
        super(appliance);
        state.setDeviceId(appliance.getSubId());
    }

    @Override
    byte getType() {
        return (byte)CURTAIN_TYPE;
    }

    @Override
    boolean setControlData(int type) {
        boolean findCommand = true;
        switch (type) {
            case 501:
                state.setWorkStatus((byte)1);
                break;
            case 502:
                state.setWorkStatus((byte)2);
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
