package com.branoro.msmartssk.common.datas.device.state;

/**
 * MideaCurtainState 窗帘状态
 * <p>
 * State body: byte 0 the command, then one byte each: workStatus.
 */
public class MideaCurtainState extends DataDeviceState {

    public MideaCurtainState() {
        super("workStatus");
        deviceType = (byte) 0x14;
    }

    public void setWorkStatus(byte workStatus) {
        setValue("workStatus", workStatus);
    }
}
