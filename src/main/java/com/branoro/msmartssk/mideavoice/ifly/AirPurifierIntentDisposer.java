package com.branoro.msmartssk.mideavoice.ifly;

import com.branoro.msmartssk.common.datas.device.state.DataDeviceState;

/**
 * Air purifier disposer; its state can be read but not set. The device type is 0xfc.
 * No state of this appliance is known, so no voice command is supported.
 */
public class AirPurifierIntentDisposer extends PowerIntentDisposer<DataDeviceState> {
    public AirPurifierIntentDisposer() {
        super(0xfc, null);
    }
}
