package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.MideaRiceCookerState;

/**
 * Rice cooker disposer. The device type is 0xea.
 * Voice control covers starting it (operator 1001 or 1005) and stopping it (1002): its work status.
 */
public class RiceCookerIntentDisposer extends PowerIntentDisposer<MideaRiceCookerState> {
    public RiceCookerIntentDisposer() {
        super(0xea, MideaRiceCookerState.class);
    }

    @Override
    protected void setPower(MideaRiceCookerState state, boolean on) {
        state.setWorkStatus(on ? (byte) 1 : (byte) 0);
    }
}
