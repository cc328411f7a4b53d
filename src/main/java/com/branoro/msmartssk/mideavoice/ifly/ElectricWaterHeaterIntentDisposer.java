package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;

/**
 * Electric water heater disposer. The device type is 0xe2.
 * No state of this appliance is known, so no voice command is supported.
 */
public class ElectricWaterHeaterIntentDisposer extends PowerIntentDisposer<DataDeviceState> {
    public ElectricWaterHeaterIntentDisposer() {
        super(0xe2, null);
    }
}
