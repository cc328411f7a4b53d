package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;

/**
 * Rice cooker disposer. The device type is 0xea.
 * No state of this appliance is known, so no voice command is supported.
 */
public class RiceCookerIntentDisposer extends PowerIntentDisposer<DataDeviceState> {
    public RiceCookerIntentDisposer() {
        super(0xea, null);
    }
}
