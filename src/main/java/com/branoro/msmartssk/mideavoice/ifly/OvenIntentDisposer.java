package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;

/**
 * Oven disposer. The device type is 0xb1.
 * No state of this appliance is known, so no voice command is supported.
 */
public class OvenIntentDisposer extends PowerIntentDisposer<DataDeviceState> {
    public OvenIntentDisposer() {
        super(0xb1, null);
    }
}
