/*
 * Holds a microwave oven's state as five named one-byte values kept by DataDeviceState; each field
 * has both a getter and a setter keyed by its name.
 */
package com.branoro.msmartssk.common.datas.device.state;

/**
 * MideaMicrowaveOvenState 微波炉状态
 * <p>
 * State body: byte 0 the command, then one byte each: workStatus, mode, gear (火力), minute (剩余分), second
 * (剩余秒).
 */
public class MideaMicrowaveOvenState extends DataDeviceState {

    public MideaMicrowaveOvenState() {
        // Minute and second are separate bytes, so 90 seconds left is minute 1 and second 30.
        super("workStatus", "mode", "gear", "minute", "second");
        // 0xb0 is 176, held as -80 in the byte.
        deviceType = (byte) 0xb0;
    }

    public byte getWorkStatus() {
        return (byte) value("workStatus");
    }

    public void setWorkStatus(byte workStatus) {
        setValue("workStatus", workStatus);
    }

    public byte getMode() {
        return (byte) value("mode");
    }

    public void setMode(byte mode) {
        setValue("mode", mode);
    }

    public byte getGear() {
        return (byte) value("gear");
    }

    public void setGear(byte gear) {
        setValue("gear", gear);
    }

    public byte getMinute() {
        return (byte) value("minute");
    }

    public void setMinute(byte minute) {
        setValue("minute", minute);
    }

    public byte getSecond() {
        return (byte) value("second");
    }

    public void setSecond(byte second) {
        setValue("second", second);
    }
}
