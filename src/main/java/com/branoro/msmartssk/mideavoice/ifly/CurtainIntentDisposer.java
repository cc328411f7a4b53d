package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.MideaCurtainState;

/**
 * Curtain disposer; on and off open and close it. The device type is 0x14.
 * Voice control covers switching it on (operator 1001 or 1005) and off (1002).
 */
public class CurtainIntentDisposer extends PowerIntentDisposer<MideaCurtainState> {
    public CurtainIntentDisposer() {
        super(0x14, MideaCurtainState.class);
    }

    @Override
    protected void setPower(MideaCurtainState state, boolean on) {
        state.setWorkStatus(on ? (byte) 1 : (byte) 2);
    }
}
