/*
 * Air conditioner state holding eleven one-byte values that DataDeviceState encodes after the
 * command byte into a 12-byte control body. Getters and setters go through value and setValue by
 * name. Only the first eight values have setters; the rest change only through fromBytes or
 * assemblyUart.
 */
package com.branoro.msmartssk.common.datas.device.state;

/**
 * MideaAirConditionerState 空调状态
 * <p>
 * State body: byte 0 the command, then one byte each: power, mode (模式), temperature (设定温度), fanspeed (风速),
 * extraDry (干燥), extraEco (节能), extraPurifier (净化), extraSwingUd (上下摆风), extraSwingLr (左右摆风),
 * indoorTemperature (室内温度), outdoorTemperature (室外温度).
 */
public class MideaAirConditionerState extends DataDeviceState {

    public MideaAirConditionerState() {
        // Name order is body layout: power at index 1, mode 2, temperature 3, up to
        // outdoorTemperature at 11; reordering moves values on the wire.
        super("power", "mode", "temperature", "fanspeed", "extraDry", "extraEco", "extraPurifier", "extraSwingUd", "extraSwingLr", "indoorTemperature", "outdoorTemperature");
        // assemblyUart copies this into each frame's device type.
        deviceType = (byte) 0xac;
    }

    /**
     * The cast loses nothing, since put keeps one-byte values signed: assemblyUart given "200"
     * stores -56 and this returns -56.
     */
    public byte getPower() {
        return (byte) value("power");
    }

    /**
     * Stores only; e.g. setPower((byte) 1) then getBytes gives body[1] = 1.
     */
    public void setPower(byte power) {
        setValue("power", power);
    }

    public byte getMode() {
        return (byte) value("mode");
    }

    public void setMode(byte mode) {
        setValue("mode", mode);
    }

    public byte getTemperature() {
        return (byte) value("temperature");
    }

    public void setTemperature(byte temperature) {
        setValue("temperature", temperature);
    }

    public byte getFanspeed() {
        return (byte) value("fanspeed");
    }

    public void setFanspeed(byte fanspeed) {
        setValue("fanspeed", fanspeed);
    }

    public byte getExtraDry() {
        return (byte) value("extraDry");
    }

    public void setExtraDry(byte extraDry) {
        setValue("extraDry", extraDry);
    }

    public byte getExtraEco() {
        return (byte) value("extraEco");
    }

    public void setExtraEco(byte extraEco) {
        setValue("extraEco", extraEco);
    }

    public byte getExtraPurifier() {
        return (byte) value("extraPurifier");
    }

    public void setExtraPurifier(byte extraPurifier) {
        setValue("extraPurifier", extraPurifier);
    }

    public byte getExtraSwingUd() {
        return (byte) value("extraSwingUd");
    }

    public void setExtraSwingUd(byte extraSwingUd) {
        setValue("extraSwingUd", extraSwingUd);
    }

    public byte getExtraSwingLr() {
        return (byte) value("extraSwingLr");
    }

    public byte getIndoorTemperature() {
        return (byte) value("indoorTemperature");
    }

    public byte getOutdoorTemperature() {
        return (byte) value("outdoorTemperature");
    }
}
