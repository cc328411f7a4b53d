package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.MideaAirConditionerState;

/**
 * Air conditioner disposer. The device type is 0xac.
 * Voice control covers switching it on (operator 1001 or 1005) and off (1002).
 */
public class AirConditionerIntentDisposer extends PowerIntentDisposer<MideaAirConditionerState> {
    public AirConditionerIntentDisposer() {
        super(0xac, MideaAirConditionerState.class);
    }

    @Override
    protected void setPower(MideaAirConditionerState state, boolean on) {
        state.setPower(on ? (byte) 1 : (byte) 0);
    }
}
