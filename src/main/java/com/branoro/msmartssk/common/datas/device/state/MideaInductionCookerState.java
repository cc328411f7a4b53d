package com.branoro.msmartssk.common.datas.device.state;

/**
 * MideaInductionCookerState 电磁炉状态
 * <p>
 * State body: byte 0 the command, then one byte each: power.
 */
public class MideaInductionCookerState extends DataDeviceState {

    public MideaInductionCookerState() {
        super("power");
        deviceType = (byte) 0xeb;
    }

    public void setPower(byte power) {
        setValue("power", power);
    }
}
