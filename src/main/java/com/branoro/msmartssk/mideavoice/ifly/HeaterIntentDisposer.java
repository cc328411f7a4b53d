package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.MideaHeaterState;

/**
 * Heater disposer. The device type is 0xfb.
 * Voice control covers switching it on (operator 1001 or 1005) and off (1002).
 */
public class HeaterIntentDisposer extends PowerIntentDisposer<MideaHeaterState> {
    public HeaterIntentDisposer() {
        super(0xfb, MideaHeaterState.class);
    }

    @Override
    protected void setPower(MideaHeaterState state, boolean on) {
        state.setPower(on ? (byte) 1 : (byte) 0);
    }
}
