package com.branoro.msmartssk.common.datas.device.state;

/**
 * MideaElectricFanState 电风扇状态
 * <p>
 * State body: byte 0 the command, then one byte each: power.
 */
public class MideaElectricFanState extends DataDeviceState {

    public MideaElectricFanState() {
        super("power");
        deviceType = (byte) 0xfa;
    }

    public void setPower(byte power) {
        setValue("power", power);
    }
}
