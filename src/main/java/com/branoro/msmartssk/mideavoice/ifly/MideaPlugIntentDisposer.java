package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;

/**
 * Smart plug disposer. The device type is 0x10.
 * No state of this appliance is known, so no voice command is supported.
 */
public class MideaPlugIntentDisposer extends PowerIntentDisposer<DataDeviceState> {
    public MideaPlugIntentDisposer() {
        super(0x10, null);
    }
}
