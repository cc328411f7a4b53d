package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.MideaAirConditionerFansState;

/**
 * Air conditioner fan disposer. The device type is 0xfe.
 * Voice control covers switching it on (operator 1001 or 1005) and off (1002).
 */
public class AirConditionerFanIntentDisposer extends PowerIntentDisposer<MideaAirConditionerFansState> {
    public AirConditionerFanIntentDisposer() {
        super(0xfe, MideaAirConditionerFansState.class);
    }

    @Override
    protected void setPower(MideaAirConditionerFansState state, boolean on) {
        state.setPower(on ? (byte) 1 : (byte) 2);
    }
}
