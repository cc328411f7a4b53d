package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.MideaHumidifierState;

/**
 * Humidifier disposer. The device type is 0xfd.
 * Voice control covers switching it on (operator 1001 or 1005) and off (1002).
 */
public class HumidifierIntentDisposer extends PowerIntentDisposer<MideaHumidifierState> {
    public HumidifierIntentDisposer() {
        super(0xfd, MideaHumidifierState.class);
    }

    @Override
    protected void setPower(MideaHumidifierState state, boolean on) {
        state.setPower(on ? (byte) 1 : (byte) 0);
    }
}
