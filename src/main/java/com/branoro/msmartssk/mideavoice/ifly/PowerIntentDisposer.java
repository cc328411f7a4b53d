package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;
import com.branoro.msmartssk.common.exception.ExCode;
import com.branoro.msmartssk.common.net.UartDataFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Disposer of an appliance whose voice control is switching it on (operator 1001 or 1005) and off
 * (1002). A command without operand is about the power (2004). Without a state class no command
 * is supported.
 *
 * @param <S> the state of the appliance
 */
public abstract class PowerIntentDisposer<S extends DataDeviceState> extends IntentDisposer {

    private final Class<S> stateClass;

    protected PowerIntentDisposer(int deviceType, Class<S> stateClass) {
        mDeviceType = (byte) deviceType;
        this.stateClass = stateClass;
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
        if (stateClass == null) {
            if (command != null) {
                autoComplete(command);
                command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
            }
            return null;
        }
        if (command == null) {
            return null;
        }
        autoComplete(command);
        if (!stateClass.isInstance(state)) {
            command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
            return null;
        }
        int operator = command.getOperator();
        if (command.getOperand() != 2004 || (operator != 1001 && operator != 1005 && operator != 1002)) {
            command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
            return null;
        }
        try {
            setPower(stateClass.cast(state), operator != 1002);
        } catch (Exception e) {
            command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
            return null;
        }

        UartDataFormat uartData = new UartDataFormat();
        uartData.deviceType = mDeviceType;
        uartData.messageTypeCode = 2;
        uartData.message = state.getBytes();
        return uartData.toBytes();
    }

    /**
     * Switches the state on or off; called only where a state class is given.
     */
    protected void setPower(S state, boolean on) throws Exception {
        throw new UnsupportedOperationException();
    }
}
