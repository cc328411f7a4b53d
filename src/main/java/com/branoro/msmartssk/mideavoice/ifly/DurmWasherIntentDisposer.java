/*
 * Turns a voice command into a control frame for the drum washer and describes the washer's state
 * back as Chinese text. autoComplete picks a missing operand from the "value" bundle's mode, unit
 * and general keys and from the operator, and stores the result as the command's single function
 * id. assemblyUart must call it before reading the operand. assemblyUart then checks the request
 * against the current MideaDurmWasherState, writes the one requested field into that state object,
 * and serializes the whole state into a UartDataFormat frame. getStateText reads the same fields
 * back using the same byte codes.
 */
package com.branoro.msmartssk.mideavoice.ifly;

import android.os.Bundle;

import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;
import com.branoro.msmartssk.common.datas.device.state.MideaDurmWasherState;
import com.branoro.msmartssk.common.exception.ExCode;
import com.branoro.msmartssk.common.net.UartDataFormat;

import java.util.ArrayList;
import java.util.List;

public class DurmWasherIntentDisposer extends IntentDisposer {
    public DurmWasherIntentDisposer() {
        // assemblyUart copies this type byte into the deviceType of every frame it builds.
        mDeviceType = (byte) 0xdb;
    }

    /**
     * When operand is 0, the first matching test picks it, in a fixed order: a mode key beats
     * unit, unit beats general, general beats the operator, and anything left over falls back to
     * 2004. For example, a bundle holding only unit 6005 gives 2021. The rule for an operand of
     * 2003 with mode 5004 hands that command to the water-level case, which maps number 29001 to
     * level 5; getStateText shows level 5 as automatic water level.
     */
    @Override
    protected void autoComplete(Command command) {
        List<Integer> funcIds = new ArrayList<>();

        //补全属性
        int operand = command.getOperand();
        int operator = command.getOperator();
        // The command's intent must carry a "value" bundle, because the key reads below have no
        // null check.
        Bundle value = command.getIntent().getBundleExtra("value");

        if (operand == 0) {
            int mode = value.getInt("mode", -1);
            int unit = value.getInt("unit", -1);
            int general = value.getInt("general", -1);

            // A mode key that is present wins even if unit or general is also set, because every
            // missing key reads as -1.
            if (mode != -1)
                command.setOperand(2003);//模式
            else if (unit == 6000)
                command.setOperand(2000);//温度
            else if (unit == 6005)
                command.setOperand(2021);//漂洗次数
            else if (unit == 6006)
                command.setOperand(2022);//脱水转速
            else if (general == 29001)
                command.setOperand(2020);//水位
            else if (general == 29002)
                command.setOperand(2000);//温度
            else if (operator == 1020 || operator == 1021)
                command.setOperand(2006);//童锁
            else if (operator == 1007 || operator == 1010 || operator == 1008 || operator == 1009 || operator == 1006)
                command.setOperand(2011);//工作状态
            else
                command.setOperand(2004);//开关
        } else if (operand == 2003) {
            int mode = value.getInt("mode", -1);
            if (mode == 5004) {
                //当(operand=2003,mode=5004)时 转化为 (operand=2020,number=29001)
                command.setOperand(2020);
                value.putInt("number", 29001);
            }
        }

        // The list always holds exactly one id, the operand after inference.
        funcIds.add(command.getOperand());

        command.setFuncIds(funcIds);
    }

    /**
     * Returns null with no error code when command is null, and with an error code when state is
     * not a MideaDurmWasherState or the command is rejected. Otherwise it returns the frame.
     */
    @Override
    public byte[] assemblyUart(DataDeviceState state, Command command) {
        byte[] bytes = null;

        if (state != null && state instanceof MideaDurmWasherState && command != null) {
            //补全属性
            autoComplete(command);
            // These are read after autoComplete, so an operand of 0 has already been replaced by a
            // concrete one.
            int operator = command.getOperator();
            int operand = command.getOperand();
            Bundle value = command.getIntent().getBundleExtra("value");

            // Both default to -1, and the cases below treat -1 as not given.
            int number = value.getInt("number", -1);
            int unit = value.getInt("unit", -1);

            //如果是关机状态 则只能允许开机指令
            if (((MideaDurmWasherState) state).getPower() == 0) {
                // While power is 0, only operand 2004 with operator 1001 gets through. Any other
                // operand fails with 21003, and 2004 with any other operator, including power-off,
                // fails with 21005.
                if (operand != 2004) {
                    command.setErrorCode(21003);
                    return null;
                } else if (operator != 1001) {
                    command.setErrorCode(21005);
                    return null;
                }
            }

            switch (operand) {
                case 2004:      //开关
                    // Operands 2004, 2006 and 2011 set the cache flag to false, and 2003 does so
                    // only for operators 1100 and 1025. Operands 2000 and 2020 to 2023 set it to
                    // true. The flag is set before the operator is checked, so it keeps its new
                    // value even when the command is then rejected.
                    state.setCache(false);
                    if (operator == 1001) {
                        ((MideaDurmWasherState) state).setPower((byte) 1);
                    } else if (operator == 1002) {
                        ((MideaDurmWasherState) state).setPower((byte) 0);
                    } else {
                        command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
                        return null;
                    }
                    break;
                case 2006:      //童锁
                    state.setCache(false);
                    // Operator 1100 locks as well as 1020. The lock byte is 0x20 when locked and 0
                    // when unlocked, which is what getStateText tests.
                    if (operator == 1021) {
                        ((MideaDurmWasherState) state).setLock((byte) 0);
                    } else if (operator == 1020 || operator == 1100) {
                        ((MideaDurmWasherState) state).setLock((byte) 0x20);
                    } else {
                        command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
                        return null;
                    }
                    break;
                case 2011:      //工作状态
                    state.setCache(false);
                    if (operator == 1007 || operator == 1010 || operator == 1009) {
                        ((MideaDurmWasherState) state).setWorkStatus((byte) 1);
                    } else if (operator == 1006) {
                        ((MideaDurmWasherState) state).setWorkStatus((byte) 0);
                    } else {
                        command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
                        return null;
                    }
                    break;
                case 2003:      //模式
                    // The default here is 0, not -1. With a matching operator, a missing mode
                    // matches no entry and is rejected.
                    int mode = value.getInt("mode", 0);
                    // For any other operator, the program is left unchanged and no error is set,
                    // so the frame is still built from the current state.
                    if (operator == 1100 || operator == 1025) {
                        state.setCache(false);
                        // Each mode code maps to a program byte, and both 5222 and 5107 map to 2.
                        // The bytes are not contiguous: 5231 gives 15, which getStateText shows as
                        // the down-jacket program.
                        if (mode == 5220)
                            ((MideaDurmWasherState) state).setProgram((byte) 0);
                        else if (mode == 5005)
                            ((MideaDurmWasherState) state).setProgram((byte) 1);
                        else if (mode == 5222)
                            ((MideaDurmWasherState) state).setProgram((byte) 2);
                        else if (mode == 5107)
                            ((MideaDurmWasherState) state).setProgram((byte) 2);
                        else if (mode == 5223)
                            ((MideaDurmWasherState) state).setProgram((byte) 3);
                        else if(mode == 5224)
                            ((MideaDurmWasherState) state).setProgram((byte) 5);
                        else if(mode == 5225)
                            ((MideaDurmWasherState) state).setProgram((byte) 7);
                        else if(mode == 5226)
                            ((MideaDurmWasherState) state).setProgram((byte) 8);
                        else if(mode == 5227)
                            ((MideaDurmWasherState) state).setProgram((byte) 9);
                        else if(mode == 5228)
                            ((MideaDurmWasherState) state).setProgram((byte) 10);
                        else if(mode == 5229)
                            ((MideaDurmWasherState) state).setProgram((byte) 11);
                        else if(mode == 5230)
                            ((MideaDurmWasherState) state).setProgram((byte) 12);
                        else if(mode == 5231)
                            ((MideaDurmWasherState) state).setProgram((byte) 15);
                        else if(mode == 5232)
                            ((MideaDurmWasherState) state).setProgram((byte) 16);
                        else if(mode == 5233)
                            ((MideaDurmWasherState) state).setProgram((byte) 17);
                        else if(mode == 5234)
                            ((MideaDurmWasherState) state).setProgram((byte) 18);
                        else if(mode == 5235)
                            ((MideaDurmWasherState) state).setProgram((byte) 28);
                        else {
                            command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
                            return null;
                        }
                    }
                    break;
                case 2000:      //温度
                    state.setCache(true);
                    // Only operator 1100 with a number of 0 or more is checked. Any other
                    // operator, or a missing number, leaves the temperature unchanged with no
                    // error.
                    if (operator == 1100) {
                        if (number > -1) {
                            // The values 20, 30, 40, 60 and 95 each need unit 6000 and map to
                            // codes 2 to 6. Number 29002 maps to 1 (cold water) whatever the unit.
                            // So number 40 with unit 6000 gives 4, while number 40 with no unit is
                            // rejected.
                            if (number == 20 && unit == 6000)
                                ((MideaDurmWasherState) state).setTemperature((byte) (2));
                            else if (number == 30 && unit == 6000)
                                ((MideaDurmWasherState) state).setTemperature((byte) (3));
                            else if (number == 40 && unit == 6000)
                                ((MideaDurmWasherState) state).setTemperature((byte) (4));
                            else if (number == 60 && unit == 6000)
                                ((MideaDurmWasherState) state).setTemperature((byte) (5));
                            else if (number == 95 && unit == 6000)
                                ((MideaDurmWasherState) state).setTemperature((byte) (6));
                            else if (number == 29002)
                                ((MideaDurmWasherState) state).setTemperature((byte) (1));
                            else {
                                command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
                                return null;
                            }
                        }
                    }
                    break;
                case 2020:      //水位
                    state.setCache(true);
                    // Operators 1003 and 1004 step the level up or down, by 1 when no number is
                    // given. The result must stay within 1 to 4. For example, level 3 raised once
                    // becomes 4, and raised again would be 5, which is rejected. The automatic
                    // level 5 can be lowered to 4 but not raised.
                    if (operator == 1003) {
                        if (number == -1) {
                            number = 1;
                        }
                        int temp = ((MideaDurmWasherState) state).getWaterLevel() + number;
                        if (temp >= 1 && temp <= 4) {
                            ((MideaDurmWasherState) state).setWaterLevel((byte) temp);
                        } else {
                            command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
                            return null;
                        }
                    } else if (operator == 1004) {
                        if (number == -1) {
                            number = 1;
                        }
                        int temp = ((MideaDurmWasherState) state).getWaterLevel() - number;
                        if (temp >= 1 && temp <= 4) {
                            ((MideaDurmWasherState) state).setWaterLevel((byte) temp);
                        } else {
                            command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
                            return null;
                        }
                    } else if (operator == 1100) {
                        // Operator 1100 sets an absolute level of 1 to 4. Number 29001 selects the
                        // automatic level 5.
                        if (number >= 1 && number <= 4) {
                            ((MideaDurmWasherState) state).setWaterLevel((byte) number);
                        } else if (number == 29001) {
                            ((MideaDurmWasherState) state).setWaterLevel((byte) 5);
                        } else {
                            command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
                            return null;
                        }
                    } else {
                        command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
                        return null;
                    }
                    break;
                case 2021:      //漂洗次数
                    state.setCache(true);
                    if (operator == 1100) {
                        // A number outside 1 to 4, or a unit other than 6005, leaves the rinse
                        // count unchanged with no error. Accepted counts are stored as they are.
                        if (number >= 1 && number <= 4 && unit == 6005) {
                            if (number == 1)
                                ((MideaDurmWasherState) state).setSoakCount((byte) 1);
                            else if (number == 2)
                                ((MideaDurmWasherState) state).setSoakCount((byte) 2);
                            else if (number == 3)
                                ((MideaDurmWasherState) state).setSoakCount((byte) 3);
                            else if (number == 4)
                                ((MideaDurmWasherState) state).setSoakCount((byte) 4);
                            else {
                                command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
                                return null;
                            }
                        }
                    }
                    break;
                case 2022:      //脱水转速
                    state.setCache(true);
                    if (operator == 1100) {
                        // Speeds in rpm map to codes: 0 gives 0, 600 gives 2, 800 gives 3, 1000
                        // gives 4 and 1400 gives 6. Any other number with unit 6006 is rejected. A
                        // missing number or a different unit changes nothing and sets no error.
                        if (number > -1 && unit == 6006) {
                            if (number == 0)
                                ((MideaDurmWasherState) state).setDehydrationSpeed((byte) 0);
                            else if (number == 600)
                                ((MideaDurmWasherState) state).setDehydrationSpeed((byte) 2);
                            else if (number == 800)
                                ((MideaDurmWasherState) state).setDehydrationSpeed((byte) 3);
                            else if (number == 1000)
                                ((MideaDurmWasherState) state).setDehydrationSpeed((byte) 4);
                            else if (number == 1400)
                                ((MideaDurmWasherState) state).setDehydrationSpeed((byte) 6);
                            else {
                                command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
                                return null;
                            }
                        }
                    }
                    break;
                case 2023:      //脱水时间
                    state.setCache(true);
                    // The key is read as "minue". autoComplete never picks 2023, so this case runs
                    // only when the caller already set that operand. The byte cast keeps only the
                    // low 8 bits, so 300 becomes 44.
                    int minute = value.getInt("minue", -1);
                    if (operator == 1100) {
                        if (minute > 0)
                            ((MideaDurmWasherState) state).setDehydrationMin((byte) (minute));
                    }
                    break;
                // Unlisted operands still produce a frame, built from the unchanged state.
                default:
                    break;
            }

            // The frame carries the full serialized state, not just the changed field. The device
            // type byte comes from the constructor, and messageTypeCode 2 is used for every
            // control frame here.
            UartDataFormat uartData = new UartDataFormat();
            uartData.deviceType = mDeviceType;
            uartData.message = state.getBytes();
            uartData.messageTypeCode = 2;
            bytes = uartData.toBytes();
        } else if (command != null) {
            command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
        }

        return bytes;
    }

    /**
     * The base class handles whole-device queries. Only when it returns UNKNOWN does this method
     * infer the operand and describe one field. That call changes the command's operand and
     * function ids as a side effect. state is cast without a type check, so it must be a
     * MideaDurmWasherState.
     */
    @Override
    public String getStateText(Command command, DataDeviceState state) {
        String stateText = super.getStateText(command, state);

        if (stateText.equals(UNKNOWN)) {
            //补全属性
            autoComplete(command);
            StringBuilder sb = new StringBuilder();
            MideaDurmWasherState washerState = ((MideaDurmWasherState) state);

            // A listed operand whose value matches none of its branches yields an empty string,
            // not UNKNOWN. Only unlisted operands, such as 2011 and 2023, yield UNKNOWN.
            switch (command.getOperand()) {
                case 2000:
                    if (washerState.getTemperature() == 1)
                        sb.append("温度：冷水");
                    else if (washerState.getTemperature() == 2)
                        sb.append("温度：20度");
                    else if (washerState.getTemperature() == 3)
                        sb.append("温度：30度");
                    else if (washerState.getTemperature() == 4)
                        sb.append("温度：40度");
                    else if (washerState.getTemperature() == 5)
                        sb.append("温度：60度");
                    else if(washerState.getTemperature() == 6)
                        sb.append("温度：95度");
                    break;
                case 2003:
                    if (washerState.getProgram() == 0)
                        sb.append("程序：棉麻");
                    else if (washerState.getProgram() == 1)
                        sb.append("程序：节能");
                    else if (washerState.getProgram() == 2)
                        sb.append("程序：快洗15分钟");
                    else if (washerState.getProgram() == 3)
                        sb.append("程序：混合洗");
                    else if(washerState.getProgram() == 5)
                        sb.append("程序：羊毛");
                    else if(washerState.getProgram() == 7)
                        sb.append("程序：简自洁");
                    else if(washerState.getProgram() == 8)
                        sb.append("程序：运动服");
                    else if(washerState.getProgram() == 9)
                        sb.append("程序：单脱水");
                    else if(washerState.getProgram() == 10)
                        sb.append("程序：漂洗加脱水");
                    else if(washerState.getProgram() == 11)
                        sb.append("程序：大件");
                    else if(washerState.getProgram() == 12)
                        sb.append("程序：婴儿服");
                    else if(washerState.getProgram() == 15)
                        sb.append("程序：羽绒服");
                    else if(washerState.getProgram() == 16)
                        sb.append("程序：护色");
                    else if(washerState.getProgram() == 17)
                        sb.append("程序：智能洗");
                    else if(washerState.getProgram() == 18)
                        sb.append("程序：速洗45分钟");
                    else if(washerState.getProgram() == 28)
                        sb.append("程序：衬衫");
                    break;
                case 2004:
                    // The power operand is described from the work-status byte, not from the power
                    // byte that assemblyUart sets.
                    if (washerState.getWorkStatus() == 0)
                        sb.append("工作状态：已关机");
                    else if (washerState.getWorkStatus() == 1)
                        sb.append("工作状态：待机中");
                    else if (washerState.getWorkStatus() == 2)
                        sb.append("工作状态：启动中");
                    else if (washerState.getWorkStatus() == 2)
                        sb.append("工作状态：暂停中");
                    break;
                case 2006:
                    if (washerState.getLock() == 0x20)
                        sb.append("童锁上锁");
                    else if (washerState.getLock() == 0)
                        sb.append("童锁解锁");
                    break;
                case 2020:
                    // Level 5 is shown as automatic. Any other level is printed as its number, so
                    // level 3 gives the text for water level 3.
                    if (washerState.getWaterLevel() == 5)
                        sb.append("水位自动");
                    else
                        sb.append("水位为" + washerState.getWaterLevel());
                    break;
                case 2021:
                    if (washerState.getSoakCount() == 1)
                        sb.append("漂洗次数1次");
                    else if (washerState.getSoakCount() == 2)
                        sb.append("漂洗次数2次");
                    else if (washerState.getSoakCount() == 3)
                        sb.append("漂洗次数3次");
                    else if (washerState.getSoakCount() == 4)
                        sb.append("漂洗次数4次");
                    break;
                case 2022:
                    if (washerState.getDehydrationSpeed() == 0)
                        sb.append("脱水速度0转");
                    else if (washerState.getDehydrationSpeed() == 2)
                        sb.append("脱水速度600转");
                    else if (washerState.getDehydrationSpeed() == 3)
                        sb.append("脱水速度800转");
                    else if (washerState.getDehydrationSpeed() == 4)
                        sb.append("脱水速度1000转");
                    else if (washerState.getDehydrationSpeed() == 6)
                        sb.append("脱水速度1400转");
                    break;
                default:
                    sb.append(UNKNOWN);
                    break;
            }

            stateText = sb.toString();
        }
        return stateText;
    }

}
