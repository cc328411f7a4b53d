/*
 * Holds a heater's state as five named one-byte values in the parent DataDeviceState, with setters
 * for power, gear, temperature and mode and only a getter for curTemp.
 */
package com.branoro.msmartssk.common.datas.device.state;

/**
 * MideaHeaterState 取暖器状态
 * <p>
 * State body: byte 0 the command, then one byte each: power, gear (加热档), temperature (设定温度), mode, curTemp
 * (当前温度).
 */
public class MideaHeaterState extends DataDeviceState {

    public MideaHeaterState() {
        super("power", "gear", "temperature", "mode", "curTemp");
        // 0xfb is 251, which the byte cast turns into -5.
        deviceType = (byte) 0xfb;
    }

    public byte getPower() {
        return (byte) value("power");
    }

    public void setPower(byte power) {
        setValue("power", power);
    }

    public byte getGear() {
        return (byte) value("gear");
    }

    public void setGear(byte gear) {
        setValue("gear", gear);
    }

    public byte getTemperature() {
        return (byte) value("temperature");
    }

    public void setTemperature(byte temperature) {
        setValue("temperature", temperature);
    }

    public byte getMode() {
        return (byte) value("mode");
    }

    public void setMode(byte mode) {
        setValue("mode", mode);
    }

    public byte getCurTemp() {
        // As with the other getters, a value above 127 reads back negative; mask with & 0xff for
        // the unsigned number.
        return (byte) value("curTemp");
    }
}
