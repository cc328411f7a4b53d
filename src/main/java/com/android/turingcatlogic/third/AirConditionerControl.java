/*
 * Controls an air conditioner through the SDK by editing one long-lived state object, bound to the
 * appliance's sub id, and passing all of it to DeviceStateManager after each recognised command.
 * Commands set fixed values, toggle a field between two values, step the mode through a cycle or
 * move the temperature by one. A toggle or the cycle leaves a field unchanged when it holds none
 * of the values they know, but the state is still pushed and true is returned.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;
import com.branoro.msmartssk.common.datas.device.state.MideaAirConditionerState;
import com.branoro.msmartssk.openapi.device.DeviceStateManager;

public class AirConditionerControl extends AbstractMideaSDKControl {
    public static final int HUMIDIFIER_TYPE = 0xAC;
    private MideaAirConditionerState state = new MideaAirConditionerState();

    /**
     * Returns the live state object, so any change a caller makes to it is pushed with the next
     * recognised command.
     */
    public MideaAirConditionerState getState() { return state; }

    public AirConditionerControl(SensorApplianceContent appliance) {
        super(appliance);
        state.setDeviceId(appliance.getSubId());
    }

    @Override
    byte getType() {
        return (byte)HUMIDIFIER_TYPE;
    }

    @Override
    boolean setControlData(int type) {
        boolean findCommand = true;
        switch (type) {
            case 1054100:
                state.setPower((byte)1);
                break;
            case 1054101:
                state.setPower((byte)0);
                break;
            case 10541040:
                // The five fan speed commands set the speed to 40, 60, 80, 101 and 20.
                state.setFanspeed((byte)40);
                break;
            case 10541041:
                state.setFanspeed((byte)60);
                break;
            case 10541042:
                state.setFanspeed((byte)80);
                break;
            case 10541043:
                state.setFanspeed((byte)101);
                break;
            case 10541044:
                state.setFanspeed((byte)20);
                break;
            case 10541030:
                // Toggles up-down swing between 12 and 0.
                if (state.getExtraSwingUd() == 12) {
                    state.setExtraSwingUd((byte)0);
                } else if (state.getExtraSwingUd() == 0) {
                    state.setExtraSwingUd((byte)12);
                }
                break;
            case 10541031:
                state.setExtraSwingUd((byte)3);
                break;
            case 10541020:
                // 循环切换模式
                if (state.getMode() == 0x40) {
                    state.setMode((byte)(0x80));
                } else if (state.getMode() == (byte)0x80) {
                    state.setMode((byte)(0x60));
                } else if (state.getMode() == 0x60) {
                    state.setMode((byte)(0xa0));
                } else if (state.getMode() == (byte)0xa0) {
                    state.setMode((byte)(0x20));
                } else if (state.getMode() == 0x20) {
                    state.setMode((byte)(0x40));
                }
                break;
            case 10541010:
                // Purifier, eco and dry each toggle between 0 and their own flag value: 0x20, 0x80
                // and 0x04.
                if (state.getExtraPurifier() == 0x20) {
                    state.setExtraPurifier((byte)0x00);
                } else if (state.getExtraPurifier() == 0x00) {
                    state.setExtraPurifier((byte)(0x20));
                }
                break;
            case 10541050:
                if (state.getExtraEco() == (byte)0x80) {
                    state.setExtraEco((byte)0x00);
                } else if (state.getExtraEco() == 0x00) {
                    state.setExtraEco((byte)(0x80));
                }
                break;
            case 10541060:
                if (state.getExtraDry() == 0x04) {
                    state.setExtraDry((byte)0x00);
                } else if (state.getExtraDry() == 0x00) {
                    state.setExtraDry((byte)(0x04));
                }
                break;
            case 10541070: {
                // No range is checked, and the byte cast keeps only the low eight bits, so 127 + 1
                // would be stored as -128.
                int temperature = state.getTemperature() + 1;
                state.setTemperature((byte)temperature);
            }
            break;
            case 10541071: {
                int temperature = state.getTemperature() - 1;
                state.setTemperature((byte)temperature);
            }
            break;
            default:
                // Nothing is pushed for an unknown command.
                findCommand = false;
                break;
        }
        if (findCommand) {
            DeviceStateManager.getInstance().setStates(state);
        }
        return findCommand;
    }

}
