package com.branoro.msmartssk.common.datas.device.state;

/**
 * MideaHumidifierState 加湿器状态
 * <p>
 * State body: byte 0 the command, then one byte each: power, mode, fanspeed, setHumidity (设定湿度).
 */
public class MideaHumidifierState extends DataDeviceState {

    public MideaHumidifierState() {
        super("power", "mode", "fanspeed", "setHumidity");
        deviceType = (byte) 0xfd;
    }

    public void setPower(byte power) {
        setValue("power", power);
    }

    public byte getMode() {
        return (byte) value("mode");
    }

    public void setMode(byte mode) {
        setValue("mode", mode);
    }

    public void setFanspeed(byte fanspeed) {
        setValue("fanspeed", fanspeed);
    }

    public void setSetHumidity(byte setHumidity) {
        setValue("setHumidity", setHumidity);
    }
}
