package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.MideaElectricFanState;

/**
 * Electric fan disposer. The device type is 0xfa.
 * Voice control covers switching it on (operator 1001 or 1005) and off (1002).
 */
public class ElectricFanIntentDisposer extends PowerIntentDisposer<MideaElectricFanState> {
    public ElectricFanIntentDisposer() {
        super(0xfa, MideaElectricFanState.class);
    }

    @Override
    protected void setPower(MideaElectricFanState state, boolean on) {
        state.setPower(on ? (byte) 1 : (byte) 0);
    }
}
