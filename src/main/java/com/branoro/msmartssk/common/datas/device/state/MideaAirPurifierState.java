package com.branoro.msmartssk.common.datas.device.state;

/**
 * MideaAirPurifierState 空气净化器状态
 * <p>
 * State body: byte 0 the command, then power, mode, fanspeed, anion (负离子) one byte each, pm25 and tvoc two
 * bytes each, low first.
 */
public class MideaAirPurifierState extends DataDeviceState {

    public MideaAirPurifierState() {
        super(new String[]{"power", "mode", "fanspeed", "anion", "pm25", "tvoc"},
                new int[]{1, 1, 1, 1, 2, 2});
        deviceType = (byte) 0xfc;
    }

    public byte getPower() {
        return (byte) value("power");
    }

    public void setPower(byte power) {
        setValue("power", power);
    }

    public byte getMode() {
        return (byte) value("mode");
    }

    public byte getFanspeed() {
        return (byte) value("fanspeed");
    }

    public byte getAnion() {
        return (byte) value("anion");
    }

    public int getPm25() {
        return value("pm25");
    }

    public int getTvoc() {
        return value("tvoc");
    }
}
