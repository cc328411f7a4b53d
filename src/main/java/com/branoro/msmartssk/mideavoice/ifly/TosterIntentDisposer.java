package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;

/**
 * Toaster disposer. The device type is 0xb4.
 * No state of this appliance is known, so no voice command is supported.
 */
public class TosterIntentDisposer extends PowerIntentDisposer<DataDeviceState> {
    public TosterIntentDisposer() {
        super(0xb4, null);
    }
}
