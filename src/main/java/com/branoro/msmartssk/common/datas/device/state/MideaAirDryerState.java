package com.branoro.msmartssk.common.datas.device.state;

/**
 * MideaAirDryerState 除湿机状态
 * <p>
 * State body: byte 0 the command, then one byte each: power.
 */
public class MideaAirDryerState extends DataDeviceState {

    public MideaAirDryerState() {
        super("power");
        deviceType = (byte) 0xa1;
    }

    public void setPower(byte power) {
        setValue("power", power);
    }
}
