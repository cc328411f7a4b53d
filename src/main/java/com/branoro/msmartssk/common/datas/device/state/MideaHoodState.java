package com.branoro.msmartssk.common.datas.device.state;

/**
 * MideaHoodState 油烟机状态
 * <p>
 * State body: byte 0 the command, then one byte each: workstatus (工作状态), gear (风档), floodlight (照明灯, 0x80 开).
 */
public class MideaHoodState extends DataDeviceState {

    public MideaHoodState() {
        super("workstatus", "gear", "floodlight");
        deviceType = (byte) 0xb6;
    }

    public byte getWorkstatus() {
        return (byte) value("workstatus");
    }

    public void setWorkstatus(byte workstatus) {
        setValue("workstatus", workstatus);
    }

    public byte getGear() {
        return (byte) value("gear");
    }

    public void setGear(byte gear) {
        setValue("gear", gear);
    }

    public byte getFloodlight() {
        return (byte) value("floodlight");
    }

    public void setFloodlight(byte floodlight) {
        setValue("floodlight", floodlight);
    }
}
