package com.branoro.msmartssk.common.datas.device.state;

/**
 * MideaElectricWaterHeaterState 电热水器状态
 * <p>
 * State body: byte 0 the command, then nothing.
 */
public class MideaElectricWaterHeaterState extends DataDeviceState {

    public MideaElectricWaterHeaterState() {
        deviceType = (byte) 0xe2;
    }
}
