/*
 * Applies humidifier commands to one MideaHumidifierState and pushes it through DeviceStateManager
 * when a code matches. Some codes set power, fan speed or target humidity to fixed values, and one
 * code rotates the mode. The same state object is exposed through getState. Unmatched codes return
 * false and send nothing.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;
import com.branoro.msmartssk.common.datas.device.state.MideaHumidifierState;
import com.branoro.msmartssk.openapi.device.DeviceStateManager;

/**
 * 加湿器控制器。
 */
public class HumidifierControl extends AbstractMideaSDKControl {

    public static final int HUMIDIFIER_TYPE = 0xfd;
    
    private MideaHumidifierState state = new MideaHumidifierState();
    
    /**
     * Returns the live field, not a copy, so changes a caller makes go out with the next push.
     */
    public MideaHumidifierState getState() {
        return state;
    }

    public HumidifierControl(SensorApplianceContent appliance) {
        super(appliance);
        state.setDeviceId(appliance.getSubId());
    }

    @Override
    byte getType() {
        return (byte) HUMIDIFIER_TYPE;
    }

    @Override
    boolean setControlData(int command) {
        boolean notify = true;
        
        switch (command) {
        case 10110100:
            state.setPower((byte) 0x01);
            break;
        case 10110101:
            state.setPower((byte) 0x00);
            break;
        case 10110103:
            // Rotates the mode 2, 1, 3 and back to 2. Any other mode stays, but the state is still
            // pushed.
            if (state.getMode() == 0x02)
                state.setMode((byte) 0x01); // Human >> Man
            else if (state.getMode() == 0x01)
                state.setMode((byte) 0x03); // Man >> Sleep
            else if (state.getMode() == 0x03)
                state.setMode((byte) 0x02); // Sleep >> Human
            break;
        case 10110104:
            state.setFanspeed((byte) 0x28); // 40风速
            break;
        case 10110105:
            state.setFanspeed((byte) 0x3C); // 60风速
            break;
        case 10110106:
            state.setFanspeed((byte) 0x50); // 80风速
            break;
        // The humidity codes end in 24, 25, 26 and 210. 1011010210 still fits in an int, whose
        // maximum is 2147483647.
        case 101101024:
            state.setSetHumidity((byte) 0x28); // 40湿度
            break;
        case 101101025:
            state.setSetHumidity((byte) 0x32); // 50湿度
            break;
        case 101101026:
            state.setSetHumidity((byte) 0x3C); // 60湿度
            break;
        case 1011010210:
            state.setSetHumidity((byte) 0x64); // 100湿度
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
