/*
 * Drives a range hood by editing one MideaHoodState and pushing it through DeviceStateManager
 * whenever a command code matches. The sub id is set once in the constructor. An unmatched code
 * returns false with no push.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;
import com.branoro.msmartssk.common.datas.device.state.MideaHoodState;
import com.branoro.msmartssk.openapi.device.DeviceStateManager;

/**
 * 烟机控制器。
 */
public class HoodControl extends AbstractMideaSDKControl {

    public static final int HOOD_TYPE = 0xb6;
    
    private MideaHoodState state = new MideaHoodState();

    public HoodControl(SensorApplianceContent appliance) {
        super(appliance);
        state.setDeviceId(appliance.getSubId());
    }

    @Override
    byte getType() {
        return (byte) HOOD_TYPE;
    }

    @Override
    boolean setControlData(int command) {
        boolean notify = true;
        
        switch (command) {
        case 501:
            state.setWorkstatus((byte) 0x01);
            break;
        case 502:
            state.setWorkstatus((byte) 0x00);
            break;
        case 1087100:
            // Steps 3 or 4 down to 2, then 2 down to 1. At 1 nothing changes, but the push still
            // happens.
            if (state.getGear() == 0x03 || state.getGear() == 0x04)
                state.setGear((byte) 0x02); // 减弱变弱
            else if (state.getGear() == 0x02)
                state.setGear((byte) 0x01); // 加强和强劲变弱
            break;
        case 1087101:
            // Steps 1 to 2 and 2 to 3. Gears 3 and 4 are left as they are.
            if (state.getGear() == 0x01)
                state.setGear((byte) 0x02); // 减弱变弱
            else if (state.getGear() == 0x02)
                state.setGear((byte) 0x03); // 减弱或者弱变强劲
            break;
        case 1087102:
            // The cast makes this a comparison against -128, the value the else branch writes. Any
            // other value is treated as off and switched to 0x80.
            if (state.getFloodlight() == (byte) 0x80)
                state.setFloodlight((byte) 0x00); // 开启照明变关闭照明
            else
                state.setFloodlight((byte) 0x80); // 关闭照明变开启照明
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
