/*
 * Does the same job for the range hood, using MideaHoodState and device type 0xb6. autoComplete
 * chooses between the lock, power and gear operands from the operator and number, and records one
 * or two function ids. assemblyUart rejects everything except power requests while the hood is
 * off, changes one field of the shared state object, and serializes the whole state into a
 * UartDataFormat frame. getStateText describes only the work status and the floodlight. Unlike the
 * washer, no cache flag is set.
 */
package com.branoro.msmartssk.mideavoice.ifly;

import android.os.Bundle;

import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;
import com.branoro.msmartssk.common.datas.device.state.MideaHoodState;
import com.branoro.msmartssk.common.exception.ExCode;
import com.branoro.msmartssk.common.net.UartDataFormat;

import java.util.ArrayList;
import java.util.List;

public class HoodIntentDisposer extends IntentDisposer {
    public HoodIntentDisposer() {
        mDeviceType = (byte) 0xb6;
    }

    /**
     * For operand 0, lock operators give 2006 and anything else gives 2004. A number from 1 to 4
     * then overrides the operand with the gear operand 2007 and appends it. For example, operator
     * 1001 with number 3 leaves funcIds as [2004, 2007] and operand 2007. A non-zero operand
     * passes through as the only id.
     */
    @Override
    protected void autoComplete(Command command) {
        List<Integer> funcIds = new ArrayList<>();
        //补全属性
        int operand = command.getOperand();
        int operator = command.getOperator();
        Bundle value = command.getIntent().getBundleExtra("value");

        if (operand == 0) {
            int number = value.getInt("number", -1);
            if (operator == 1020 || operator == 1021) {
                //童锁
                command.setOperand(2006);
                funcIds.add(2006);
            } else {
                //开关
                command.setOperand(2004);
                funcIds.add(0,2004);
            }

            //档位
            if (number != -1 && number > 0 && number < 5) {
                command.setOperand(2007);
                funcIds.add(2007);
            }
        } else {
            funcIds.add(operand);
        }

        command.setFuncIds(funcIds);

    }

    /**
     * autoComplete never yields 2028, so floodlight text appears only when the command already
     * names that operand. The gear operand 2007 yields UNKNOWN, and a value no branch matches
     * yields an empty string.
     */
    @Override
    public String getStateText(Command command, DataDeviceState state) {
        String stateText = super.getStateText(command, state);

        if (stateText.equals(UNKNOWN)) {
            //补全属性
            autoComplete(command);
            StringBuilder sb = new StringBuilder();
            MideaHoodState hoodState = ((MideaHoodState) state);

            switch (command.getOperand()) {
                case 2004:      //工作状态
                    if (hoodState.getWorkstatus() == 1)
                        sb.append("打开");
                    else if (hoodState.getWorkstatus() == 0)
                        sb.append("关闭");
                    break;
                case 2028:      //照明灯
                    if (hoodState.getFloodlight() == (byte) 0x80)
                        sb.append("照明灯打开");
                    else if (hoodState.getFloodlight() == 0)
                        sb.append("照明灯关闭");
                    break;
                default:
                    sb.append(UNKNOWN);//自定义未知文本
                    break;
            }

            stateText = sb.toString();
        }
        return stateText;
    }

    @Override
    public byte[] assemblyUart(DataDeviceState state, Command command) {
        byte[] bytes = null;

        if (state != null && state instanceof MideaHoodState && command != null) {
            //补全属性
            autoComplete(command);
            int operand = command.getOperand();
            int operator = command.getOperator();
            command.getIntent().getBundleExtra("value");
            MideaHoodState hoodState = ((MideaHoodState)state);

            //如果是关机状态 则只能允许开机指令
            if (((MideaHoodState) state).getWorkstatus() == 0) {
                // When work status is 0, any operand other than 2004 fails with 21003. For 2004,
                // only operator 1002 fails here, with 21005. Other operators go on to the switch,
                // where anything other than 1001 or 1005 is rejected.
                if (operand != 2004) {
                    command.setErrorCode(21003);
                    return null;
                } else if (operator == 1002) {
                    command.setErrorCode(21005);
                    return null;
                }
            }

            switch (operand) {
                case 2004:      //开关
                    if (operator == 1001 || operator == 1005) {
                        hoodState.setWorkstatus((byte)1);
                    } else if (operator == 1002) {
                        hoodState.setWorkstatus((byte) 0);
                    } else {
                        command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
                        return null;
                    }
                    break;
                case 2001:    //档位
                case 2007:
                    // Gear is read through getValue. A missing number reads as 0 and is rejected.
                    // Gear 9 is accepted, but autoComplete routes only gears 1 to 4 to this case,
                    // so 9 needs an explicit operand of 2001 or 2007.
                    int gear = command.getValue().getInt("number");
                    if (1 == gear || 2 == gear || 3 == gear || 4 == gear || 9== gear)
                        hoodState.setGear((byte) gear);
                    else {
                        command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
                        return null;
                    }
                    break;
                case 2006:      //童锁
                    // The lock is written into the work-status byte: 0x05 to lock, 0x01 to unlock.
                    // getStateText recognises only 0 and 1 for that byte, so a locked hood gives
                    // empty text for the power operand.
                    if (operator == 1020) {
                        hoodState.setWorkstatus((byte) 0x05);
                    } else if (operator == 1021) {
                        hoodState.setWorkstatus((byte) 0x01);
                    }else {
                        command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
                        return null;
                    }
                    break;
                case 2028: //照明灯
                    // The floodlight byte is 0x80 when on and 0 when off, which are the same
                    // values getStateText tests.
                    if (operator == 1001)
                        hoodState.setFloodlight((byte) 0x80);
                    else if (operator == 1002)
                        hoodState.setFloodlight((byte) 0);
                    else {
                        command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
                        return null;
                    }

                    break;
                default:
                    break;
            }

            // The frame carries the full serialized hood state, with messageTypeCode 2.
            UartDataFormat uartData = new UartDataFormat();
            uartData.deviceType = mDeviceType;
            uartData.messageTypeCode = 2;
            uartData.message = state.getBytes();
            bytes = uartData.toBytes();
        } else if (command != null) {
            command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
        }
        return bytes;
    }
}
