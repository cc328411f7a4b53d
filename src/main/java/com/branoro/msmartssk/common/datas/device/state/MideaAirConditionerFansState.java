package com.branoro.msmartssk.common.datas.device.state;

/**
 * MideaAirConditionerFansState 空调扇状态
 * <p>
 * State body: byte 0 the command, then one byte each: power.
 */
public class MideaAirConditionerFansState extends DataDeviceState {

    public MideaAirConditionerFansState() {
        super("power");
        deviceType = (byte) 0xfe;
    }

    public void setPower(byte power) {
        setValue("power", power);
    }
}
