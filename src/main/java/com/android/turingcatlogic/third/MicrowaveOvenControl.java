/*
 * Translates microwave commands into edits of one MideaMicrowaveOvenState and pushes it through
 * DeviceStateManager after each matched code. Minutes and seconds move by one per command with no
 * bounds. Work status, mode and gear follow fixed rotations. Unknown codes return false and send
 * nothing.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;
import com.branoro.msmartssk.common.datas.device.state.MideaMicrowaveOvenState;
import com.branoro.msmartssk.openapi.device.DeviceStateManager;

/**
 * 微波炉控制器。
 */
public class MicrowaveOvenControl extends AbstractMideaSDKControl {

    public static final int MICROWAVEOVEN_TYPE = 0xb0;
    
    private MideaMicrowaveOvenState state = new MideaMicrowaveOvenState();

    public MicrowaveOvenControl(SensorApplianceContent appliance) {
        super(appliance);
        state.setDeviceId(appliance.getSubId());
    }

    @Override
    byte getType() {
        return (byte) MICROWAVEOVEN_TYPE;
    }

    @Override
    boolean setControlData(int command) {
        boolean notify = true;
        // Step used for seconds. Minutes use ++ and -- on the byte instead, which wrap the same
        // way, so 127 + 1 gives -128.
        byte inc = 1;
        switch (command) {
        case 1084100:
            //分钟
            byte minute = state.getMinute();
            minute--;
            state.setMinute(minute);
            break;
        case 1084101:
            minute = state.getMinute();
            minute++;
            state.setMinute(minute);
            break;
        case 1084102:
            //秒
            byte second = state.getSecond();
            second = (byte) (second - inc);
            state.setSecond(second);
            break;
        case 1084103:
            second = state.getSecond();
            second = (byte) (second + inc);
            state.setSecond(second);
            break;
        // Work status cycles 3, 4, 1, 2 and back to 3. Other values stay put but are still pushed.
        case 1084104:
            //工作状态
            if (state.getWorkStatus() == 0x03)
                state.setWorkStatus((byte) 0x04); // 查询 >> 关机
            else if (state.getWorkStatus() == 0x04)
                state.setWorkStatus((byte) 0x01); // 关机 >> 待机
            else if (state.getWorkStatus() == 0x01)
                state.setWorkStatus((byte) 0x02); // 待机 >> 工作
            else if (state.getWorkStatus() == 0x02)
                state.setWorkStatus((byte) 0x03); // 工作 >> 查询
            break;
        // Mode becomes 1 only from 2. Any other value, including 1, becomes 2, so this toggles
        // between the two.
        case 1084105:
            //微波模式
            if (state.getMode() == 0x02)
                state.setMode((byte) 0x01); // 立即启动 >> 微波
            else
                state.setMode((byte) 0x02); // 微波 >> 立即启动    
            break;
        // Gear moves down the ladder 10, 8, 5, 3, 1. At 1, or at any value off the ladder, it
        // stays.
        case 1084106:
            //档位降低
            if (state.getGear() == 0x03)
                state.setGear((byte) 0x01); // M1 >> 立即启动
            else if (state.getGear() == 0x05)
                state.setGear((byte) 0x03); // M5 >> M1   
            else if (state.getGear() == 0x08)
                state.setGear((byte) 0x05); // M7 >> M5 
            else if (state.getGear() == 0x0a)
                state.setGear((byte) 0x08); // M9 >> M7 
            break;
        // Gear moves up the same ladder 1, 3, 5, 8, 10 and stops at 10.
        case 1084107:
            //档位升高
            if (state.getGear() == 0x01)
                state.setGear((byte) 0x03); // 立即启动 >> M1
            else if (state.getGear() == 0x03)
                state.setGear((byte) 0x05); // M1 >> M5
            else if (state.getGear() == 0x05)
                state.setGear((byte) 0x08); // M5 >> M7  
            else if (state.getGear() == 0x08)
                state.setGear((byte) 0x0a); // M7 >> M9  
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
