package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.MideaDishWasherState;

/**
 * Dish washer disposer. The device type is 0xe1.
 * Voice control covers switching it on (operator 1001 or 1005) and off (1002).
 */
public class DishWasherIntentDisposer extends PowerIntentDisposer<MideaDishWasherState> {
    public DishWasherIntentDisposer() {
        super(0xe1, MideaDishWasherState.class);
    }

    @Override
    protected void setPower(MideaDishWasherState state, boolean on) throws Exception {
        state.setPower(on ? MideaDishWasherState.POWER_ON : MideaDishWasherState.POWER_OFF);
    }
}
