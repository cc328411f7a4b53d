/*
 * Controls a rice cooker through the SDK by editing a long-lived state object bound to the
 * appliance's sub id. The state is passed to DeviceStateManager for each of its two recognised
 * commands. Unknown commands return false and push nothing.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;
import com.branoro.msmartssk.common.datas.device.state.MideaRiceCookerState;
import com.branoro.msmartssk.openapi.device.DeviceStateManager;

public class CookerControl extends AbstractMideaSDKControl {
    public static final int COOKER_TYPE = 0xEA;
    private MideaRiceCookerState state = new MideaRiceCookerState();

    public CookerControl(SensorApplianceContent appliance) {
        super(appliance);
        state.setDeviceId(appliance.getSubId());
    }

    @Override
    byte getType() {
        return (byte)COOKER_TYPE;
    }

    @Override
    boolean setControlData(int type) {
        boolean findCommand = true;
        switch (type) {
            case 1080100:
                // No mode changes the state here, but the command still counts as found, so the
                // current state is pushed.
                switch (state.getMode()) {
                    case 0x1b:
                        break;
                    default:
                        break;
                }
                break;
            case 1080101:
                // Steps the mode through 2, 6, 7, 8 and 0x0a, then back to 2. Any other mode is
                // left as it is but is still pushed.
                switch (state.getMode()) {
                    case 2:
                        state.setMode((byte)6);
                        break;
                    case 6:
                        state.setMode((byte)7);
                        break;
                    case 7:
                        state.setMode((byte)8);
                        break;
                    case 8:
                        state.setMode((byte)0x0a);
                        break;
                    case 0x0a:
                        state.setMode((byte)2);
                        break;
                    default:
                        break;
                }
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
