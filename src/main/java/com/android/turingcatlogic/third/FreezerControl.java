/*
 * Turns numeric refrigerator commands into edits of one MideaRefrigeratorState and pushes the
 * whole state through DeviceStateManager. The constructor stamps the appliance's sub id on that
 * state. MideaControlFactory caches one controller per appliance id, so each command starts from
 * the values the previous commands left. setControlData is the single entry point. A recognised
 * code mutates fields and triggers the push; an unknown code changes nothing and returns false.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;
import com.branoro.msmartssk.common.datas.device.state.MideaRefrigeratorState;
import com.branoro.msmartssk.openapi.device.DeviceStateManager;

/**
 * 冰箱控制器。
 */
public class FreezerControl extends AbstractMideaSDKControl {

    /**
     * Type code 0xca (202); getType narrows it to the signed byte -54.
     */
    public static final int FREEZER_TYPE = 0xca;
    
    private MideaRefrigeratorState state = new MideaRefrigeratorState();

    public FreezerControl(SensorApplianceContent appliance) {
        super(appliance);
        state.setDeviceId(appliance.getSubId());
    }

    @Override
    byte getType() {
        return (byte) FreezerControl.FREEZER_TYPE;
    }

    @Override
    boolean setControlData(int command) {
        boolean notify = true;
        
        switch (command) {
        case 1055100:
            state.setVariablePower((byte) 0x00);
            break;
        case 1055101:
            state.setVariablePower((byte) 0x04);
            break;
        case 1055102:
            // Cycles 3, 1, 4, 2 and back to 3. Any other mode is left as it is, but the state is
            // still pushed.
            if (state.getVariableMode() == 0x03)
                state.setVariableMode((byte) 0x01); // 强冷 >> 速冻
            else if (state.getVariableMode() == 0x01)
                state.setVariableMode((byte) 0x04); // 速冻 >> 速冻+强冷
            else if (state.getVariableMode() == 0x04)
                state.setVariableMode((byte) 0x02); // 速冻+强冷 >> 保鲜
            else if (state.getVariableMode() == 0x02)
                state.setVariableMode((byte) 0x03); // 保鲜 >> 强冷
            break;
        case 1055103:
            state.setStoragePower((byte) 0x00);
            break;
        case 1055104:
            state.setStoragePower((byte) 0x01);
            break;
        case 1055105:
            if (state.getStorageMode() == 0x01)
                state.setStorageMode((byte) 0x20); // 普通 >> 假期
            else if (state.getStorageMode() == 0x20)
                state.setStorageMode((byte) 0x01); // 假期 >> 普通         
            break;
        case 1055106:
            // Reads the current storage temperature and writes one less as the target. The byte
            // cast keeps only the low 8 bits, so a result past -128 or 127 wraps; for example, 127
            // + 1 becomes -128.
            int mainTem = state.getStorageCurTemp() - 1;
            state.setStorageTemperature((byte) mainTem);
            break;
        case 1055107:
            mainTem = state.getStorageCurTemp() + 1;
            state.setStorageTemperature((byte) mainTem);
            break;
        case 1055108:
            // Toggles only between 2 and 4. Other values stay and are still pushed.
            if (state.getFreezingMode() == 0x02)
                state.setFreezingMode((byte) 0x04); // ICE >> ICE+FAST
            else if (state.getFreezingMode() == 0x04)
                state.setFreezingMode((byte) 0x02); // ICE+FAST >> ICE     
            break;
        case 1055109:
            int iceTem = state.getFreezingCurTemp() - 1;
            state.setFreezingTemperature((byte) iceTem);
            break;
        case 1055110:
            iceTem = state.getFreezingCurTemp() + 1;
            state.setFreezingTemperature((byte) iceTem);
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
