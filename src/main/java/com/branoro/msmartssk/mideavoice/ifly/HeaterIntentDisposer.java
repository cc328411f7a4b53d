package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;
import com.branoro.msmartssk.common.datas.device.state.MideaHeaterState;
import com.branoro.msmartssk.common.exception.ExCode;
import com.branoro.msmartssk.common.net.UartDataFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Heater disposer. The device type is 0xfb.
 * Voice control covers switching it on (operator 1001 or 1005) and off (1002).
 */
public class HeaterIntentDisposer extends IntentDisposer {
    public HeaterIntentDisposer() {
        mDeviceType = (byte) 0xfb;
    }

    /**
     * A command without operand is about the power (2004).
     */
    @Override
    protected void autoComplete(Command command) {
        if (command.getOperand() == 0) {
            command.setOperand(2004);
        }
        List<Integer> funcIds = new ArrayList<>();
        funcIds.add(command.getOperand());
        command.setFuncIds(funcIds);
    }

    @Override
    public byte[] assemblyUart(DataDeviceState state, Command command) {
        if (!(state instanceof MideaHeaterState) || command == null) {
            return null;
        }
        autoComplete(command);
        int operator = command.getOperator();
        if (command.getOperand() != 2004 || (operator != 1001 && operator != 1005 && operator != 1002)) {
            command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
            return null;
        }
        byte value = operator == 1002 ? (byte) 0 : (byte) 1;
        ((MideaHeaterState) state).setPower(value);

        UartDataFormat uartData = new UartDataFormat();
        uartData.deviceType = mDeviceType;
        uartData.messageTypeCode = 2;
        uartData.message = state.getBytes();
        return uartData.toBytes();
    }
}
