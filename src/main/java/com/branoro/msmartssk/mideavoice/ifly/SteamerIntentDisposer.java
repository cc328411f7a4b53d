package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;

/**
 * Steamer disposer. The device type is 0xb2.
 * No state of this appliance is known, so no voice command is supported.
 */
public class SteamerIntentDisposer extends PowerIntentDisposer<DataDeviceState> {
    public SteamerIntentDisposer() {
        super(0xb2, null);
    }
}
