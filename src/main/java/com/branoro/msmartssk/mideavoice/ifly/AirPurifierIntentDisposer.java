package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.MideaAirPurifierState;

/**
 * Air purifier disposer. The device type is 0xfc.
 * Voice control covers switching it on (operator 1001 or 1005) and off (1002).
 */
public class AirPurifierIntentDisposer extends PowerIntentDisposer<MideaAirPurifierState> {
    public AirPurifierIntentDisposer() {
        super(0xfc, MideaAirPurifierState.class);
    }

    @Override
    protected void setPower(MideaAirPurifierState state, boolean on) {
        state.setPower(on ? (byte) 1 : (byte) 0);
    }
}
