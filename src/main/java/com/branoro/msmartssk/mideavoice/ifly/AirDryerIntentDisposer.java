package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.MideaAirDryerState;

/**
 * Dehumidifier disposer. The device type is 0xa1.
 * Voice control covers switching it on (operator 1001 or 1005) and off (1002).
 */
public class AirDryerIntentDisposer extends PowerIntentDisposer<MideaAirDryerState> {
    public AirDryerIntentDisposer() {
        super(0xa1, MideaAirDryerState.class);
    }

    @Override
    protected void setPower(MideaAirDryerState state, boolean on) {
        state.setPower(on ? (byte) 1 : (byte) 0);
    }
}
