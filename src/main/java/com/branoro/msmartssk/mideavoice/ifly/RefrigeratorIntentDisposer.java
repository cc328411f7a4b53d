package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.MideaRefrigeratorState;

/**
 * Refrigerator disposer; on and off act on the storage compartment. The device type is 0xca.
 * Voice control covers switching it on (operator 1001 or 1005) and off (1002).
 */
public class RefrigeratorIntentDisposer extends PowerIntentDisposer<MideaRefrigeratorState> {
    public RefrigeratorIntentDisposer() {
        super(0xca, MideaRefrigeratorState.class);
    }

    @Override
    protected void setPower(MideaRefrigeratorState state, boolean on) {
        state.setStoragePower(on ? (byte) 1 : (byte) 0);
    }
}
