package com.branoro.msmartssk.common.datas.device.state;

/**
 * MideaRiceCookerState 电饭煲状态
 * <p>
 * State body: byte 0 the command, then one byte each: mode, workStatus.
 */
public class MideaRiceCookerState extends DataDeviceState {

    public MideaRiceCookerState() {
        super("mode", "workStatus");
        deviceType = (byte) 0xea;
    }

    public byte getMode() {
        return (byte) value("mode");
    }

    public void setMode(byte mode) {
        setValue("mode", mode);
    }

    public byte getWorkStatus() {
        return (byte) value("workStatus");
    }

    public void setWorkStatus(byte workStatus) {
        setValue("workStatus", workStatus);
    }
}
