/*
 * Maps bath-heater command codes onto one MideaHeaterState and sends the full state through
 * DeviceStateManager after each recognised code. The constructor copies the appliance's sub id
 * into the state. Because the factory keeps the controller per appliance, relative steps such as
 * temperature and gear build on the previous result. Unknown codes leave the state untouched and
 * return false.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;
import com.branoro.msmartssk.common.datas.device.state.MideaHeaterState;
import com.branoro.msmartssk.openapi.device.DeviceStateManager;

/**
 * 浴霸控制器。
 */
public class HeaterControl extends AbstractMideaSDKControl {

    /**
     * 0xfb (251), which becomes -5 as a byte.
     */
    public static final int HEATER_TYPE = 0xfb;
    
    private MideaHeaterState state = new MideaHeaterState();

    public HeaterControl(SensorApplianceContent appliance) {
        super(appliance);
        state.setDeviceId(appliance.getSubId());
    }

    @Override
    byte getType() {
        return (byte) HeaterControl.HEATER_TYPE;
    }

    @Override
    boolean setControlData(int command) {
        boolean notify = true;
        
        switch (command) {
        case 1058100:
            // Power uses 1 for 1058100 and 2 for 1058101, not the 1/0 pair the humidifier uses.
            state.setPower((byte) 0x01);
            break;
        case 1058101:
            state.setPower((byte) 0x02);
            break;
        case 1058110:
            // Reads and writes the mode, stepping 2, 4, 7, 8 and back to 2. Other modes
            // write nothing, yet notify stays true.
            switch (state.getMode()) {
            case 0x02:
              //取暖 ---- 取暖，换气
                state.setMode((byte) 0x04);
                break;
            case 0x04:
                //换气 ---- 照明，取暖，换气
                state.setMode((byte) 0x07);
                break;
            case 0x07:
                //照明，取暖，换气 ---- 照明，干燥
                state.setMode((byte) 0x08);
                break;
            case 0x08:
                //照明，干燥 ---- 取暖
                state.setMode((byte) 0x02);
                break;
            default:
                break;
            }
            break;
        case 1058120:
             // Adds one to the stored temperature with no upper bound. The byte cast wraps, so 127
             // + 1 becomes -128.
             int temperature = state.getTemperature() + 1;
             state.setTemperature((byte) temperature);
             break;
        case 1058121:
             temperature = state.getTemperature() - 1;
             state.setTemperature((byte) temperature);
             break;
        case 1058130:
            // Gear moves by one in each direction with no limits, and it wraps like temperature.
            int gear = state.getGear() + 1;
            state.setGear((byte) gear);
            break;
        case 1058131:
            gear = state.getGear() - 1;
            state.setGear((byte) gear);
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
