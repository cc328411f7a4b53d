/*
 * Controls a dishwasher through the SDK by editing a long-lived state object bound to the
 * appliance's sub id. Commands set power, toggle the work status and the lock, set the program,
 * step the area, and adjust the appointment time. The switch runs inside a try block, and an
 * exception there is only printed. Because findCommand is already true for a recognised command,
 * the state is still pushed to DeviceStateManager after such a failure. Unknown commands return
 * false and push nothing.
 */
package com.android.turingcatlogic.third;

import com.android.turingcatlogic.database.SensorApplianceContent;
import com.branoro.msmartssk.common.datas.device.state.MideaDishWasherState;
import com.branoro.msmartssk.openapi.device.DeviceStateManager;

public class DishWasherControl extends AbstractMideaSDKControl {
    public static final int DISHWASH_TYPE = 0xE1;
    private MideaDishWasherState state = new MideaDishWasherState();

    public DishWasherControl(SensorApplianceContent appliance) {
        super(appliance);
        state.setDeviceId(appliance.getSubId());
    }

    @Override
    byte getType() {
        return (byte)DISHWASH_TYPE;
    }

    @Override
    boolean setControlData(int type) {
        boolean findCommand = true;
        try {
            switch (type) {
                case 1086100:
                    state.setPower((byte)1);
                    break;
                case 1086101:
                    state.setPower((byte)0);
                    break;
                case 1086102:
                    // Status 0 and status 2 both become 1, and status 1 becomes 0; any other
                    // status is left as it is.
                    if (state.getWorkStatus() == 0) {
                        state.setWorkStatus((byte)1);
                    } else if (state.getWorkStatus() == 2) {
                        state.setWorkStatus((byte)1);
                    } else if (state.getWorkStatus() == 1) {
                        state.setWorkStatus((byte)0);
                    }
                    break;
                case 1086103:
                    // The lock flips between 0 and 1; any other value is left as it is.
                    if (state.getLock() == 0) {
                        state.setLock((byte)1);
                    } else if (state.getLock() == 1) {
                        state.setLock((byte)0);
                    }
                    break;
                case 1086104:
                    // Programs 0 to 8 all become 4; any other program is left as it is.
                    switch (state.getProgram()) {
                        case 0x00:
                            state.setProgram((byte)4);
                            break;
                        case 0x01:
                            state.setProgram((byte)4);
                            break;
                        case 0x02:
                            state.setProgram((byte)4);
                            break;
                        case 0x03:
                            state.setProgram((byte)4);
                            break;
                        case 0x04:
                            state.setProgram((byte)4);
                            break;
                        case 0x05:
                            state.setProgram((byte)4);
                            break;
                        case 0x06:
                            state.setProgram((byte)4);
                            break;
                        case 0x07:
                            state.setProgram((byte)4);
                            break;
                        case 0x08:
                            state.setProgram((byte)4);
                            break;
                        default:
                            break;
                    }
                    break;
                case 1086105:
                    // The area cycles 1, 2, 3 and then back to 1; any other value is left as it
                    // is.
                    if (state.getArea() == 1) {
                        state.setArea((byte)2);
                    } else if (state.getArea() == 2) {
                        state.setArea((byte)3);
                    } else if (state.getArea() == 3) {
                        state.setArea((byte)1);
                    }
                    break;
                case 1086106:
                    // Hour changes by 1 with no range check. Minute wraps within 0 to 59 and
                    // carries into the hour.
                    state.setAppointTime((byte)(state.getAppointHour() - 1), state.getAppointMin());
                    break;
                case 1086107:
                    // Hour goes up by one and the minute stays the same.
                    state.setAppointTime((byte)(state.getAppointHour() + 1), state.getAppointMin());
                    break;
                case 1086108:
                    // For example, 3:00 becomes 2:59 and 3:15 becomes 3:14. A minute below 0 is
                    // handled the same way as 0.
                    if (state.getAppointMin() <= 0) {
                        state.setAppointTime((byte)(state.getAppointHour() - 1), (byte)59);
                    } else {
                        state.setAppointTime(state.getAppointHour(), (byte)(state.getAppointMin() - 1));
                    }
                    break;
                case 1086109:
                    // For example, 2:59 becomes 3:00 and 2:30 becomes 2:31. A minute above 59 is
                    // handled the same way as 59.
                    if (state.getAppointMin() >= 59) {
                        state.setAppointTime((byte)(state.getAppointHour() + 1), (byte)0);
                    } else {
                        state.setAppointTime(state.getAppointHour(), (byte)(state.getAppointMin() + 1));
                    }
                    break;
                default:
                    findCommand = false;
                    break;
            }
        } catch (Exception e) {
            // Only printed; the method goes on to push the state.
            e.printStackTrace();
        }
        if (findCommand) {
            DeviceStateManager.getInstance().setStates(state);
        }
        return findCommand;
    }

}
