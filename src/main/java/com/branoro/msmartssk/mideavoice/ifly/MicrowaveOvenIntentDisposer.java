package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.MideaMicrowaveOvenState;

/**
 * Microwave oven disposer; on and off start and stop it. The device type is 0xb0.
 * Voice control covers switching it on (operator 1001 or 1005) and off (1002).
 */
public class MicrowaveOvenIntentDisposer extends PowerIntentDisposer<MideaMicrowaveOvenState> {
    public MicrowaveOvenIntentDisposer() {
        super(0xb0, MideaMicrowaveOvenState.class);
    }

    @Override
    protected void setPower(MideaMicrowaveOvenState state, boolean on) {
        state.setWorkStatus(on ? (byte) 1 : (byte) 0);
    }
}
