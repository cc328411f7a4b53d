package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;
import com.branoro.msmartssk.common.exception.ExCode;

import java.util.ArrayList;
import java.util.List;

/**
 * Rice cooker disposer. The device type is 0xea.
 * No state of this appliance is known, so no voice command is supported.
 */
public class RiceCookerIntentDisposer extends IntentDisposer {
    public RiceCookerIntentDisposer() {
        mDeviceType = (byte) 0xea;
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
        if (command != null) {
            autoComplete(command);
            command.setErrorCode(ExCode.COMMAND_NOT_SUPPORTED);
        }
        return null;
    }
}
