package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.MideaInductionCookerState;

/**
 * Induction cooker disposer. The device type is 0xeb.
 * Voice control covers switching it on (operator 1001 or 1005) and off (1002).
 */
public class InductionCookerIntentDisposer extends PowerIntentDisposer<MideaInductionCookerState> {
    public InductionCookerIntentDisposer() {
        super(0xeb, MideaInductionCookerState.class);
    }

    @Override
    protected void setPower(MideaInductionCookerState state, boolean on) {
        state.setPower(on ? (byte) 1 : (byte) 0);
    }
}
